/* Stand-in for the Bukkit server API, not the real one: only what FreezePlugin calls. */
package org.bukkit;

public record Location(double x, double y, double z) {
}
