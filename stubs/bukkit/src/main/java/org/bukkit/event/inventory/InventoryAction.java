// Stand-in for Bukkit's InventoryAction (stubs/bukkit): what each stand-in click does.
package org.bukkit.event.inventory;

public enum InventoryAction {
    SWAP_WITH_CURSOR, MOVE_TO_OTHER_INVENTORY, HOTBAR_SWAP, HOTBAR_MOVE_AND_READD
}
