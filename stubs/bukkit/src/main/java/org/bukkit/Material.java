// Stand-in for Bukkit's Material (stubs/bukkit): the 1.16 materials that the plug-in uses.
package org.bukkit;

public enum Material {
    AIR, BARRIER, ENDER_CHEST, GREEN_STAINED_GLASS_PANE, NETHER_STAR, PLAYER_HEAD, RED_STAINED_GLASS_PANE
}
