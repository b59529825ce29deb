// Stand-in for the server API: one block position of a world.
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

public class Block {
    private final World world;
    private final int x;
    private final int y;
    private final int z;

    public Block(World world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }

    public Material getType() {
        return world.getType(x, y, z);
    }

    public void setType(Material type) {
        world.setType(x, y, z, type);
    }

    public boolean isEmpty() {
        return getType().isAir();
    }

    public boolean isLiquid() {
        // Only water counts here, while Bukkit also counts lava as liquid.
        return getType() == Material.WATER;
    }

    // Item drops are left out: the stand-in world has no dropped items.
    public boolean breakNaturally() {
        if (isEmpty()) return false;
        setType(Material.AIR);
        return true;
    }

    public Location getLocation() {
        return new Location(world, x, y, z);
    }
}
