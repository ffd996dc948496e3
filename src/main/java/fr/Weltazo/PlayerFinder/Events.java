/*
 * Keeps the stored compass and follow state in step with players coming and going. On quit it can
 * clear the leaver's own flags, depending on the plugin's two options. It then clears the target
 * of every player who was following the leaver and tells each of them, if they are online. On join
 * it restarts the threads for any state still stored, because both thread loops end once their
 * player is offline.
 */
package fr.Weltazo.PlayerFinder;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class Events implements Listener {

    private Main pl;

    public Events(Main main) {
        pl = main;
    }

    @EventHandler
    public void onQuit(PlayerQuitEvent e) {

        // The leaver's CardinalThread stops anyway once they go offline. Resetting the flag keeps
        // onJoin from starting a new one.
        if (pl.getBooleanDisableCardinalOnQuit() && pl.getConfigData().isSet("cardinal." + e.getPlayer().getName()) && pl.getConfigData().getBoolean("cardinal." + e.getPlayer().getName())) {
            pl.getConfigData().set("cardinal." + e.getPlayer().getName(), false);
            pl.saveConfigData();
        }

        if (pl.getBooleanDisableFollowOnQuit() && pl.getConfigData().isSet("follow." + e.getPlayer().getName()) && !pl.getConfigData().getString("follow." + e.getPlayer().getName()).equals("")) {
            pl.getConfigData().set("follow." + e.getPlayer().getName(), "");
            pl.saveConfigData();
        }

        if (pl.getConfigData().contains("follow")) {
            // Each key under "follow" is a follower's name and its value is the name they follow,
            // so a match means that follower was tracking the leaver. Writing an empty value makes
            // their FollowThread loop end.
            for (String name : pl.getConfigData().getConfigurationSection("follow").getKeys(false)) {
                if (e.getPlayer().getName().equals(pl.getConfigData().getString("follow." + name))) {

                    pl.getConfigData().set("follow." + name, "");
                    pl.saveConfigData();
                    if (Bukkit.getPlayerExact(name) != null) {
                        if (pl.getLanguage().equalsIgnoreCase("fr")) {
                            Bukkit.getPlayerExact(name).sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] " + e.getPlayer().getName() + " s'est déconnecté. Tu ne le suis donc plus.");
                        } else {
                            Bukkit.getPlayerExact(name).sendMessage("[" + ChatColor.GREEN + "PlayerFinder" + ChatColor.RESET + "] " + e.getPlayer().getName() + " left. You're no longer following him.");
                        }
                    }

                }
            }
        }

    }


    @EventHandler
    public void onJoin(PlayerJoinEvent e) {

        // A new thread is needed on each join, because the earlier one stopped once its player
        // went offline.
        if (!pl.getBooleanDisableCardinalOnQuit() && pl.getConfigData().isSet("cardinal." + e.getPlayer().getName()) && pl.getConfigData().getBoolean("cardinal." + e.getPlayer().getName())) {
            Thread t = new CardinalThread(pl, e.getPlayer());
            t.start();
        }

        if (!pl.getBooleanDisableFollowOnQuit() && pl.getConfigData().isSet("follow." + e.getPlayer().getName()) && !pl.getConfigData().getString("follow." + e.getPlayer().getName()).equals("")) {
            Thread t = new FollowThread(pl, e.getPlayer());
            t.start();
        }

    }

}
