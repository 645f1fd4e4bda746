// Stand-in for Bukkit's Entity (stubs/bukkit).
package org.bukkit.entity;

public abstract class Entity {
}
