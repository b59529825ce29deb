// Stand-in for the server API: a point in a world, with the direction it faces.
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.util.Vector;

public class Location implements Cloneable {
    private final World world;
    private double x;
    private double y;
    private double z;
    /**
     * No pitch is stored, so getDirection always has y 0, unlike Bukkit, where the direction tilts
     * with pitch.
     */
    private final float yaw;

    public Location(World world, double x, double y, double z) {
        this(world, x, y, z, 0);
    }

    public Location(World world, double x, double y, double z, float yaw) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yaw = yaw;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public void setY(double y) {
        this.y = y;
    }

    public double getZ() {
        return z;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Location add(Vector vector) {
        return add(vector.getX(), vector.getY(), vector.getZ());
    }

    /**
     * This measures any two points, unlike Bukkit, which throws IllegalArgumentException for a
     * null location or one in another world.
     */
    public double distanceSquared(Location other) {
        return (x - other.x) * (x - other.x) + (y - other.y) * (y - other.y) + (z - other.z) * (z - other.z);
    }

    public double distance(Location other) {
        return Math.sqrt(distanceSquared(other));
    }

    public Vector toVector() {
        return new Vector(x, y, z);
    }

    // Yaw 0 faces +z, and yaw grows clockwise seen from above.
    public Vector getDirection() {
        double radians = Math.toRadians(yaw);
        return new Vector(-Math.sin(radians), 0, Math.cos(radians));
    }

    public Block getBlock() {
        return world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public Chunk getChunk() {
        return new Chunk((int) Math.floor(x) >> 4, (int) Math.floor(z) >> 4);
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z, yaw);
    }
}
