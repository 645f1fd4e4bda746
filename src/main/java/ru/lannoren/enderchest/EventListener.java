/*
 * Connects Bukkit player and inventory events to the EnderChestManager singleton and to per-player
 * EnderChestUser objects looked up by player name. A user is loaded at an allowed login, and its
 * inventory is loaded at join. Vanilla ender chest opens are swapped for the user's storage.
 * Damage and inventory close both clear viewing state, checking the manager's
 * isOtherEnderChestViewing case before the player's own storage flag. Two click handlers work on
 * every click: one blocks disabled slots and number-key presses in EnderChestHolder screens, the
 * other forwards clicks to GuiHolder menus and cancels most item movement while one is on top.
 */
package ru.lannoren.enderchest;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.inventory.ItemStack;

import ru.lannoren.enderchest.gui.EnderChestHolder;
import ru.lannoren.enderchest.gui.GuiHolder;

public class EventListener implements Listener {

    @EventHandler
    public void onPlayerLogin(PlayerLoginEvent e) {
        // Only allowed logins reach load, so logins refused by bans, the whitelist or a full
        // server never do.
        if (e.getResult().equals(PlayerLoginEvent.Result.ALLOWED)) {
            EnderChestManager.getInstance().load(e.getPlayer());
        }
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e) {
        // getUser can return null, so loadInventory runs only when a user is registered under this
        // name.
        EnderChestUser enderChestUser = EnderChestManager.getInstance().getUser(e.getPlayer().getName());
        if (enderChestUser != null) {
            enderChestUser.loadInventory();
        }
    }

    /**
     * Closes any viewed ender chest storage when the player takes damage.
     *
     * @param e EntityDamageEvent.
     */
    @EventHandler(priority = EventPriority.NORMAL, ignoreCancelled = true)
    public void onPlayerDamage(EntityDamageEvent e) {
        // EntityDamageEvent fires for every entity, so non-players leave at once.
        if (!(e.getEntity() instanceof Player)) return;

        Player player = (Player) e.getEntity();
        // The other-chest case returns early, so the player's own storage flag is left alone in
        // the same call.
        if (EnderChestManager.getInstance().isOtherEnderChestViewing(player)) {
            EnderChestManager.getInstance().closeEnderChest(player);
            // closeInventory raises InventoryCloseEvent, which onInventoryClose handles; the
            // manager state is cleared before that happens.
            player.closeInventory();
            return;
        }

        EnderChestUser enderChestUser = EnderChestManager.getInstance().getUser(player.getName());
        if (enderChestUser == null) return;

        // The flag is cleared before closing, so the close event that follows finds it already
        // false.
        if (enderChestUser.isStorageOpened()) {
            enderChestUser.setStorageOpened(false);
            player.closeInventory();
        }
    }

    /**
     * Cancels the vanilla ender chest inventory and opens the user's own storage instead.
     *
     * @param e InventoryOpenEvent.
     */
    @EventHandler
    public void onInvOpen(InventoryOpenEvent e) {
        if (e.getInventory().getType() == InventoryType.ENDER_CHEST) {
            // The vanilla open is cancelled even when no user exists, in which case nothing opens
            // at all.
            e.setCancelled(true);
            EnderChestUser enderChestUser = EnderChestManager.getInstance().getUser(e.getPlayer().getName());
            if (enderChestUser == null) return;

            enderChestUser.openStorage();
        }
    }

    /**
     * HIGHEST priority runs this after lower-priority listeners have handled the same close.
     */
    @EventHandler(priority = EventPriority.HIGHEST)
    public void onInventoryClose(InventoryCloseEvent e) {
        if (e.getPlayer() instanceof Player) {
            Player player = (Player) e.getPlayer();
            if (EnderChestManager.getInstance().isOtherEnderChestViewing(player)) {
                EnderChestManager.getInstance().closeEnderChest(player);
                return;
            }

            EnderChestUser enderChestUser = EnderChestManager.getInstance().getUser(player.getName());
            if (enderChestUser == null) return;

            if (enderChestUser.isStorageOpened()) {
                enderChestUser.setStorageOpened(false);
            }
        }
    }

    @EventHandler
    public void onEnderChestClick(InventoryClickEvent e) {
        if(e.getWhoClicked() instanceof Player) {
            Player p = (Player) e.getWhoClicked();
            if (e.getClickedInventory() != null
                    && e.getClickedInventory().getHolder() instanceof EnderChestHolder) {
                EnderChestHolder enderChestHolder = (EnderChestHolder) e.getClickedInventory().getHolder();
                // The zero-based slot is shifted by one before the check, so inventory slot 0 is
                // asked about as slot 1.
                if (enderChestHolder.isSlotDisabled(e.getSlot() + 1))
                    e.setCancelled(true);
            }

            // This tests the top inventory, not the clicked one, so number-key hotbar swaps are
            // cancelled whichever inventory was clicked while an EnderChestHolder is open.
            if (p.getOpenInventory().getTopInventory().getHolder() instanceof EnderChestHolder) {
                if (e.getClick() == ClickType.NUMBER_KEY) {
                    e.setCancelled(true);
                }
            }

        }
    }

    @EventHandler
    public void onInventoryClick(InventoryClickEvent e) {
        if (e.getWhoClicked() instanceof Player) {
            Player player = (Player) e.getWhoClicked();
            if(e.getClickedInventory()!=null)
                if (e.getClickedInventory().getHolder() instanceof GuiHolder) {
                    // Exceptions from the menu action are swallowed, so the cancellation checks
                    // below still run after a failing click.
                    try {
                        ((GuiHolder) e.getClickedInventory().getHolder()).click(e.getSlot());
                    } catch (Exception x) {

                    }
                }
            if (player.getOpenInventory().getTopInventory().getHolder() instanceof GuiHolder) {
                ItemStack cur;
                // For hotbar actions the item that matters sits in the hotbar slot chosen by the
                // key, read from the bottom inventory; pressing key 1 gives hotbar button 0.
                if (e.getAction() == InventoryAction.HOTBAR_MOVE_AND_READD || e.getAction() == InventoryAction.HOTBAR_SWAP)
                    cur = e.getView().getBottomInventory().getItem(e.getHotbarButton());
                else
                    cur = e.getCurrentItem();
                ItemStack cursor = e.getCursor();

                // Every shift click is cancelled while a GuiHolder is on top, in either inventory.
                if (e.isShiftClick()) {
                    e.setCancelled(true);
                    return;
                }

                // The click goes through only when both the slot item and the cursor are null;
                // otherwise it is cancelled.
                if (cur != null) {
                    e.setCancelled(true);
                    return;
                }

                if (cursor != null) {
                    e.setCancelled(true);
                    return;
                }
            }
        }
    }

}
