/*
 * Holds a lazily created singleton that caches ender chest users by player name, tracks players
 * viewing someone else's chest, reads prices from the config and saves inventories in the
 * background. Users enter the cache through load or getUser, which build and update them on first
 * request. BackgroundSavingTask runs on a single scheduler thread every 30 seconds, saving users
 * and dropping those whose player is no longer online. Viewers are registered with viewEnderChest
 * and released by closeEnderChest, which saves the viewed inventory. shutdown queues a final
 * saveAll on that same thread before stopping it.
 */
package ru.lannoren.enderchest;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.ConcurrentModificationException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;

public class EnderChestManager {
    
    /**
     * Created on the first getInstance call; the constructor reads Main.plugin and Main.config, so
     * both must be set before then.
     */
    private static EnderChestManager instance;
    /**
     * A concurrent map, because the background task iterates and removes entries on the scheduler
     * thread while command handling adds them.
     */
    private ConcurrentMap<String, EnderChestUser> users;
    /**
     * Maps each player viewing another player's chest to that chest's user, so one viewer is tied
     * to one chest at a time.
     */
    private HashMap<Player, EnderChestUser> viewers;
    private final String modifyPermission = "waterenderchest.others.modify";
    private final String viewOffline = "waterenderchest.others.offline";
    private Path inventoriesDir;
    private Mode mode;
    private BackgroundSavingTask task;
    private ScheduledExecutorService sched;
    
    private EnderChestManager() {
        // A single thread means periodic saves never overlap, and the saveAll queued by shutdown
        // runs after any save already in progress.
        sched = Executors.newSingleThreadScheduledExecutor();
        users = Maps.newConcurrentMap();
        viewers = Maps.newHashMap();
        inventoriesDir = Main.plugin.getDataFolder().toPath().resolve("inventories");
        // createDirectory does not create parent folders, so the plugin data folder must already
        // exist; any failure aborts construction with a RuntimeException.
        if (!Files.isDirectory(inventoriesDir)) {
            try {
                Files.createDirectory(inventoriesDir);
            } catch (IOException e) {
                throw new RuntimeException("Can't create inventories dir", e);
            }
        }
        mode = Mode.getByName(Main.config.getString("mode"));
        task = new BackgroundSavingTask();
        // The first save comes after one second, then 30 seconds after each run finishes, because
        // fixed-delay timing counts from the end of the previous run.
        sched.scheduleWithFixedDelay(task, 1000, 30000, TimeUnit.MILLISECONDS);
    }
    
    public static EnderChestManager getInstance() {
        if (instance == null) {
            instance = new EnderChestManager();
        }
        return instance;
    }
    
    public Mode getMode() {
        return mode;
    }
    
    public void closeEnderChest(Player player) {
        // Only players recorded as viewers trigger a save, and the save happens before their entry
        // is removed.
        if (viewers.containsKey(player)) {
            EnderChestUser user = viewers.get(player);
            user.saveInventory();
            viewers.remove(player);
        }
    }
    
    public void viewEnderChest(Player player, EnderChestUser user) {
        // putIfAbsent keeps the first chest recorded for a viewer; a later call for the same
        // player does not replace it.
        viewers.putIfAbsent(player, user);
    }
    
    public boolean isOtherEnderChestViewing(Player player) {
        return viewers.containsKey(player);
    }
    
    /**
     * A linear scan over all viewers with a case-sensitive name match; the returned list cannot be
     * modified by callers.
     */
    public List<Player> getEnderChestViewers(String playerName) {
        List<Player> list = Lists.newArrayList();
        for (Map.Entry<Player, EnderChestUser> entry : viewers.entrySet()) {
            if (entry.getValue().getName().equals(playerName)) {
                list.add(entry.getKey());
            }
        }
        return Collections.unmodifiableList(list);
    }
    
    public EnderChestUser getOtherEnderChestView(Player player) {
        return viewers.get(player);
    }
    
    public Path getInventoriesPath() {
        return inventoriesDir;
    }
    
    public void load(Player player) {
        // A user is built and updated only on first load; a player already cached keeps their
        // existing object.
        if (!users.containsKey(player.getName())) {
            EnderChestUser user = new EnderChestUser(player.getName());
            user.update();
            users.put(player.getName(), user);
        }
    }
    
    @Deprecated
    public void unload(Player player) {}
    
