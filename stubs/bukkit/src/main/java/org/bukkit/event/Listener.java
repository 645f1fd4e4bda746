// Stand-in for Bukkit's Listener (stubs/bukkit).
package org.bukkit.event;

public interface Listener {
}
