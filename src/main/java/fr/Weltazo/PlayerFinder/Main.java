/*
 * Runs the plugin: on enable it loads config.yml and a data.yml store, binds four commands,
 * restarts follow and cardinal threads for online players recorded in data.yml, and registers
 * event handlers. data.yml is held in memory as configData and shared with the command objects,
 * and saveConfigData writes it back to disk. The rest builds action-bar text: followBar shows the
 * followed player's block coordinates, world and, in the same world, an arrow and horizontal
 * distance, while cardinalBar shows a compass heading. Packets are sent through reflective
 * accessors that are resolved once, when the class loads. onMainThread lets background threads run
 * work on the server thread and wait for its result.
 */
package fr.Weltazo.PlayerFinder;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class Main extends JavaPlugin {

    /**
     * In-memory copy of data.yml; command objects keep this same reference, so their edits are
     * seen here and reach disk only through saveConfigData.
     */
    private FileConfiguration configData;
    private File fichierData;

    public void onEnable() {

        // Config
        this.saveDefaultConfig();

        // Config Data
        fichierData = new File(this.getDataFolder() + File.separator + "data.yml");
        // If creation fails, the stack trace is printed and loading goes on with an empty
        // configuration.
        if (!(fichierData.exists())) {

            try {
                fichierData.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Must run before the commands are built below, because UnfollowCommand captures this
        // reference in its constructor and would otherwise hold null.
        configData = YamlConfiguration.loadConfiguration(fichierData);

        // Commandes
        this.getCommand("find").setExecutor(new FindCommand(this));
        this.getCommand("follow").setExecutor(new FollowCommand(this));
        this.getCommand("unfollow").setExecutor(new UnfollowCommand(this));
        this.getCommand("cardinal").setExecutor(new CardinalCommand(this));

        // Each command gets a second instance as its tab completer, so executor and completer do
        // not share per-instance state.
        this.getCommand("find").setTabCompleter(new FindCommand(this));
        this.getCommand("follow").setTabCompleter(new FollowCommand(this));
        this.getCommand("unfollow").setTabCompleter(new UnfollowCommand(this));
        this.getCommand("cardinal").setTabCompleter(new CardinalCommand(this));

        // Any value other than en or fr only logs a warning; message code compares against fr and
        // falls back to English otherwise, so nothing is rewritten here.
        if (!getLanguage().equalsIgnoreCase("en") && !getLanguage().equalsIgnoreCase("fr")) {
            Bukkit.getLogger().warning("[PlayerFinder] Language not detected into config.yml !");
            Bukkit.getLogger().warning("[PlayerFinder] Language set to default : English");
        }
        else {
            if (getLanguage().equalsIgnoreCase("en")) {
                Bukkit.getLogger().info("[PlayerFinder] Language : English");
            }
            else if (getLanguage().equalsIgnoreCase("fr")) {
                Bukkit.getLogger().info("[PlayerFinder] Langue : Francais");
            }
        }


        // The follow section maps a follower's name to a followed name; a thread starts only when
        // both are online, so an entry cleared to an empty string by /unfollow starts nothing.
        if (getConfigData().contains("follow")) {

            for (String s : getConfigData().getConfigurationSection("follow").getKeys(false)) {

                if (getConfigData().isSet("follow." + s)) {

                    if (Bukkit.getPlayerExact(s) != null) {

                        Player p = Bukkit.getPlayerExact(s);
                        if (Bukkit.getPlayerExact(getConfigData().getString("follow." + s)) != null) {
                            Thread t = new FollowThread(this, p);
                            t.start();
                        }
                    }
                }

            }
        }


        // The cardinal section maps a player name to a boolean; a thread starts only for an online
        // player whose value is true.
        if (getConfigData().contains("cardinal")) {

            for (String s : getConfigData().getConfigurationSection("cardinal").getKeys(false)) {

                if (getConfigData().isSet("cardinal." + s)) {

                    if (Bukkit.getPlayerExact(s) != null) {

                        Player p = Bukkit.getPlayerExact(s);
                        if (getConfigData().getBoolean("cardinal." + s)) {
                            Thread t = new CardinalThread(this, p);
                            t.start();
                        }
                    }
                }

            }
        }

        getServer().getPluginManager().registerEvents(new Events(this), this);
    }

    public FileConfiguration getConfigData() {
        return configData;
    }

    public File getFichierData() {
        return fichierData;
    }

    /**
     * Failures are printed, not thrown, so the in-memory data stays changed even when the file
     * write fails.
     */
    public void saveConfigData() {
        try {
            getConfigData().save(getFichierData());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // The bar threads read data.yml and the players through this, on the server's main thread,
    // where the commands and events change them; it waits for the result.
    public <T> T onMainThread(Callable<T> task) {
        // callSyncMethod queues the task for a later server tick and get() blocks until it runs;
        // calling this on the main thread would make it wait on a task that only it can run.
        // Interrupts and task exceptions come back wrapped in IllegalStateException.
        try {
            return Bukkit.getScheduler().callSyncMethod(this, task).get();
        } catch (InterruptedException | ExecutionException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getLanguage() {
        return this.getConfig().getString("language");
    }

    public boolean getBooleanDisableFollowOnQuit() {
        return this.getConfig().getBoolean("disable-follow-on-quit");
    }

    public boolean getBooleanDisableCardinalOnQuit() {
        return this.getConfig().getBoolean("disable-cardinal-on-quit");
    }

    // Partie ACTIONBAR !

    public String getDirectionArrow(Player p, Location point) {
        // Both locations are flattened to Y 0; point is also changed by subtract below, so callers
        // pass a fresh Location.
        Location pLoc = p.getLocation();
        pLoc.setY(0);
        point.setY(0);
        Vector direction = pLoc.getDirection();
        Vector toPoint = point.subtract(pLoc).toVector().normalize();
        // Facing angle minus bearing to the target, both from atan2(x, z); adding 22.5 centres
        // eight 45° sectors. Example: facing +Z (0°) with the target toward +X (90°) gives -90,
        // then -67 after the cast, 293 after wrapping, and index 6, the left arrow.
        double angle = Math.toDegrees(Math.atan2(direction.getX(), direction.getZ()));
        angle -= Math.toDegrees(Math.atan2(toPoint.getX(), toPoint.getZ()));
        angle = ((int)(angle + 22.5)) % 360;
        if (angle < 0) {
            angle += 360;
        }
        // ↑↗→↘↓↙←↖
        return "" + "⬆⬈➡⬊⬇⬋⬅⬉".charAt((int) angle / 45);
    }

    /**
     * The packet constructor lookup uses the serializer's return type, so this field has to be
     * initialised first; static initializers run in textual order.
     */
    private static final NMSReflection.MethodAccessor CHAT_SERIALIZER      = NMSReflection.getMethodAccessor("{nms}.IChatBaseComponent$ChatSerializer", "a", String.class);
    private static final NMSReflection.ConstructorAccessor PACKET_PLAY_OUT_CHAT = NMSReflection.getConstructorAccessor("{nms}.PacketPlayOutChat", CHAT_SERIALIZER.getReturnType(), Byte.TYPE);

    public void sendActionBar(Player player, String message) {
        // Backslashes are escaped before quotes so the backslashes added for quotes are not
        // doubled: a"b becomes a\"b inside the JSON text.
        String escaped = message.replace("\\", "\\\\").replace("\"", "\\\"");
        Object cbc = CHAT_SERIALIZER.invoke(null, "{\"text\": \"" + escaped + "\"}");
        // Position byte 2 puts the chat packet in the action bar rather than the chat window.
        Object ppoc = PACKET_PLAY_OUT_CHAT.newInstance(cbc, (byte) 2);
        sendPacket(player, ppoc);
    }

    private static final NMSReflection.FieldAccessor CRAFTENTITY_ENTITY          = NMSReflection.getFieldAccessor("{cb}.entity.CraftEntity", "entity");
    private static final NMSReflection.FieldAccessor ENTITYPLAYER_PLAYERCONNECTION = NMSReflection.getFieldAccessor("{nms}.EntityPlayer", "playerConnection");
    /**
     * Looked up on the declared type of the playerConnection field, so it depends on the accessor
     * above.
     */
    private static final NMSReflection.MethodAccessor  PLAYERCONNECTION_SENDPACKET  = NMSReflection.getMethodAccessor(ENTITYPLAYER_PLAYERCONNECTION.getType(), "sendPacket", NMSReflection.getClass("{nms}.Packet"));

    public Object toNMS(Entity entity) {
        return CRAFTENTITY_ENTITY.get(entity);
    }

    public void sendPacket(Player p, Object packet) {
        Object nmsPlayer         = toNMS(p);
        Object playerConnection  = ENTITYPLAYER_PLAYERCONNECTION.get(nmsPlayer);
        PLAYERCONNECTION_SENDPACKET.invoke(playerConnection, packet);
    }

    public void followBar(Player p) {
        // An entry cleared to an empty string passes this check, but no player has that name, so
        // the online-player check below stops it.
        if (this.getConfigData().get("follow." + p.getName()) != null) {

            Player cible = Bukkit.getPlayerExact(this.getConfigData().getString("follow." + p.getName()));
            if (Bukkit.getOnlinePlayers().contains(cible)) {

                int cibleX = cible.getLocation().getBlockX();
                int cibleY = cible.getLocation().getBlockY();
                int cibleZ = cible.getLocation().getBlockZ();
                String cibleMonde = cible.getLocation().getWorld().getName();
                String directionDistance = "";
                // Distance is horizontal only, between block coordinates: blocks at (0, 0) and (3,
                // 4) give 5m. Under 1 block it shows (0m) with no arrow; the straight-ahead arrow
                // is drawn red, the others green.
                if (p.getWorld() == cible.getWorld()) {
                    Location locDistance1 = new Location(cible.getWorld(), cibleX, 0, cibleZ);
                    Location locDistance2 = new Location(p.getWorld(), p.getLocation().getBlockX(), 0, p.getLocation().getBlockZ());
                    int distance = (int) locDistance1.distance(locDistance2);
                    if(distance < 1){
                        directionDistance = " | Direction = " + ChatColor.GREEN + "(0m)";
                    } else if (getDirectionArrow(p, cible.getLocation()).equals("⬆")) {
                        directionDistance = " | Direction = " + ChatColor.RED + ChatColor.BOLD + getDirectionArrow(p, cible.getLocation()) + ChatColor.RESET + ChatColor.GREEN + " (" + distance + "m)";
                    }
                    else directionDistance = " | Direction = " + ChatColor.GREEN + ChatColor.BOLD + getDirectionArrow(p, cible.getLocation()) + ChatColor.RESET + ChatColor.GREEN + " (" + distance + "m)";
                }
                if (this.getLanguage().equalsIgnoreCase("fr")) {
                    this.sendActionBar(p, ChatColor.GREEN + cible.getName() + ChatColor.RESET + " » X = " + ChatColor.GREEN + cibleX + ChatColor.RESET + " | Y = " + ChatColor.GREEN + cibleY + ChatColor.RESET + " | Z = " + ChatColor.GREEN + cibleZ + ChatColor.RESET + " | Monde = " + ChatColor.GREEN + cibleMonde + ChatColor.RESET + directionDistance);
                }
                else {
                    this.sendActionBar(p, ChatColor.GREEN + cible.getName() + ChatColor.RESET + " » X = " + ChatColor.GREEN + cibleX + ChatColor.RESET + " | Y = " + ChatColor.GREEN + cibleY + ChatColor.RESET + " | Z = " + ChatColor.GREEN + cibleZ + ChatColor.RESET + " | World = " + ChatColor.GREEN + cibleMonde + ChatColor.RESET + directionDistance);
                }
            }
        }
    }

    // Partie CARDINAL !

    public String getCardinalDirection(Player player) {
        // Java's % keeps the sign, so negatives are wrapped into [0, 360). Example: yaw 0 gives
        // -90, then 270, which falls in the South sector.
        double rotation = (player.getLocation().getYaw() - 90) % 360;
        if (rotation < 0) {
            rotation += 360.0;
        }
        // West sits at both ends because its 45° sector straddles the 0/360 wrap.
        if (0 <= rotation && rotation < 22.5) {
            if (this.getLanguage().equalsIgnoreCase("fr")) {
                return "Ouest";
            }
            else return "West";
        } else if (22.5 <= rotation && rotation < 67.5) {
            if (this.getLanguage().equalsIgnoreCase("fr")) {
                return "Nord-Ouest";
            }
            else return "North-West";
        } else if (67.5 <= rotation && rotation < 112.5) {
            if (this.getLanguage().equalsIgnoreCase("fr")) {
                return "Nord";
            }
            else return "North";
        } else if (112.5 <= rotation && rotation < 157.5) {
            if (this.getLanguage().equalsIgnoreCase("fr")) {
                return "Nord-Est";
            }
            else return "North-East";
        } else if (157.5 <= rotation && rotation < 202.5) {
            if (this.getLanguage().equalsIgnoreCase("fr")) {
                return "Est";
            }
            else return "East";
        } else if (202.5 <= rotation && rotation < 247.5) {
            if (this.getLanguage().equalsIgnoreCase("fr")) {
                return "Sud-Est";
            }
            else return "South-East";
        } else if (247.5 <= rotation && rotation < 292.5) {
            if (this.getLanguage().equalsIgnoreCase("fr")) {
                return "Sud";
            }
            else return "South";
        } else if (292.5 <= rotation && rotation < 337.5) {
            if (this.getLanguage().equalsIgnoreCase("fr")) {
                return "Sud-Ouest";
            }
            else return "South-West";
        } else if (337.5 <= rotation && rotation < 360.0) {
            if (this.getLanguage().equalsIgnoreCase("fr")) {
                return "Ouest";
            }
            else return "West";
        } else {
            // Reached only when rotation lands outside [0, 360).
            return null;
        }
    }

    public void cardinalBar(Player p){
        String cardinal = this.getCardinalDirection(p);
        if (this.getLanguage().equalsIgnoreCase("fr")) {
            this.sendActionBar(p, "Boussole » " + ChatColor.GREEN + cardinal);
        }
        else this.sendActionBar(p, "Compass » " + ChatColor.GREEN + cardinal);
    }
}
