// Stand-in for the Bukkit server (stubs/bukkit): no world and no network. Its main method loads the plug-ins
// named on the command line and plays the console and players from standard input, one line at a time,
// ticking after each; what the players see is printed one line each (see README.md).
package org.bukkit;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Logger;

import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.PluginManager;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> players = new ConcurrentHashMap<>();
    private final ConsoleCommandSender console = new ConsoleCommandSender();

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        System.setErr(new PrintStream(new FileOutputStream(FileDescriptor.err), true, StandardCharsets.UTF_8));
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = Bukkit.server = new Server();
        server.pluginManager.load(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                if (!line.isBlank()) {
                    server.console(line.trim());
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            server.scheduler.tick();
        }
        // The JVM ends once the plug-ins' own threads have ended; the stand-in's threads are daemons.
        server.pluginManager.disable();
    }

    /** Prints what a player or the console is shown, without colour codes. */
    public static void print(String text) {
        System.out.println(ChatColor.stripColor(text));
    }

    private void console(String line) throws InterruptedException {
        String[] a = line.split(" +");
        Player player = a.length > 1 ? players.get(a[1]) : null;
        if (a.length > 1 && a[1].startsWith("/") && players.containsKey(a[0])) {
            dispatch(players.get(a[0]), line.substring(line.indexOf('/') + 1));
            return;
        }
        if (player == null && Arrays.asList("quit", "op", "perm", "enderchest", "click", "close", "damage", "give", "show").contains(a[0])) {
            print("No such player is online.");
            return;
        }
        switch (a[0]) {
            case "join":
                Player joined = new Player(a[1]);
                players.put(a[1], joined);
                // The login's outcome is never checked, so no listener can turn the player away
                // here as disallow does on Bukkit.
                pluginManager.callEvent(new PlayerLoginEvent(joined));
                // A real login takes ticks before the join, so work started at login has run by then.
                scheduler.tick();
                pluginManager.callEvent(new PlayerJoinEvent(joined));
                return;
            case "quit":
                // No quit event is called, unlike Bukkit's PlayerQuitEvent; only the close of an
                // open inventory fires.
                player.quit();
                players.remove(a[1]);
                return;
            case "op":
                player.setOp(true);
                return;
            case "perm":
                player.addPermission(a[2]);
                return;
            case "enderchest":
                player.openInventory(player.getEnderChest());
                return;
            case "click":
                boolean key = a.length > 4 && a[3].equals("key");
                player.click(Integer.parseInt(a[2]), a.length > 3 && a[3].equals("shift"), key ? Integer.parseInt(a[4]) : -1);
                return;
            case "close":
                player.closeInventory();
                return;
            case "damage":
                pluginManager.callEvent(new EntityDamageEvent(player));
                return;
            case "give":
                Inventory inventory = player.getInventory();
                inventory.setItem(inventory.firstEmpty(), new ItemStack(Material.valueOf(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1));
                return;
            case "show":
                player.show();
                return;
            case "wait":
                scheduler.waitSeconds(Double.parseDouble(a[1]));
                return;
            default:
                dispatch(console, line);
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] a = commandLine.split(" +");
        PluginCommand command = pluginManager.getCommand(a[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        command.execute(sender, a[0], Arrays.copyOfRange(a, 1, a.length));
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public Logger getLogger() {
        return Logger.getLogger("Minecraft");
    }

    public Collection<? extends Player> getOnlinePlayers() {
        // A copied snapshot, where Bukkit returns a live unmodifiable view.
        return new ArrayList<>(players.values());
    }

    public Player getPlayerExact(String name) {
        // Names must match in case here, while Bukkit's getPlayerExact ignores case.
        return name == null ? null : players.get(name);
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
