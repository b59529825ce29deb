// Stand-in for the server API: a potion effect. Nothing here reads its strength or ticks, so only its type is kept.
package org.bukkit.potion;

public class PotionEffect {
    private final PotionEffectType type;

    public PotionEffect(PotionEffectType type, int duration, int amplifier) {
        this(type, duration, amplifier, true, true);
    }

    public PotionEffect(PotionEffectType type, int duration, int amplifier, boolean ambient, boolean particles) {
        // Duration, amplifier and flags are dropped.
        this.type = type;
    }

    public PotionEffectType getType() {
        return type;
    }
}
