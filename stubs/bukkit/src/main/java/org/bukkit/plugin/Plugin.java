// Stand-in for Bukkit's Plugin (stubs/bukkit).
package org.bukkit.plugin;

public interface Plugin {
    String getName();

    boolean isEnabled();
}
