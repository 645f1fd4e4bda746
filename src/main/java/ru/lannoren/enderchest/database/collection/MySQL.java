/*
 * MySQL storage with one ender_chest row per player holding a slot count; the connection is opened
 * lazily in getConnection and reopened whenever it is found closed.
 */
package ru.lannoren.enderchest.database.collection;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import ru.lannoren.enderchest.database.AbstractDatabase;

public class MySQL extends AbstractDatabase {

    private final String url;
    private final String user;
    private final String password;
    private Connection connection;

    public MySQL(String host, String user, String password, String database) {
        // host may carry a port, as in "localhost:3306".
        this.url = "jdbc:mysql://" + host + "/" + database;
        this.user = user;
        this.password = password;
        // This first statement opens the connection through getConnection, so a bad host or login
        // fails here, in the constructor.
        executeSync("CREATE TABLE IF NOT EXISTS `ender_chest` (`player` varchar(36) NOT NULL UNIQUE, `slot` INT NOT NULL)");
    }

    @Override
    public Connection getConnection() {
        try {
            // Reconnects when the connection was never opened or has been closed.
            if (this.connection == null || this.connection.isClosed())
                return this.connection = DriverManager.getConnection(url, user, password);
            return this.connection;
        } catch (SQLException e) {
            // A RuntimeException is not caught by the SQLException handlers in AbstractDatabase,
            // so it reaches their caller.
            throw new RuntimeException("Не удалось подключиться к MySQL: " + e.getMessage(), e);
        }
    }

}
