/*
 * Handles /unfollow for players: with no arguments it clears the sender's follow entry in the
 * shared data.yml by setting it to an empty string, then saves. A set, non-empty entry counts as
 * following someone. Extra arguments get a usage message, console senders a refusal, in French or
 * English depending on the language setting.
 */
package fr.Weltazo.PlayerFinder;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

public class UnfollowCommand implements CommandExecutor, TabCompleter {

    /**
     * Same object as Main's configData, so edits here are seen by followBar and written by
     * saveConfigData.
     */
    private FileConfiguration configData;
    private Main pl;

    public UnfollowCommand(Main main) {
        pl = main;
        configData = pl.getConfigData();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (sender instanceof Player) {
            Player p = (Player) sender;

            if (args.length == 0) {
                // isSet is checked first because getString on an unset key returns null, and
                // calling equals on it would throw.
                if (!(configData.isSet("follow." + p.getName()))
                        || configData.getString("follow." + p.getName()).equals("")) {

                    if (pl.getLanguage().equalsIgnoreCase("fr")) {
                        p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Tu ne suis actuellement personne");
                    }
                    else {
                        p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] You don't currently follow anyone");
                    }

                } else {

                    // The followed name is read before it is cleared below, so the message names
                    // the player just dropped.
                    if (pl.getLanguage().equalsIgnoreCase("fr")) {
                        p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Tu ne suis maintenant plus " + ChatColor.GREEN + configData.getString("follow." + p.getName()));
                    }
                    else {
                        p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] You're no longer following " + ChatColor.GREEN + configData.getString("follow." + p.getName()));
                    }

                    // The key is kept with an empty value instead of being removed; startup and
                    // followBar skip it because no online player has an empty name.
                    configData.set("follow." + p.getName(), "");

                    pl.saveConfigData();
                }
            } else {
                if (pl.getLanguage().equalsIgnoreCase("fr")) {
                    p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Utilisation : /unfollow");
                }
                else {
                    p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Usage : /unfollow");
                }
            }
        } else {
            if (pl.getLanguage().equalsIgnoreCase("fr")) {
                sender.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Cette commande est uniquement pour les joueurs");
            }
            else {
                sender.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] This command can be use only by a player");
            }
        }

        // Always true, so Bukkit never prints the plugin.yml usage line in addition to these
        // messages.
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String alias, String[] args) {
        // Returning null lets Bukkit fall back to its default completion of online player names.
        return null;
    }
}
