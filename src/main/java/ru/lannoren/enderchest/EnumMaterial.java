/*
 * Resolves each entry to a server Material and data value. initialize reads the server version, so
 * ServerVersion must be set first. It must also run before getItem or getType, whose fields stay
 * null until then. From 1.13 on, the entry's own name and data 0 are used.
 */
package ru.lannoren.enderchest;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;

/**
 * Materials named as from 1.13 on; older servers get the legacy name and data value.
 */
public enum EnumMaterial {

    PLAYER_HEAD("SKULL_ITEM", 3),
    GREEN_STAINED_GLASS_PANE("STAINED_GLASS_PANE", 5),
    RED_STAINED_GLASS_PANE("STAINED_GLASS_PANE", 14),
    BARRIER("BARRIER", 0);

    private final String legacyName;
    private final short legacyData;
    private Material type;
    private short data;

    EnumMaterial(String legacyName, int legacyData) {
        this.legacyName = legacyName;
        this.legacyData = (short) legacyData;
    }

    public static void initialize() {
        boolean modern = VersionManager.is1_13OrAbove();
        for (EnumMaterial material : values()) {
            // On a pre-1.13 server RED_STAINED_GLASS_PANE becomes STAINED_GLASS_PANE with data 14;
            // Material.valueOf throws on a name the server lacks.
            material.type = Material.valueOf(modern ? material.name() : material.legacyName);
            material.data = modern ? 0 : material.legacyData;
        }
    }

    /**
     * Like Mode.getByName: case is ignored, and an unknown or null name returns null.
     */
    public static EnumMaterial getByName(String name) {
        try {
            return Enum.valueOf(EnumMaterial.class, name.toUpperCase());
        } catch (Exception ex) {
        }
        return null;
    }

    public static ItemStack getItem(String id) {
        EnumMaterial material = getByName(id);
        return new ItemStack(material.type, 1, material.data);
    }

    public Material getType() {
        return type;
    }

    public String getId() {
        return name();
    }

}
