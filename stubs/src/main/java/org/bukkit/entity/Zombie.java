// Stand-in for the server API: a zombie, with a zombie's base speed and damage.
package org.bukkit.entity;

import org.bukkit.attribute.Attribute;

public class Zombie extends Creature {
    public Zombie() {
        addAttribute(Attribute.MOVEMENT_SPEED, 0.23);
        addAttribute(Attribute.ATTACK_DAMAGE, 3.0);
    }
}
