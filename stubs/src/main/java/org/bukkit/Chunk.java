// Stand-in for the server API: a 16 by 16 column of blocks, by its chunk coordinates.
package org.bukkit;

public record Chunk(int x, int z) {
    public int getX() {
        return x;
    }

    public int getZ() {
        return z;
    }
}
