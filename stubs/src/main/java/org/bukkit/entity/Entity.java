/* Stand-in for the Bukkit server API, not the real one: only what FreezePlugin calls. */
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.command.CommandSender;

public class Entity extends CommandSender {
    public Entity(String name, Set<String> permissions) {
        super(name, permissions);
    }
}
