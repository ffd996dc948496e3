package fr.Weltazo.PlayerFinder;

import java.util.concurrent.Executors;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Redraws the follow bar every 10 ms for one player, for as long as the player stays online and the
 * stored target name stays the same.
 */
public class FollowThread extends Thread {

    private FileConfiguration configData;
    private Main pl;
    private final Player p;

    FollowThread(Main main, Player p) {
        this.p = p;
        pl = main;
        configData = pl.getConfigData();
    }

    @Override
    public void run() {
        // The target is resolved once, when the thread starts. If that name is not online, no loop
        // runs. The config and the players are read, and the bar drawn, on the server's main thread.
        Player cible = pl.onMainThread(() -> Bukkit.getPlayerExact(configData.getString("follow." + p.getName())));
        if (cible == null) {
            return;
        }
        // Tourne tant que le joueur est connecté et que la cible enregistrée dans la config n'a pas
        // changé.
        while (pl.onMainThread(() -> p.isOnline() && configData.getString("follow." + p.getName()).equals(cible.getName()))) {
            pl.onMainThread(Executors.callable(() -> pl.followBar(p)));

            try {
                // An interrupt of the sleep is only logged. The player leaving or a change to the
                // config ends this thread.
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

}
