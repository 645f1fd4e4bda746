/*
 * Plugin entry point that fills the static fields other classes read: plugin, config, database and
 * economyAPI. onEnable sets up version data, material and sound tables, the manager, the database,
 * the listener, the economy backend and the command, in that order. onDisable closes open storage
 * views, then shuts the manager down and disconnects the database.
 */
package ru.lannoren.enderchest;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

import ru.lannoren.enderchest.database.AbstractDatabase;
import ru.lannoren.enderchest.database.collection.MySQL;
import ru.lannoren.enderchest.database.collection.SQLite;
import ru.lannoren.enderchest.economy.EconomyAPI;
import ru.lannoren.enderchest.economy.impl.EmptyImpl;
import ru.lannoren.enderchest.economy.impl.PlayerPointsImpl;

public class Main extends JavaPlugin {

    public static JavaPlugin plugin;
    public static FileConfiguration config;
    public static AbstractDatabase database;
    public static EconomyAPI economyAPI;



    @Override
    public void onEnable() {
        // This must be set first because the SQLite constructor reads Main.plugin.getDataFolder().
        plugin = this;
        config = Config.get("config.yml");
        ServerVersion.setServerVersion(ServerVersion.valueOf(VersionManager.getBukkitVersion()));
        EnumMaterial.initialize();
        SoundEffect.initialize();
        EnderChestManager.getInstance();
        setupDatabase();
        Bukkit.getServer().getPluginManager().registerEvents(new EventListener(), this);

        // PlayerPointsImpl is used only when the PlayerPoints plugin is enabled at this point;
        // otherwise EmptyImpl is used.
        if(Bukkit.getPluginManager().isPluginEnabled("PlayerPoints")){
            economyAPI = new PlayerPointsImpl();
            Bukkit.getLogger().info("PlayerPoints found, economy api successfully implemented!");
        }else{
            economyAPI = new EmptyImpl();
            Bukkit.getLogger().info("Using empty economy api implementation");
        }

        getCommand("waterenderchest").setExecutor(new CustomEnderChestCommand());
    }

    @Override
    public void onDisable() {
        // Views are closed before shutdown; each closeInventory raises close events that
        // EventListener handles.
        for (Player pl : Bukkit.getOnlinePlayers()) {
            if (EnderChestManager.getInstance().isOtherEnderChestViewing(pl))
                pl.closeInventory();


            EnderChestUser user = EnderChestManager.getInstance().getUser(pl.getName());
            if (user != null)
                if (user.isStorageOpened()) {
                    pl.closeInventory();
                }
        }
        EnderChestManager.getInstance().shutdown();
        database.disconnect();
    }

    private void setupDatabase() {
        // Any database.type other than "mysql", in any letter case, selects SQLite.
        if (config.getString("database.type").equalsIgnoreCase("mysql")) {
            database = new MySQL(
                    config.getString("database.host"),
                    config.getString("database.user"),
                    config.getString("database.password"),
                    config.getString("database.database"));
        } else {
            database = new SQLite();
        }

        // Players already online never fire PlayerLoginEvent again, so they are loaded here once
        // the database exists.
        for (Player pl : Bukkit.getOnlinePlayers())
            EnderChestManager.getInstance().load(pl);
    }

}
