// Stand-in for a Bukkit player (stubs/bukkit): offline-mode UUID, permissions, a 36-slot inventory (0-8 the
// hotbar), an ender chest, a cursor and the open view. What the player is told is printed, one line each.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.Sound;
import org.bukkit.command.CommandSender;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;

public class Player extends HumanEntity implements CommandSender {
    private final String name;
    private final Set<String> permissions = new HashSet<>();
    private final Inventory inventory = new Inventory(InventoryType.PLAYER, this, 36, "Inventory");
    private final Inventory enderChest = new Inventory(InventoryType.ENDER_CHEST, this, 27, "Ender Chest");
    private final Inventory crafting = new Inventory(InventoryType.CRAFTING, this, 5, "Crafting");
    private boolean online = true;
    private boolean op;
    private ItemStack cursor;
    private InventoryView view;

    public Player(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    public boolean isOnline() {
        return online;
    }

    /** Leaves the server, closing the open inventory first. */
    public void quit() {
        closeInventory();
        online = false;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    @Override
    public boolean hasPermission(String node) {
        return op || permissions.contains(node);
    }

    @Override
    public void sendMessage(String message) {
        Server.print("[" + name + "] " + message);
    }

    @Override
    public Inventory getInventory() {
        return inventory;
    }

    public Inventory getEnderChest() {
        return enderChest;
    }

    public InventoryView openInventory(Inventory top) {
        closeInventory();
        InventoryView opening = new InventoryView(this, top, inventory);
        InventoryOpenEvent event = new InventoryOpenEvent(opening);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled()) {
            return null;
        }
        view = opening;
        return view;
    }

    public void closeInventory() {
        if (view != null) {
            Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(view));
            view = null;
        }
    }

    public InventoryView getOpenInventory() {
        return view != null ? view : new InventoryView(this, crafting, inventory);
    }

    public Location getLocation() {
        return new Location();
    }

    public void playSound(Location location, Sound sound, float volume, float pitch) {
        Server.print("[" + name + " sound] " + sound);
    }

    public Spigot spigot() {
        return new Spigot();
    }

    public class Spigot {
        public void sendMessage(ChatMessageType position, BaseComponent... components) {
            Server.print("[" + name + (position == ChatMessageType.ACTION_BAR ? " action bar] " : "] ")
                    + BaseComponent.toLegacyText(components));
        }
    }

    /**
     * A click at a raw slot of the open view (top inventory first, then the player's). Unless a listener
     * cancels it, and only while the same view is open, a left click swaps cursor and slot, a shift click
     * moves the stack to the other inventory, and number key N swaps the slot with hotbar slot N.
     */
    public void click(int rawSlot, boolean shift, int hotbarKey) {
        InventoryView clickedView = getOpenInventory();
        Inventory top = clickedView.getTopInventory();
        Inventory clicked = rawSlot < top.getSize() ? top : inventory;
        int slot = rawSlot < top.getSize() ? rawSlot : rawSlot - top.getSize();
        ClickType type = hotbarKey >= 0 ? ClickType.NUMBER_KEY : shift ? ClickType.SHIFT_LEFT : ClickType.LEFT;
        InventoryClickEvent event = new InventoryClickEvent(clickedView, clicked, slot, type, hotbarKey, cursor);
        Bukkit.getPluginManager().callEvent(event);
        if (event.isCancelled() || getOpenInventory().getTopInventory() != top) {
            return;
        }
        ItemStack current = clicked.getItem(slot);
        if (type == ClickType.LEFT) {
            clicked.setItem(slot, cursor);
            cursor = current;
        } else if (type == ClickType.SHIFT_LEFT) {
            Inventory other = clicked == top ? inventory : top;
            int free = other.firstEmpty();
            if (current != null && free >= 0) {
                other.setItem(free, current);
                clicked.setItem(slot, null);
            }
        } else {
            clicked.setItem(slot, inventory.getItem(hotbarKey));
            inventory.setItem(hotbarKey, current);
        }
    }

    /** Prints the open view: its title and size, then each filled raw slot, then the cursor. */
    public void show() {
        InventoryView shown = getOpenInventory();
        Inventory top = shown.getTopInventory();
        Server.print("[" + name + " view] " + top.getTitle() + " (" + top.getSize() + " slots)");
        for (int raw = 0; raw < top.getSize() + inventory.getSize(); ++raw) {
            ItemStack item = raw < top.getSize() ? top.getItem(raw) : inventory.getItem(raw - top.getSize());
            if (item != null) {
                Server.print("[" + name + " view] " + raw + ": " + item);
            }
        }
        if (cursor != null) {
            Server.print("[" + name + " view] cursor: " + cursor);
        }
    }
}
