/* Stand-in for the Bukkit server API, not the real one: only what FreezePlugin calls. */
package org.bukkit.command;

import java.util.Set;

import org.bukkit.Bukkit;

public class CommandSender {
    private final String name;
    /** null for the console, which holds every permission. */
    private final Set<String> permissions;

    public CommandSender(String name, Set<String> permissions) {
        this.name = name;
        this.permissions = permissions;
    }

    public void sendMessage(String message) {
        Bukkit.getServer().out.println(name + ": " + message);
    }

    public boolean hasPermission(String permission) {
        return permissions == null || permissions.contains(permission);
    }

    public String getName() {
        return name;
    }
}
