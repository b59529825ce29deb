// Stand-in for the server API: the static entry point to the running stand-in Server.
package org.bukkit;

import java.util.Collection;
import java.util.List;

import org.bukkit.entity.Player;

public final class Bukkit {
    /**
     * Reassignable, unlike Bukkit's once-only setServer.
     */
    static Server server;

    private Bukkit() {
    }

    public static Server getServer() {
        return server;
    }

    public static Collection<Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static int broadcastMessage(String message) {
        return server.broadcastMessage(message);
    }
}
