/*
 * Runs the plugin's gameplay over ticks on a flat world and checks the results: the saved day
 * across restarts, the daily mutation rate and blood moons, where and when groups spawn, mutation
 * type choice and stats, how zombies pick targets, last-seen markers, spitter and burster
 * abilities, sprint alerts, fire rules, and loot. Most checks read console output or entity state
 * after ticking. Settings given to start build on the config left by earlier starts in the same
 * test.
 */
package com.yourname.zombieapocalypse999;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityCombustByBlockEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class ZombieApocalypse999Test extends PluginTestBase {
    /**
     * The seven mutation types, used to set every chance but one to zero.
     */
    private static final List<String> TYPES = List.of("tank", "charger", "assassin", "blight", "burster", "spitter", "frost");

    /**
     * Ticks in steps of 100, up to 5000 ticks, until some zombie exists, and fails if none
     * appears.
     */
    private List<Zombie> spawnedAroundPlayer(Object... settings) throws Exception {
        start(settings);
        server.join("Steve");
        for (int i = 0; i < 50 && zombies().isEmpty(); i++) server.tick(100);
        assertFalse(zombies().isEmpty());
        return zombies();
    }

    private String type(Zombie zombie) {
        // Reads the type the plugin stores on a mutated zombie; null means a plain zombie.
        return zombie.getPersistentDataContainer().get(plugin.zombieTypeKey, PersistentDataType.STRING);
    }

    @Test
    void enableWritesTheDefaultsAndARestartGoesOnFromTheSavedDay() throws Exception {
        start();
        assertTrue(new File(plugin.getDataFolder(), "config.yml").exists());
        assertTrue(new File(plugin.getDataFolder(), "locations.yml").exists());
        // Before any tick the day is 0, and one tick moves it to 1.
        server.tick(1);
        assertTrue(console("za info").contains("Current Day: 1"));

        // The restart resumes from the saved day 1, so one more tick gives day 2.
        start();
        server.tick(1);
        assertTrue(console("za info").contains("Current Day: 2"));
    }

    @Test
    void eachDayRaisesTheMutationRateAndEveryFifthIsABloodMoon() throws Exception {
        start();
        // The rates seen with the default config fit 10 plus 2 per day: day 0 gives 10.0, day 2
        // gives 14.0 and day 6 gives 22.0.
        server.tick(1 + 24000);
        assertTrue(console("za info").contains("Current Day: 2\nMutation Rate: 14.0%\nBlood Moon: inactive"));
        // Three more days reach day 5, a blood moon, where the rate is forced to 100.0.
        server.tick(3 * 24000);
        assertTrue(printed("BLOOD MOON RISING"));
        assertTrue(console("za info").contains("Current Day: 5\nMutation Rate: 100.0%\nBlood Moon: ACTIVE"));
        // On the next day the blood moon ends and the rate returns to the daily line, 10 + 2 × 6 =
        // 22.0.
        server.tick(24000);
        assertTrue(console("za info").contains("Current Day: 6\nMutation Rate: 22.0%\nBlood Moon: inactive"));
    }

    @Test
    void zombieGroupsSpawnOnTheGroundAroundPlayersInTheirTimeMode() throws Exception {
        // An unknown mode is reported, yet groups still spawn, as the surge below shows.
        start("spawning.spawn_time_mode", "sometimes");
        assertTrue(printed("Invalid spawn_time_mode in config: sometimes"));
        server.join("Steve");
        // Waits up to 10000 ticks for a surge announcement.
        for (int i = 0; i < 100 && !printed("MUTATION SURGE"); i++) server.tick(100);
        assertTrue(printed("MUTATION SURGE"));
        // Every zombie stands one block above the ground and within 15 blocks of the origin on
        // both x and z.
        for (Zombie zombie : zombies()) {
            Location at = zombie.getLocation();
            assertTrue(Math.abs(at.getX()) <= 15 && Math.abs(at.getZ()) <= 15 && at.getY() == World.GROUND + 1);
        }

        // In night mode nothing spawns during the first 5000 ticks.
        start("spawning.spawn_time_mode", "night");
        server.join("Steve");
        server.tick(5000);
        assertTrue(zombies().isEmpty());
    }

    @Test
    void newZombiesMutateByTheRateAndTheTypeChances() throws Exception {
        // A base rate of 100 with only the tank chance at 100 makes every zombie that spawns a
        // tank.
        List<Object> onlyTanks = new ArrayList<>(List.of("mutation_rates.base", 100.0));
        for (String type : TYPES) onlyTanks.addAll(List.of("mutation_types." + type + ".chance", type.equals("tank") ? 100.0 : 0.0));
        for (Zombie zombie : spawnedAroundPlayer(onlyTanks.toArray())) {
            assertEquals("tank", type(zombie));
            // The name shows the type and the 120 health with a heart sign.
            assertEquals(ChatColor.DARK_GREEN + "TANK [120\u2764]", zombie.getCustomName());
            // day 1: 2.0 x 1.05 x 1.5
            assertEquals(3.15, zombie.getAttribute(Attribute.ATTACK_DAMAGE).getValue(), 1e-9);
        }

        // The tank-only chances from the first call are still in the config, so these are tanks
        // too, but with names turned off they show a plain white "Zombie".
        for (Zombie zombie : spawnedAroundPlayer("mutation_system.show_mutation_names_above_zombies", false)) {
            assertEquals("tank", type(zombie));
            assertEquals(ChatColor.WHITE + "Zombie", zombie.getCustomName());
        }

        // Tank 100 plus charger 1 gives 101 percent, which brings the warning below and leaves
        // each zombie without a type.
        for (Zombie zombie : spawnedAroundPlayer("mutation_types.charger.chance", 1.0)) {
            assertNull(type(zombie));
        }
        assertTrue(printed("Mutation chances exceed 100%"));
    }

    @Test
    void zombiesTargetTheWeakestPlayerElseALeaderElseRememberWhereThePlayerWas() throws Exception {
        // Night mode keeps the plugin's own spawns out of these early ticks, so only the three
        // zombies placed here exist.
        start("spawning.spawn_time_mode", "night");
        Zombie follower = zombieAt(10, 0);
        Zombie nearest = zombieAt(13, 0);
        Zombie leader = zombieAt(20, 0);
        server.tick(10);
        // With no players online, the follower takes the nearer zombie, 3 blocks away, over the
        // one 10 blocks away.
        assertSame(nearest, follower.getTarget());
        follower.setTarget(null);
        // Once it carries the leader key, the farther zombie wins over the nearer one.
        leader.getPersistentDataContainer().set(plugin.leaderKey, PersistentDataType.INTEGER, 1);
        server.tick(10);
        assertSame(leader, follower.getTarget());

        server.join("Alex");
        Player steve = server.join("Steve");
        // Of the two players, Steve at 5 health is the weaker, so he beats both Alex and the
        // leader.
        steve.setHealth(5);
        server.tick(10);
        assertSame(steve, follower.getTarget());

        // With the zombie targets gone, losing the players leaves only the last-seen memory to
        // target.
        nearest.remove();
        leader.remove();
        Location lastSeen = steve.getLocation();
        Zombie other = zombieAt(-10, 0);
        // Both zombies end up targeting marker armour stands.
        List<LivingEntity> stands = seenThenLost(lastSeen, follower, other);
        ArmorStand stand = (ArmorStand) stands.get(0);
        assertTrue(stand.isMarker());
        // A distance of 0 shows the stand sits exactly where the players were last seen.
        assertEquals(0, stand.getLocation().distance(lastSeen), 1e-9);

        // A stand goes when its zombie sees a player again or dies, when the memory expires and at stop.
        for (Player player : server.getOnlinePlayers()) player.teleport(lastSeen);
        // The follower sees Steve again, which ends its stand, and the other stand goes because
        // its zombie was removed.
        other.remove();
        server.tick(10);
        assertSame(steve, follower.getTarget());
        assertTrue(stand.isDead() && stands.get(1).isDead());
        stand = (ArmorStand) seenThenLost(lastSeen, follower).get(0);
        // The sleep is in real time, so the memory runs out by the clock, not by ticks, within
        // 10.1 seconds.
        Thread.sleep(10_100);
        server.tick(10);
        assertTrue(stand.isDead());
        assertNull(follower.getTarget());
        stand = (ArmorStand) seenThenLost(lastSeen, follower).get(0);
        // Stopping the server removes a stand that is still alive.
        server.stop();
        assertTrue(stand.isDead());
    }

    /** The players are seen at {@code at}, then go 200 blocks away; gives each zombie's new target. */
    private List<LivingEntity> seenThenLost(Location at, Zombie... zombies) {
        // The first tick lets the zombies see the players at this spot; the players then move 200
        // blocks along x.
        for (Player player : server.getOnlinePlayers()) player.teleport(at);
        server.tick(10);
        for (Player player : server.getOnlinePlayers()) player.teleport(at.clone().add(200, 0, 0));
        // Clearing the targets makes the next tick choose again, now with no player in sight.
        for (Zombie zombie : zombies) zombie.setTarget(null);
        server.tick(10);
        return Arrays.stream(zombies).map(Zombie::getTarget).toList();
    }

    @Test
    void spittersThrowPoisonBurstersSpeedUpAndStuckZombiesBreakSoftBlocks() throws Exception {
        start("spawning.spawn_time_mode", "night");
        Player steve = server.join("Steve");
        run(steve, "za spawn spitter");
        run(steve, "za spawn burster");
        // The second zombie spawned is the burster.
        Zombie burster = zombies().get(1);
        // Yaw 0 faces +z.
        Block inFront = burster.getLocation().add(0, 0, 1).getBlock();
        // A dirt block in front of the burster boxes it in.
        inFront.setType(Material.DIRT);
        // Within 20 ticks the spitter throws a potion and the burster has sped up.
        server.tick(20);
        ThrownPotion potion = (ThrownPotion) world().getEntities().stream().filter(ThrownPotion.class::isInstance).findFirst().orElseThrow();
        assertEquals(PotionEffectType.POISON, ((PotionMeta) potion.getItem().getItemMeta()).getCustomEffects().get(0).getType());
        assertTrue(burster.hasPotionEffect(PotionEffectType.SPEED));

        // Breaking the block waits on real time, so the test sleeps 1.1 seconds before ticking
        // again.
        Thread.sleep(1100);
        server.tick(10);
        assertTrue(inFront.isEmpty());
    }

    @Test
    void aSprintAlertsTheZombiesWithinTwentyBlocks() throws Exception {
        start();
        Player steve = server.join("Steve");
        // Placed on either side of the 20-block radius, at 15 and at 25.
        Zombie near = zombieAt(15, 0);
        Zombie far = zombieAt(25, 0);
        call(new PlayerToggleSprintEvent(steve, true));
        assertSame(steve, near.getTarget());
        assertNull(far.getTarget());
    }

    @Test
    void zombiesBurnOnlyFromBlocksAndEntities() throws Exception {
        start();
        Zombie zombie = zombieAt(0, 0);
        // A combustion with no block or entity source is cancelled, while one caused by a block
        // goes ahead.
        assertTrue(call(new EntityCombustEvent(zombie)).isCancelled());
        assertFalse(call(new EntityCombustByBlockEvent(zombie)).isCancelled());
    }

    @Test
    void aMutatedZombieDropsTheLootOfItsType() throws Exception {
        // Charger loot is turned off, so only the tank should drop anything.
        start("loot_drops.charger.enabled", false);
        Player steve = server.join("Steve");
        run(steve, "za spawn tank");
        run(steve, "za spawn charger");
        List<Zombie> zombies = zombies();

        EntityDeathEvent tankDeath = call(new EntityDeathEvent(zombies.get(0), new ArrayList<>()));
        // The tank drops an iron ingot and then rotten flesh, in that order.
        assertEquals(List.of(Material.IRON_INGOT, Material.ROTTEN_FLESH), tankDeath.getDrops().stream().map(ItemStack::getType).toList());
        assertTrue(call(new EntityDeathEvent(zombies.get(1), new ArrayList<>())).getDrops().isEmpty());
    }
}
