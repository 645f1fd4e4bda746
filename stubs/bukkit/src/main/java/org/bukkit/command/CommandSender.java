// Stand-in for Bukkit's CommandSender (stubs/bukkit): a player or the console.
package org.bukkit.command;

public interface CommandSender {
    String getName();

    boolean hasPermission(String name);

    void sendMessage(String message);
}
