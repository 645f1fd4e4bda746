// Stand-in for the PlayerPoints plug-in (stubs/playerpoints): balances in memory, and the console command
// `points set NAME AMOUNT` / `points look NAME` to fund a player and read the balance.
package org.black_ixx.playerpoints;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.java.JavaPlugin;

public class PlayerPoints extends JavaPlugin implements CommandExecutor {
    private final PlayerPointsAPI api = new PlayerPointsAPI();

    public PlayerPointsAPI getAPI() {
        return api;
    }

    @Override
    public void onEnable() {
        getCommand("points").setExecutor(this);
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length < 2) {
            sender.sendMessage("points set NAME AMOUNT | points look NAME");
            return true;
        }
        // The server is offline-mode: a player's UUID follows from the name.
        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + args[1]).getBytes(StandardCharsets.UTF_8));
        if (args[0].equals("set") && args.length > 2) {
            api.set(uuid, Integer.parseInt(args[2]));
        }
        sender.sendMessage(args[1] + ": " + api.look(uuid) + " points");
        return true;
    }
}
