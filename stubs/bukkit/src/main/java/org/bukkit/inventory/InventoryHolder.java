// Stand-in for Bukkit's InventoryHolder (stubs/bukkit).
package org.bukkit.inventory;

public interface InventoryHolder {
    Inventory getInventory();
}
