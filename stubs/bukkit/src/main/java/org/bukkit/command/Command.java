// Stand-in for Bukkit's Command (stubs/bukkit).
package org.bukkit.command;

public class Command {
}
