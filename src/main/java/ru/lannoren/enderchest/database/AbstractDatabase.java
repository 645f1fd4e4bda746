/*
 * Executes SQL through whatever connection getConnection returns and closes each statement and
 * result set after use. SQL errors are printed, not thrown, so callers get no sign that a
 * statement failed.
 */
package ru.lannoren.enderchest.database;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.bukkit.Bukkit;

import ru.lannoren.enderchest.Main;

/**
 * Runs SQL on the connection that a subclass keeps; parameters are bound in order.
 */
public abstract class AbstractDatabase {

    /**
     * The result set is open only during accept, because executeQuerySync closes it as soon as the
     * callback returns.
     */
    public interface Callback {
        void accept(ResultSet resultSet) throws SQLException;
    }

    public abstract Connection getConnection();

    public void executeSync(String sql, Object... params) {
        try (PreparedStatement statement = prepare(sql, params)) {
            statement.execute();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void executeQuerySync(String sql, Callback callback, Object... params) {
        try (PreparedStatement statement = prepare(sql, params);
             ResultSet resultSet = statement.executeQuery()) {
            callback.accept(resultSet);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * The query and its callback run off the main thread.
     */
    public void executeQueryAsync(String sql, Callback callback, Object... params) {
        Bukkit.getScheduler().runTaskAsynchronously(Main.plugin, () -> executeQuerySync(sql, callback, params));
    }

    /**
     * Goes through getConnection, so a subclass that reopens closed connections, as MySQL does,
     * may open one just to close it.
     */
    public void disconnect() {
        try {
            getConnection().close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    private PreparedStatement prepare(String sql, Object... params) throws SQLException {
        PreparedStatement statement = getConnection().prepareStatement(sql);
        for (int i = 0; i < params.length; ++i) {
            // JDBC indexes start at 1, so params[0] fills the first ? and a call with no params
            // binds nothing.
            statement.setObject(i + 1, params[i]);
        }
        return statement;
    }

}
