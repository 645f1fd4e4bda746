// Stand-in for Bukkit's InventoryClickEvent (stubs/bukkit).
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Event;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends Event {
    private final InventoryView view;
    private final Inventory clickedInventory;
    private final int slot;
    private final ClickType click;
    private final int hotbarButton;
    private final ItemStack cursor;

    public InventoryClickEvent(InventoryView view, Inventory clickedInventory, int slot, ClickType click,
                               int hotbarButton, ItemStack cursor) {
        this.view = view;
        this.clickedInventory = clickedInventory;
        this.slot = slot;
        this.click = click;
        this.hotbarButton = hotbarButton;
        this.cursor = cursor;
    }

    public HumanEntity getWhoClicked() {
        return view.getPlayer();
    }

    public InventoryView getView() {
        return view;
    }

    public Inventory getClickedInventory() {
        return clickedInventory;
    }

    public int getSlot() {
        return slot;
    }

    public ClickType getClick() {
        return click;
    }

    public InventoryAction getAction() {
        // Chosen by click type alone; Bukkit looks at cursor and slot too, giving PICKUP_ALL for a
        // left click on a stack with an empty cursor.
        return click == ClickType.NUMBER_KEY ? InventoryAction.HOTBAR_SWAP
                : click == ClickType.SHIFT_LEFT ? InventoryAction.MOVE_TO_OTHER_INVENTORY : InventoryAction.SWAP_WITH_CURSOR;
    }

    public int getHotbarButton() {
        return hotbarButton;
    }

    public ItemStack getCurrentItem() {
        return clickedInventory.getItem(slot);
    }

    public ItemStack getCursor() {
        return cursor;
    }

    public boolean isShiftClick() {
        return click == ClickType.SHIFT_LEFT;
    }
}
