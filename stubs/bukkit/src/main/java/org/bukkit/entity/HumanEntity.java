// Stand-in for Bukkit's HumanEntity (stubs/bukkit): the player behind an inventory event.
package org.bukkit.entity;

import org.bukkit.inventory.InventoryHolder;

public abstract class HumanEntity extends Entity implements InventoryHolder {
    public abstract String getName();
}
