// Stand-in for the server API: a key owned by a plugin, named after it.
package org.bukkit;

import java.util.Locale;

import org.bukkit.plugin.java.JavaPlugin;

public record NamespacedKey(String namespace, String key) {
    /**
     * Unlike Bukkit, the key is not checked for allowed characters.
     */
    public NamespacedKey(JavaPlugin plugin, String key) {
        this(plugin.getName().toLowerCase(Locale.ROOT), key);
    }
}
