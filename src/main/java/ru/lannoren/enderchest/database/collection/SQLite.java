/*
 * Keeps one JDBC connection to data.db in the plugin's data folder. The constructor creates the
 * folder and the ender_chest table, keyed by a unique player column with an int slot column.
 * getConnection hands back that connection, reopening it when it is null or closed.
 */
package ru.lannoren.enderchest.database.collection;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import ru.lannoren.enderchest.Main;
import ru.lannoren.enderchest.database.AbstractDatabase;

public class SQLite extends AbstractDatabase {

    private final File folder;
    private final String name;
    private Connection connection;

    public SQLite() {
        this.folder = Main.plugin.getDataFolder();
        this.name = "data";
        // Создание плагин папки...
        folder.mkdirs();
        try {
            // A failed connection here is only printed, so the field stays null and the next
            // getConnection call tries again.
            this.connection = DriverManager.getConnection("jdbc:sqlite://" + folder.getAbsolutePath() + "/" + name + ".db");
            // Создание основных таблиц
            executeSync("CREATE TABLE IF NOT EXISTS `ender_chest` (`player` varchar(36) NOT NULL UNIQUE, `slot` INT NOT NULL)");
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }


    @Override
    public Connection getConnection() {
        try {
            // A reconnect failure reaches callers as an unchecked RuntimeException rather than an
            // SQLException.
            if (this.connection == null || this.connection.isClosed())
                return this.connection = DriverManager.getConnection("jdbc:sqlite://" + folder.getAbsolutePath() + "/" + name + ".db");
            return this.connection;
        } catch (SQLException e) {
            throw new RuntimeException("Все обосралось с SQLite");
        }
    }

}
