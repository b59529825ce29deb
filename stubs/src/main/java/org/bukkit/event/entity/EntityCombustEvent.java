// Stand-in for the server API: an entity catches fire, for instance in sunlight.
package org.bukkit.event.entity;

import org.bukkit.entity.Entity;
import org.bukkit.event.Cancellable;

public class EntityCombustEvent extends EntityEvent implements Cancellable {
    private boolean cancelled;

    public EntityCombustEvent(Entity combustee) {
        super(combustee);
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
