// Stand-in for the server API: a value that a plugin attaches to an entity; the plugin only asks whether it is there.
package org.bukkit.metadata;

import org.bukkit.plugin.java.JavaPlugin;

public class FixedMetadataValue {
    public FixedMetadataValue(JavaPlugin owningPlugin, Object value) {
    }
}
