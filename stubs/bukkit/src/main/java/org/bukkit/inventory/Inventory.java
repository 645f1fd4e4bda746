// Stand-in for Bukkit's Inventory (stubs/bukkit): a titled array of slots with a holder.
package org.bukkit.inventory;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final InventoryHolder holder;
    private final String title;
    private final ItemStack[] items;

    public Inventory(InventoryType type, InventoryHolder holder, int size, String title) {
        this.type = type;
        this.holder = holder;
        this.title = title;
        this.items = new ItemStack[size];
    }

    public InventoryType getType() {
        return type;
    }

    public InventoryHolder getHolder() {
        return holder;
    }

    /**
     * Bukkit 1.16's Inventory has no getTitle; there the title is read from the view.
     */
    public String getTitle() {
        return title;
    }

    public int getSize() {
        return items.length;
    }

    /** Null for an empty or AIR slot. */
    public ItemStack getItem(int index) {
        ItemStack item = items[index];
        return item == null || item.getType() == Material.AIR ? null : item;
    }

    public void setItem(int index, ItemStack item) {
        items[index] = item;
    }

    public void clear() {
        Arrays.fill(items, null);
    }

    public int firstEmpty() {
        for (int i = 0; i < items.length; ++i) {
            if (getItem(i) == null) {
                return i;
            }
        }
        return -1;
    }
}
