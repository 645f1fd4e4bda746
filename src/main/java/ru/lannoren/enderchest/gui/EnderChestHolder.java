/*
 * Ties a Bukkit inventory to the EnderChestUser it belongs to, so code that reaches it through the
 * inventory's holder can check whether a slot is usable.
 */
package ru.lannoren.enderchest.gui;

import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;

import ru.lannoren.enderchest.EnderChestUser;

public class EnderChestHolder implements InventoryHolder {

	private EnderChestUser user;
	private Inventory inventory;
	
	public EnderChestHolder(EnderChestUser user) {
		this.user = user;
	}
	
	/**
	 * Until this is called, getInventory returns null.
	 */
	public void setInventory(Inventory inv) {
		inventory = inv;
	}
	
	/**
	 * Inverts the user's availability check, so true means the slot is locked.
	 */
	public boolean isSlotDisabled(int slot) {
		return !user.isSlotAvailable(slot);
	}

	@Override
	public Inventory getInventory() {
		return inventory;
	}

}
