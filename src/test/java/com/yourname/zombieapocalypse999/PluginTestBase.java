/*
 * Shared helpers for tests that boot the plugin from plugin.yml inside a temporary folder, fire
 * events, dispatch commands and read back what was printed. start writes the settings into
 * config.yml before each boot, so successive starts in one test build on each other and keep the
 * plugin's saved files. Each start makes a new server, so printed only sees lines from the latest
 * boot.
 */
package com.yourname.zombieapocalypse999;

import java.io.File;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;
import org.bukkit.event.Event;
import org.junit.jupiter.api.io.TempDir;

/** Runs the plugin in the stand-in server, as a server loads it from plugin.yml. */
abstract class PluginTestBase {
    @TempDir
    File dir;
    Server server;
    ZombieApocalypse999 plugin;

    /** (Re)starts the server in the same folder, with config.yml holding the given path and value pairs. */
    void start(Object... settings) throws Exception {
        // The old server's plugins are disabled before a new server takes over the same folder.
        if (server != null) server.stop();
        File config = new File(dir, "plugins/ZombieApocalypse999/config.yml");
        // With no settings, config.yml is left untouched, so a plain start() reuses whatever the
        // last boot had.
        if (settings.length > 0) {
            YamlConfiguration yml = YamlConfiguration.loadConfiguration(
                    config.exists() ? config : new File("src/main/resources/config.yml"));
            // Even indexes are paths and odd indexes their values, so start("a", 1, "b", true)
            // sets a to 1 and b to true; an odd count throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < settings.length; i += 2) yml.set((String) settings[i], settings[i + 1]);
            yml.save(config);
        }
        server = new Server(dir);
        plugin = (ZombieApocalypse999) server.load();
    }

    World world() {
        return server.getWorlds().get(0);
    }

    Zombie zombieAt(double x, double z) {
        return (Zombie) world().spawnEntity(new Location(world(), x, World.GROUND + 1, z), EntityType.ZOMBIE);
    }

    List<Zombie> zombies() {
        return world().getEntities().stream().filter(Zombie.class::isInstance).map(Zombie.class::cast).toList();
    }

    <T extends Event> T call(T event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    /** What the command printed. */
    String run(CommandSender sender, String command) {
        // Recording the size first means only the lines this command adds are returned, joined by
        // newlines, so a check can match several lines at once.
        int from = server.output.size();
        server.dispatchCommand(sender, command);
        return String.join("\n", server.output.subList(from, server.output.size()));
    }

    String console(String command) {
        return run(server.getConsoleSender(), command);
    }

    boolean printed(String text) {
        // This searches every line since this server started, not just the last command's output.
        return server.output.stream().anyMatch(line -> line.contains(text));
    }
}
