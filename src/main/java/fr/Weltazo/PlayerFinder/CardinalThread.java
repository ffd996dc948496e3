package fr.Weltazo.PlayerFinder;

import java.util.concurrent.Executors;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Polls the config every 10 ms and redraws the compass bar for one player. It runs until the
 * player leaves or "cardinal.<name>" is false or unset, since getBoolean then returns false.
 */
public class CardinalThread extends Thread {

    private FileConfiguration configData;
    private Main pl;
    private final Player p;

    public CardinalThread(Main pl, Player p) {
        this.p = p;
        this.pl = pl;
        configData = pl.getConfigData();
    }

    @Override
    public void run() {
        // Rafraîchit la boussole tant que le joueur est connecté et que le mode cardinal reste actif
        // dans la config. Both are read, and the bar drawn, on the server's main thread.
        while (pl.onMainThread(() -> p.isOnline() && configData.getBoolean("cardinal." + p.getName()))) {
            pl.onMainThread(Executors.callable(() -> pl.cardinalBar(p)));

            try {
                // An interrupt of the sleep is only logged and the loop carries on. The player
                // leaving or the config flag stops this thread.
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
