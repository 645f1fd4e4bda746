// Stand-in for Bukkit's Enchantment (stubs/bukkit): the one enchantment the plug-in adds.
package org.bukkit.enchantments;

public enum Enchantment {
    LUCK
}
