/* Stand-in for the Bukkit server API, not the real one: only what FreezePlugin calls. */
package org.bukkit.command;

/** A command from plugin.yml; until setExecutor is called, its executor is the plug-in that declared it. */
public class PluginCommand extends Command {
    private CommandExecutor executor;

    public PluginCommand(String name, CommandExecutor owner) {
        super(name);
        executor = owner;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    public boolean execute(CommandSender sender, String label, String[] args) {
        return executor.onCommand(sender, this, label, args);
    }
}
