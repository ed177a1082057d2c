/*
 * Stand-in for the Bukkit server, the host that is not rebuilt here: it loads one plug-in the way
 * a server does and takes the lines typed at its console (see the README). Not the real server.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Unlike Bukkit, where Server is an interface, this is a concrete class that loads a single
 * plug-in from a jar or class folder and acts on typed console lines.
 */
public class Server {
    /** Where everything that players and the console receive is printed. */
    public final PrintStream out;
    private final CommandSender console = new CommandSender("CONSOLE", null);
    private final List<Player> players = new ArrayList<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final JavaPlugin plugin;
    private int joins;

    /** Loads the plug-in in jar (a jar or a folder of classes), its data folder named after it in pluginsFolder. */
    @SuppressWarnings("unchecked")
    public Server(File jar, File pluginsFolder, PrintStream out) throws Exception {
        Bukkit.server = this;
        this.out = out;
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, Server.class.getClassLoader());
        Map<String, Object> description = FileConfiguration.read(loader.findResource("plugin.yml").openStream());
        plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.dataFolder = new File(pluginsFolder, (String) description.get("name"));
        ((Map<String, Map<String, Object>>) description.get("commands")).forEach((name, properties) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            commands.put(name.toLowerCase(), command);
            for (Object alias : (List<Object>) properties.getOrDefault("aliases", List.of())) {
                commands.put(alias.toString().toLowerCase(), command);
            }
        });
        plugin.onEnable();
        out.println("Enabled " + description.get("name"));
    }

    public static void main(String[] args) throws Exception {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        File jar = new File(args[0]).getAbsoluteFile();
        Server server = new Server(jar, jar.getParentFile(), out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (server.handle(line == null ? "stop" : line));
    }

    /** Acts on one console line (see the README); false once the server has stopped. */
    public boolean handle(String line) {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0]) {
                case "" -> { }
                case "join" -> {
                    Player player = new Player(words[1], Set.copyOf(Arrays.asList(words).subList(2, words.length)),
                            new Location(10 * joins++, 64, 0));
                    players.add(player);
                    pluginManager.callEvent(new PlayerJoinEvent(player));
                }
                case "move" -> {
                    Player player = online(words[1]);
                    Location from = player.getLocation();
                    PlayerMoveEvent event = new PlayerMoveEvent(player, from, new Location(from.x() + 1, from.y(), from.z()));
                    pluginManager.callEvent(event);
                    player.teleport(event.getTo());
                }
                case "hit" -> {
                    EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(online(words[1]), online(words[2]));
                    pluginManager.callEvent(event);
                    out.println(words[1] + " hits " + words[2] + (event.isCancelled() ? ": cancelled" : ": not cancelled"));
                }
                case "quit" -> {
                    Player player = online(words[1]);
                    pluginManager.callEvent(new PlayerQuitEvent(player));
                    players.remove(player);
                }
                case "stop" -> {
                    plugin.onDisable();
                    return false;
                }
                default -> {
                    CommandSender sender = words[0].startsWith("/") ? console : online(words[0]);
                    String[] typed = line.substring(line.indexOf('/') + 1).trim().split("\\s+");
                    PluginCommand command = getPluginCommand(typed[0]);
                    if (command == null) {
                        out.println("Unknown command: " + typed[0]);
                    } else {
                        command.execute(sender, typed[0], Arrays.copyOfRange(typed, 1, typed.length));
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            out.println(e.getMessage());
        } catch (Exception e) {
            e.printStackTrace(out);
        }
        return true;
    }

    private Player online(String name) {
        Player player = getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    /**
     * Matches only the whole name, ignoring case; Bukkit's getPlayer also accepts a name prefix,
     * which this does not.
     */
    public Player getPlayer(String name) {
        return players.stream().filter(player -> player.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    /**
     * Returns the live list that kickPlayer and quit remove from, whereas Bukkit returns an
     * unmodifiable collection.
     */
    public List<Player> getOnlinePlayers() {
        return players;
    }

    public void broadcastMessage(String message) {
        players.forEach(player -> player.sendMessage(message));
        console.sendMessage(message);
    }
}
