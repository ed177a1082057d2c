/* Stand-in for the Bukkit server API, not the real one: only what FreezePlugin calls. */
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.Location;

/** One online stay of a player: joining again makes a new Player. */
public class Player extends Entity {
    private Location location;

    public Player(String name, Set<String> permissions, Location location) {
        super(name, permissions);
        this.location = location;
    }

    public void kickPlayer(String message) {
        Bukkit.getServer().out.println(getName() + " kicked: " + message);
        Bukkit.getOnlinePlayers().remove(this);
    }

    public void setAllowFlight(boolean flight) {
        Bukkit.getServer().out.println(getName() + " may fly: " + flight);
    }

    public void teleport(Location location) {
        this.location = location;
        Bukkit.getServer().out.println(getName() + " stands at " + location);
    }

    public Location getLocation() {
        return location;
    }
}
