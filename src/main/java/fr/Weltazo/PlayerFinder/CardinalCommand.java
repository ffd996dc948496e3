/*
 * Handles the /cardinal command, which toggles the boolean stored at "cardinal.<name>" in the
 * config and saves it. Switching on starts a CardinalThread, which redraws the compass bar until
 * that flag reads false or the player leaves, so switching off only has to write false. When a
 * player who is following someone turns the compass on, "follow.<name>" is cleared, and that ends
 * their FollowThread, whose loop runs only while the stored target is unchanged.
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

public class CardinalCommand implements CommandExecutor, TabCompleter {

    private FileConfiguration configData;
    private Main pl;

    public CardinalCommand(Main main) {
        pl = main;
        configData = pl.getConfigData();
    }

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {

        if (sender instanceof Player) {
            Player p = (Player) sender;

            if (args.length == 0) {

                // isSet covers a player who has never used the command: an unset flag counts as
                // off, so the code falls through to switching the compass on.
                if (configData.isSet("cardinal." + p.getName()) && configData.getBoolean("cardinal." + p.getName())) {

                    configData.set("cardinal." + p.getName(), false);
                    pl.saveConfigData();
                    if (pl.getLanguage().equalsIgnoreCase("fr")) {
                        p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Boussole désactivée !");
                    } else {
                        p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Compass disabled !");
                    }
                    return true;

                }

                // isSet comes first because getString on an unset key gives null and calling
                // equals on it would throw. An empty string is how the code marks "not following".
                if (configData.isSet("follow." + p.getName()) && !configData.getString("follow." + p.getName()).equals("")) {

                    // The flag is written true before the thread starts, because CardinalThread's
                    // loop tests it and would exit at once if it were still false.
                    configData.set("cardinal." + p.getName(), true);
                    pl.saveConfigData();
                    Thread t = new CardinalThread(pl, p);
                    t.start();

                    if (pl.getLanguage().equalsIgnoreCase("fr")) {
                        p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Tu ne suis plus " + ChatColor.GREEN + configData.getString("follow." + p.getName()));
                        p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Boussole activée !");
                    } else {
                        p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] You're no longer following " + ChatColor.GREEN + configData.getString("follow." + p.getName()));
                        p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Compass enabled !");
                    }

                    // The target is cleared only after the messages, which still need the old
                    // name. The empty value stops the player's FollowThread.
                    configData.set("follow." + p.getName(), "");
                    pl.saveConfigData();
                    return true;

                }

                configData.set("cardinal." + p.getName(), true);
                pl.saveConfigData();
                Thread t = new CardinalThread(pl, p);
                t.start();

                if (pl.getLanguage().equalsIgnoreCase("fr")) {
                    p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Boussole activée !");
                } else {
                    p.sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] Compass enabled !");
                }
                return true;

            }

            // Any argument at all leads here, because the command takes none.
            if (pl.getLanguage().equalsIgnoreCase("fr")) {
                p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Utilisation : /cardinal");
            } else {
                p.sendMessage("[" + ChatColor.RED + "PlayerFinder" + ChatColor.RESET + "] Usage : /cardinal");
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
     * Returning null lets the server fall back to its default completion of online player names.
     */
    @Override
    public List<String> onTabComplete(CommandSender commandSender, Command command, String label, String[] args) {
        return null;
    }

}
