// Stand-in for the server API: the attributes that the plugin sets.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH, MOVEMENT_SPEED, ATTACK_DAMAGE
}
