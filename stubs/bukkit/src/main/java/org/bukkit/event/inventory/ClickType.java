// Stand-in for Bukkit's ClickType (stubs/bukkit): the clicks the stand-in plays.
package org.bukkit.event.inventory;

public enum ClickType {
    LEFT, SHIFT_LEFT, NUMBER_KEY
}
