// Stand-in for the server API: something that happened, handed to the listeners' @EventHandler methods.
package org.bukkit.event;

/**
 * Needs no handler list here, unlike Bukkit events.
 */
public abstract class Event {
}
