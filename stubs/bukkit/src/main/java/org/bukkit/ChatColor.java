// Stand-in for Bukkit's ChatColor (stubs/bukkit): the colours used, and the § code helpers.
package org.bukkit;

public enum ChatColor {
    GREEN('a'), RED('c'), GOLD('6'), GRAY('7');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }

    public static String stripColor(String text) {
        return text == null ? null : text.replaceAll("(?i)§[0-9a-fk-orx]", "");
    }

    public static String translateAlternateColorCodes(char altColorChar, String text) {
        // Bukkit lowercases the code letter after §, while this stub keeps its case.
        return text.replaceAll("(?i)" + java.util.regex.Pattern.quote(String.valueOf(altColorChar)) + "(?=[0-9a-fk-orx])", "§");
    }
}
