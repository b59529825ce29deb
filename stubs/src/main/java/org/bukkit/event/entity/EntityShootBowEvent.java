// Stand-in for the server API: a living entity shoots a bow.
package org.bukkit.event.entity;

import org.bukkit.entity.LivingEntity;

/**
 * Not cancellable here, unlike Bukkit's.
 */
public class EntityShootBowEvent extends EntityEvent {
    public EntityShootBowEvent(LivingEntity shooter) {
        super(shooter);
    }
}
