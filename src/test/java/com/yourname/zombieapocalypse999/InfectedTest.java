/*
 * Follows one infection across three boots in the same folder: first with infection off, then with
 * a hit that always infects, then a restart where the saved infection is full at once, and finally
 * death. Each later start only overwrites the keys it names, so the chance of 100.0 and the night
 * mode set in the first call stay in force.
 */
package com.yourname.zombieapocalypse999;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;

import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerDeathEvent;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class InfectedTest extends PluginTestBase {

    @Test
    void zombieHitsInfectUntilDeathAndFullyInfectedPlayersAreLeftAlone() throws Exception {
        start("infection.enabled", false, "infection.chance", 100.0, "spawning.spawn_time_mode", "night");
        Player steve = server.join("Steve");
        // With infection disabled, even a chance of 100.0 gives no Hunger.
        call(new EntityDamageByEntityEvent(zombieAt(5, 0), steve));
        assertFalse(steve.hasPotionEffect(PotionEffectType.HUNGER));

        start("infection.enabled", true);
        steve = server.join("Steve");
        Zombie zombie = zombieAt(5, 0);
        call(new EntityDamageByEntityEvent(zombie, steve));
        assertTrue(steve.hasPotionEffect(PotionEffectType.HUNGER));
        assertTrue(printed("[to Steve] You have been infected"));
        server.tick(10);
        // A player who is infected but not yet fully infected is still chased.
        assertSame(steve, zombie.getTarget());

        // The infection is kept across the restart, and is full at once.
        start("infection.full_infection_seconds", 0);
        steve = server.join("Steve");
        zombie = zombieAt(5, 0);
        server.tick(10);
        // A fully infected player is left alone, and the targeting event is cancelled even when a
        // cow is the one targeting that player.
        assertNull(zombie.getTarget());
        assertTrue(call(new EntityTargetEvent(world().spawnEntity(zombie.getLocation(), EntityType.COW), steve)).isCancelled());

        // Death removes the infection, so the same zombie takes the player as its target again.
        call(new PlayerDeathEvent(steve, new ArrayList<>()));
        server.tick(10);
        assertSame(steve, zombie.getTarget());
    }
}
