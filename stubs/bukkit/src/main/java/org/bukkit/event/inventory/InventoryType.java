// Stand-in for Bukkit's InventoryType (stubs/bukkit).
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, ENDER_CHEST, PLAYER, CRAFTING
}
