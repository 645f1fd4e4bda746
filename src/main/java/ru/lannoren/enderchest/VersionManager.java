package ru.lannoren.enderchest;

import org.bukkit.Bukkit;

public class VersionManager {

    /**
     * The ServerVersion name of the running server: "1.16.5-R0.1-SNAPSHOT" gives "V1_16".
     */
    public static String getBukkitVersion() {
        String[] version = Bukkit.getBukkitVersion().split("-")[0].split("\\.");
        return "V" + version[0] + "_" + version[1];
    }

    public static boolean is1_13OrAbove() {
        return ServerVersion.getServerVersion().compareTo(ServerVersion.V1_13) >= 0;
    }

}
