/*
 * Drives the plug-in end to end through the org.bukkit.Server console. Each test builds a server
 * over target/classes and a per-test plugins folder, then types lines such as join, move, hit,
 * quit and slash commands. It then checks the printed text and the config.yml left on disk. run
 * starts a new server and clears the captured output, while type keeps the current server, so text
 * returned by type also holds everything printed since the last run or reset. The folder outlives
 * a restart within one test, so saved bans and edited settings carry into the next run.
 */
package me.alvidex.freezeplugin;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

/** Each test loads the plug-in as the stand-in server does and types console lines at it. */
class FreezepluginTest {
    /**
     * Steve joins at x 0 with freeze and staff rights and Alex at x 10 with none, since the server
     * places the nth join at x = 10 n. Steve then freezes Alex, which puts Alex at Steve's spot
     * (0, 64, 0).
     */
    private static final String[] FREEZE_ALEX = {"join Steve fp.freeze fp.staff", "join Alex", "Steve /freeze Alex"};
    /**
     * The config.yml the build copies into the classes folder; the plug-in reads it as its bundled
     * default, so written files are compared against it.
     */
    private static final File BUNDLED = new File("target/classes/config.yml");

    /**
     * A new empty folder for each test, used as the server's plugins folder; the data folder
     * inside it is named after plugin.yml's name, which config() expects to be FreezePlugin.
     */
    @TempDir
    File plugins;
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private Server server;

    /** Starts the server afresh, types the lines and returns what it printed. */
    private String run(String... lines) throws Exception {
        bytes.reset();
        // Autoflush and UTF-8 matter because the assertions decode the buffer as UTF-8 and look
        // for § and ▒. The constructor also enables the plug-in, so the config is written before
        // any line is typed.
        server = new Server(new File("target/classes"), plugins, new PrintStream(bytes, true, UTF_8));
        return type(lines);
    }

    private String type(String... lines) {
        for (String line : lines) {
            server.handle(line);
        }
        // Returns the whole buffer since the last reset, not just the output of these lines.
        return bytes.toString(UTF_8);
    }

    private File config() {
        return new File(plugins, "FreezePlugin/config.yml");
    }

    private Map<String, Object> saved() throws Exception {
        return new Yaml().load(Files.readString(config().toPath()));
    }

    /** How many lines that who received contain text. */
    private static long received(String out, String who, String text) {
        // Player and console messages are printed as name, colon, space, message, so the prefix
        // test skips server lines such as "Alex may fly" or "ALEX kicked:". A message counts once
        // for each printed line that holds text.
        return out.lines().filter(line -> line.startsWith(who + ": ") && line.contains(text)).count();
    }

    @Test
    void loadWritesTheDefaultConfigOnlyWhenNoneIsThere() throws Exception {
        // Enabling alone must write the bundled config unchanged.
        run();
        assertEquals(Files.readString(BUNDLED.toPath()), Files.readString(config().toPath()));
        Files.writeString(config().toPath(), "prefix: '[Edited] '\n");
        // A restart must use the edited prefix and leave the file as typed, with no defaults
        // merged into it and the bundled file not copied over it.
        assertEquals(1, received(run("/fp"), "CONSOLE", "[Edited] "));
        assertEquals("prefix: '[Edited] '\n", Files.readString(config().toPath()));
        config().delete();
        // Stopping runs onDisable, which is expected to write the config back after it was
        // deleted.
        type("stop");
        assertTrue(config().exists());
    }

    @Test
    void freezeMovesTheTargetToTheSenderAndTellsStaff() throws Exception {
        // Steve moves to (1, 64, 0) first, so Alex ending at the same spot shows the freeze uses
        // Steve's current location, not his join point. Bob holds only fp.staff and is there to
        // receive the staff notice.
        String out = run("join Steve fp.freeze fp.staff", "join Alex", "join Bob fp.staff", "move Steve", "Steve /freeze Alex");
        assertEquals(server.getPlayer("Steve").getLocation(), server.getPlayer("Alex").getLocation());
        assertTrue(out.contains("Alex may fly: true"));
        assertEquals(1, received(out, "Steve", "Alex has been frozen."));
        assertEquals(1, received(out, "Steve", "Stand on a block"));
        assertEquals(1, received(out, "Alex", "You have been frozen."));
        assertEquals(1, received(out, "Bob", "Steve§a froze §9Alex"));
        // Alex has no fp.staff, so the staff notice must not reach him.
        assertEquals(0, received(out, "Alex", "Steve§a froze"));
    }

