package ru.lannoren.enderchest;

import org.bukkit.ChatColor;

public class Utils {

    /**
     * One lore line: a bar of 10 cells, filled in green up to value / max, then the percent.
     */
    public static String getPercentBarWithNumber(double value, double max) {
        int percent = max <= 0 ? 0 : (int) Math.round(value / max * 100);
        int filled = percent / 10;
        return ChatColor.GREEN + "■".repeat(filled) + ChatColor.GRAY + "■".repeat(10 - filled) + " " + percent + "%";
    }

    /**
     * The stem with the Russian plural form for n: 1 слот, 3 слота, 5 слотов, 11 слотов, 21 слот.
     */
    public static String getCorrectWord(int n, String stem, String one, String few, String many) {
        int lastTwo = Math.abs(n) % 100;
        int last = lastTwo % 10;
        if (lastTwo >= 11 && lastTwo <= 14) {
            return stem + many;
        }
        if (last == 1) {
            return stem + one;
        }
        return stem + (last >= 2 && last <= 4 ? few : many);
    }

}
