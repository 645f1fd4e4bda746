/*
 * Keeps one player's extended ender chest. The number of unlocked slots, capped at 54, is stored
 * in the ender_chest database table under the player name. The items are stored in a per-player
 * binary file named after a UUID. loadInventory builds the live Inventory from that file, and
 * updateStorage writes it back, leaving out locked slots and the red "Недоступно" placeholder
 * items. Menus built with GuiBuilder let the player open the storage or buy the next line or slot,
 * depending on the manager's mode, with money taken through Main.economyAPI. A purchase raises the
 * slot count, persists it through save and then rebuilds the inventory at the new size.
 */
package ru.lannoren.enderchest;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.io.BukkitObjectInputStream;
import org.bukkit.util.io.BukkitObjectOutputStream;

import ru.lannoren.enderchest.gui.EnderChestHolder;
import ru.lannoren.enderchest.gui.GuiBuilder;

/**
 * Cloneable only through the overriding clone at the end, which builds a fresh user rather than
 * copying fields.
 */
public class EnderChestUser implements Cloneable {
    private String name;
    /**
     * Count of unlocked slots. Slot numbers checked against it are 1-based, so slots=10 unlocks
     * inventory indices 0 to 9. The constructor and setters cap it at 54 (six rows), but update
     * does not.
     */
    private int slots;
    /**
     * Set true by openStorage() and read back through isStorageOpened. Setting it false through
     * setStorageOpened also marks the chest as needing a save.
     */
    private boolean openedStorage;
    /**
     * Live inventory, null until loadInventory runs. The modifiable openStorage hands this same
     * object to other viewers, so their edits land here.
     */
    private Inventory inventory;
    /**
     * Set by closing the storage and cleared only after updateStorage writes the whole file.
     */
    private boolean needSave;

    public EnderChestUser(String name, int slots) {
        this.name = name;
        this.slots = slots;
        this.openedStorage = false;

        // Only an upper bound is enforced. A count of zero passes through and gives getLines() of
        // 0, so the inventory has size 0.
        if (this.slots > 54) this.slots = 54;

        this.needSave = false;
    }

    public EnderChestUser(String name) {
        // The starting slot count comes from the default-slots config key and is still capped at
        // 54 by the other constructor.
        this(name, Main.config.getInt("default-slots"));
    }

    public void update() {
        // Looks the row up by player name. When no row exists, the current slot count is kept.
        Main.database.executeQueryAsync("SELECT * FROM `ender_chest` WHERE `player`=?", resultSet -> {
            if (resultSet.next()) {
                this.slots = resultSet.getInt("slot");
            }

            // Runs after the query returns, even when there is no row, so the rebuilt inventory
            // uses any slot count just read.
            loadInventory();
        }, this.name);
    }

    private UUID getUUID() {
        Player player = Bukkit.getPlayerExact(this.name);
        // An online player gives the server's UUID. Otherwise a name-based UUID is derived from
        // "OfflinePlayer:" plus the name, so a given name always yields the same UUID while the
        // player is offline.
        return player != null && player.isOnline() ? player.getUniqueId() : UUID.nameUUIDFromBytes(("OfflinePlayer:" + this.name).getBytes(StandardCharsets.UTF_8));
    }

    private Path getInventoryFile() {
        // The file is <uuid>.bin inside the manager's inventories directory.
        return EnderChestManager.getInstance().getInventoriesPath().resolve(getUUID().toString() + ".bin");
    }