    @Test
    void freezeOnAFrozenPlayerUnfreezes() throws Exception {
        run(FREEZE_ALEX);
        // The second /freeze toggles the freeze off. The move then takes Alex from (0, 64, 0) to
        // (1, 64, 0), which shows movement is allowed again.
        String out = type("Steve /freeze Alex", "move Alex");
        assertTrue(out.contains("Alex may fly: false"));
        assertEquals(1, received(out, "Steve", "Alex has been unfrozen."));
        assertEquals(1, received(out, "Alex", "You have been unfrozen."));
        assertEquals(1, received(out, "Steve", "Steve§a unfroze §9Alex"));
        assertEquals(new Location(1, 64, 0), server.getPlayer("Alex").getLocation());
    }

    @Test
    void freezeRefusals() throws Exception {
        // Covers, in order: the console as sender, a sender without fp.freeze, no argument and two
        // arguments (both giving the usage line), and a target who never joined.
        String out = run("join Steve fp.freeze", "join Alex", "/freeze Alex", "Alex /freeze Steve",
                "Steve /freeze", "Steve /freeze Alex Bob", "Steve /freeze Bob");
        assertEquals(1, received(out, "CONSOLE", "Only players can use this command."));
        assertEquals(1, received(out, "Alex", "You do not have permission."));
        assertEquals(2, received(out, "Steve", "Usage: /freeze {player}"));
        assertEquals(1, received(out, "Steve", "Bob is not online."));
        // No refusal may change anyone's flight.
        assertFalse(out.contains("may fly"));
    }

    @Test
    void aFrozenPlayerCannotMoveAndSeesThePicture() throws Exception {
        run(FREEZE_ALEX);
        // Clearing here keeps the freeze messages out, so the counts cover only the two moves.
        bytes.reset();
        String out = type("move Alex", "move Steve");
        // Alex stays where the freeze put him, while Steve's move goes through to x 1.
        assertEquals(new Location(0, 64, 0), server.getPlayer("Alex").getLocation());
        assertEquals(new Location(1, 64, 0), server.getPlayer("Steve").getLocation());
        // The picture is ten lines holding ▒ plus four text lines, each sent once.
        assertEquals(10, received(out, "Alex", "▒"));
        for (String text : new String[] {"§b[Freeze] ", "You are frozen!", "Do not log out,", "or you will be banned."}) {
            assertEquals(1, received(out, "Alex", text));
        }
        assertEquals(0, received(out, "Steve", "▒"));
    }

    @Test
    void aFrozenPlayerCannotBeHurt() throws Exception {
        // hit takes the damager first. Alex hitting Steve before any freeze is left alone, while
        // Steve hitting the frozen Alex is cancelled.
        String out = run("join Steve fp.freeze", "join Alex", "hit Alex Steve", "Steve /freeze Alex", "hit Steve Alex");
        assertTrue(out.contains("Alex hits Steve: not cancelled"));
        assertTrue(out.contains("Steve hits Alex: cancelled"));
        assertEquals(1, received(out, "Steve", "This player is frozen and cannot be hurt."));
    }

    @Test
    void quittingWhileFrozenBans() throws Exception {
        run(FREEZE_ALEX);
        // Bob quits unfrozen and must not be banned. The ban is read from disk right after the
        // quit, without stopping the server, and is keyed by the name in lower case.
        String out = type("join Bob", "quit Bob", "quit Alex");
        assertEquals(Map.of("alex", Map.of("banner", "Staff", "reason", "Logging out while frozen")), saved().get("banned_players"));
        assertEquals(1, received(out, "CONSOLE", "§9Alex logged out while frozen and was banned."));
    }

