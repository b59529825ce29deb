// Stand-in for the server API: an entity is damaged by another.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

/**
 * No damage amount or cancelling here, unlike Bukkit's.
 */
public class EntityDamageByEntityEvent extends EntityEvent {
    private final Entity damager;

    public EntityDamageByEntityEvent(Entity damager, Entity damagee) {
        super(damagee);
        this.damager = damager;
    }

    public Entity getDamager() {
        return damager;
    }
}
