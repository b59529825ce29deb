// Stand-in for the server API: particles belong to a renderer, so here they are only names.
package org.bukkit;

public enum Particle {
    LAVA, WITCH, HAPPY_VILLAGER
}