    /**
     * The inventory already held is written back first, so the rebuilt inventory reads its latest
     * items from the file.
     */
    public Inventory loadInventory() {
        if (inventory != null) {
            saveInventory();
        }

        EnderChestHolder holder = new EnderChestHolder(this);

        // Line mode sizes the inventory to whole rows and puts barriers on stored positions beyond
        // that size. Unlike the slot branch below, it adds no panes over locked positions inside
        // the rows.
        if (EnderChestManager.getInstance().getMode() == Mode.STRINGS) {
            // Size example: 20 slots give getLines() 3, so the size is 27.
            final int size = getLines() * 9;
            Inventory inventory = Bukkit.createInventory(holder, size, "Эндер-сундук | Хранилище");
            HashMap<Integer, ItemStack> storage = getStorage();

            for (Map.Entry<Integer, ItemStack> entry : storage.entrySet()) {

                // Keys are the 0-based positions read from the file by getStorage.
                if (entry.getKey() < size) {
                    inventory.setItem(entry.getKey(), entry.getValue());
                } else {
                    inventory.setItem(entry.getKey(), new ItemBuilder("BARRIER")
                            .name(ChatColor.RED + "Недоступно")
                            .build());
                }
            }
            this.inventory = inventory;

            holder.setInventory(this.inventory);
            return inventory;
        }

        final int size = getLines() * 9;
        Inventory inventory = Bukkit.createInventory(holder, size, "Эндер-сундук | Хранилище");
        HashMap<Integer, ItemStack> storage = getStorage();

        for (Map.Entry<Integer, ItemStack> entry : storage.entrySet()) {
            if (entry.getKey() < size) {
                inventory.setItem(entry.getKey(), entry.getValue());
            } else {
                inventory.setItem(entry.getKey(), new ItemBuilder("RED_STAINED_GLASS_PANE")
                        .name(ChatColor.RED + "Недоступно")
                        .build());
            }
        }

        this.inventory = inventory;
        holder.setInventory(this.inventory);

        // In slot mode, every index whose 1-based number exceeds slots is covered by a red pane,
        // overwriting what the file held there. For example, slots=10 gives 2 rows (18 slots), and
        // indices 10 to 17 are covered.
        for (int i = 0; i < this.inventory.getSize(); ++i) {
            if (!isSlotAvailable(i + 1)) {
                inventory.setItem(i, new ItemBuilder("RED_STAINED_GLASS_PANE")
                        .name(ChatColor.RED + "Недоступно").build());

            }
        }

        return inventory;
    }

    /**
     * Reads the format written by updateStorage: an int count, then that many serialized
     * ItemStacks. Map keys are the 0-based positions, and null entries are left out.
     */
    private HashMap<Integer, ItemStack> getStorage() {
        HashMap<Integer, ItemStack> map = Maps.newHashMap();
        Path file = getInventoryFile();
        // No file yet means an empty chest.
        if (!Files.isRegularFile(file)) return map;

        try (BukkitObjectInputStream input = new BukkitObjectInputStream(Files.newInputStream(
                file,
                StandardOpenOption.READ))) {
            final int oldSize = input.readInt();
            for (int i = 0; i < oldSize; ++i) {
                final ItemStack item = (ItemStack) input.readObject();

                if (item != null) {
                    map.put(i, item);
                }
            }

        } catch (Throwable e) {
            // Any failure, such as a truncated file, is logged, and the entries read before it are
            // still returned.
            e.printStackTrace();
            Bukkit.getServer().getLogger().severe("Не удалось загрузить эндер-сундук игрока " + this.name + ": " + e.getMessage());
        }

        return map;
    }

    /**
     * True after the storage was closed through setStorageOpened(false), until the next successful
     * updateStorage.
     */
    public boolean needSave() {
        return needSave;
    }

    public boolean saveInventory() {
        // Returns false without writing anything when no inventory has been loaded yet.
        return inventory == null ? false : updateStorage(inventory);
    }

    public Player getPlayer() {
        // Gives null for a player who is not online, and also when the lookup throws, so callers
        // must handle null.
        try {
            return Bukkit.getPlayerExact(name);
        } catch (Exception ex) {
            return null;
        }
    }

    public String getName() {
        return name;
    }

    public int getLines() {
        // Rows needed to hold the slots are integer division plus one for a partial row. For
        // example, 10 slots give 10/9=1 with remainder 1, so 2 rows; 27 slots give 3 rows.
        // Math.ceil receives an already truncated int, so it changes nothing.
        int add = slots % 9 == 0 ? 0 : 1;
        return (int) Math.ceil(slots / 9) + add;
    }

    public boolean isStorageOpened() {
        return openedStorage;
    }

