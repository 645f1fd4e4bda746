/*
 * Two modes. getByName upper-cases the name and returns null for unknown or null input.
 */
package ru.lannoren.enderchest;

public enum Mode {

    SLOTS, STRINGS;

    public static Mode getByName(String name) {
        try {
            return Enum.valueOf(Mode.class, name.toUpperCase());
        } catch (Exception ex) {
        }
        return null;
    }

}
