package ru.lannoren.enderchest;

import org.bukkit.ChatColor;

public class ChatUtils {

    /**
     * Turns &-colour codes into the server's.
     */
    public static String format(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }

}
