package fr.Weltazo.PlayerFinder;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;

/**
 * Polls the config every 10 ms and redraws the compass bar for one player. It runs until
 * "cardinal.<name>" is false or unset, since getBoolean then returns false.
 */
public class CardinalThread extends Thread {

    private FileConfiguration configData;
    private Main pl;
    private final Player pThread;

    public CardinalThread(Main pl, Player pThread) {
        this.pThread = pThread;
        this.pl = pl;
        configData = pl.getConfigData();
    }

    @Override
    public void run() {
        Player p = pThread;

        // Rafraîchit la boussole tant que le mode cardinal reste actif dans la config.
        while (configData.getBoolean("cardinal." + p.getName())) {
            pl.cardinalBar(p);

            try {
                // An interrupt is only logged and the loop carries on. Only the config flag can
                // stop this thread.
                sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
