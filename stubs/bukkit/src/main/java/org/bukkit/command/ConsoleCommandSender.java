// Stand-in for Bukkit's console sender (stubs/bukkit): holds every permission; its messages are printed as they are.
package org.bukkit.command;

import org.bukkit.Server;

public class ConsoleCommandSender implements CommandSender {
    @Override
    public String getName() {
        return "CONSOLE";
    }

    @Override
    public boolean hasPermission(String name) {
        return true;
    }

    @Override
    public void sendMessage(String message) {
        Server.print(message);
    }
}
