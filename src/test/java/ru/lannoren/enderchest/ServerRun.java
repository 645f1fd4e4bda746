package ru.lannoren.enderchest;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.collect.Lists;

import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server (stubs/bukkit) in a folder with the plug-in, as README.md does, types the
 * console lines and `stop`, and returns all it printed.
 */
final class ServerRun {

    static String run(Path folder, boolean playerPoints, String... lines) throws Exception {
        List<String> command = Lists.newArrayList(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "org.bukkit.Server");
        if (playerPoints) {
            command.add(System.getProperty("playerpoints"));
        }
        command.add(System.getProperty("plugin"));
        Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
        try (Writer in = new OutputStreamWriter(process.getOutputStream(), UTF_8)) {
            in.write(String.join("\n", lines) + "\nstop\n");
        }
        String out = new String(process.getInputStream().readAllBytes(), UTF_8);
        assertTrue(process.waitFor(60, TimeUnit.SECONDS), out);
        assertFalse(out.contains("Exception"), out);
        return out;
    }

    static String run(Path folder, String... lines) throws Exception {
        return run(folder, false, lines);
    }

    /** Writes the jar's config.yml into the data folder with one text replaced, before the first start. */
    static void config(Path folder, String from, String to) throws Exception {
        Path dataFolder = Files.createDirectories(folder.resolve("plugins/EnderChest"));
        String config = Files.readString(Paths.get(System.getProperty("plugin"), "config.yml"));
        assertTrue(config.contains(from));
        Files.writeString(dataFolder.resolve("config.yml"), config.replace(from, to));
    }

    /** The player's slot count in a database's ender_chest table, or -1 without a row. */
    static int slots(Connection connection, String name) throws SQLException {
        try (Connection c = connection;
             PreparedStatement statement = c.prepareStatement("SELECT slot FROM ender_chest WHERE player = ?")) {
            statement.setString(1, name);
            ResultSet rs = statement.executeQuery();
            return rs.next() ? rs.getInt(1) : -1;
        }
    }

    static int slots(Path folder, String name) throws SQLException {
        return slots(DriverManager.getConnection("jdbc:sqlite:" + folder.resolve("plugins/EnderChest/data.db")), name);
    }

    /** The text printed after the first line that contains the marker. */
    static String after(String out, String marker) {
        int at = out.indexOf(marker);
        assertTrue(at >= 0, out);
        return out.substring(at);
    }
}