    public void setStorageOpened(boolean value) {
        this.openedStorage = value;

        // Closing marks the chest dirty, while opening leaves the flag as it is.
        if (!this.openedStorage) {
            this.needSave = true;
        }
    }

    private boolean deleteFile() {
        try {
            return Files.deleteIfExists(getInventoryFile());
        } catch (IOException ex) {
            return false;
        }
    }

    /**
     * Empties the live inventory and deletes the file. The slot count and the database row are
     * left untouched.
     */
    public void clearStorage() {
        if (inventory != null) {
            inventory.clear();
        }

        deleteFile();
    }

    public void setLines(int amount) {
        // The row count converts to slots, for example 4 rows give 36, capped at 54.
        this.slots = amount * 9;

        if (this.slots > 54) this.slots = 54;

        // save persists the items and the new count to the database. loadInventory then rebuilds
        // at the new size from the file.
        save();
        loadInventory();
    }

    public void setSlots(int slots) {
        this.slots = slots;

        if (this.slots > 54) this.slots = 54;

        // Same order as setLines: persist first, then rebuild at the new size.
        save();
        loadInventory();
    }

    public boolean isLineAvailable(int line) {
        return getLines() >= line;
    }

    public boolean isSlotAvailable(int slot) {
        // slot is 1-based, so callers looping over 0-based indices pass i + 1.
        return slots >= slot;
    }

    public int getEnderChestSize() {
        return slots;
    }

    private int getLineBySlot(int slot) {
        // Maps a 0-based index to a 1-based row, for example index 17 gives 17/9=1, so row 2.
        // Math.floor again only sees an int.
        return (int) Math.floor(slot / 9) + 1;
    }

    public void openMain() {
        // Three-row menu: clicking index 11 opens the upgrade screen, and index 15 opens the
        // storage.
        GuiBuilder gui = new GuiBuilder(3, "Эндер-сундук");
        gui.item(11, upgradeIcon(), () -> openUpgrade());
        gui.item(15, storageIcon(), () -> openStorage());
        gui.open(getPlayer());
    }

