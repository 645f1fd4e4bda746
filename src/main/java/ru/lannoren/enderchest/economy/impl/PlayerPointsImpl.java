/*
 * Forwards economy calls to the PlayerPoints plugin's API. The plugin is looked up by name once,
 * in the constructor, and that reference is reused for every later call.
 */
package ru.lannoren.enderchest.economy.impl;

import java.util.UUID;

import org.black_ixx.playerpoints.PlayerPoints;
import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

import ru.lannoren.enderchest.economy.EconomyAPI;

public class PlayerPointsImpl implements EconomyAPI {

    private PlayerPoints playerPoints;

    public PlayerPointsImpl() {
        Plugin plugin = Bukkit.getServer().getPluginManager().getPlugin("PlayerPoints");
        playerPoints = (PlayerPoints) plugin;
    }

    @Override
    public long getBalance(UUID uuid) {
        return playerPoints.getAPI().look(uuid);
    }

    @Override
    public boolean set(UUID uuid, long money) {
        // The (int) cast keeps only the low 32 bits, so amounts outside int range wrap: for
        // example 2147483648 becomes -2147483648. Deposit and withdraw below do the same.
        return playerPoints.getAPI().set(uuid, (int) money);
    }

    @Override
    public boolean deposit(UUID uuid, long money) {
        return playerPoints.getAPI().give(uuid, (int) money);
    }

    @Override
    public boolean withdraw(UUID uuid, long money) {
        return playerPoints.getAPI().take(uuid, (int) money);
    }
}
