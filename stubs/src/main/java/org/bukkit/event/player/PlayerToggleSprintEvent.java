// Stand-in for the server API: a player starts or stops sprinting.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;

public class PlayerToggleSprintEvent extends Event {
    private final Player player;
    private final boolean sprinting;

    public PlayerToggleSprintEvent(Player player, boolean sprinting) {
        this.player = player;
        this.sprinting = sprinting;
    }

    public Player getPlayer() {
        return player;
    }

    public boolean isSprinting() {
        return sprinting;
    }
}
