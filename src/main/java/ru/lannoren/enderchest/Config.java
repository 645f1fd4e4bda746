package ru.lannoren.enderchest;

import java.io.File;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class Config {

    /**
     * Reads the named file from the plugin's data folder, first writing the jar's copy there when it is
     * missing.
     */
    public static FileConfiguration get(String name) {
        File file = new File(Main.plugin.getDataFolder(), name);
        if (!file.exists()) {
            Main.plugin.saveResource(name, false);
        }
        return YamlConfiguration.loadConfiguration(file);
    }

}