    /**
     * A missing name creates, caches and updates a new user, so any name passed here stays in the
     * cache until the background task drops it for being offline.
     */
    public EnderChestUser getUser(String name) {
        EnderChestUser user = users.get(name);
        if (user == null) {
            users.put(name, user = new EnderChestUser(name));
            user.update();
        }
        return user;
    }
    
    public long getLinePrice(int line) {
        // Missing or non-positive line prices fall back to 100; for example, an unset
        // lines-prices.3 yields 100.
        long price = Main.config.getLong("lines-prices." + line);
        if (price <= 0) {
            price = 100;
        }
        return price;
    }
    
    public long getSlotPrice(int slot) {
        // A slot with no positive price costs its own number, so an unset slot-prices entry for
        // slot 12 yields 12.
        long price = Main.config.getLong("slots-prices." + slot);
        if (price <= 0) {
            price = slot;
        }
        return price;
    }
    
    public synchronized void openEnderChest(Player player, String targetName) {
        // Modify rights apply only to users already in memory; a chest read from the database is
        // always opened without them.
        boolean modify = player.hasPermission(modifyPermission);
        EnderChestUser user = users.get(targetName);
        if (user != null) {
            // user is loaded into memory
            if (user.isStorageOpened()) {
                player.sendMessage(ChatColor.RED + "Игрок " + targetName + " просматривает свой эндер-сундук, Вы не можете открыть его сейчас.");
                return;
            }
            // Allows only one viewer per target at a time, matched by exact name.
            if (!getEnderChestViewers(targetName).isEmpty()) {
                player.sendMessage(ChatColor.RED + "Кто-то уже смотрит эндер-сундук игрока " + targetName + ".");
                return;
            }
            user.openStorage(player, modify);
        } else {
            // user is offline or was not loaded into memory
            if (!player.hasPermission(viewOffline)) {
                player.sendMessage(ChatUtils.format(Main.config.getString("messages.offline_no_permission")));
                return;
            }
            if (!getEnderChestViewers(targetName).isEmpty()) {
                player.sendMessage(ChatColor.RED + "Кто-то уже смотрит эндер-сундук игрока " + targetName + ".");
                return;
            }
            // The query runs asynchronously, and its callback builds a user that is never put into
            // the cache. Opening the inventory is handed back to the main thread with runTask,
            // because Bukkit inventory actions belong on the server thread.
            Main.database.executeQueryAsync("SELECT * FROM `ender_chest` WHERE `player`=?", rs -> {
                if (!rs.next()) {
                    // user IS new
                    EnderChestUser newUser = new EnderChestUser(targetName, Main.config.getInt("default-slots"));
                    Bukkit.getScheduler().runTask(Main.plugin, () -> newUser.openStorage(player, false));
                } else {
                    // user was on server
                    EnderChestUser loadedUser = new EnderChestUser(targetName, rs.getInt("slot"));
                    Bukkit.getScheduler().runTask(Main.plugin, () -> loadedUser.openStorage(player, false));
                }
            }, targetName);
        }
    }
    
    public class BackgroundSavingTask implements Runnable {
        
        /**
         * Holds the names marked for removal during one run; it is cleared at the start of the
         * next run.
         */
        private HashSet<String> unused = Sets.newHashSet();
        
        @Override
        public synchronized void run() {
            if (!unused.isEmpty()) {
                unused.clear();
            }
            for (Map.Entry<String, EnderChestUser> entry : instance.users.entrySet()) {
                // Online users are saved only when needSave reports a change, while offline users
                // are always saved and then marked for removal.
                Player player = Bukkit.getPlayerExact(entry.getKey());
                if (player != null && player.isOnline()) {
                    // user is online
                    if (!entry.getValue().needSave()) {
                        continue;
                    }
                    entry.getValue().saveInventory();
                } else {
                    // user is offline
                    entry.getValue().saveInventory();
                    unused.add(entry.getKey());
                }
            }
            try {
                // Removal waits until after the loop, once every user has been saved.
                unused.forEach(username -> instance.users.remove(username));
            } catch (ConcurrentModificationException ignore) {}
        }
    }
    
    public void shutdown() {
        // Queuing saveAll on the scheduler thread orders it after any running save. shutdown lets
        // that queued task finish but stops further periodic runs.
        sched.execute(() -> saveAll());
        sched.shutdown();
    }
    
    private void saveAll() {
        // Saves every cached user, whether or not needSave reports a change.
        for (EnderChestUser user : users.values()) {
            user.saveInventory();
        }
    }
}
