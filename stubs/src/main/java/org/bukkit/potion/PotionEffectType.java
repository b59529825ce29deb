// Stand-in for the server API: the potion effects that the plugin gives.
package org.bukkit.potion;

/**
 * Bukkit's is a class, not an enum.
 */
public enum PotionEffectType {
    RESISTANCE, SPEED, INVISIBILITY, POISON, SLOWNESS, STRENGTH, HUNGER
}
