/*
 * Each test builds a server over a fresh temporary folder, types lines into it and checks the text
 * it prints, where chat lines carry the player's name and action-bar lines a [bar] tag. The fields
 * bytes, server and mark are shared by the helpers: start replaces the first two, type moves mark
 * to the end of the output before typing, and since(mark) then holds only what followed. Bars are
 * printed later by the plug-in's own threads, so tests wait for them with await and check their
 * absence only after a fixed sleep. Calling start twice in one test keeps the folder, so
 * config.yml and data.yml carry over as after a restart, and config must be called before start to
 * take effect.
 */
package fr.Weltazo.PlayerFinder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.craftbukkit.v1_8_R3.CraftServer;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Drives the plug-in as the host does: the stand-in server loads Main from plugin.yml, players
 * type lines, and the tests read what the players receive.
 */
class PlayerFinderTest {

    /** Alice and Carol at the origin facing south, Bob five blocks south-east. */
    private static final String[] THREE_PLAYERS = {"join Alice world 0 64 0 0", "join Bob world 5 64 5 0", "join Carol world 0 64 0 0"};

    /**
     * JUnit gives each test method its own empty directory, so no test sees another's config.yml
     * or data.yml.
     */
    @TempDir
    File folder;

    private CraftServer server;
    private ByteArrayOutputStream bytes;
    private int mark;

    /** A new server on the same folder, as after a restart; the lines are typed before the plug-in loads. */
    private void start(String... before) throws Exception {
        bytes = new ByteArrayOutputStream();
        // Autoflush and UTF-8 keep the section signs and arrows intact in the buffer; the
        // constructor also makes this server the one Bukkit.getServer returns.
        server = new CraftServer(folder, new PrintStream(bytes, true, "UTF-8"));
        // Before load no listener is registered, so these joins reach the plug-in only as players
        // already online when it is enabled.
        for (String line : before) {
            server.handle(line);
        }
        server.load(getClass().getClassLoader());
    }

    private void config(String yaml) throws Exception {
        File dir = new File(folder, "plugins/PlayerFinder");
        // Creating the folder first lets the file be written before the plug-in has ever run; an
        // existing folder is left as it is.
        dir.mkdirs();
        Files.write(new File(dir, "config.yml").toPath(), yaml.getBytes(StandardCharsets.UTF_8));
    }

    private String data() throws Exception {
        return new String(Files.readAllBytes(new File(folder, "plugins/PlayerFinder/data.yml").toPath()), StandardCharsets.UTF_8);
    }

    /** Types the lines and returns what they printed. */
    private String type(String... lines) throws Exception {
        // mark is a character index into the decoded output, matching the substring in since; each
        // batch moves it so earlier output cannot satisfy a later check.
        mark = since(0).length();
        for (String line : lines) {
            server.handle(line);
        }
        // Only what the lines printed while being handled is certain to be here; bar lines come
        // from other threads and may or may not have arrived.
        return since(mark);
    }

    private String since(int from) throws Exception {
        return bytes.toString("UTF-8").substring(from);
    }

