package ru.lannoren.enderchest;

import org.bukkit.Sound;
import org.bukkit.entity.Player;

public enum SoundEffect {

    ENTITY_ELDER_GUARDIAN_CURSE, ENTITY_PLAYER_LEVELUP;

    private Sound sound;

    /**
     * Resolves each effect to the server's sound of the same name; a server without it plays nothing.
     */
    public static void initialize() {
        for (SoundEffect effect : values()) {
            try {
                effect.sound = Sound.valueOf(effect.name());
            } catch (IllegalArgumentException ex) {
            }
        }
    }

    public void playSound(Player player) {
        if (sound != null) {
            player.playSound(player.getLocation(), sound, 1.0F, 1.0F);
        }
    }

}
