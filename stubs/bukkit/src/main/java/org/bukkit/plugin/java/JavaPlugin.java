// Stand-in for Bukkit's JavaPlugin (stubs/bukkit): name, commands from plugin.yml, and a data folder
// plugins/<name>/ under the working folder.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private String name;
    private File file;
    private boolean enabled;

    /** Called by the stand-in's PluginManager with the plugin.yml that it read and the plug-in's file. */
    public void init(Map<String, Object> description) {
        this.name = (String) description.get("name");
        this.file = (File) description.get("file");
        Object declared = description.get("commands");
        if (declared instanceof Map) {
            for (Object command : ((Map<?, ?>) declared).keySet()) {
                commands.put(command.toString(), new PluginCommand());
            }
        }
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** Enables or disables the plug-in; a plug-in whose onEnable fails stays disabled. */
    public void setEnabled(boolean enable) {
        if (enable == enabled) {
            return;
        }
        try {
            enabled = enable;
            if (enable) {
                onEnable();
            } else {
                onDisable();
            }
        } catch (RuntimeException | LinkageError e) {
            e.printStackTrace();
            if (enable) {
                setEnabled(false);
            }
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public File getDataFolder() {
        return new File("plugins", name);
    }

    public PluginCommand getCommand(String command) {
        return commands.get(command);
    }

    /** Copies a resource of the plug-in's own file into its data folder. */
    public void saveResource(String resourcePath, boolean replace) {
        File out = new File(getDataFolder(), resourcePath);
        if (out.exists() && !replace) {
            return;
        }
        out.getParentFile().mkdirs();
        try (URLClassLoader own = new URLClassLoader(new URL[]{file.toURI().toURL()}, null);
             InputStream in = own.getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            Files.copy(in, out.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