    public void openUpgrade() {
        GuiBuilder gui = new GuiBuilder(6, "Эндер-сундук | Улучшение");

        // All 54 positions get an icon whatever the current size, and the mode is read anew for
        // each position.
        for(int i = 0; i < 54; ++i) {
            Mode mode = EnderChestManager.getInstance().getMode();
            if(mode == Mode.STRINGS) {
                int line = getLineBySlot(i);
                gui.item(i, getLineIcon(line), () -> {
                    // Clicks on lines that are already unlocked do nothing.
                    if (!isLineAvailable(line)) {
                        boolean canBuy = getLines() + 1 == line;

                        if (!canBuy) {
                            SoundEffect.ENTITY_ELDER_GUARDIAN_CURSE.playSound(getPlayer());
                            getPlayer().sendMessage(ChatUtils.format(
                                    Main.config.getString("messages.unlock_previous_line")
                            ));
                            return;
                        }

                        long balance = Main.economyAPI.getBalance(getUUID());
                        if (balance < EnderChestManager.getInstance().getLinePrice(line)) {
                            SoundEffect.ENTITY_ELDER_GUARDIAN_CURSE.playSound(getPlayer());
                            // The message shows the shortfall, for example a price of 500 with a
                            // balance of 320 gives {need} 180.
                            long need = EnderChestManager.getInstance().getLinePrice(line) - balance;
                            getPlayer().sendMessage(ChatUtils.format(
                                    Main.config.getString("messages.no_money")
                                            .replace("{need}", Long.toString(need))
                            ));
                        } else {
                            boolean response = Main.economyAPI.withdraw(getUUID(), EnderChestManager.getInstance().getLinePrice(line));
                            // A failed withdrawal ends the click silently, with nothing unlocked.
                            if (!response) {
                                return;
                            }

                            SoundEffect.ENTITY_PLAYER_LEVELUP.playSound(getPlayer());
                            // The unlock happens only after the money is taken. setLines saves and
                            // rebuilds, so {size} in the following message already shows the new
                            // count.
                            setLines(getLines() + 1);
                            getPlayer().sendMessage(ChatUtils.format(
                                    Main.config.getString("messages.line_bought")
                                            .replace("{line}", Integer.toString(line))
                                            .replace("{size}", Integer.toString(getEnderChestSize()))
                            ));
                            // Reopens the menu so the icons show the newly unlocked row.
                            openUpgrade();
                        }
                    }
                });
            } else if(mode == Mode.SLOTS) {
                int slot = i + 1;
                gui.item(i, getSlotIcon(slot), () -> {
                    if (!isSlotAvailable(slot)) {
                        // As with lines, only slots + 1 can be bought, so 10 unlocked slots allow
                        // buying slot 11 only.
                        boolean canBuy = this.slots + 1 == slot;

                        if (!canBuy) {
                            SoundEffect.ENTITY_ELDER_GUARDIAN_CURSE.playSound(getPlayer());
                            getPlayer().sendMessage(ChatUtils.format(
                                    Main.config.getString("messages.unlock_previous_slot")
                            ));
                            return;
                        }

                        long balance = Main.economyAPI.getBalance(getUUID());
                        if (balance < EnderChestManager.getInstance().getSlotPrice(slot)) {
                            SoundEffect.ENTITY_ELDER_GUARDIAN_CURSE.playSound(getPlayer());
                            long need = EnderChestManager.getInstance().getSlotPrice(slot) - balance;
                            getPlayer().sendMessage(ChatUtils.format(
                                    Main.config.getString("messages.no_money")
                                            .replace("{need}", Long.toString(need))
                            ));
                        } else {
                            boolean response = Main.economyAPI.withdraw(getUUID(),
                                    EnderChestManager.getInstance().getSlotPrice(slot));

                            if (!response) {
                                return;
                            }

                            SoundEffect.ENTITY_PLAYER_LEVELUP.playSound(getPlayer());
                            setSlots(this.slots + 1);
                            // The refreshed menu opens one tick later rather than inside the
                            // current click.
                            Bukkit.getScheduler().runTaskLater(Main.plugin, () -> openUpgrade(), 1L);
                            getPlayer().sendMessage(ChatUtils.format(
                                    Main.config.getString("messages.slot_bought")
                                            .replace("{slot}", Integer.toString(slot))
                                            .replace("{size}", Integer.toString(getEnderChestSize()))
                            ));

                            loadInventory();
                        }
                    }
                });
            }
        }

        gui.open(getPlayer());
    }

    public void openStorage() {
        // Players registered with the manager as viewing this chest have their inventories closed
        // on the next server tick.
        final List<Player> viewers = EnderChestManager.getInstance().getEnderChestViewers(this.name);
        if (!viewers.isEmpty()) {
            Bukkit.getScheduler().runTask(Main.plugin, () -> {
                viewers.forEach(Player::closeInventory);
            });
        }

        // Builds the inventory on first open.
        if (this.inventory == null) loadInventory();
        getPlayer().openInventory(this.inventory);
        // Set directly, so needSave is not changed on open.
        this.openedStorage = true;
    }

    public void openStorage(Player player, boolean canModify) {
        // Registers the viewer with a copy that holds only the name and slot count, not the
        // inventory.
        EnderChestManager.getInstance().viewEnderChest(player, this.clone());

        final int size = getEnderChestSize();
        // The modifiable view opens the owner's live inventory object, so this viewer and the
        // owner edit the same inventory.
        if (canModify) {
            if (this.inventory == null) loadInventory();

            player.openInventory(this.inventory);
        } else {
            // The read-only view is a GuiBuilder menu of getLines() rows filled from the file, not
            // from the live inventory, so unsaved changes are not shown. Positions at or beyond
            // the slot count are skipped.
            GuiBuilder gui = new GuiBuilder(getLines(), "Эндер-сундук | Хранилище " + this.name);
            HashMap<Integer, ItemStack> storage = getStorage();

            for (Map.Entry<Integer, ItemStack> entry : storage.entrySet()) {
                if (entry.getKey() < size) {
                    gui.item(entry.getKey(), entry.getValue());
                }
            }

            gui.open(player);
        }
    }

