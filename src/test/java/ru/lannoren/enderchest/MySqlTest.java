package ru.lannoren.enderchest;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.DriverManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.condition.EnabledIfEnvironmentVariable;
import org.junit.jupiter.api.io.TempDir;

/**
 * Slot counts kept in a MySQL-protocol server, named by MYSQL_HOST, MYSQL_USER, MYSQL_PASSWORD and
 * MYSQL_DATABASE (.ci/run starts MariaDB on this machine and sets them).
 */
@EnabledIfEnvironmentVariable(named = "MYSQL_HOST", matches = ".+")
class MySqlTest {

    @TempDir
    Path folder;

    @Test
    void boughtSlotIsKeptInMySqlAcrossRestart() throws Exception {
        String host = System.getenv("MYSQL_HOST");
        String user = System.getenv("MYSQL_USER");
        String password = System.getenv("MYSQL_PASSWORD");
        String database = System.getenv("MYSQL_DATABASE");
        ServerRun.config(folder, "type: sqlite\n  host: localhost:3306\n  user: root\n  password: ''\n  database: enderchest",
                "type: mysql\n  host: " + host + "\n  user: " + user + "\n  password: '" + password + "'\n  database: " + database);
        // A name of its own each run, so rows left by earlier runs don't count.
        String name = "Steve" + System.currentTimeMillis() % 1000000;
        String out = ServerRun.run(folder, "join " + name, name + " /waterenderchest upgrade", "click " + name + " 9");
        assertTrue(out.contains("[" + name + "] Вы открыли 10 слот!"), out);

        out = ServerRun.run(folder, "join " + name, "enderchest " + name, "show " + name);
        assertTrue(out.contains("[" + name + " view] Эндер-сундук | Хранилище (18 slots)"), out);
        assertEquals(10, ServerRun.slots(DriverManager.getConnection("jdbc:mysql://" + host + "/" + database, user, password), name));
        assertFalse(Files.exists(folder.resolve("plugins/EnderChest/data.db")));
    }
}
