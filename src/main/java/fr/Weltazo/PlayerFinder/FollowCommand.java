/*
 * Handles /follow <player>, which stores the target's name at "follow.<name>", saves it and starts
 * a FollowThread. That thread draws the follow bar while the stored name stays unchanged.
 * Following and the compass are kept apart: if "cardinal.<name>" is on, it is written false, which
 * ends the player's CardinalThread. Naming the current target again is refused. Naming yourself,
 * naming an offline player or giving the wrong number of arguments each gets its own message.
 */
package fr.Weltazo.PlayerFinder;

import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class FollowCommand implements CommandExecutor, TabCompleter {

    private FileConfiguration configData;
    private Main pl;

    FollowCommand(Main main) {
        pl = main;
        configData = pl.getConfigData();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;

            if (args.length == 1) {
                // This is an identity comparison with the resolved player: naming yourself gives
                // back the sender object and leads to the "can't follow yourself" branch.
                if (p != Bukkit.getPlayerExact(args[0])) {
                    Player cible = Bukkit.getPlayerExact(args[0]);
                    // An unknown or offline name resolves to null, which is not among the online
                    // players, so it gets the not-connected message.
                    if (Bukkit.getOnlinePlayers().contains(cible)) {

                        // isSet comes first because getString on an unset key gives null and
                        // equals would throw. Naming the current target again is refused, so no
                        // second FollowThread is started for the same target.
                        if (configData.isSet("follow." + p.getName()) && configData.getString("follow." + p.getName()).equals(cible.getName())) {
                            if (pl.getLanguage().equalsIgnoreCase("fr")) {
                                p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Tu suis déjà " + ChatColor.RED + cible.getName());
                            } else {
                                p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] You're already following " + ChatColor.RED + cible.getName());
                            }
                            return true;
                        } else if (!configData.getBoolean("cardinal." + p.getName())) {
                            // Overwriting the target also ends any FollowThread running for an
                            // earlier target, because its loop compares the stored name with the
                            // target it resolved at start.
                            configData.set("follow." + p.getName(), cible.getName());
                            pl.saveConfigData();
                            if (pl.getLanguage().equalsIgnoreCase("fr")) {
                                p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Tu suis maintenant " + ChatColor.GREEN + cible.getName() + ChatColor.RESET + " !");
                            } else {
                                p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] You're now following " + ChatColor.GREEN + cible.getName() + ChatColor.RESET + " !");
                            }
                            Thread t = new FollowThread(pl, p);
                            t.start();
                            return true;
                        } else {
                            // Both keys are written before a single save. The CardinalThread sees
                            // false on its next check and stops.
                            configData.set("cardinal." + p.getName(), false);
                            configData.set("follow." + p.getName(), cible.getName());
                            pl.saveConfigData();
                            if (pl.getLanguage().equalsIgnoreCase("fr")) {
                                p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Boussole désactivée !");
                                p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Tu suis maintenant " + ChatColor.GREEN + cible.getName() + ChatColor.RESET + " !");
                            } else {
                                p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Compass disabled !");
                                p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] You're now following " + ChatColor.GREEN + cible.getName() + ChatColor.RESET + " !");
                            }
                            // The thread starts after the config holds the new target, since
                            // FollowThread reads that name once at start and exits if no online
                            // player has it.
                            Thread t = new FollowThread(pl, p);
                            t.start();
                            return true;
                        }
                    } else {
                        if (pl.getLanguage().equalsIgnoreCase("fr")) {
                            p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Le joueur " + ChatColor.RED + args[0] + ChatColor.RESET + " n'est pas connecté");
                        } else {
                            p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Player " + ChatColor.RED + args[0] + ChatColor.RESET + " isn't connected");
                        }
                        return true;

                    }

                } else {
                    if (pl.getLanguage().equalsIgnoreCase("fr")) {
                        p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Tu ne peux pas te suivre toi même !");
                    } else {
                        p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] You can't follow yourself !");
                    }
                    return true;
                }
            }
            // Reached with zero arguments or with more than one.
            if (pl.getLanguage().equalsIgnoreCase("fr")) {
                p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Utilisation : /follow <player>");
            } else {
                p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Usage : /follow <player>");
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

    /**
     * Returning null lets the server complete with online player names.
     */
    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {

        return null;

    }
}
