package ru.lannoren.enderchest;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Viewing, clearing and force-opening another player's chest.
 */
class OthersTest {

    @TempDir
    Path folder;

    /** In one run, each player (Steve among them) puts 3 stars in slot 0, and Steve buys his 10th slot. */
    private void storeStars(String... names) throws Exception {
        List<String> lines = Lists.newArrayList();
        for (String name : names) {
            // Clicking 9 and then 0 with the 9-slot storage open moves the given stars into chest
            // slot 0, as the later shows of slot 0 confirm.
            lines.addAll(Arrays.asList("join " + name, "give " + name + " NETHER_STAR 3", "enderchest " + name,
                    "click " + name + " 9", "click " + name + " 0", "close " + name));
        }
        // Buying the 10th slot opens a second row, which is why later views of Steve's chest
        // report 18 slots.
        lines.addAll(Arrays.asList("Steve /waterenderchest upgrade", "click Steve 9"));
        ServerRun.run(folder, lines.toArray(new String[0]));
    }

    @Test
    void onlineTargetIsViewedReadOnlyOrEditedAndRefusedWhileOpen() throws Exception {
        storeStars("Steve");
        String out = ServerRun.run(folder, "join Steve", "join Alex", "perm Alex waterenderchest.view.others",
                "Alex /waterenderchest open Steve", "show Alex", "click Alex 0", "show Alex", "close Alex",
                "join Bob", "perm Bob waterenderchest.view.others", "perm Bob waterenderchest.others.modify",
                "give Bob ENDER_CHEST 1", "Bob /waterenderchest open Steve", "click Bob 18", "click Bob 1", "close Bob",
                "enderchest Steve", "show Steve", "Alex /waterenderchest open Steve", "close Steve",
                "Bob /waterenderchest open Steve", "Alex /waterenderchest open Steve");
        // Alex holds only view.others, so his click on slot 0 is read-only: the views before and
        // after it both still have the stars.
        assertTrue(out.contains("[Alex view] Эндер-сундук | Хранилище Steve (18 slots)\n[Alex view] 0: NETHER_STAR x3\n"
                + "[Alex view] Эндер-сундук | Хранилище Steve (18 slots)\n[Alex view] 0: NETHER_STAR x3\n[Bob"), out);
        // Bob also has others.modify, so the ender chest he moves from slot 18, just past the
        // 18-slot chest, into slot 1 reaches Steve's own storage.
        assertTrue(out.contains("[Steve view] Эндер-сундук | Хранилище (18 slots)\n"
                + "[Steve view] 0: NETHER_STAR x3\n[Steve view] 1: ENDER_CHEST x1\n"), out);
        // While Steve has his own storage open a viewer is refused; once Bob holds the view
        // instead, Alex gets the next line's message.
        assertTrue(out.contains("[Alex] Игрок Steve просматривает свой эндер-сундук, Вы не можете открыть его сейчас."), out);
        assertTrue(out.contains("[Alex] Кто-то уже смотрит эндер-сундук игрока Steve."), out);
    }

    @Test
    void viewingNeedsPermissionAndName() throws Exception {
        String out = ServerRun.run(folder, "join Steve", "join Alex", "Alex /waterenderchest open Steve",
                "perm Alex waterenderchest.view.others", "Alex /waterenderchest open", "Alex /waterenderchest open Zed");
        // The messages come in this order: no permission, then a missing name once permitted, then
        // Zed offline without others.offline.
        assertTrue(out.contains("[Alex] У Вас нет прав просматривать чужие эндер-сундуки.\n"
                + "[Alex] Укажите ник игрока.\n"
                + "[Alex] У Вас нет прав просматривать эндер-сундуки игроков не в сети."), out);
    }

    @Test
    void offlineTargetIsReadFromDatabaseAndFileAndKept() throws Exception {
        storeStars("Steve");
        Path file = folder.resolve("plugins/EnderChest/inventories/5627dd98-e6be-3c21-b8a8-e92344183641.bin");
        byte[] before = Files.readAllBytes(file);
        String out = ServerRun.run(folder, "join Alex", "perm Alex waterenderchest.view.others",
                "perm Alex waterenderchest.others.offline", "Alex /waterenderchest open Steve", "show Alex", "close Alex",
                "Alex /waterenderchest open Zed", "show Alex");
        // With others.offline, the offline Steve's slot count and stars are read back from the
        // saved data.
        assertTrue(out.contains("[Alex view] Эндер-сундук | Хранилище Steve (18 slots)\n[Alex view] 0: NETHER_STAR x3\n"), out);
        // Zed never joined, so his chest opens at the default 9 slots.
        assertTrue(out.contains("[Alex view] Эндер-сундук | Хранилище Zed (9 slots)\n"), out);
        // Viewing and closing an offline chest leaves its inventory file byte-for-byte unchanged.
        assertArrayEquals(before, Files.readAllBytes(file));
    }

    @Test
    void clearEmptiesOnlineAndOfflineChestsForAdminsOnly() throws Exception {
        storeStars("Steve", "Bob");
        String out = ServerRun.run(folder, "join Steve", "join Admin", "op Admin", "join Carl", "enderchest Steve",
                "Carl /waterenderchest clear Steve", "show Carl", "show Steve", "Admin /waterenderchest clear",
                "Admin /waterenderchest clear Steve", "show Steve", "Admin /waterenderchest wipe Bob");
        // Carl is not op: instead of a clear, his own 27-slot main menu opens, and Steve's stars
        // stay.
        assertTrue(out.contains("[Carl view] Эндер-сундук (27 slots)"), out);
        assertTrue(out.contains("[Steve view] 0: NETHER_STAR x3"), out);
        // Clearing an online player also closes his open storage, so Steve's view falls back to
        // Crafting.
        assertTrue(out.contains("[Admin] Укажите ник игрока\n[Admin] Эндер сундук игрока Steve очищен.\n[Steve view] Crafting"), out);
        assertTrue(out.contains("[Admin] Эндер сундук игрока Bob очищен."), out);

        out = ServerRun.run(folder, "join Steve", "join Bob", "enderchest Steve", "show Steve", "enderchest Bob", "show Bob");
        // Bob never bought slots, so his chest still has 9, and no stars remain in either chest
        // after the restart.
        assertTrue(out.contains("[Bob view] Эндер-сундук | Хранилище (9 slots)"), out);
        assertFalse(out.contains("NETHER_STAR"), out);
    }

    @Test
    void forceOpenIsForTheConsoleAndAnOnlinePlayerWithTheStorageClosed() throws Exception {
        String out = ServerRun.run(folder, "join Steve", "Steve /waterenderchest forceopen Steve",
                "waterenderchest forceopen", "waterenderchest forceopen Ghost", "waterenderchest forceopen Steve",
                "show Steve", "waterenderchest forceopen Steve");
        // Only the console may force-open. A player is refused, and the console then sees, in
        // order, a missing name, an offline name, a success and a repeat while the storage is
        // open.
        assertTrue(out.contains("[Steve] Команда недоступна для игроков.\nУкажите ник игрока.\nИгрок оффлайн.\n"
                + "[Steve view] Эндер-сундук | Хранилище (9 slots)\nЭтот игрок уже просматривает хранилище."), out);
    }
}
