/*
 * Dispatches the ender chest command by its first argument. With no argument or an unknown one, a
 * player gets their own main menu. "upgrade" opens the upgrade menu, and "open" lets a permitted
 * player view another player's chest through EnderChestManager.openEnderChest. "wipe" or "clear"
 * lets an admin empty a named player's storage, and "forceopen" lets the console open an online
 * player's storage for them. Every branch returns true, so Bukkit never prints the command's usage
 * text.
 */
package ru.lannoren.enderchest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.entity.Player;

public class CustomEnderChestCommand implements CommandExecutor {
    
    /**
     * Permission node for wiping another player's chest; senders without it fall through to
     * opening their own main menu instead.
     */
    private final String adminPermission = "waterenderchest.admin";
    /**
     * Permission node for the "open" subcommand. It is checked before the sender type, so a
     * console without it gets the no-permission message rather than silence.
     */
    private final String viewPermission = "waterenderchest.view.others";
    
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            if (sender instanceof Player) {
                EnderChestUser user = EnderChestManager.getInstance().getUser(sender.getName());
                if (user == null) {
                    return true;
                }
                user.openMain();
            }
            return true;
        }
        // Lower-casing makes the subcommand case-insensitive, while args[1] is passed on exactly
        // as typed, so player names keep their case for the name-keyed lookups.
        switch (args[0].toLowerCase()) {
            case "upgrade": {
                if (!(sender instanceof Player)) {
                    return true;
                }
                EnderChestUser user = EnderChestManager.getInstance().getUser(sender.getName());
                if (user == null) {
                    return true;
                }
                user.openUpgrade();
                return true;
            }
            case "open": {
                if (!sender.hasPermission(viewPermission)) {
                    sender.sendMessage(ChatUtils.format(Main.config.getString("messages.view_other_no_permission")));
                    return true;
                }
                if (!(sender instanceof Player)) {
                    return true;
                }
                if (args.length == 1) {
                    sender.sendMessage(ChatUtils.format(Main.config.getString("messages.name_needed")));
                    return true;
                }
                // The manager picks between the cached user and a database read, and refuses if
                // the target or another viewer already has the chest open.
                EnderChestManager.getInstance().openEnderChest((Player) sender, args[1]);
                return true;
            }
            // Both spellings fall into one shared branch.
            case "wipe":
            case "clear": {
                if (sender.hasPermission(adminPermission)) {
                    if (args.length == 1) {
                        sender.sendMessage("Укажите ник игрока");
                        return true;
                    }
                    EnderChestUser user = EnderChestManager.getInstance().getUser(args[1]);
                    if (user == null) {
                        // user doesn't exists
                        UUID uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + args[1]).getBytes(StandardCharsets.UTF_8));
                        // The file name is the name-based UUID built from "OfflinePlayer:" plus
                        // the typed name, the same derivation Bukkit uses for offline-mode
                        // players, so the matching .bin file in the inventories folder is deleted
                        // if present. An IOException is reported as the player never having joined
                        // or having an empty chest.
                        try {
                            Files.deleteIfExists(EnderChestManager.getInstance().getInventoriesPath().resolve(uuid + ".bin"));
                            sender.sendMessage("Эндер сундук игрока " + args[1] + " очищен.");
                        } catch (IOException e) {
                            sender.sendMessage("Игрок " + args[1] + " никогда не заходил на сервер или его эндер-сундук пуст.");
                        }
                    } else {
                        // The owner's open storage window is closed before clearing, so the clear
                        // does not happen underneath an open view.
                        if (user.isStorageOpened()) {
                            Bukkit.getPlayerExact(user.getName()).closeInventory();
                        }
                        user.clearStorage();
                    }
                    sender.sendMessage("Эндер сундук игрока " + args[1] + " очищен.");
                    return true;
                }
                // Without the admin permission, wipe and clear act like the bare command and open
                // the sender's own main menu.
                if (!(sender instanceof Player)) {
                    return true;
                }
                EnderChestUser user = EnderChestManager.getInstance().getUser(sender.getName());
                if (user == null) {
                    return true;
                }
                user.openMain();
                return true;
            }
            case "forceopen": {
                // Only the console sender passes this check; every other sender gets the refusal
                // message.
                if (!(sender instanceof ConsoleCommandSender)) {
                    sender.sendMessage(ChatColor.RED + "Команда недоступна для игроков.");
                    return true;
                }
                if (args.length == 1) {
                    sender.sendMessage(ChatUtils.format(Main.config.getString("messages.name_needed")));
                    return true;
                }
                // getPlayerExact needs the full exact name, so a partial name is reported as
                // offline.
                Player target = Bukkit.getPlayerExact(args[1]);
                if (target == null) {
                    sender.sendMessage(ChatColor.RED + "Игрок оффлайн.");
                    return true;
                }
                EnderChestUser user = EnderChestManager.getInstance().getUser(target.getName());
                if (user == null) {
                    sender.sendMessage(ChatColor.RED + "Данные не загружены.");
                    return true;
                }
                // Refuses if the target already has their storage open, so a second window is not
                // opened over the first.
                if (user.isStorageOpened()) {
                    sender.sendMessage(ChatColor.RED + "Этот игрок уже просматривает хранилище.");
                    return true;
                }
                // The no-argument openStorage is the owner's own view, unlike the two-argument
                // form the manager uses for other viewers.
                user.openStorage();
                return true;
            }
        }
        // Subcommands not matched above end up here and behave like the bare command.
        if (sender instanceof Player) {
            EnderChestUser user = EnderChestManager.getInstance().getUser(sender.getName());
            if (user == null) {
                return true;
            }
            user.openMain();
        }
        return true;
    }
}
