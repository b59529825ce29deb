// Stand-in for the server API: a mob that can target another living entity.
package org.bukkit.entity;

public class Creature extends LivingEntity {
    private LivingEntity target;

    public LivingEntity getTarget() {
        return target;
    }

    public void setTarget(LivingEntity target) {
        this.target = target;
    }
}
