package ru.lannoren.enderchest.gui;

import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

/**
 * Обработчик инвентаря.
 */
public class GuiHolder implements InventoryHolder {

    /**
     * Действия по слотам.
     */
    private Map<Integer, ClickHolder> clicks = Maps.newHashMap();

    /**
     * Внутренний инвентарь.
     */
    private Inventory inv;

    @Override
    public Inventory getInventory() {
        return inv;
    }

    /**
     * Выполнение действия по слоту.
     * @param slot Слот.
     */
    public void click(int slot) {
        // Slots with no registered action are ignored.
        if (clicks.containsKey(slot)) {
            clicks.get(slot).click();
        }
    }

    /**
     * Установить инвентарь.
     * @param inv Инвентарь.
     */
    public void setInv(Inventory inv) {
        this.inv = inv;
    }

    /**
     * Указать HashMap с действиями.
     * @param clicks Список действий.
     */
    public void setClicks(HashMap<Integer, ClickHolder> clicks) {
        // Stores the given map itself, so actions the builder adds afterwards also apply here.
        this.clicks = clicks;
    }
}