    @Test
    void aBannedPlayerIsKickedOnlyWhileBanOnLeaveIsOn() throws Exception {
        run(FREEZE_ALEX);
        type("quit Alex");
        // The first server is never stopped, so its onDisable does not run and cannot overwrite
        // the file. The uppercase join shows the ban lookup ignores case.
        String out = run("join ALEX", "join Bob");
        assertTrue(out.contains("ALEX kicked: §b[Freeze] §f§c\nYou are banned from the server! \nBy: Staff\nReason: Logging out while frozen\n"));
        assertFalse(out.contains("Bob kicked"));
        // Relies on the saved file holding the exact text ban_on_leave: true.
        Files.writeString(config().toPath(), Files.readString(config().toPath()).replace("ban_on_leave: true", "ban_on_leave: false"));
        out = run("join Alex", "join Bob");
        assertFalse(out.contains("kicked"));
        // With the setting off, Alex is let in and has flight turned off, while Bob's flight is
        // not touched.
        assertTrue(out.contains("Alex may fly: false"));
        assertFalse(out.contains("Bob may fly"));
    }

    @Test
    void fpAndFpHelpListTheCommands() throws Exception {
        // /freezeplugin is registered as an alias of fp, so each of the two calls prints the help
        // list once.
        String out = run("join Steve fp.fp", "Steve /fp", "Steve /freezeplugin help");
        assertEquals(2, received(out, "Steve", "Available commands:"));
        assertEquals(2, received(out, "Steve", "/fp unban {player}"));
    }

    @Test
    void reloadReadsTheFileAgainAndWritesBackADeletedOne() throws Exception {
        run("join Steve fp.fp fp.fp.reload");
        Files.writeString(config().toPath(), "prefix: '[Edited] '\n");
        // The reload must pick up the edited file instead of the copy held in memory.
        String out = type("Steve /fp reload", "Steve /fp");
        assertEquals(1, received(out, "Steve", "Config reloaded."));
        assertEquals(1, received(out, "Steve", "[Edited] "));
        config().delete();
        // Reloading with no file must copy the bundled one out again.
        type("Steve /fp reload");
        assertEquals(Files.readString(BUNDLED.toPath()), Files.readString(config().toPath()));
    }

    @Test
    void setprefixStoresOneWord() throws Exception {
        // The console holds every permission. The stored prefix gains a trailing space, and the
        // missing and two-word forms are refused without changing it.
        String out = run("/fp setprefix &6[FP]", "/fp setprefix", "/fp setprefix two words");
        assertEquals("&6[FP] ", saved().get("prefix"));
        assertEquals(1, received(out, "CONSOLE", "Prefix set to &6[FP] "));
        assertEquals(1, received(out, "CONSOLE", "Usage: /fp setprefix {Prefix}"));
        assertEquals(1, received(out, "CONSOLE", "Too many arguments"));
    }

    @Test
    void unbanRemovesTheBanInAnyLetterCase() throws Exception {
        // Before any ban the banned_players entry is absent, which gives the nobody message rather
        // than a per-name one.
        String out = run("/fp unban", "/fp unban alex");
        assertEquals(1, received(out, "CONSOLE", "Usage: /fp unban {player}"));
        assertEquals(1, received(out, "CONSOLE", "Nobody has been banned."));
        type(FREEZE_ALEX);
        // Names are echoed in lower case. After the unban Alex rejoins without a kick, and the
        // banned_players section stays as an empty map.
        out = type("quit Alex", "/fp unban Bob", "/fp unban ALEX", "join Alex");
        assertEquals(1, received(out, "CONSOLE", "bob is not banned."));
        assertEquals(1, received(out, "CONSOLE", "alex has been unbanned."));
        assertFalse(out.contains("kicked"));
        assertEquals(Map.of(), saved().get("banned_players"));
    }

    @Test
    void fpRefusesUnknownSubcommandsAndMissingPermissions() throws Exception {
        // Steve has fp.fp alone, so the unknown subcommand gets its own reply while reload,
        // setprefix and unban each need a further permission. Bob lacks fp.fp and is refused at
        // /fp itself.
        String out = run("join Steve fp.fp", "join Bob", "Steve /fp other", "Steve /fp reload",
                "Steve /fp setprefix x", "Steve /fp unban x", "Bob /fp");
        assertEquals(1, received(out, "Steve", "Unknown command. Use /fp help."));
        assertEquals(3, received(out, "Steve", "You do not have permission."));
        assertEquals(1, received(out, "Bob", "You do not have permission."));
    }
}
