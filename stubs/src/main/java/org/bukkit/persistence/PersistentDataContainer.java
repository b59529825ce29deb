// Stand-in for the server API: values kept on an entity under plugin keys.
package org.bukkit.persistence;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer {
    private final Map<NamespacedKey, Object> values = new HashMap<>();

    public <Z> void set(NamespacedKey key, PersistentDataType<Z> type, Z value) {
        // A null value is stored here, while Bukkit rejects it.
        values.put(key, value);
    }

    /** The value under the key, or null when there is none of that type. */
    public <Z> Z get(NamespacedKey key, PersistentDataType<Z> type) {
        Object value = values.get(key);
        return type.type.isInstance(value) ? type.type.cast(value) : null;
    }

    public boolean has(NamespacedKey key, PersistentDataType<?> type) {
        return get(key, type) != null;
    }
}
