// Stand-in for the server API: sounds belong to the client, so here they are only names.
package org.bukkit;

public enum Sound {
    ENTITY_ENDER_DRAGON_GROWL, ENTITY_ZOMBIE_AMBIENT
}
