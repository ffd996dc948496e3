/*
 * Answers /find <player> with the target's block coordinates and world name. When both players
 * share a world, it also sends a direction arrow and a horizontal distance in metres. The arrow
 * comes from the plugin's getDirectionArrow, given the sender and the target's location. Nothing
 * is written to the config and no thread is started, so each call is a one-off snapshot. Messages
 * are in French when the plugin's language is "fr", and in English otherwise.
 */
package fr.Weltazo.PlayerFinder;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class FindCommand implements CommandExecutor, TabCompleter {

    private FileConfiguration configData;
    private Main pl;

    public FindCommand(Main main) {
        pl = main;
        configData = pl.getConfigData();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;

            if (args.length == 1) {
                // Players are compared by identity: getPlayerExact returns the online Player with
                // that exact name, so naming yourself gives back the sender object and gets the F3
                // hint instead of coordinates.
                if (p == Bukkit.getPlayerExact(args[0])) {
                    if (pl.getLanguage().equalsIgnoreCase("fr")) {
                        p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Tu es perdu ? Appuie sur F3 :)");
                    } else {
                        p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] You're lost ? Press F3 :)");
                    }
                    return true;
                } else {
                    Player cible = Bukkit.getPlayerExact(args[0]);
                    // getPlayerExact gives null for a name with no online player, so an unknown or
                    // offline name ends in the not-connected branch.
                    if (Bukkit.getOnlinePlayers().contains(cible)) {

                        // Block coordinates are the floor of the exact position, so whole numbers
                        // are reported.
                        int cibleX = cible.getLocation().getBlockX();
                        int cibleY = cible.getLocation().getBlockY();
                        int cibleZ = cible.getLocation().getBlockZ();
                        String cibleMonde = cible.getLocation().getWorld().getName();

                        if (pl.getLanguage().equalsIgnoreCase("fr")) {
                            p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Le joueur " + ChatColor.GREEN + args[0] + ChatColor.RESET + " est à ces coordonées :");
                        } else {
                            p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Player " + ChatColor.GREEN + args[0] + ChatColor.RESET + " is at these coordinates :");
                        }
                        p.sendMessage("| X = " + ChatColor.GREEN + cibleX);
                        p.sendMessage("| Y = " + ChatColor.GREEN + cibleY);
                        p.sendMessage("| Z = " + ChatColor.GREEN + cibleZ);

                        if (pl.getLanguage().equalsIgnoreCase("fr")) {
                            p.sendMessage("| Monde = " + ChatColor.GREEN + cibleMonde);
                        } else {
                            p.sendMessage("| World = " + ChatColor.GREEN + cibleMonde);
                        }

                        // Distance is only computed within one world. A target elsewhere gets
                        // coordinates and a world name but no direction line.
                        if (p.getLocation().getWorld() == cible.getLocation().getWorld()) {

                            // Distance horizontale uniquement (Y ramené à 0).
                            Location locDistance1 = new Location(cible.getWorld(), cibleX, 0, cibleZ);
                            Location locDistance2 = new Location(p.getWorld(), p.getLocation().getBlockX(), 0, p.getLocation().getBlockZ());
                            // Both points use block X and Z with Y set to 0, and the double result
                            // is truncated. A sender at X=13, Z=4 and a target at X=10, Z=0 give
                            // sqrt(9+16)=5, shown as (5m). X=11, Z=1 against X=10, Z=0 gives 1.41,
                            // shown as (1m).
                            int distance = (int) locDistance1.distance(locDistance2);

                            // With whole-block coordinates the smallest non-zero distance is 1, so
                            // this branch means both players stand in the same X/Z column, and no
                            // arrow is drawn.
                            if (distance < 1) {
                                p.sendMessage("| Direction = " + ChatColor.GREEN + "(0m)");
                            } else {
                                // The upward-arrow result is drawn in red and every other
                                // direction in green. getDirectionArrow is called again to build
                                // the text.
                                if (pl.getDirectionArrow(p, cible.getLocation()).equals("⬆")) {
                                    p.sendMessage("| Direction = " + ChatColor.RED + ChatColor.BOLD + pl.getDirectionArrow(p, cible.getLocation()) + ChatColor.RESET + ChatColor.GREEN + " (" + distance + "m)");
                                } else {
                                    p.sendMessage("| Direction = " + ChatColor.GREEN + ChatColor.BOLD + pl.getDirectionArrow(p, cible.getLocation()) + ChatColor.RESET + ChatColor.GREEN + " (" + distance + "m)");
                                }
                            }
                        }
                        return true;
                    } else {
                        if (pl.getLanguage().equalsIgnoreCase("fr")) {
                            p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Le joueur " + ChatColor.RED + args[0] + ChatColor.RESET + " n'est pas connecté");
                        } else {
                            p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Player " + ChatColor.RED + args[0] + ChatColor.RESET + " isn't connected");
                        }
                        return true;

                    }
                }
            }
            if (pl.getLanguage().equalsIgnoreCase("fr")) {
                p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Utilisation : /find <player>");
            } else {
                p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Usage : /find <player>");
            }
        } else {
            if (pl.getLanguage().equalsIgnoreCase("fr")) {
                sender.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Cette commande est uniquement pour les joueurs");
            } else {
                sender.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] This command can be use only by a player");
            }
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        // Only the first argument gets suggestions. The empty list below offers none for later
        // arguments.
        if (args.length == 1) {
            return null; // null : complétion par défaut avec les noms des joueurs connectés
        }
        ArrayList<String> propositions = new ArrayList<>();
        return propositions;
    }


}
