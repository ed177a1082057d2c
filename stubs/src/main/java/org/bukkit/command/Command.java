/* Stand-in for the Bukkit server API, not the real one: only what FreezePlugin calls. */
package org.bukkit.command;

public class Command {
    private final String name;

    protected Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
