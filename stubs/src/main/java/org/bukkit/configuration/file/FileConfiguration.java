// Stand-in for the Minecraft server's Bukkit API: only what PlayerFinder calls, not the real thing.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;

/**
 * Values in nested maps, read and written by dotted paths ("follow.Alice" is the key Alice of the
 * section follow). The plug-in's threads read while commands write, hence the locks.
 */
public abstract class FileConfiguration {

    protected final Map<String, Object> root;

    protected FileConfiguration(Map<String, Object> root) {
        this.root = root;
    }

    public abstract void save(File file) throws IOException;

    public synchronized Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    @SuppressWarnings("unchecked")
    public synchronized void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            if (!(section.get(keys[i]) instanceof Map)) {
                section.put(keys[i], new LinkedHashMap<String, Object>());
            }
            section = (Map<String, Object>) section.get(keys[i]);
        }
        section.put(keys[keys.length - 1], value);
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /** null when missing. */
    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    /** false when missing. */
    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    /** The section's keys are copied, so the caller may set values while it goes through them. */
    public ConfigurationSection getConfigurationSection(String path) {
        Object section = get(path);
        if (!(section instanceof Map)) {
            return null;
        }
        return deep -> {
            synchronized (this) {
                return new LinkedHashSet<>(((Map<String, ?>) section).keySet());
            }
        };
    }
}
