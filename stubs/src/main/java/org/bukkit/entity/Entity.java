// Stand-in for the server API: anything in a world. No physics, rendering or sound runs here, so the
// flags that only those read are accepted and left unused.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Vector;

public class Entity {
    private final UUID uniqueId;
    private final Map<String, FixedMetadataValue> metadata = new HashMap<>();
    private final PersistentDataContainer persistentData = new PersistentDataContainer();
    private EntityType type;
    private Location location;
    private String customName;
    private boolean dead;

    public Entity() {
        this(UUID.randomUUID());
    }

    protected Entity(UUID uniqueId) {
        this.uniqueId = uniqueId;
    }

    /** Called by the stand-in world as it adds this entity. */
    public void spawnAt(Location location, EntityType type) {
        this.location = location.clone();
        this.type = type;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public EntityType getType() {
        return type;
    }

    public Location getLocation() {
        return location.clone();
    }

    public World getWorld() {
        return location.getWorld();
    }

    /**
     * Teleporting never fails here, even for a removed entity, for which Bukkit returns false.
     */
    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public void setVelocity(Vector velocity) {
    }

    public boolean isDead() {
        return dead;
    }

    public boolean isValid() {
        return !dead;
    }

    public void remove() {
        dead = true;
    }

    public String getCustomName() {
        return customName;
    }

    public void setCustomName(String customName) {
        this.customName = customName;
    }

    public void setCustomNameVisible(boolean visible) {
    }

    public void setPersistent(boolean persistent) {
    }

    public void setSilent(boolean silent) {
    }

    public void setInvulnerable(boolean invulnerable) {
    }

    public void setGravity(boolean gravity) {
    }

    public void setMetadata(String key, FixedMetadataValue value) {
        metadata.put(key, value);
    }

    public boolean hasMetadata(String key) {
        return metadata.containsKey(key);
    }

    /**
     * The owning plugin is ignored, because only one value is kept per key, while Bukkit keeps and
     * removes values per plugin.
     */
    public void removeMetadata(String key, JavaPlugin owningPlugin) {
        metadata.remove(key);
    }

    public PersistentDataContainer getPersistentDataContainer() {
        return persistentData;
    }
}
