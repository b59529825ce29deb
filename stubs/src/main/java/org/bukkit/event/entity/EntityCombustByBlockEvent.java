// Stand-in for the server API: an entity catches fire from a block, such as lava or fire.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;

public class EntityCombustByBlockEvent extends EntityCombustEvent {
    public EntityCombustByBlockEvent(Entity combustee) {
        super(combustee);
    }
}
