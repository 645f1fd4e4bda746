/*
 * Each test opens the upgrade menu, clicks icons, and checks messages, sounds and the slot count
 * stored in the SQLite database. Prices and lore come from the default config unless
 * ServerRun.config changes it.
 */
package ru.lannoren.enderchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Buying slots and lines, free or paid with PlayerPoints.
 */
class UpgradeTest {

    @TempDir
    Path folder;

    @Test
    void slotsModeBuysTheNextSlotOnly() throws Exception {
        String out = ServerRun.run(folder, "join Steve", "Steve /waterenderchest upgrade", "show Steve",
                "click Steve 9", "click Steve 11", "enderchest Steve", "show Steve");
        // Slot 9 is the 10th slot: icon index i stands for slot i + 1, green when open and red
        // with its price otherwise.
        assertTrue(out.contains("[Steve view] 8: GREEN_STAINED_GLASS_PANE x1 \"9 слот\" Слот открыт\n"
                + "[Steve view] 9: RED_STAINED_GLASS_PANE x1 \"10 слот\" Цена: 50 | Эндер-сундук станет на 10 слотов"), out);
        // 22 ends in 2, so getCorrectWord gives the few form слота.
        assertTrue(out.contains("[Steve view] 21: RED_STAINED_GLASS_PANE x1 \"22 слот\" Цена: 22 | Эндер-сундук станет на 22 слота"), out);
        assertTrue(out.contains("[Steve sound] ENTITY_PLAYER_LEVELUP"), out);
        assertTrue(out.contains("[Steve] Вы открыли 10 слот! Теперь в эндер-сундуке 10 слотов."), out);
        // Clicking slot 11 skips the 11th slot, so it is refused with the curse sound.
        assertTrue(out.contains("[Steve sound] ENTITY_ELDER_GUARDIAN_CURSE\n[Steve] Сначала откройте предыдущие слоты."), out);
        // With 10 slots open the storage grows to two rows, and slot 10 on shows locked panes.
        assertTrue(out.contains("[Steve view] Эндер-сундук | Хранилище (18 slots)\n"
                + "[Steve view] 10: RED_STAINED_GLASS_PANE x1 \"Недоступно\""), out);
        assertEquals(10, ServerRun.slots(folder, "Steve"));

        // After a restart the 10th slot shows as bought, read back from the database.
        out = ServerRun.run(folder, "join Steve", "Steve /waterenderchest upgrade", "show Steve");
        assertTrue(out.contains("[Steve view] 9: GREEN_STAINED_GLASS_PANE x1 \"10 слот\""), out);
    }

    @Test
    void stringsModeBuysTheNextLineOnly() throws Exception {
        // strings mode sells whole rows of 9 slots.
        ServerRun.config(folder, "mode: slots", "mode: strings");
        String out = ServerRun.run(folder, "join Steve", "Steve /waterenderchest upgrade", "show Steve",
                "click Steve 10", "click Steve 27", "enderchest Steve", "show Steve");
        // Each row icon starts its row: slot 18 stands for row 3, which would make 27 slots.
        assertTrue(out.contains("[Steve view] 18: RED_STAINED_GLASS_PANE x1 \"3 строка\" Цена: 1000 | Эндер-сундук станет на 27 слотов"), out);
        assertTrue(out.contains("[Steve view] 27: RED_STAINED_GLASS_PANE x1 \"4 строка\" Цена: 100 | Эндер-сундук станет на 36 слотов"), out);
        assertTrue(out.contains("[Steve sound] ENTITY_PLAYER_LEVELUP"), out);
        assertTrue(out.contains("[Steve] Вы открыли 2 строку! Теперь в эндер-сундуке 18 слотов."), out);
        // Slot 27 belongs to row 4 while row 3 is unpaid, so it is refused.
        assertTrue(out.contains("[Steve sound] ENTITY_ELDER_GUARDIAN_CURSE\n[Steve] Сначала откройте предыдущие строки."), out);
        assertTrue(out.contains("[Steve view] Эндер-сундук | Хранилище (18 slots)"), out);
        assertEquals(18, ServerRun.slots(folder, "Steve"));
    }

    @Test
    void playerPointsPayForASlotAndTooFewChangeNothing() throws Exception {
        String out = ServerRun.run(folder, true, "join Steve", "points set Steve 30", "Steve /waterenderchest upgrade",
                "click Steve 9", "points look Steve", "Steve /waterenderchest", "show Steve",
                "points set Steve 100", "Steve /waterenderchest upgrade", "click Steve 9", "points look Steve");
        assertTrue(out.contains("[INFO] PlayerPoints found, economy api successfully implemented!"), out);
        // With 30 points and a price of 50, the shortfall is 50 − 30 = 20, and the balance and the
        // 9/54 count stay as they were.
        assertTrue(out.contains("[Steve sound] ENTITY_ELDER_GUARDIAN_CURSE\n[Steve] Недостаточно средств! Не хватает: 20\nSteve: 30 points"), out);
        assertTrue(out.contains("Доступно слотов: 9/54"), out);
        assertTrue(out.contains("[Steve] Вы открыли 10 слот! Теперь в эндер-сундуке 10 слотов."), out);
        // After the second purchase, 100 − 50 leaves 50 points.
        assertTrue(out.contains("Steve: 50 points"), out);
        assertEquals(10, ServerRun.slots(folder, "Steve"));
    }
}
