/* Stand-in for the Bukkit server API, not the real one: only what FreezePlugin calls. */
package org.bukkit;

public enum ChatColor {
    BLACK('0'), BLUE('9'), GOLD('6'), GREEN('a'), RED('c'), WHITE('f');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }
}
