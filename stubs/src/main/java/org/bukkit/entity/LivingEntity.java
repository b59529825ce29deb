// Stand-in for the server API: an entity with health, attributes and potion effects.
package org.bukkit.entity;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.attribute.Attribute;
import org.bukkit.attribute.AttributeInstance;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new EnumMap<>(Attribute.class);
    private final Map<PotionEffectType, PotionEffect> effects = new EnumMap<>(PotionEffectType.class);
    private double health = 20;

    public LivingEntity() {
        this(UUID.randomUUID());
    }

    protected LivingEntity(UUID uniqueId) {
        super(uniqueId);
        attributes.put(Attribute.MAX_HEALTH, new AttributeInstance(health));
    }

    protected void addAttribute(Attribute attribute, double baseValue) {
        attributes.put(attribute, new AttributeInstance(baseValue));
    }

    /** The attribute, or null when this kind of entity has none. */
    public AttributeInstance getAttribute(Attribute attribute) {
        return attributes.get(attribute);
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        if (health < 0 || health > getAttribute(Attribute.MAX_HEALTH).getValue()) {
            throw new IllegalArgumentException("Health must be between 0 and the max health, was " + health);
        }
        this.health = health;
    }

    // Effects are kept for as long as they are set: durations are not counted down here.
    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public boolean hasPotionEffect(PotionEffectType type) {
        return effects.containsKey(type);
    }

    public void setCanPickupItems(boolean pickup) {
    }

    public <T extends Entity> T launchProjectile(Class<? extends T> projectile) {
        // Launches from the entity's feet with no velocity, while Bukkit starts near the eyes and
        // sets one.
        return getWorld().spawn(getLocation(), projectile, null);
    }
}
