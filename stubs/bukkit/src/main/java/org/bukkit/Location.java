// Stand-in for Bukkit's Location (stubs/bukkit): the stand-in has no world, so a location holds nothing.
package org.bukkit;

public class Location {
}
