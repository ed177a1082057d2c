/* Stand-in for the Bukkit server API, not the real one: only what FreezePlugin calls. */
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static PluginManager getPluginManager() {
        return server.getPluginManager();
    }

    public static List<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
