// Stand-in for the server API: only the materials that the plugin, its config and the flat world use.
package org.bukkit;

public enum Material {
    AIR(0, false), WATER(100, false), GRASS_BLOCK(0.6f, true), DIRT(0.5f, true), SPLASH_POTION,
    IRON_INGOT, ROTTEN_FLESH, FEATHER, ENDER_PEARL, SPIDER_EYE, GUNPOWDER, SLIME_BALL, SNOWBALL;

    private final float hardness;
    private final boolean solid;

    Material() {
        this(0, false);
    }

    Material(float hardness, boolean solid) {
        this.hardness = hardness;
        this.solid = solid;
    }

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) return material;
        }
        return null;
    }

    public boolean isAir() {
        return this == AIR;
    }

    public boolean isSolid() {
        return solid;
    }

    public float getHardness() {
        return hardness;
    }

    // None of these materials is a tool or a piece of armour, so none wears out.
    public short getMaxDurability() {
        return 0;
    }
}