    /**
     * Adopts the given inventory as the held one and rewrites the file: an int size, then one
     * object per index.
     */
    public boolean updateStorage(Inventory inventory) {
        // The old file is removed before the new one is written.
        deleteFile();
        this.inventory = inventory;

        Path file = getInventoryFile();
        try (BukkitObjectOutputStream output = new BukkitObjectOutputStream(Files.newOutputStream(
                file,
                StandardOpenOption.CREATE,
                StandardOpenOption.WRITE,
                StandardOpenOption.TRUNCATE_EXISTING))) {

            final int size = inventory.getSize();
            output.writeInt(size);

            for (int i = 0; i < size; ++i) {
                final int slot = i + 1;

                // Locked slots are written as null, so getStorage leaves them out on the next
                // load.
                if (isSlotAvailable(slot)) {
                    ItemStack item = inventory.getItem(i);
                    // Items whose colour-stripped display name is "Недоступно" match the
                    // placeholders placed by loadInventory. They are saved as AIR so they do not
                    // come back as stored items.
                    if (item != null && item.hasItemMeta() && item.getItemMeta().hasDisplayName()) {
                        if (ChatColor.stripColor(item.getItemMeta().getDisplayName()).equals("Недоступно")) {
                            item = new ItemStack(Material.AIR);
                        }
                    }
                    output.writeObject(item);
                } else {
                    output.writeObject(null);
                }
            }
            // The dirty flag is cleared only once every index has been written.
            this.needSave = false;

            Player player = getPlayer();
            if (player != null) {
                // The owner, if online, gets an action-bar notice on each successful save.
                player.spigot().sendMessage(
                        ChatMessageType.ACTION_BAR,
                        TextComponent.fromLegacyText(
                                ChatColor.GREEN + "Хранилище эндер-сундука сохранено в фоновом режиме!"));
            }
            return true;
        } catch (Throwable e) {
            // On any failure the method logs, tells the owner if online, and returns false with
            // needSave left unchanged.
            Bukkit.getServer().getLogger().severe("Не удалось обновить эндер-сундук игрока " + this.name + ": " + e.getMessage());

            Player player = getPlayer();
            if (player != null) {
                player.sendMessage(ChatColor.GOLD + "Внимание! Не удалось обновить Ваш эндер сундук по причине "
                        + ChatColor.RED + e.getMessage());
            }
        }

        return false;
    }

    /**
     * Writes the items first, then stores the slot count. A synchronous SELECT on the player name
     * decides between UPDATE and INSERT.
     */
    private void save() {
        saveInventory();

        Main.database.executeQuerySync("SELECT * FROM `ender_chest` WHERE `player`=?", resultSet -> {
            if (resultSet.next()) {
                Main.database.executeSync("UPDATE `ender_chest` SET `slot`=? WHERE `player`=?", this.slots, this.name);
            } else {
                Main.database.executeSync("INSERT INTO `ender_chest` (`player`, `slot`) VALUES (?, ?)",
                        this.name, this.slots);
            }
        }, this.name);
    }

    private ItemStack upgradeIcon() {
        ItemStack is = new ItemStack(Material.NETHER_STAR);
        ItemMeta meta = is.getItemMeta();

        // Colour codes here are already in section-sign form, unlike config lore, which is
        // translated from & codes.
        meta.setDisplayName("§6§lУ§e§lЛУЧШЕНИЯ");

        // The lore shows unlocked slots out of 54, plus a bar from Utils.getPercentBarWithNumber.
        meta.setLore(
                Arrays.asList(
                        "§6◽ §fДоступно слотов: §a" + getEnderChestSize() + "/54",
                        Utils.getPercentBarWithNumber(getEnderChestSize(), 54.0),
                        "",
                        "§e► Нажмите, чтобы улучшить"
                )
        );

        is.setItemMeta(meta);
        return is;
    }

