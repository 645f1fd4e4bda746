// Stand-in for Bukkit's PluginManager (stubs/bukkit): loads the plug-ins of one start into one fresh class
// loader, enables and disables them, and passes events to their handlers in priority order.
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class PluginManager {
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();

    private static final class Handler {
        final Listener listener;
        final Method method;
        final EventHandler info;

        Handler(Listener listener, Method method, EventHandler info) {
            this.listener = listener;
            this.method = method;
            this.info = info;
        }
    }

    /** Loads each jar or classes folder holding a plugin.yml; those named in another's softdepend are enabled first. */
    public void load(String... paths) throws Exception {
        List<URL> urls = new ArrayList<>();
        List<Map<String, Object>> descriptions = new ArrayList<>();
        Set<Object> softDepended = new HashSet<>();
        for (String path : paths) {
            File file = new File(path);
            urls.add(file.toURI().toURL());
            try (URLClassLoader own = new URLClassLoader(new URL[]{file.toURI().toURL()}, null);
                 InputStream in = own.getResourceAsStream("plugin.yml")) {
                Map<String, Object> description = new Yaml().load(in);
                description.put("file", file);
                descriptions.add(description);
                softDepended.addAll((List<?>) description.getOrDefault("softdepend", Collections.emptyList()));
            }
        }
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), getClass().getClassLoader()) {
            @Override
            protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
                // Child-first: a class in a plug-in path wins over a parent class of the same
                // name, while Bukkit's plugin loader asks its parent first.
                synchronized (getClassLoadingLock(name)) {
                    Class<?> loaded = findLoadedClass(name);
                    try {
                        return loaded != null ? loaded : findClass(name);
                    } catch (ClassNotFoundException e) {
                        return super.loadClass(name, resolve);
                    }
                }
            }
        };
        // Only softdepend is read, one level deep; Bukkit also orders by depend and loadbefore and
        // refuses a plug-in whose depend is missing.
        descriptions.sort(Comparator.comparing(description -> !softDepended.contains(description.get("name"))));
        for (Map<String, Object> description : descriptions) {
            JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
            plugin.init(description);
            plugins.add(plugin);
        }
        for (JavaPlugin plugin : plugins) {
            plugin.setEnabled(true);
        }
    }

    public void disable() {
        for (int i = plugins.size() - 1; i >= 0; --i) {
            // Handlers stay registered after disabling; Bukkit unregisters a disabled plug-in's
            // listeners.
            plugins.get(i).setEnabled(false);
        }
    }

    public PluginCommand getCommand(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.isEnabled() && plugin.getCommand(name) != null) {
                return plugin.getCommand(name);
            }
        }
        return null;
    }

    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are searched and the plugin argument is ignored; Bukkit also finds
        // non-public handlers and refuses a plug-in that is not enabled.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler info = method.getAnnotation(EventHandler.class);
            if (info != null) {
                handlers.add(new Handler(listener, method, info));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.info.priority()));
    }

    public void callEvent(Event event) {
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.method.getParameterTypes()[0].isInstance(event) || event.isCancelled() && handler.info.ignoreCancelled()) {
                continue;
            }
            try {
                handler.method.invoke(handler.listener, event);
            } catch (InvocationTargetException e) {
                e.getCause().printStackTrace();
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    public Plugin getPlugin(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }
}
