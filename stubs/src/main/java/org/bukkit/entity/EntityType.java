// Stand-in for the server API: the entity types that the plugin and the stand-in world use, with their classes.
package org.bukkit.entity;

public enum EntityType {
    ZOMBIE(Zombie.class), PLAYER(Player.class), ARMOR_STAND(ArmorStand.class), POTION(ThrownPotion.class),
    /**
     * These four spawn plain Creature objects here.
     */
    VILLAGER(Creature.class), COW(Creature.class), SHEEP(Creature.class), PIG(Creature.class);

    private final Class<? extends Entity> entityClass;

    EntityType(Class<? extends Entity> entityClass) {
        this.entityClass = entityClass;
    }

    public Class<? extends Entity> getEntityClass() {
        return entityClass;
    }
}
