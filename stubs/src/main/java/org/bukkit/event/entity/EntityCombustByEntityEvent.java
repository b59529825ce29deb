// Stand-in for the server API: an entity catches fire from another entity.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustByEntityEvent extends EntityCombustEvent {
    public EntityCombustByEntityEvent(Entity combustee) {
        super(combustee);
    }
}
