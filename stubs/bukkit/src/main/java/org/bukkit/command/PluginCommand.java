// Stand-in for Bukkit's PluginCommand (stubs/bukkit): a command from plugin.yml, run by its executor.
package org.bukkit.command;

public class PluginCommand extends Command {
    private CommandExecutor executor;

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }

    /** Runs the executor; an error in it is printed, as a server reports it. */
    public void execute(CommandSender sender, String label, String[] args) {
        try {
            executor.onCommand(sender, this, label, args);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }
}
