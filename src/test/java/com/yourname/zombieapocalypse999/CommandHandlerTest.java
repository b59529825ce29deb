/*
 * Sends each subcommand through the server's dispatcher, both as a player and as the console, and
 * checks the lines it prints. The cases are spawning a tank and reading it back in info, refused
 * spawns, a reload that meets a bad time mode, a forced blood moon, and the help shown for an
 * unknown subcommand or for none.
 */
package com.yourname.zombieapocalypse999;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.bukkit.attribute.Attribute;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.junit.jupiter.api.Test;

class CommandHandlerTest extends PluginTestBase {

    @Test
    void zaRunsEachSubcommand() throws Exception {
        start();
        Player steve = server.join("Steve");
        assertTrue(run(steve, "za spawn tank").contains("Spawned tank zombie!"));
        Zombie tank = zombies().get(0);
        assertTrue(tank.getCustomName().contains("TANK"));
        assertEquals(120.0, tank.getAttribute(Attribute.MAX_HEALTH).getValue());
        // The day is still 0 because no tick has run yet, and the tank shows up once in the
        // per-type count.
        assertTrue(console("za info").contains("Current Day: 0\nMutation Rate: 10.0%\nBlood Moon: inactive\nActive Zombies: 1\n  tank: 1"));

        assertTrue(run(steve, "za spawn").contains("Specify type"));
        assertTrue(console("za spawn tank").contains("Only players can spawn zombies."));
        // Still one zombie: neither refused spawn added any.
        assertEquals(1, zombies().size());

        // The changed config is saved so that reload, which reads the file from disk, finds the
        // invalid mode.
        plugin.getConfig().set("spawning.spawn_time_mode", "nightly");
        plugin.saveConfig();
        assertTrue(console("za reload").contains("Invalid spawn_time_mode in config: nightly"));

        assertTrue(console("za forcebloodmoon").contains("BLOOD MOON RISING"));
        // A forced blood moon raises the mutation rate shown to 100.0% for as long as it lasts.
        assertTrue(console("za info").contains("Mutation Rate: 100.0%\nBlood Moon: ACTIVE"));

        assertTrue(console("za dance").contains("Unknown subcommand: dance\nZombie Apocalypse Commands:"));
        assertTrue(console("za").startsWith("Zombie Apocalypse Commands:"));
    }
}
