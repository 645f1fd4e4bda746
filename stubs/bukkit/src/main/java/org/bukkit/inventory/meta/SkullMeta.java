// Stand-in for Bukkit's SkullMeta (stubs/bukkit): a head's meta.
package org.bukkit.inventory.meta;

public class SkullMeta extends ItemMeta {
    private static final long serialVersionUID = 1L;
}
