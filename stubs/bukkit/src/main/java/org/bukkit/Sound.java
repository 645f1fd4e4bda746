// Stand-in for Bukkit's Sound (stubs/bukkit): the 1.16 sounds that the plug-in plays.
package org.bukkit;

public enum Sound {
    ENTITY_ELDER_GUARDIAN_CURSE, ENTITY_PLAYER_LEVELUP
}
