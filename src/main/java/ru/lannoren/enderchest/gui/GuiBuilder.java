package ru.lannoren.enderchest.gui;

import com.google.common.collect.Maps;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Строитель меню.
 */
public class GuiBuilder {

    /**
     * Внутренний инвентарь.
     */
    private Inventory inventory;

    /**
     * Список кликов для слотов.
     */
    private HashMap<Integer, ClickHolder> clicks = Maps.newHashMap();

    /**
     * Конструктор строителя.
     * @param rows Количество рядов.
     * @param title Название меню.
     */
    public GuiBuilder(int rows, String title) {
        // Bukkit inventory sizes count 9 slots per row, so 3 rows give 27 slots. The GuiHolder is
        // where the slot actions are later looked up.
        inventory = Bukkit.createInventory(new GuiHolder(), rows * 9, title);
    }

    /**
     * Установить предмет в слот с действием.
     * @param slot Слот.
     * @param item Предмет.
     * @param click Действие.
     */
    public void item(int slot, ItemStack item, ClickHolder click) {
        inventory.setItem(slot, item);
        // Without an action only the item is placed, and any action already stored for that slot
        // stays.
        if (click != null) {
            clicks.put(slot, click);
            ((GuiHolder) inventory.getHolder()).setClicks(clicks);
        }
    }

    /**
     * Установить предмет в слот.
     * @param slot Слот.
     * @param item Предмет.
     */
    public void item(int slot, ItemStack item) {
        // Any action already registered for this slot is kept.
        inventory.setItem(slot, item);
    }

    /**
     * Получить инвентарь.
     *
     * @return Инвентарь из Bukkit.
     */
    public Inventory getInventory() {
        return inventory;
    }

    /**
     * Открыть инвентарь.
     * @param player Игрок.
     */
    public void open(Player player) {
        player.openInventory(inventory);
    }
}
