package ru.lannoren.enderchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Start and stop, the main menu, the storage, closing and damage, background saving, and read-only menus.
 */
class StorageTest {

    @TempDir
    Path folder;

    /**
     * Steve's inventory file, named by his UUID; it holds his items even without a database row.
     */
    private static final String STEVE_FILE = "plugins/EnderChest/inventories/5627dd98-e6be-3c21-b8a8-e92344183641.bin";

    @Test
    void storageKeepsItemsAcrossCloseQuitAndRestart() throws Exception {
        String out = ServerRun.run(folder, "join Steve", "give Steve NETHER_STAR 3", "enderchest Steve",
                "click Steve 9", "click Steve 0", "close Steve", "quit Steve", "join Steve", "enderchest Steve", "show Steve");
        assertTrue(out.contains("[Steve view] Эндер-сундук | Хранилище (9 slots)\n[Steve view] 0: NETHER_STAR x3"), out);
        assertTrue(Files.isRegularFile(folder.resolve("plugins/EnderChest/config.yml")));
        // -1 means no database row, since Steve bought no slots, yet his items were kept in the
        // file checked below.
        assertEquals(-1, ServerRun.slots(folder, "Steve"));
        assertTrue(Files.isRegularFile(folder.resolve(STEVE_FILE)));

        out = ServerRun.run(folder, "join Steve", "enderchest Steve", "show Steve");
        assertTrue(out.contains("[Steve view] 0: NETHER_STAR x3"), out);
    }

    @Test
    void mainMenuOpensUpgradeAndStorage() throws Exception {
        String out = ServerRun.run(folder, "join Steve", "waterenderchest", "Steve /waterenderchest", "show Steve",
                "click Steve 11", "show Steve", "Steve /waterenderchest something", "click Steve 15", "show Steve");
        // Upgrades lore: 9 of 54 slots is 16.7%, rounded to 17, so getPercentBarWithNumber fills 1
        // of the 10 cells green.
        assertTrue(out.contains("[Steve view] Эндер-сундук (27 slots)\n"
                + "[Steve view] 11: NETHER_STAR x1 \"УЛУЧШЕНИЯ\" ◽ Доступно слотов: 9/54 | ■■■■■■■■■■ 17% |  | ► Нажмите, чтобы улучшить\n"
                + "[Steve view] 15: ENDER_CHEST x1 \"ХРАНИЛИЩЕ\" ◽ Предметов: 0/9 | ■■■■■■■■■■ 0% |  | ► Нажмите, чтобы открыть эндер-сундук"), out);
        // Slot 11 opens the 54-slot upgrade menu and slot 15 opens the storage, one row for the
        // default 9 slots.
        assertTrue(out.contains("[Steve view] Эндер-сундук | Улучшение (54 slots)"), out);
        assertTrue(out.contains("[Steve view] Эндер-сундук | Хранилище (9 slots)"), out);
    }

    @Test
    void lockedSlotsAndNumberKeysAreRefused() throws Exception {
        // With 5 default slots the storage keeps one 9-slot row and covers slots 5 to 8 with
        // locked panes.
        ServerRun.config(folder, "default-slots: 9", "default-slots: 5");
        // The click on locked slot 6 and the number-key clicks change nothing, so the stars end up
        // in slot 4 alone.
        String out = ServerRun.run(folder, "join Steve", "give Steve NETHER_STAR 3", "enderchest Steve",
                "click Steve 9", "click Steve 6", "click Steve 4", "click Steve 2 key 0", "click Steve 9 key 0",
                "show Steve", "Steve /waterenderchest", "show Steve");
        assertTrue(out.contains("[Steve view] Эндер-сундук | Хранилище (9 slots)\n"
                + "[Steve view] 4: NETHER_STAR x3\n"
                + "[Steve view] 5: RED_STAINED_GLASS_PANE x1 \"Недоступно\"\n"
                + "[Steve view] 6: RED_STAINED_GLASS_PANE x1 \"Недоступно\"\n"
                + "[Steve view] 7: RED_STAINED_GLASS_PANE x1 \"Недоступно\"\n"
                + "[Steve view] 8: RED_STAINED_GLASS_PANE x1 \"Недоступно\"\n"
                + "[Steve view] Эндер-сундук"), out);
        // The panes over locked slots are not counted as items.
        assertTrue(out.contains("Предметов: 1/5"), out);
    }

    @Test
    void closingAndDamageEndStorageAndViewing() throws Exception {
        // Damage ends an open storage or a viewing session as closing does. No refusal message may
        // appear afterwards, so each end frees the chest for the next opener.
        String out = ServerRun.run(folder, "join Steve", "join Alex", "op Alex", "join Bob", "op Bob",
                "enderchest Steve", "damage Steve", "show Steve", "waterenderchest forceopen Steve",
                "close Steve", "Alex /waterenderchest open Steve", "damage Alex", "show Alex",
                "Bob /waterenderchest open Steve", "close Bob", "Alex /waterenderchest open Steve", "show Alex");
        // Crafting is the player's own inventory view, shown once nothing is open.
        assertTrue(out.contains("[Steve view] Crafting"), out);
        assertTrue(out.contains("[Alex view] Crafting"), out);
        assertTrue(out.contains("[Alex view] Эндер-сундук | Хранилище (9 slots)"), out);
        assertFalse(out.contains("уже просматривает") || out.contains("уже смотрит") || out.contains("свой эндер-сундук"), out);
    }

    @Test
    void backgroundSavingSavesChangedAndDropsLeftPlayers() throws Exception {
        // Bob changes his chest and quits, and Steve opens and closes his storage before the wait,
        // so the background save has both to handle.
        String out = ServerRun.run(folder, "join Steve", "join Bob", "join Alex",
                "perm Alex waterenderchest.view.others", "give Bob NETHER_STAR 3", "enderchest Bob", "click Bob 9",
                "click Bob 0", "close Bob", "quit Bob", "enderchest Steve", "close Steve", "show Steve", "wait 31",
                "Alex /waterenderchest open Bob");
        // Only output after Steve's storage closed is checked, so the save message must come from
        // the background run.
        String saved = ServerRun.after(out, "[Steve view] Crafting");
        assertTrue(saved.contains("[Steve action bar] Хранилище эндер-сундука сохранено в фоновом режиме!"), out);
        // Bob was saved and dropped from memory, so his chest is now an offline one.
        assertTrue(saved.contains("[Alex] У Вас нет прав просматривать эндер-сундуки игроков не в сети."), out);
    }

    @Test
    void menusAreReadOnly() throws Exception {
        // With the main menu open, clicks, shift-clicks and number keys on the player's inventory
        // must not move items into it. In the storage, click 10 picks up the ender chest, which
        // stays on the cursor through the menu clicks.
        String out = ServerRun.run(folder, "join Steve", "give Steve NETHER_STAR 3", "give Steve ENDER_CHEST 1",
                "Steve /waterenderchest", "click Steve 27", "click Steve 27 shift", "click Steve 28 key 0",
                "enderchest Steve", "click Steve 10", "Steve /waterenderchest", "click Steve 0", "click Steve 29 shift", "show Steve");
        assertTrue(out.contains("[Steve view] Эндер-сундук (27 slots)\n"
                + "[Steve view] 11: NETHER_STAR x1"), out);
        String shown = ServerRun.after(out, "[Steve view] 15: ");
        // Stars still at 27 show the menu took nothing, and the held ender chest shows the menu
        // clicks neither placed nor dropped it.
        assertTrue(shown.contains("\n[Steve view] 27: NETHER_STAR x3\n[Steve view] cursor: ENDER_CHEST x1\n"), out);
    }
}
