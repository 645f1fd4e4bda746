/*
 * Checks getCorrectWord against fixed numbers, with an empty stem so that only the chosen form
 * remains.
 */
package ru.lannoren.enderchest;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The Russian plural form that the upgrade icons' lore rests on.
 */
class UtilsTest {

    @Test
    void pluralFormFollowsTheLastDigitsOfTheNumber() {
        String[] expected = {"слотов", "слот", "слота", "слотов", "слотов", "слот", "слота", "слотов", "слотов"};
        // 112 ends in 12, inside 11 to 14, so it takes many, while 22 ends in 2 and takes few.
        int[] numbers = {0, 1, 3, 5, 11, 21, 22, 112, 14};
        for (int i = 0; i < numbers.length; ++i) {
            assertEquals(" " + expected[i], Utils.getCorrectWord(numbers[i], "", " слот", " слота", " слотов"), "n = " + numbers[i]);
        }
    }
}