    /** Waits, five seconds at most, until the text is printed after the last typed lines. */
    private void await(String text) throws Exception {
        // Polls every 5 ms, the sleep sitting in the loop's update clause, until the text appears
        // or 5000 ms have passed.
        for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(5)) {
            if (since(mark).contains(text)) {
                return;
            }
        }
        // Reports both the awaited text and everything shown since mark, to make a failed wait
        // readable.
        fail("not shown: " + text + "\nshown: " + since(mark));
    }

    /** The plug-in's bar threads now alive, those of earlier tests' servers included. */
    private static Set<Thread> barThreads() {
        // Thread.getAllStackTraces lists every live thread in the JVM, so threads left by earlier
        // tests' servers are included, as the comment above says; callers compare sets rather than
        // counts.
        Set<Thread> threads = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof FollowThread || t instanceof CardinalThread) {
                threads.add(t);
            }
        }
        return threads;
    }

    @Test
    void startWritesConfigAndDataAndLogsLanguage() throws Exception {
        start();
        assertTrue(new String(Files.readAllBytes(new File(folder, "plugins/PlayerFinder/config.yml").toPath())).contains("language: en"));
        assertTrue(new File(folder, "plugins/PlayerFinder/data.yml").exists());
        // The logger prints records as "[LEVEL] message", which is how this line shows up in the
        // output.
        assertTrue(since(0).contains("[INFO] [PlayerFinder] Language : English"));
    }

    @Test
    void unknownLanguageWarnsAndSpeaksEnglish() throws Exception {
        // An unsupported language code is written before start so the plug-in reads it when
        // enabled.
        config("language: de\n");
        start("join Alice world 0 64 0 0");
        assertTrue(since(0).contains("[WARNING] [PlayerFinder] Language set to default : English"));
        assertTrue(type("Alice /find").contains("Usage : /find <player>"));
    }

    @Test
    void frenchMessages() throws Exception {
        config("language: fr\n");
        start("join Alice world 0 64 0 90", "join Bob nether 5 70 5 0");
        assertTrue(since(0).contains("Langue : Francais"));
        assertTrue(type("Alice /find Bob").contains("Le joueur §aBob§r est à ces coordonées :\nAlice: | X = §a5\nAlice: | Y = §a70\nAlice: | Z = §a5\nAlice: | Monde = §anether"));
        type("Alice /follow Bob");
        // Bob is in another world than Alice, so the bar ends after the world name with no
        // direction part.
        await("Alice [bar]: §aBob§r » X = §a5§r | Y = §a70§r | Z = §a5§r | Monde = §anether§r\n");
        type("Bob /cardinal");
        // Bob's yaw is 0, facing south, hence Sud.
        await("Bob [bar]: Boussole » §aSud");
    }

    @Test
    void findShowsCoordinatesDistanceAndArrow() throws Exception {
        // Block coordinates are floored, so 3.5 and 4.5 show as 3 and 4. The gap is 3 along X and
        // 4 along Z, so 5 m is the horizontal distance; counting the 6-block height difference it
        // would be about 7.8.
        start("join Alice world 0.5 64 0.5 0", "join Bob world 3.5 70 4.5 0");
        assertEquals("Alice: [§aPlayerFinder§r] Player §aBob§r is at these coordinates :\nAlice: | X = §a3\nAlice: | Y = §a70\n"
                + "Alice: | Z = §a4\nAlice: | World = §aworld\nAlice: | Direction = §a§l⬉§r§a (5m)\n", type("Alice /find Bob"));
    }

    @Test
    void findArrowFollowsFacing() throws Exception {
        // Alice faces south (+Z): ahead is red, east is on her left, the angle wrapping below zero.
        start("join Alice world 0 64 0 0", "join Bob world 0 64 10 0");
        // Only a target straight ahead is drawn in red; every other arrow is green.
        assertTrue(type("Alice /find Bob").contains("Direction = §c§l⬆§r§a (10m)"));
        assertTrue(type("move Bob world 10 64 0 0", "Alice /find Bob").contains("Direction = §a§l⬅§r§a (10m)"));
        assertTrue(type("move Bob world -10 64 0 0", "Alice /find Bob").contains("Direction = §a§l➡§r§a (10m)"));
        // Straight behind gives the down arrow; in the last check the gap is √(10²+10²) ≈ 14.1,
        // shown as 14.
        assertTrue(type("move Bob world 0 64 -10 0", "Alice /find Bob").contains("Direction = §a§l⬇§r§a (10m)"));
        // Facing north, south-west is behind on the left.
        assertTrue(type("move Alice world 0 64 0 180", "move Bob world -10 64 10 0", "Alice /find Bob").contains("Direction = §a§l⬋§r§a (14m)"));
    }

    @Test
    void findSameColumnAndOtherWorld() throws Exception {
        start("join Alice world 0.2 64 0.2 0", "join Bob world 0.8 90 0.8 0", "join Carol nether 0 64 0 0");
        // Both stand in block column 0,0, so there is no arrow and 0 m, although the exact
        // horizontal gap is about 0.85.
        assertTrue(type("Alice /find Bob").endsWith("Alice: | Direction = §a(0m)\n"));
        String other = type("Alice /find Carol");
        assertTrue(other.endsWith("Alice: | World = §anether\n"));
        // A player in another world gets no Direction line at all.
        assertFalse(other.contains("Direction"));
    }

    @Test
    void findErrors() throws Exception {
        start("join Alice world 0 64 0 0", "join Bob world 5 64 5 0");
        // Names are matched whatever their case, so "alice" is still Alice herself.
        assertTrue(type("Alice /find alice").contains("You're lost ? Press F3 :)"));
        assertTrue(type("Alice /find Zed").contains("Player §cZed§r isn't connected"));
        assertTrue(type("quit Bob", "Alice /find Bob").contains("Player §cBob§r isn't connected"));
        assertTrue(type("Alice /find").contains("Usage : /find <player>"));
        // Too many arguments gives the same usage text as too few.
        assertTrue(type("Alice /find Bob Carol").contains("Usage : /find <player>"));
    }

    @Test
    void everyCommandRefusesTheConsole() throws Exception {
        start();
        for (String command : new String[] {"/find Bob", "/follow Bob", "/unfollow", "/cardinal"}) {
            // Each command answers the console with the same refusal, printed with the console's
            // "console: " prefix.
            assertEquals("console: [§cPlayerFinder§r] This command can be use only by a player\n", type(command));
        }
    }

    @Test
    void followShowsMovingBar() throws Exception {
        start("join Alice world 0 64 0 0", "join Bob world 3 70 4 0");
        assertTrue(type("Alice /follow Bob").contains("You're now following §aBob§r !"));
        // data.yml keeps the target under the follower's name, so the follow outlasts a restart.
        assertTrue(data().contains("Alice: Bob"));
        await("Alice [bar]: §aBob§r » X = §a3§r | Y = §a70§r | Z = §a4§r | World = §aworld§r | Direction = §a§l⬉§r§a (5m)");
        type("move Bob world 0 64 10 0");
        // Bob is now 10 blocks straight ahead of south-facing Alice, so the arrow turns red.
        await("Alice [bar]: §aBob§r » X = §a0§r | Y = §a64§r | Z = §a10§r | World = §aworld§r | Direction = §c§l⬆§r§a (10m)");
        type("move Alice world 0 64 10 0");
        // Standing in Bob's block column drops the arrow and shows 0 m.
        await("Direction = §a(0m)");
        type("move Bob nether 0 64 10 0");
        // Moving the target into another world ends the bar at the world name.
        await("World = §anether§r\n");
    }

    @Test
    void followErrorsAndCompassOff() throws Exception {
        start("join Alice world 0 64 0 0", "join Bob world 5 64 5 0");
        assertTrue(type("Alice /follow alice").contains("You can't follow yourself !"));
        assertTrue(type("Alice /follow Zed").contains("Player §cZed§r isn't connected"));
        assertTrue(type("Alice /follow").contains("Usage : /follow <player>"));
        assertTrue(type("Alice /follow Bob Zed").contains("Usage : /follow <player>"));
        type("Alice /cardinal");
        await("Alice [bar]: Compass");
        // Starting a follow switches the compass off first, and the two messages arrive in that
        // order.
        assertTrue(type("Alice /follow Bob").contains("Compass disabled !\nAlice: [§aPlayerFinder§r] You're now following §aBob§r !"));
        // The compass flag is stored as false rather than removed.
        assertTrue(data().contains("Alice: false"));
        await("Alice [bar]: §aBob");
        assertTrue(type("Alice /follow Bob").contains("You're already following §cBob"));
    }

    @Test
    void unfollowStopsBar() throws Exception {
        start("join Alice world 0 64 0 0", "join Bob world 5 64 5 0");
        assertTrue(type("Alice /unfollow").contains("You don't currently follow anyone"));
        type("Alice /follow Bob");
        await("Alice [bar]: §aBob");
        assertTrue(type("Alice /unfollow x").contains("Usage : /unfollow"));
        assertTrue(type("Alice /unfollow").contains("You're no longer following §aBob"));
        // Unfollowing stores an empty string, which YAML writes as ''.
        assertTrue(data().contains("Alice: ''"));
        type("move Bob world 9 64 9 0");
        // The absence of a bar can only be checked after a fixed wait, so await is not used here.
        Thread.sleep(200);
        assertFalse(since(mark).contains("Alice [bar]"));
        assertTrue(type("Alice /unfollow").contains("You don't currently follow anyone"));
    }

    @Test
    void cardinalToggles() throws Exception {
        start("join Alice world 0 64 0 0", "join Bob world 5 64 5 0");
        assertTrue(type("Alice /cardinal x").contains("Usage : /cardinal"));
        assertTrue(type("Alice /cardinal").contains("Compass enabled !"));
        // Yaw 0 faces south.
        await("Alice [bar]: Compass » §aSouth");
        type("move Alice world 0 64 0 -90");
        // Yaw -90 faces east.
        await("Alice [bar]: Compass » §aEast");
        assertTrue(type("Alice /cardinal").contains("Compass disabled !"));
        type("move Alice world 0 64 0 180");
        Thread.sleep(200);
        assertFalse(since(mark).contains("Alice [bar]"));
        type("Alice /follow Bob");
        // Turning the compass on while following ends the follow first, then enables the compass.
        assertTrue(type("Alice /cardinal").contains("You're no longer following §aBob\nAlice: [§aPlayerFinder§r] Compass enabled !"));
        assertTrue(data().contains("Alice: ''"));
        // Yaw 180 faces north.
        await("Alice [bar]: Compass » §aNorth");
    }

    @Test
    void compassBands() throws Exception {
        // yaw - 90 gives the band: West covers both ends of 0..360, and bands start at their lower bound.
        start("join Alice world 0 64 0 0");
        type("Alice /cardinal");
        // Traces of yaw - 90: 112.5 gives 22.5, the lower bound of North-West; 67.5 gives -22.5,
        // taken as 337.5 and still West; 22.5 gives -67.5, taken as 292.5, South-West; -270 gives
        // -360, taken as 0, West.
        String[][] bands = {{"90", "West"}, {"112.5", "North-West"}, {"67.5", "West"}, {"202.5", "North-East"},
            {"247.5", "East"}, {"292.5", "South-East"}, {"337.5", "South"}, {"22.5", "South-West"}, {"-270", "West"}};
        for (String[] band : bands) {
            type("move Alice world 0 64 0 " + band[0]);
            // The trailing newline keeps "North" from matching inside a longer name such as
            // "North-East".
            await("Compass » §a" + band[1] + "\n");
        }
    }

    @Test
    void quitClearsFollowersOfWhoLeft() throws Exception {
        start(THREE_PLAYERS);
        type("Alice /follow Bob", "Carol /cardinal");
        // The follower is told when the followed player leaves, and the follow is cleared.
        assertTrue(type("quit Bob").contains("Alice: [§aPlayerFinder§r] Bob left. You're no longer following him."));
        assertTrue(data().contains("Alice: ''"));
        // disable-*-on-quit are false: the quitting player's own compass stays.
        type("quit Carol");
        // With the default settings, a player's own compass flag stays true after they quit.
        assertTrue(data().contains("Carol: true"));
    }

    @Test
    void quitWithDisableSettingsClearsOwnModes() throws Exception {
        config("language: en\ndisable-follow-on-quit: true\ndisable-cardinal-on-quit: true\n");
        start(THREE_PLAYERS);
        type("Alice /follow Bob", "Carol /cardinal", "quit Alice", "quit Carol");
        assertTrue(data().contains("Alice: ''"));
        assertTrue(data().contains("Carol: false"));
        type("join Alice world 0 64 0 0", "join Carol world 0 64 0 0");
        Thread.sleep(200);
        // With both settings on, the rejoining players get no bars back.
        assertFalse(since(mark).contains("[bar]"));
    }

    @Test
    void joinBringsBackFollowAndCompass() throws Exception {
        start(THREE_PLAYERS);
        // Threads already alive here belong to other servers, so only the new ones are tracked.
        Set<Thread> earlier = barThreads();
        type("Alice /follow Bob", "Carol /cardinal");
        Set<Thread> theirs = barThreads();
        theirs.removeAll(earlier);
        type("quit Alice", "quit Carol");
        // The bars of the session that left end with it, so rejoining starts no second one.
        for (Thread t : theirs) {
            // Waits up to five seconds for each bar thread of the leaving session to end.
            t.join(5000);
            assertFalse(t.isAlive());
        }
        type("join Alice world 0 64 0 0", "join Carol world 0 64 0 0");
        // Rejoining restarts the bars from the stored follow and compass flag.
        await("Alice [bar]: §aBob");
        await("Carol [bar]: Compass » §aSouth");
    }

    @Test
    void enableWithPlayersOnlineBringsBackBars() throws Exception {
        start(THREE_PLAYERS);
        type("Alice /follow Bob", "Carol /cardinal");
        // The players join before the new server loads the plug-in, so the bars must come back
        // when the plug-in is enabled, not from join events.
        start(THREE_PLAYERS);
        // The new buffer starts empty and may be shorter than the old mark, so the search restarts
        // at its beginning.
        mark = 0;
        await("Alice [bar]: §aBob");
        await("Carol [bar]: Compass » §aSouth");
    }

    @Test
    void dataSurvivesRestart() throws Exception {
        start(THREE_PLAYERS);
        type("Alice /follow Bob", "Carol /cardinal");
        start(THREE_PLAYERS);
        // Both answers can only come from data.yml, read again by the second server.
        assertTrue(type("Alice /unfollow").contains("You're no longer following §aBob"));
        assertTrue(type("Carol /cardinal").contains("Compass disabled !"));
    }

    @Test
    void tabCompletesOnlineNames() throws Exception {
        start("join Alice world 0 64 0 0", "join Bob world 5 64 5 0");
        // Completion of the first argument matches names whatever their case.
        assertEquals("Alice [tab]: [Bob]\n", type("tab Alice /find b"));
        // After a complete name and a space, /find offers nothing further.
        assertEquals("Alice [tab]: []\n", type("tab Alice /find Bob "));
        // The completing player's own name is offered too.
        assertEquals("Alice [tab]: [Alice]\n", type("tab Alice /follow A"));
        assertEquals("Alice [tab]: [Alice, Bob]\n", type("tab Alice /unfollow "));
        assertEquals("Alice [tab]: [Bob]\n", type("tab Alice /cardinal Bo"));
    }
}