    private ItemStack storageIcon() {
        ItemStack is = new ItemStack(Material.ENDER_CHEST);
        ItemMeta meta = is.getItemMeta();

        meta.setDisplayName("§6§lХ§e§lРАНИЛИЩЕ");

        // countItems reads the live inventory, so this shows 0 until the inventory has been
        // loaded.
        final int items = countItems();
        meta.setLore(
                Arrays.asList(
                        "§6◽ §fПредметов: §a" + items + "/" + getEnderChestSize(),
                        Utils.getPercentBarWithNumber(items, getEnderChestSize()),
                        "",
                        "§e► Нажмите, чтобы открыть эндер-сундук"
                )
        );

        is.setItemMeta(meta);
        return is;
    }

    /**
     * This counts occupied unlocked slots, not stack amounts, so the panes covering locked slots
     * are left out. It returns 0 before any inventory is loaded.
     */
    private int countItems() {
        Inventory inv = inventory;
        if (inv == null) return 0;

        int count = 0;
        for (int i = 0; i < inv.getSize(); ++i) {
            ItemStack is = inv.getItem(i);
            if (is != null && isSlotAvailable(i + 1)) {
                ++count;
            }
        }
        return count;
    }

    private ItemStack getSlotIcon(int slot) {
        // An unlocked slot shows a green pane with slots.unlocked lore. A locked slot shows a red
        // pane whose slots.locked lore gets {money} as the slot's price and {slots} as the slot
        // number, followed by the word Utils.getCorrectWord returns for it.
        if (isSlotAvailable(slot)) {
            ArrayList<String> lore = Lists.newArrayList();

            for (String l : Main.config.getStringList("slots.unlocked")) {
                lore.add(ChatColor.translateAlternateColorCodes('&', l));
            }

            return new ItemBuilder(EnumMaterial.GREEN_STAINED_GLASS_PANE.getId()).name("§a" + slot + " слот").lore(lore).build();
        } else {
            ArrayList<String> lore = Lists.newArrayList();

            for (String l : Main.config.getStringList("slots.locked")) {
                lore.add(ChatColor.translateAlternateColorCodes(
                        '&',
                        l.replace("{money}", Long.toString(EnderChestManager.getInstance().getSlotPrice(slot)))
                                .replace("{slots}",
                                        Integer.toString(slot) + Utils.getCorrectWord(slot, "", " слот", " слота", " слотов"))
                )
                );
            }

            return new ItemBuilder(EnumMaterial.RED_STAINED_GLASS_PANE.getId()).name("§c" + slot + " слот").lore(lore).build();
        }
    }

    private ItemStack getLineIcon(int line) {
        // Unlocked rows show a green pane with lines.unlocked lore, and locked rows a red pane
        // with lines.locked lore.
        if (isLineAvailable(line)) {
            ArrayList<String> lore = Lists.newArrayList();

            for (String l : Main.config.getStringList("lines.unlocked")) {
                lore.add(ChatColor.translateAlternateColorCodes('&', l));
            }

            return new ItemBuilder(EnumMaterial.GREEN_STAINED_GLASS_PANE.getId()).name("§a" + line + " строка").lore(lore).build();
        } else {
            ArrayList<String> lore = Lists.newArrayList();

            for (String l : Main.config.getStringList("lines.locked")) {
                lore.add(ChatColor.translateAlternateColorCodes(
                        '&',
                        l.replace("{money}", Long.toString(EnderChestManager.getInstance().getLinePrice(line)))
                                .replace("{slots}",
                                        Integer.toString(line * 9) + Utils.getCorrectWord(line * 9, "", " слот", " слота", " слотов"))
                )
                );
            }

            return new ItemBuilder(EnumMaterial.RED_STAINED_GLASS_PANE.getId()).name("§c" + line + " строка").lore(lore).build();
        }
    }

    /**
     * Builds a fresh user through the constructor rather than Object.clone. Only the name and slot
     * count carry over, re-capped at 54; the inventory starts null and both flags start false.
     */
    @Override
    public EnderChestUser clone() {
        return new EnderChestUser(this.name, this.slots);
    }
}
