// Stand-in for the Minecraft server (its Bukkit side), not the real thing: it loads one plug-in
// and takes players' joins, moves, commands and quits as typed lines. Its main thread is a lock:
// lines, the plug-in's enabling and its sync tasks run one at a time.
package org.bukkit.craftbukkit.v1_8_R3;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileDescriptor;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.craftbukkit.v1_8_R3.entity.CraftPlayer;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server, PluginManager, BukkitScheduler {

    private final File folder;
    private final PrintStream out;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, World> worlds = new ConcurrentHashMap<>();
    private final List<CraftPlayer> players = new CopyOnWriteArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<Method, Listener> handlers = new HashMap<>();
    private ClassLoader loader;

    private final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public void sendMessage(String message) {
            print("console: " + message);
        }
    };

    /** A server whose plug-ins keep their data under folder/plugins/, printing all it shows to out. */
    public CraftServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            @Override
            public void publish(LogRecord record) {
                print("[" + record.getLevel() + "] " + record.getMessage());
            }

            @Override
            public void flush() {
            }

            @Override
            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    /** Usage: java -jar bukkit-standin.jar PlayerFinder.jar, then the lines that handle takes. */
    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, "UTF-8");
        CraftServer server = new CraftServer(new File("."), out);
        server.load(new URLClassLoader(new URL[] {new File(args[0]).toURI().toURL()}, CraftServer.class.getClassLoader()));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.handle(line);
            } catch (Exception e) {
                out.println("error: " + e);
            }
        }
        System.exit(0);
    }

    /** Reads plugin.yml through the loader, creates the main class, binds the commands, enables it. */
    @SuppressWarnings("unchecked")
    public synchronized void load(ClassLoader loader) throws Exception {
        this.loader = loader;
        Map<String, Object> description = new Yaml().load(loader.getResourceAsStream("plugin.yml"));
        handlers.clear();
        commands.clear();
        for (String name : ((Map<String, Object>) description.get("commands")).keySet()) {
            commands.put(name, new PluginCommand());
        }
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(folder, "plugins" + File.separator + description.get("name")), commands);
        plugin.onEnable();
    }

    /**
     * One typed line: "join NAME WORLD X Y Z YAW", "move NAME WORLD X Y Z YAW", "quit NAME",
     * "NAME /command args", "/command args" (the console), "tab NAME /command args", "reload".
     */
    public synchronized void handle(String line) throws Exception {
        String[] words = line.trim().split(" +");
        if (line.startsWith("/")) {
            dispatch(console, line);
        } else if (words[0].equals("join")) {
            CraftPlayer p = new CraftPlayer(this, words[1], location(words));
            players.add(p);
            callEvent(new PlayerJoinEvent(p));
        } else if (words[0].equals("move")) {
            player(words[1]).setLocation(location(words));
        } else if (words[0].equals("quit")) {
            CraftPlayer p = player(words[1]);
            callEvent(new PlayerQuitEvent(p));
            players.remove(p);
        } else if (words[0].equals("tab")) {
            print(words[1] + " [tab]: " + tabComplete(player(words[1]), line.substring(line.indexOf('/'))));
        } else if (words[0].equals("reload")) {
            load(loader);
        } else if (words.length > 1 && words[1].startsWith("/")) {
            dispatch(player(words[0]), line.substring(line.indexOf('/')));
        } else {
            print("unknown line: " + line);
        }
    }

    void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.substring(1).split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command");
        } else {
            // The executor's boolean result is ignored, unlike Bukkit, which sends the command's
            // usage text when onCommand returns false.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    /** The command's completer's list, or where it gives null the online names that start with the last word. */
    List<String> tabComplete(CommandSender sender, String commandLine) {
        String[] words = commandLine.substring(1).split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase());
        List<String> names = command.getTabCompleter().onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        if (names == null) {
            names = new ArrayList<>();
            String last = words[words.length - 1].toLowerCase();
            for (Player p : players) {
                if (p.getName().toLowerCase().startsWith(last)) {
                    names.add(p.getName());
                }
            }
        }
        return names;
    }

    private Location location(String[] words) {
        Location location = new Location(worlds.computeIfAbsent(words[2], name -> () -> name),
                Double.parseDouble(words[3]), Double.parseDouble(words[4]), Double.parseDouble(words[5]));
        location.setYaw(Float.parseFloat(words[6]));
        return location;
    }

    private CraftPlayer player(String name) {
        CraftPlayer p = (CraftPlayer) getPlayerExact(name);
        if (p == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return p;
    }

    public void print(String text) {
        out.println(text);
    }

    private void callEvent(Object event) throws Exception {
        // Handlers run in HashMap order with no priorities, unlike Bukkit, which calls them by
        // EventPriority.
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                handler.getKey().invoke(handler.getValue(), event);
            }
        }
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                handlers.put(method, listener);
            }
        }
    }

    @Override
    public Logger getLogger() {
        return logger;
    }

    @Override
    public Player getPlayerExact(String name) {
        for (CraftPlayer p : players) {
            if (p.getName().equalsIgnoreCase(name)) {
                return p;
            }
        }
        return null;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        // The live list is returned, unlike Bukkit, whose collection of online players is an
        // unmodifiable view.
        return players;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public synchronized <T> Future<T> callSyncMethod(Plugin plugin, Callable<T> task) {
        // The task runs at once on the caller's thread under the server's lock, and the future
        // returned is already done, unlike Bukkit, which queues the task for the main thread's
        // next tick.
        FutureTask<T> future = new FutureTask<>(task);
        future.run();
        return future;
    }
}
