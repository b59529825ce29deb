// Stand-in for the server API: one flat normal world, solid up to GROUND and air above, and its entities.
package org.bukkit;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.bukkit.block.Block;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;

public class World {
    public enum Environment { NORMAL }

    public static final int GROUND = 64;
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 319;

    private final String name;
    private final Map<List<Integer>, Material> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private long time;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Environment getEnvironment() {
        return Environment.NORMAL;
    }

    public long getTime() {
        return time;
    }

    /**
     * The time is stored exactly as given, while Bukkit keeps it within one day, so setTime(30000)
     * reads back as 6000 there but as 30000 here.
     */
    public void setTime(long time) {
        this.time = time;
    }

    public Material getType(int x, int y, int z) {
        return blocks.getOrDefault(List.of(x, y, z), y > GROUND ? Material.AIR : y == GROUND ? Material.GRASS_BLOCK : Material.DIRT);
    }

    public void setType(int x, int y, int z, Material type) {
        blocks.put(List.of(x, y, z), type);
    }

    public Block getBlockAt(int x, int y, int z) {
        return new Block(this, x, y, z);
    }

    public int getHighestBlockYAt(Location location) {
        Block column = location.getBlock();
        for (int y = MAX_Y; y > MIN_Y; y--) {
            if (!getType(column.getX(), y, column.getZ()).isAir()) return y;
        }
        return MIN_Y;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0.5, GROUND + 1, 0.5);
    }

    public List<Entity> getEntities() {
        entities.removeIf(Entity::isDead);
        return new ArrayList<>(entities);
    }

    public List<Entity> getNearbyEntities(Location center, double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : getEntities()) {
            Location at = entity.getLocation();
            // Only each entity's position is tested against the box here, whereas Bukkit includes
            // any entity whose bounding box overlaps it.
            if (Math.abs(at.getX() - center.getX()) <= x && Math.abs(at.getY() - center.getY()) <= y
                    && Math.abs(at.getZ() - center.getZ()) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }

    public <T extends Entity> T addEntity(T entity, Location location, EntityType type) {
        entity.spawnAt(location, type);
        entities.add(entity);
        return entity;
    }

    public Entity spawnEntity(Location location, EntityType type) {
        return spawn(location, type.getEntityClass(), type, null);
    }

    public <T extends Entity> T spawn(Location location, Class<T> entityClass, Consumer<? super T> function) {
        EntityType type = Arrays.stream(EntityType.values())
                .filter(t -> t.getEntityClass() == entityClass).findFirst().orElseThrow();
        return spawn(location, entityClass, type, function);
    }

    private <T extends Entity> T spawn(Location location, Class<T> entityClass, EntityType type, Consumer<? super T> function) {
        try {
            T entity = addEntity(entityClass.getConstructor().newInstance(), location, type);
            // The function runs only after the entity is in the world list, while Bukkit runs it
            // before the entity is spawned.
            if (function != null) function.accept(entity);
            return entity;
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot spawn " + type, e);
        }
    }

    // Particles belong to a renderer: nothing is drawn here.
    public void spawnParticle(Particle particle, Location location, int count) {
    }

    public void spawnParticle(Particle particle, Location location, int count,
                              double offsetX, double offsetY, double offsetZ, double extra) {
    }
}
