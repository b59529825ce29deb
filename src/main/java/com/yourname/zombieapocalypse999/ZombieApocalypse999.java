/*
 * Runs a zombie survival mode as a Bukkit plugin. A day counter raises the chance of mutation, and
 * a spawn timer puts zombie groups around players. An AI pass every 10 ticks picks a target for
 * each zombie: a scored nearby player, then a player another zombie is chasing, then a remembered
 * position marked by an invisible armor stand, and last another zombie to follow. Mutation types
 * are written into each zombie's persistent data and shape its stats, death loot and abilities.
 * The per-zombie maps keyed by UUID are pruned on each AI pass. onEnable must load config before
 * the infection system and timers start, and onDisable saves the day, infection data and
 * locations.yml.
 */
package com.yourname.zombieapocalypse999;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.attribute.Attribute;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.ArmorStand;
import org.bukkit.entity.Creature;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityCombustByBlockEvent;
import org.bukkit.event.entity.EntityCombustByEntityEvent;
import org.bukkit.event.entity.EntityCombustEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityShootBowEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerToggleSprintEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class ZombieApocalypse999 extends JavaPlugin implements Listener {

    // Config Path Constants
    private static final String BASE_SPEED = "zombie_stats.base_speed";
    /**
     * Speed and damage read from these paths are base values, which initializeZombie and
     * handleZombieSpawn multiply by a per-day scale.
     */
    private static final String BASE_DAMAGE = "zombie_stats.base_damage";
    /**
     * The day cycle sets the mutation rate to the base plus the current day times the daily
     * increase.
     */
    private static final String BASE_MUTATION = "mutation_rates.base";
    private static final String MUTATION_INCREASE = "mutation_rates.daily_increase";
    /**
     * Read by loadSpawnTimeModeConfig, which accepts only day, night and both.
     */
    private static final String SPAWN_TIME_MODE = "spawning.spawn_time_mode";

    // Constants
    private static final int TICKS_PER_DAY = 24000;
    /**
     * Radius in blocks for sensing players, for hive-mind and wandering searches, and for checking
     * whether any player is still near before a target is cleared.
     */
    private static final int SENSOR_RANGE = 50;
    /**
     * A blood moon falls on each day where day % 5 == 0, such as days 5, 10 and 15.
     */
    private static final int BLOOD_MOON_FREQUENCY = 5;
    /**
     * initializeZombie makes a leader when nextInt(20) returns 0, a 1 in 20 chance per natural
     * spawn.
     */
    private static final int LEADER_CHANCE = 20; // 1 in X
    private static final int LEADER_RADIUS = 10;
    private static final int MEMORY_DURATION_TICKS = 200;
    private static final int OBSTACLE_BREAK_DELAY_TICKS = 20;

    // Keys
    public final NamespacedKey zombieTypeKey = new NamespacedKey(this, "zombie_type");
    /**
     * Holds the day on which a zombie got a mutation type; only applyRandomMutation sets it, and
     * only for a real mutation.
     */
    public final NamespacedKey mutationDayKey = new NamespacedKey(this, "mutation_day");
    /**
     * Any INTEGER stored under this key marks a leader, which wandering zombies prefer to follow.
     */
    public final NamespacedKey leaderKey = new NamespacedKey(this, "zombie_leader");
    public final NamespacedKey infectedKey = new NamespacedKey(this, "infected");

    // State
    private int currentDay = 0;
    /**
     * Percent chance that a natural spawn mutates, compared against nextDouble() * 100, so a value
     * of 100 or more makes every roll pass.
     */
    private double currentMutationRate;
    /**
     * Set by triggerBloodMoon and cleared by the next day-cycle run; while set, groups double in
     * size, every natural spawn mutates and gains Strength.
     */
    private boolean isBloodMoon = false;
    /**
     * Count of natural spawns per chunk, keyed by "chunkX,chunkZ" and raised by one per spawn.
     */
    private final Map<String, Integer> zombieChunkCount = new HashMap<>();
    private final Random random = new Random();

    // Config Values
    private boolean showMutationNamesAboveZombies;
    /**
     * Maps a lowercase mutation type to item templates; loadLootDropsConfig rebuilds it and
     * onZombieDeath clones each item per drop.
     */
    private Map<String, List<ItemStack>> mutationLootDrops = new HashMap<>();

    private Infected infected;
    private CommandHandler commandHandler;

    // Time-based zombie spawn restriction
    private String spawnTimeMode = "both"; // Default

    /**
     * Last known player position for each zombie UUID, refreshed while the zombie has a player
     * target and followed for ten seconds after it loses one.
     */
    private final Map<UUID, PlayerMemory> zombieMemory = new HashMap<>();

    /**
     * In this class, only onEnable loads this file and only onDisable saves it.
     */
    private File locationsFile;
    private YamlConfiguration locationsConfig;

    // Lifecycle Methods
    @Override
    public void onEnable() {
        // saveDefaultConfig writes config.yml only when it is missing; reloadConfig then reads the
        // file so the loaders below see the values on disk.
        saveDefaultConfig();
        reloadConfig();

        // These run before the timers start, so the first spawns already use the configured name
        // setting, loot table and spawn-time mode.
        loadMutationConfig();
        loadLootDropsConfig();
        loadSpawnTimeModeConfig();

        // --- Load locations.yml ---
        locationsFile = new File(getDataFolder(), "locations.yml");
        // On first run, create the data folder and copy the bundled locations.yml from the plugin
        // jar into it.
        if (!locationsFile.exists()) {
            locationsFile.getParentFile().mkdirs();
            saveResource("locations.yml", false);
        }
        locationsConfig = YamlConfiguration.loadConfiguration(locationsFile);
        // --- End locations.yml loading ---

        // Initialize infection system
        infected = new Infected(this);
        // Settings load before saved player data, and restoreInfectedPlayers runs last, after
        // both.
        infected.loadInfectionConfig();
        infected.loadPlayersData();
        infected.restoreInfectedPlayers();

        // Registers three listeners: this class for noise alerts, targeting and death loot, the
        // infection system, and the sunlight guard.
        getServer().getPluginManager().registerEvents(this, this);
        getServer().getPluginManager().registerEvents(infected, this);
        getServer().getPluginManager().registerEvents(new SunlightProtectionListener(), this);

        // All three tasks repeat on the main scheduler: days every 24000 ticks, spawns every 100
        // ticks and AI every 10 ticks.
        startDayCycle();
        startSpawningSystem();
        startAIUpdateSystem();

        // The saved day resumes the count, and the day-cycle task increments from this value.
        currentMutationRate = getConfig().getDouble(BASE_MUTATION, 10.0);
        currentDay = getConfig().getInt("data.current_day", 0);

        // Created after everything else it needs; onCommand forwards to it.
        commandHandler = new CommandHandler(this, infected);

        getLogger().info("Zombie Apocalypse 999 initialized! Day " + currentDay + ", Spawn Time Mode: " + spawnTimeMode);
    }

    @Override
    public void onDisable() {
        // Saved so the next onEnable can resume from data.current_day.
        getConfig().set("data.current_day", currentDay);
        saveConfig();
        infected.savePlayersData();
        // Removes every memory stand still in the map from the world.
        zombieMemoryStands.values().forEach(Entity::remove);
        try {
            locationsConfig.save(locationsFile);
        } catch (IOException e) {
            getLogger().severe("Failed to save locations.yml: " + e.getMessage());
        }
        getLogger().info("Zombie Apocalypse shut down safely.");
    }

    /**
     * Every command goes to CommandHandler, which was built with this plugin and the infection
     * system.
     */
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return commandHandler.onCommand(sender, command, label, args);
    }

    // Configuration Handling
    public void loadMutationConfig() {
        FileConfiguration cfg = getConfig();
        // When false, mutated zombies show the plain name "Zombie" instead of their type name.
        showMutationNamesAboveZombies = cfg.getBoolean("mutation_system.show_mutation_names_above_zombies", true);
    }

    public void loadLootDropsConfig() {
        // Cleared first so that a reload drops types that were removed from the config.
        mutationLootDrops.clear();
        ConfigurationSection lootSection = getConfig().getConfigurationSection("loot_drops");

        if (lootSection == null) return;

        // Each child key is a mutation type; for example, loot_drops.tank.items: [diamond] yields
        // the key tank with one DIAMOND stack.
        for (String mutationType : lootSection.getKeys(false)) {
            ConfigurationSection typeSection = lootSection.getConfigurationSection(mutationType);

            if (typeSection == null) continue;

            // A missing enabled flag counts as enabled; a disabled type gets no entry, so its
            // zombies drop nothing extra.
            boolean enabled = typeSection.getBoolean("enabled", true);

            if (!enabled) continue;

            List<ItemStack> items = new ArrayList<>();
            List<String> itemNames = typeSection.getStringList("items");

            for (String itemName : itemNames) {
                // Names are uppercased to match Material constants, so diamond and DIAMOND both
                // resolve; unknown names are logged and skipped.
                Material mat = Material.getMaterial(itemName.toUpperCase());

                if (mat != null) {
                    items.add(new ItemStack(mat));
                } else {
                    getLogger().warning("Invalid material in loot_drops for " + mutationType + ": " + itemName);
                }
            }

            // Lowercased to match the lowercase type strings stored under zombieTypeKey; the list
            // may be empty if every name was invalid.
            mutationLootDrops.put(mutationType.toLowerCase(), items);
        }
    }

    // Load spawn time mode from config
    public void loadSpawnTimeModeConfig() {
        FileConfiguration cfg = getConfig();
        // Lowercased with Locale.ROOT, so Night and NIGHT are accepted whatever the server locale
        // is.
        String mode = cfg.getString(SPAWN_TIME_MODE, "both").toLowerCase(Locale.ROOT);

        // Any value other than the three modes falls back to both, which never restricts spawning.
        if (!mode.equals("day") && !mode.equals("night") && !mode.equals("both")) {
            getLogger().warning("Invalid spawn_time_mode in config: " + mode + ". Defaulting to 'both'.");
            spawnTimeMode = "both";
        } else {
            spawnTimeMode = mode;
        }
    }

    // Core Systems
    private void startDayCycle() {
        // Counts days as 24000-tick periods of the server scheduler from enable, not the world
        // clock, so sleeping or changing the world time does not advance it.
        new BukkitRunnable() {
            @Override
            public void run() {
                currentDay++;
                // getDouble without a default reads 0.0 for a missing key. Example: base 10 and
                // daily_increase 2 on day 3 give 10 + 3 * 2 = 16%.
                currentMutationRate = getConfig().getDouble(BASE_MUTATION) +
                        (currentDay * getConfig().getDouble(MUTATION_INCREASE));

                // On a blood moon day, triggerBloodMoon replaces the rate just computed with 100;
                // the next run computes it again, so the raise lasts one day.
                if (currentDay % BLOOD_MOON_FREQUENCY == 0) {
                    triggerBloodMoon();
                } else {
                    isBloodMoon = false;
                }

                getLogger().info("Day " + currentDay + " - Mutation: " + currentMutationRate + "%");
            }
        }.runTaskTimer(this, 0L, TICKS_PER_DAY);
    }

    public void triggerBloodMoon() {
        // A forced blood moon also sets the rate to 100%, and the flag stays set until the next
        // day-cycle run.
        isBloodMoon = true;
        currentMutationRate = 100.0;

        Bukkit.broadcastMessage(ChatColor.DARK_RED + "\u2726 BLOOD MOON RISING \u2726");
        // Each online player hears a growl and sees 50 lava particles two blocks above them.
        Bukkit.getOnlinePlayers().forEach(player -> {
            player.playSound(player.getLocation(), Sound.ENTITY_ENDER_DRAGON_GROWL, 1.5f, 0.7f);
            player.spawnParticle(Particle.LAVA, player.getLocation().add(0, 2, 0), 50);
        });
    }

    private void startSpawningSystem() {
        new BukkitRunnable() {
            @Override
            public void run() {
                Bukkit.getOnlinePlayers().forEach(player -> {
                    // Every 100 ticks, each player has a 2 in 5 chance (nextInt(5) returning 0 or
                    // 1) of a group, provided the spawn-time mode allows the current world time.
                    if (random.nextInt(5) < 2 && canSpawnZombiesAt(player.getWorld().getTime())) {
                        spawnZombieGroup(player);
                    }
                });
            }
        }.runTaskTimer(this, 0L, 100L);
    }

    // Restrict spawning based on config
    private boolean canSpawnZombiesAt(long time) {
        // World time runs from 0 to 23999; day mode allows 0 to 12299 and night mode 12300 to
        // 23999, so the two cover the whole cycle between them.
        switch (spawnTimeMode) {
            case "day":
                return time >= 0 && time <= 12299; // Minecraft daytime
            case "night":
                return time >= 12300 && time <= 23999; // Minecraft nighttime
            case "both":
            default:
                return true;
        }
    }

    private void spawnZombieGroup(Player player) {
        World world = player.getWorld();
        // Only NORMAL-environment worlds get groups, so players in the Nether or the End are
        // skipped.
        if (world.getEnvironment() != World.Environment.NORMAL) return;

        int minZombies = 2;
        // Example: day 3 gives a max of min(9, 15) = 9, so the count is 2 + nextInt(8), between 2
        // and 9; from day 9 on, the max stays at 15.
        int maxZombies = Math.min(6 + currentDay, 15);
        int zombieCount = minZombies + random.nextInt(maxZombies - minZombies + 1);

        if (isBloodMoon) {
            // Doubled after the roll; on day 5 the max is min(11, 15) = 11, so a blood moon group
            // has 4 to 22 zombies.
            zombieCount *= 2;
        }

        for (int i = 0; i < zombieCount; i++) {
            // Each zombie searches for its own spot, and a failed search skips that zombie, so
            // fewer than zombieCount may appear.
            Location spawnLoc = findSafeSpawnLocation(player.getLocation());
            if (spawnLoc != null) {
                Zombie zombie = (Zombie) world.spawnEntity(spawnLoc, EntityType.ZOMBIE);
                initializeZombie(zombie);
                trackChunkDensity(spawnLoc);
            }
        }
    }

    private Location findSafeSpawnLocation(Location center) {
        // Up to ten tries at offsets of -15 to 14 blocks on X and Z; returns null if no try
        // passes.
        for (int i = 0; i < 10; i++) {
            Location attempt = center.clone().add(
                    random.nextInt(30) - 15,
                    0,
                    random.nextInt(30) - 15
            );
            // Puts the point one block above the highest block, so zombies appear on the surface
            // and not in caves.
            attempt.setY(center.getWorld().getHighestBlockYAt(attempt) + 1);

            if (isValidSpawnPoint(attempt)) {
                return attempt;
            }
        }
        return null;
    }

    private boolean isValidSpawnPoint(Location loc) {
        // Needs two air blocks for the zombie's height, a solid block below, no liquid at the feet
        // and a Y above 0.
        return loc.getBlock().getType().isAir() &&
                loc.clone().add(0, 1, 0).getBlock().getType().isAir() &&
                loc.clone().add(0, -1, 0).getBlock().getType().isSolid() &&
                !loc.getBlock().isLiquid() &&
                loc.getY() > 0;
    }

    private void trackChunkDensity(Location loc) {
        // Uses chunk coordinates only; for example, block X 35, Z -5 lies in chunk 2,-1.
        String chunkKey = loc.getChunk().getX() + "," + loc.getChunk().getZ();
        int count = zombieChunkCount.getOrDefault(chunkKey, 0) + 1;
        zombieChunkCount.put(chunkKey, count);

        // From the twentieth spawn in a chunk on, each further spawn there broadcasts the surge
        // message again.
        if (count >= 20) {
            Bukkit.broadcastMessage(ChatColor.DARK_RED + "\u2726 MUTATION SURGE IN AREA [" + chunkKey + "] \u2726");
        }
    }

    private void startAIUpdateSystem() {
        new BukkitRunnable() {
            @Override
            public void run() {
                // seen collects the UUIDs of live zombies in every world, and the steps below use
                // it to prune per-zombie state.
                Set<UUID> seen = new HashSet<>();
                Bukkit.getWorlds().forEach(world -> {
                    world.getEntities().forEach(entity -> {
                        // isValid excludes dead and removed zombies, so their entries count as
                        // unseen and are pruned.
                        if (entity instanceof Zombie && entity.isValid()) {
                            seen.add(entity.getUniqueId());
                            updateZombieAI((Zombie) entity);
                        }
                    });
                });
                // Zombies that died or unloaded lose their entries and their memory stands.
                zombieMemoryStands.forEach((id, stand) -> { if (!seen.contains(id)) stand.remove(); });
                // Runs after the unseen stands have been removed from the world, so no stand loses
                // its map entry while it is still spawned.
                List.of(zombieMemoryStands, zombieMemory, lastFlankNudge, stuckCheckTimestamps, lastPositions)
                        .forEach(map -> map.keySet().retainAll(seen));
            }
        }.runTaskTimer(this, 0L, 10L);
    }

    // Zombie Configuration
    private void initializeZombie(Zombie zombie) {

        // Natural spawns are marked persistent so the server does not despawn them when players
        // move away.
        zombie.setCanPickupItems(false);
        zombie.setPersistent(true);

        // Both stats grow by 5% per day. Example: day 4 gives a scale of 1.2, so the default speed
        // 0.23 becomes 0.276 and damage 2.0 becomes 2.4.
        double dayScale = 1.0 + (0.05 * currentDay);
        double speed = getConfig().getDouble(BASE_SPEED, 0.23) * dayScale;
        double damage = getConfig().getDouble(BASE_DAMAGE, 2.0) * dayScale;

        setAttribute(zombie, Attribute.MOVEMENT_SPEED, speed);
        setAttribute(zombie, Attribute.ATTACK_DAMAGE, damage);

        // Leader status is rolled apart from mutation; the type setup below sets its own custom
        // name afterwards, while the leader tag in persistent data stays.
        if (random.nextInt(LEADER_CHANCE) == 0) {
            zombie.getPersistentDataContainer().set(leaderKey, PersistentDataType.INTEGER, 1);
            zombie.setCustomName(ChatColor.GOLD + "Leader Zombie");
            zombie.setCustomNameVisible(true);
        }

        // During a blood moon every natural spawn mutates; otherwise the 0 to 100 roll must fall
        // under the current rate, so a roll of 37.5 mutates at a rate of 40.
        if (random.nextDouble() * 100 < currentMutationRate || isBloodMoon) {
            applyRandomMutation(zombie, speed, damage);
        } else {
            setupNormalZombie(zombie);
        }

        // Strength I (amplifier 0) with hidden particles for as long as the zombie lives; only
        // zombies spawned during a blood moon get it.
        if (isBloodMoon) {
            zombie.addPotionEffect(new PotionEffect(
                    PotionEffectType.STRENGTH,
                    Integer.MAX_VALUE,
                    0,
                    false,
                    false
            ));
        }
    }

    /**
     * Skips any attribute the entity lacks, since getAttribute returns null for those.
     */
    private void setAttribute(Zombie zombie, Attribute attribute, double value) {
        if (zombie.getAttribute(attribute) != null) {
            zombie.getAttribute(attribute).setBaseValue(value);
        }
    }

    /**
     * One invisible marker armor stand per zombie UUID, placed at a remembered player position and
     * set as the zombie's target so its normal pathing walks there.
     */
    private final Map<UUID, ArmorStand> zombieMemoryStands = new HashMap<>();

    /**
     * Steers a zombie toward a remembered location by making it target a stand placed there. The
     * stand is spawned on first use or teleported on later passes, and a live player target always
     * takes priority. Within 2 blocks, the stand and the memory are dropped, and the target is
     * cleared if no player is within SENSOR_RANGE.
     */
    private void moveZombieTowardLocationPathfinding(Zombie zombie, Location targetLoc) {
        if (zombie.getTarget() instanceof Player) return;

        ArmorStand stand = zombieMemoryStands.get(zombie.getUniqueId());
        if (stand == null || stand.isDead()) {
            // Marker, no gravity, invulnerable and silent, so the stand stays put, cannot be hurt
            // and makes no sound.
            stand = targetLoc.getWorld().spawn(targetLoc, ArmorStand.class, armorStand -> {
                armorStand.setVisible(false);
                armorStand.setMarker(true);
                armorStand.setGravity(false);
                armorStand.setInvulnerable(true);
                armorStand.setSilent(true);
            });
            zombieMemoryStands.put(zombie.getUniqueId(), stand);
        } else {
            stand.teleport(targetLoc);
        }

        // Calls setTarget only when the stand is not already the target.
        if (!stand.equals(zombie.getTarget())) {
            zombie.setTarget(stand);
        }

        // Use squared distance for performance
        if (zombie.getLocation().distanceSquared(stand.getLocation()) < 4.0) { // 2 blocks
            stand.remove();
            zombieMemoryStands.remove(zombie.getUniqueId());
            zombieMemory.remove(zombie.getUniqueId());
            maybeClearTarget(zombie, SENSOR_RANGE);
        }
    }

    /**
     * Removes a zombie's memory stand; the target is cleared only if it was that stand, so a
     * player target survives.
     */
    private void removeMemoryStand(Zombie zombie) {
        ArmorStand stand = zombieMemoryStands.remove(zombie.getUniqueId());
        if (stand == null) return;
        if (stand.equals(zombie.getTarget())) zombie.setTarget(null);
        stand.remove();
    }

    /**
     * Runs one AI pass for one zombie. With a player target, it refreshes the ten-second memory,
     * drops any stand, nudges flanking and runs the spitter or burster ability. Obstacle breaking
     * runs at the end of every branch except the early return for missing or expired memory.
     */
    private void updateZombieAI(Zombie zombie) {
        zombie.getPersistentDataContainer().has(leaderKey, PersistentDataType.INTEGER);

        // Priority targeting
        Player target = findPriorityTarget(zombie);

        // Hive-mind logic: follow other zombies that have a player target
        if (target == null) {
            target = findHiveMindTarget(zombie);
        }

        if (target == null) {
            // No player or hive-mind target, check memory
            PlayerMemory memory = zombieMemory.get(zombie.getUniqueId());
            // With no memory, or memory older than ten seconds, the zombie drops its stand and
            // follows other zombies unless it already chases a player; this path returns before
            // obstacle handling.
            if (memory == null || memory.isExpired()) {
                removeMemoryStand(zombie);
                if (!(zombie.getTarget() instanceof Player)) {
                    wanderTowardNearbyZombiesPathfinding(zombie);
                }
                return;
            }
            moveZombieTowardLocationPathfinding(zombie, memory.getLastKnownLocation());
        } else {
            // The memory is rewritten on every pass that has a target, so it expires ten seconds
            // after the last such pass.
            zombieMemory.put(zombie.getUniqueId(), new PlayerMemory(target.getLocation()));
            // Skips setTarget when the zombie already targets this player.
            if (zombie.getTarget() == null || !zombie.getTarget().equals(target)) {
                zombie.setTarget(target);
            }
            removeMemoryStand(zombie);
            simulateFlankingPathfinding(zombie, target);
            String zombieType = zombie.getPersistentDataContainer().get(zombieTypeKey, PersistentDataType.STRING);
            if (zombieType != null) {
                // Only spitter and burster have abilities that run on each pass; the other types
                // rely on their attributes and effects.
                switch (zombieType) {
                    case "spitter" -> handleSpitterAbility(zombie, target);
                    case "burster" -> handleBursterAbility(zombie, target);
                }
            }
        }
        handleObstacleNavigation(zombie);
    }

    /**
     * A lower score wins: health counts twice, each armor point five times, and an infected player
     * gets 10 off. Example: 20 health with two armor pieces scores 50, or 40 if infected, while a
     * player with 10 health and no armor scores 20 and is chosen first. Players who are fully
     * infected, in another world or beyond 50 blocks are ignored, and on a tie the first player
     * found keeps the spot.
     */
    private Player findPriorityTarget(Zombie zombie) {
        Location zLoc = zombie.getLocation();
        // SENSOR_RANGE squared is 2500, which compares against squared distances without taking a
        // square root.
        double maxDistanceSq = SENSOR_RANGE * SENSOR_RANGE; // max range in blocks, squared

        Player bestTarget = null;
        double bestScore = Double.MAX_VALUE;

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!player.getWorld().equals(zombie.getWorld())) continue;
            if (infected.isPlayerFullyInfected(player)) continue;

            double distanceSq = player.getLocation().distanceSquared(zLoc);
            if (distanceSq > maxDistanceSq) continue;

            double hp = player.getHealth();
            double armor = getArmorScore(player);
            boolean infectedStatus = infected.isPlayerInfected(player);

            // Score lower is better: weigh health and armor, reduce weight if infected
            double score = (hp * 2) + (armor * 5);
            if (infectedStatus) {
                score -= 10; // bump priority higher
            }

            if (score < bestScore) {
                bestScore = score;
                bestTarget = player;
            }
        }

        return bestTarget;
    }

    private Player findHiveMindTarget(Zombie zombie) {
        Location zLoc = zombie.getLocation();

        // Searches a box reaching 50 blocks each way, not a sphere; the first zombie found chasing
        // a player who is not fully infected supplies the target.
        for (Entity entity : zombie.getWorld().getNearbyEntities(zLoc, SENSOR_RANGE, SENSOR_RANGE, SENSOR_RANGE)) {
            if (entity instanceof Zombie && !entity.equals(zombie)) {
                Zombie other = (Zombie) entity;

                // If another zombie has a player target, share the memory
                if (other.getTarget() instanceof Player) {
                    Player playerTarget = (Player) other.getTarget();
                    if (!infected.isPlayerFullyInfected(playerTarget)) {
                        return playerTarget;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Each non-null armor slot adds 1 if its item has durability, such as a helmet, or 0.5 if not,
     * such as a block worn on the head.
     */
    private double getArmorScore(Player player) {
        double score = 0;
        for (ItemStack armor : player.getInventory().getArmorContents()) {
            if (armor != null) {
                score += armor.getType().getMaxDurability() > 0 ? 1.0 : 0.5;
            }
        }
        return score;
    }

    /**
     * Makes an idle zombie follow another zombie within 50 blocks: the first leader found in
     * search order, or else the nearest zombie by squared distance.
     */
    private void wanderTowardNearbyZombiesPathfinding(Zombie zombie) {
        // Any existing target, such as another zombie, blocks wandering. An expired memory's stand is
        // removed before this runs.
        if (zombie.getTarget() != null) return; // Do not override player targets

        Location loc = zombie.getLocation();
        Collection<Entity> nearby = zombie.getWorld().getNearbyEntities(loc, SENSOR_RANGE, SENSOR_RANGE, SENSOR_RANGE);

        List<Zombie> nearbyZombies = new ArrayList<>();
        for (Entity e : nearby) {
            if (e instanceof Zombie && !e.equals(zombie)) {
                nearbyZombies.add((Zombie) e);
            }
        }

        if (!nearbyZombies.isEmpty()) {
            // Prefer leader zombie if present
            Zombie leader = null;
            for (Zombie z : nearbyZombies) {
                if (z.getPersistentDataContainer().has(leaderKey, PersistentDataType.INTEGER)) {
                    leader = z;
                    break;
                }
            }
            // Finding a leader ends the search even when that leader is dead or invalid, which
            // leaves the zombie without a target for this pass.
            if (leader != null) {
                if (!leader.isDead() && leader.isValid()) {
                    zombie.setTarget(leader);
                }
                return;
            }

            // Otherwise, pick the closest zombie
            Zombie nearest = null;
            double nearestDist = Double.MAX_VALUE;
            for (Zombie z : nearbyZombies) {
                double dist = z.getLocation().distanceSquared(loc);
                if (dist < nearestDist) {
                    nearestDist = dist;
                    nearest = z;
                }
            }
            if (nearest != null && !nearest.isDead() && nearest.isValid()) {
                zombie.setTarget(nearest);
            }
            return;
        }

        maybeClearTarget(zombie, SENSOR_RANGE);
    }

    private final Map<UUID, Long> lastFlankNudge = new HashMap<>();

    /**
     * Runs at most once per second per zombie, timed by wall-clock milliseconds, and computes a
     * point around the player at that zombie's own offset.
     */
    private void simulateFlankingPathfinding(Zombie zombie, Player target) {
        long now = System.currentTimeMillis();
        UUID id = zombie.getUniqueId();

        // Only nudge if enough time has passed (1000ms)
        if (!lastFlankNudge.containsKey(id) || now - lastFlankNudge.get(id) > 1000) {
            lastFlankNudge.put(id, now);
            Vector offset = getFlankOffset(zombie, target);
            Location flankTarget = target.getLocation().clone().add(offset);
        }
    }

    /**
     * The angle and radius come from the UUID hash, so each zombie keeps the same offset. Java's %
     * keeps the sign: a hash of -7 gives an angle of -7 degrees and a radius of 2 + (-1) = 1.0, so
     * the radius ranges from 0 to 4.
     */
    private Vector getFlankOffset(Zombie zombie, Player target) {
        // A simple offset based on entity ID to simulate flank
        int hash = zombie.getUniqueId().hashCode();
        double angle = (hash % 360) * Math.PI / 180;
        double radius = 2.0 + (hash % 3);
        double x = Math.cos(angle) * radius;
        double z = Math.sin(angle) * radius;

        return new Vector(x, 0, z);
    }

    /**
     * The time each zombie started standing still, and its position on the previous AI pass; the
     * AI pass prunes both for zombies it no longer sees.
     */
    private final Map<UUID, Long> stuckCheckTimestamps = new HashMap<>();
    private final Map<UUID, Location> lastPositions = new HashMap<>();

    /**
     * Breaks the block in front of a zombie that has not moved. Moving less than 0.1 blocks
     * between passes (squared distance under 0.01) counts as stuck, and after more than 1000 ms
     * stuck the zombie acts. Every action resets the timer.
     */
    private void handleObstacleNavigation(Zombie zombie) {
        UUID id = zombie.getUniqueId();

        // Check if zombie is obstructed
        Location currentPos = zombie.getLocation();
        Location lastPos = lastPositions.get(id);
        long now = System.currentTimeMillis();

        if (lastPos != null && lastPos.distanceSquared(currentPos) < 0.01) {
            // Zombie has not moved - start or check stuck timer
            Long stuckSince = stuckCheckTimestamps.get(id);
            if (stuckSince == null) {
                stuckCheckTimestamps.put(id, now);
            } else if (now - stuckSince > 1000) {
                // After 1 second, try breaking the block in front
                Location frontBlockLoc = currentPos.clone().add(zombie.getLocation().getDirection().normalize());
                Block block = frontBlockLoc.getBlock();
                if (block != null && !block.isEmpty() && !block.isLiquid()) {
                    Material mat = block.getType();
                    // A hardness below 0 marks an unbreakable block such as bedrock; such blocks
                    // and any with a hardness of 5 or more are left in place.
                    if (mat.getHardness() >= 0 && mat.getHardness() < 5.0f) {
                        // breakNaturally removes the block and drops its items.
                        block.breakNaturally();
                        stuckCheckTimestamps.remove(id); // Reset after breaking
                    } else {
                        maybeClearTarget(zombie, SENSOR_RANGE); // Give up if too tough to break
                        stuckCheckTimestamps.remove(id);
                    }
                } else {
                    // Air or liquid in front leaves nothing to break, so the timing starts over.
                    stuckCheckTimestamps.remove(id);
                }
            }
        } else {
            // Zombie moved; reset stuck timer
            stuckCheckTimestamps.remove(id);
        }

        // Stored on every pass so the next pass compares against this position.
        lastPositions.put(id, currentPos);
    }


    // Event Handlers
    @EventHandler
    public void onPlayerSprint(PlayerToggleSprintEvent event) {
        // Only starting a sprint alerts zombies within 20 blocks; stopping does not.
        if (event.isSprinting()) {
            alertNearbyZombies(event.getPlayer().getLocation(), 20.0);
        }
    }

    @EventHandler
    public void onBlockBreak(BlockBreakEvent event) {
        // Breaking any block alerts zombies within 15 blocks of it.
        alertNearbyZombies(event.getBlock().getLocation(), 15.0);
    }

    @EventHandler
    public void onEntityExplode(EntityExplodeEvent event) {
        // Any explosion alerts zombies within 30 blocks.
        alertNearbyZombies(event.getLocation(), 30.0);
    }

    @EventHandler
    public void onEntityShootBow(EntityShootBowEvent event) {
        // Only bow shots by players alert zombies, within 25 blocks; mob shots do not.
        if (event.getEntity() instanceof Player) {
            alertNearbyZombies(event.getEntity().getLocation(), 25.0);
        }
    }

    /**
     * Every zombie in the box gets the player nearest to the noise, within 50 blocks of it, so all
     * of them receive the same player whatever their own distance.
     */
    private void alertNearbyZombies(Location location, double radius) {
        Collection<Entity> nearby = location.getWorld().getNearbyEntities(location, radius, radius, radius);
        for (Entity entity : nearby) {
            if (entity instanceof Zombie) {
                Zombie zombie = (Zombie) entity;

                Player nearestPlayer = findNearestPlayer(location, SENSOR_RANGE);
                // Skips zombies that already target that player, so their memory is not refreshed
                // here.
                if (nearestPlayer != null && (zombie.getTarget() == null || !zombie.getTarget().equals(nearestPlayer))) {
                    zombie.setTarget(nearestPlayer);
                    zombieMemory.put(zombie.getUniqueId(), new PlayerMemory(nearestPlayer.getLocation()));
                }
            }
        }
    }

    /**
     * The strict < rejects a player exactly at maxDistance; returns null when no player in that
     * world is closer.
     */
    private Player findNearestPlayer(Location location, double maxDistance) {
        Player nearest = null;
        double closestDistSq = maxDistance * maxDistance;

        for (Player player : Bukkit.getOnlinePlayers()) {
            if (!player.getWorld().equals(location.getWorld())) continue;
            double distSq = player.getLocation().distanceSquared(location);
            if (distSq < closestDistSq) {
                closestDistSq = distSq;
                nearest = player;
            }
        }

        return nearest;
    }

    @EventHandler
    public void onCreatureTarget(EntityTargetEvent event) {
        // Nothing is cancelled while infection is disabled.
        if (!infected.isInfectionEnabled()) return;

        Entity target = event.getTarget();
        Entity entity = event.getEntity();

        if (target instanceof Player) {
            Player player = (Player) target;

            // Stop villagers, cows, sheep and pigs from targeting fully infected players
            if (infected.isPlayerFullyInfected(player)) {
                if (entity instanceof Creature) {
                    Creature creature = (Creature) entity;

                    // Only these four mob types are stopped, and only when their target is a fully
                    // infected player; other creatures keep targeting.
                    if (creature.getType() == EntityType.VILLAGER ||
                            creature.getType() == EntityType.COW ||
                            creature.getType() == EntityType.SHEEP ||
                            creature.getType() == EntityType.PIG) {
                        event.setCancelled(true);
                    }
                }
            }
        }
    }

    @EventHandler
    public void onZombieDeath(EntityDeathEvent event) {
        // A mutated zombie drops copies of the loot that loot_drops sets for its type, where enabled.
        String type = event.getEntity().getPersistentDataContainer().get(zombieTypeKey, PersistentDataType.STRING);
        // type is null for untagged entities; a HashMap lookup with a null key returns the empty
        // list, so those deaths add nothing. Normal zombies drop loot only if loot_drops.normal is
        // set.
        mutationLootDrops.getOrDefault(type, List.of()).forEach(item -> event.getDrops().add(item.clone()));
    }

    void sendHelp(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "Zombie Apocalypse Commands:");
        sender.sendMessage(ChatColor.YELLOW + "/za reload " + ChatColor.GRAY + "- Reload config");
        sender.sendMessage(ChatColor.YELLOW + "/za info " + ChatColor.GRAY + "- Show current status");
        sender.sendMessage(ChatColor.YELLOW + "/za spawn <type> " + ChatColor.GRAY + "- Spawn a zombie");
        sender.sendMessage(ChatColor.YELLOW + "/za forcebloodmoon " + ChatColor.GRAY + "- Force blood moon");
        sender.sendMessage(ChatColor.GOLD + "Available types: normal, tank, charger, assassin, blight, burster, spitter, frost");
    }

    void sendStatusInfo(CommandSender sender) {
        sender.sendMessage(ChatColor.GOLD + "\u2726 Zombie Apocalypse Status \u2726");
        sender.sendMessage(ChatColor.YELLOW + "Current Day: " + ChatColor.WHITE + currentDay);
        sender.sendMessage(ChatColor.YELLOW + "Mutation Rate: " + ChatColor.WHITE + currentMutationRate + "%");
        sender.sendMessage(ChatColor.YELLOW + "Blood Moon: " +
                (isBloodMoon ? ChatColor.DARK_RED + "ACTIVE" : ChatColor.GREEN + "inactive"));

        // Counts zombies in every world, including any this plugin never tagged, which are listed
        // as normal.
        int totalZombies = 0;
        Map<String, Integer> typeCounts = new HashMap<>();

        for (World world : Bukkit.getWorlds()) {
            for (Entity entity : world.getEntities()) {
                if (entity instanceof Zombie) {
                    totalZombies++;
                    String type = ((Zombie) entity).getPersistentDataContainer().get(zombieTypeKey, PersistentDataType.STRING);
                    if (type != null) {
                        typeCounts.put(type, typeCounts.getOrDefault(type, 0) + 1);
                    } else {
                        typeCounts.put("normal", typeCounts.getOrDefault("normal", 0) + 1);
                    }
                }
            }
        }

        sender.sendMessage(ChatColor.YELLOW + "Active Zombies: " + ChatColor.WHITE + totalZombies);
        for (Map.Entry<String, Integer> entry : typeCounts.entrySet()) {
            sender.sendMessage(ChatColor.YELLOW + "  " + entry.getKey() + ": " + ChatColor.WHITE + entry.getValue());
        }
    }

    /**
     * Spawns a zombie of the chosen type 3 blocks away on X and Z at the player's height, with no
     * check for a safe spot. It skips initializeZombie, so there is no persistence flag, leader
     * roll, mutationDayKey or blood moon Strength. Unknown type names become normal.
     */
    void handleZombieSpawn(Player player, String[] args) {
        if (args.length < 2) {
            player.sendMessage(ChatColor.RED + "Specify type: normal, tank, charger, assassin, blight, burster, spitter, frost");
            return;
        }

        String type = args[1].toLowerCase();
        // Uses the same 5% per day scale as initializeZombie, but without fallback defaults, so
        // missing config keys give 0.0.
        double speed = getConfig().getDouble(BASE_SPEED) * (1 + 0.05 * currentDay);
        double damage = getConfig().getDouble(BASE_DAMAGE) * (1 + 0.05 * currentDay);

        Zombie zombie = (Zombie) player.getWorld().spawnEntity(player.getLocation().add(3, 0, 3), EntityType.ZOMBIE);
        zombie.setCanPickupItems(false);

        switch (type) {
            case "tank" -> createTank(zombie, speed, damage);
            case "charger" -> createCharger(zombie, speed, damage);
            case "assassin" -> createAssassin(zombie, damage);
            case "blight" -> createBlightZombie(zombie, damage);
            case "burster" -> createBurster(zombie, speed, damage);
            case "spitter" -> createSpitter(zombie, speed, damage);
            case "frost" -> createFrostZombie(zombie, damage);
            case "normal" -> setupNormalZombie(zombie);
            default -> setupNormalZombie(zombie);
        }

        // The message repeats the typed name even when it fell back to normal.
        player.sendMessage(ChatColor.GREEN + "Spawned " + type + " zombie!");
        player.playSound(player.getLocation(), Sound.ENTITY_ZOMBIE_AMBIENT, 1.0f, 0.8f);
    }

    // Prevents zombies from burning in sunlight
    private class SunlightProtectionListener implements Listener {
        /**
         * Cancels combustion for every zombie, not only plugin spawns, unless a block or an entity
         * caused it; this covers burning in daylight, while fire, lava and fire-aspect hits still
         * set zombies alight.
         */
        @EventHandler
        public void onEntityCombust(EntityCombustEvent event) {
            if (event.getEntityType() != EntityType.ZOMBIE) return;
            if (event instanceof EntityCombustByBlockEvent) return;
            if (event instanceof EntityCombustByEntityEvent) return;

            event.setCancelled(true);
        }
    }

    /**
     * Holds a player position for a fixed ten seconds of wall-clock time; the location is cloned
     * so later changes to the source do not alter it.
     */
    private static class PlayerMemory {
        private final Location lastKnownLocation;
        private final long expiryTime;

        public PlayerMemory(Location location) {
            this.lastKnownLocation = location.clone();
            this.expiryTime = System.currentTimeMillis() + 10_000; // 10 seconds
        }

        public Location getLastKnownLocation() {
            return lastKnownLocation;
        }

        public boolean isExpired() {
            return System.currentTimeMillis() > expiryTime;
        }
    }

    public NamespacedKey getNamespacedKey(String keyName) {
        return new NamespacedKey(this, keyName);
    }

    // Zombie Types
    private void setupNormalZombie(Zombie zombie) {
        // Tagging a zombie as normal makes loot_drops.normal apply to it and always shows the name
        // Zombie.
        zombie.getPersistentDataContainer().set(zombieTypeKey, PersistentDataType.STRING, "normal");
        zombie.setCustomName(ChatColor.WHITE + "Zombie");
        zombie.setCustomNameVisible(true);
    }

    /**
     * With default values: 40 * 3.0 = 120 health, 0.6x speed, 1.5x damage and Resistance II. Max
     * health is raised before setHealth, because health may not exceed the maximum.
     */
    private void createTank(Zombie zombie, double speed, double damage) {
        ConfigurationSection cfg = getConfig().getConfigurationSection("mutation_types.tank");
        double health = 40.0 * cfg.getDouble("health_multiplier", 3.0);
        setAttribute(zombie, Attribute.MAX_HEALTH, health);
        zombie.setHealth(health);
        setAttribute(zombie, Attribute.MOVEMENT_SPEED, speed * cfg.getDouble("speed_multiplier", 0.6));
        setAttribute(zombie, Attribute.ATTACK_DAMAGE, damage * cfg.getDouble("damage_multiplier", 1.5));
        zombie.getPersistentDataContainer().set(zombieTypeKey, PersistentDataType.STRING, "tank");
        if (showMutationNamesAboveZombies) {
            // The name shows the health cast to int, such as 120.
            zombie.setCustomName(ChatColor.DARK_GREEN + "TANK [" + (int) health + "\u2764]");
        } else {
            zombie.setCustomName(ChatColor.WHITE + "Zombie");
        }
        zombie.setCustomNameVisible(true);
        zombie.addPotionEffect(new PotionEffect(PotionEffectType.RESISTANCE, Integer.MAX_VALUE, 1, false, false));
    }

    private void createCharger(Zombie zombie, double speed, double damage) {
        ConfigurationSection cfg = getConfig().getConfigurationSection("mutation_types.charger");
        // Defaults to 20 * 0.8 = 16 health; damage gets a flat bonus rather than a multiplier, so
        // day 4 gives 2.4 + 1.5 = 3.9.
        setAttribute(zombie, Attribute.MAX_HEALTH, 20.0  * cfg.getDouble("health_multiplier", 0.8));
        zombie.setHealth(zombie.getAttribute(Attribute.MAX_HEALTH).getValue());
        setAttribute(zombie, Attribute.MOVEMENT_SPEED, speed * cfg.getDouble("speed_multiplier", 2.2));
        setAttribute(zombie, Attribute.ATTACK_DAMAGE, damage + cfg.getDouble("damage_bonus", 1.5));
        zombie.getPersistentDataContainer().set(zombieTypeKey, PersistentDataType.STRING, "charger");
        if (showMutationNamesAboveZombies) {
            zombie.setCustomName(ChatColor.RED + "\u26a1 CHARGER");
        } else {
            zombie.setCustomName(ChatColor.WHITE + "Zombie");
        }
        zombie.setCustomNameVisible(true);
        // Speed II on top of the 2.2x speed attribute.
        zombie.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, Integer.MAX_VALUE, 1, false, false));
    }

    private void createAssassin(Zombie zombie, double damage) {
        ConfigurationSection cfg = getConfig().getConfigurationSection("mutation_types.assassin");
        // Health is a fixed base value rather than scaled from 20, and speed is not set here, so
        // it keeps whatever the caller gave it.
        setAttribute(zombie, Attribute.MAX_HEALTH, cfg.getDouble("base_health", 8.0));
        zombie.setHealth(zombie.getAttribute(Attribute.MAX_HEALTH).getValue());
        setAttribute(zombie, Attribute.ATTACK_DAMAGE, damage * cfg.getDouble("damage_multiplier", 2.5));
        zombie.getPersistentDataContainer().set(zombieTypeKey, PersistentDataType.STRING, "assassin");
        if (showMutationNamesAboveZombies) {
            zombie.setCustomName(ChatColor.DARK_PURPLE + "ASSASSIN");
        } else {
            zombie.setCustomName(ChatColor.WHITE + "Zombie");
        }
        zombie.setCustomNameVisible(true);
        // Invisible; the particle task below gives players something to see at head height.
        zombie.addPotionEffect(new PotionEffect(PotionEffectType.INVISIBILITY, Integer.MAX_VALUE, 0, false, false));

        // Repeats every 20 ticks and cancels itself once the zombie is dead or gone, so no task
        // keeps running for a removed zombie.
        new BukkitRunnable() {
            @Override
            public void run() {
                if (!zombie.isDead() && zombie.isValid()) {
                    zombie.getWorld().spawnParticle(Particle.WITCH, zombie.getLocation().add(0, 1.5, 0), 3, 0.2, 0.2, 0.2, 0.1);
                } else {
                    cancel();
                }
            }
        }.runTaskTimer(this, 0, 20L);
    }

    // Further mutation types

    private void createBlightZombie(Zombie zombie, double baseDamage) {
        // Blight, burster, spitter and frost zombies use fixed health and no mutation_types
        // settings.
        setAttribute(zombie, Attribute.MAX_HEALTH, 20.0);
        zombie.setHealth(zombie.getAttribute(Attribute.MAX_HEALTH).getValue());
        setAttribute(zombie, Attribute.ATTACK_DAMAGE, baseDamage);

        zombie.getPersistentDataContainer().set(zombieTypeKey, PersistentDataType.STRING, "blight");
        if (showMutationNamesAboveZombies) {
            zombie.setCustomName(ChatColor.GREEN + "BLIGHT ZOMBIE");
        } else {
            zombie.setCustomName(ChatColor.WHITE + "Zombie");
        }
        zombie.setCustomNameVisible(true);

        // Permanent poison effect
        zombie.addPotionEffect(new PotionEffect(PotionEffectType.POISON, Integer.MAX_VALUE, 1, false, false));

        new BukkitRunnable() {
            @Override
            public void run() {
                if (!zombie.isDead() && zombie.isValid()) {
                    zombie.getWorld().spawnParticle(Particle.HAPPY_VILLAGER, zombie.getLocation(), 5);
                } else {
                    cancel();
                }
            }
        }.runTaskTimer(this, 0L, 20L);
    }

    private void createBurster(Zombie zombie, double baseSpeed, double baseDamage) {
        setAttribute(zombie, Attribute.MAX_HEALTH, 10.0);
        zombie.setHealth(zombie.getAttribute(Attribute.MAX_HEALTH).getValue());
        setAttribute(zombie, Attribute.MOVEMENT_SPEED, baseSpeed * 1.2);
        setAttribute(zombie, Attribute.ATTACK_DAMAGE, baseDamage);

        zombie.getPersistentDataContainer().set(zombieTypeKey, PersistentDataType.STRING, "burster");
        if (showMutationNamesAboveZombies) {
            zombie.setCustomName(ChatColor.YELLOW + "BURSTER");
        } else {
            zombie.setCustomName(ChatColor.WHITE + "Zombie");
        }
        zombie.setCustomNameVisible(true);
        // A metadata flag that does not persist and is lost on restart; updateZombieAI reads
        // zombieTypeKey, not this flag.
        zombie.setMetadata("burster", new FixedMetadataValue(this, true));
    }

    private void createSpitter(Zombie zombie, double baseSpeed, double baseDamage) {
        setAttribute(zombie, Attribute.MAX_HEALTH, 16.0);
        zombie.setHealth(zombie.getAttribute(Attribute.MAX_HEALTH).getValue());
        // Half speed and half melee damage; its main attack is the ranged poison in
        // handleSpitterAbility.
        setAttribute(zombie, Attribute.MOVEMENT_SPEED, baseSpeed * 0.5);
        setAttribute(zombie, Attribute.ATTACK_DAMAGE, baseDamage * 0.5);

        zombie.getPersistentDataContainer().set(zombieTypeKey, PersistentDataType.STRING, "spitter");
        if (showMutationNamesAboveZombies) {
            zombie.setCustomName(ChatColor.BLUE + "SPITTER");
        } else {
            zombie.setCustomName(ChatColor.WHITE + "Zombie");
        }
        zombie.setCustomNameVisible(true);

        // AI logic for spitter is handled in updateZombieAI()
    }

    private void createFrostZombie(Zombie zombie, double baseDamage) {
        setAttribute(zombie, Attribute.MAX_HEALTH, 20.0);
        zombie.setHealth(zombie.getAttribute(Attribute.MAX_HEALTH).getValue());
        setAttribute(zombie, Attribute.ATTACK_DAMAGE, baseDamage);

        zombie.getPersistentDataContainer().set(zombieTypeKey, PersistentDataType.STRING, "frost");
        if (showMutationNamesAboveZombies) {
            zombie.setCustomName(ChatColor.AQUA + "FROST ZOMBIE");
        } else {
            zombie.setCustomName(ChatColor.WHITE + "Zombie");
        }
        zombie.setCustomNameVisible(true);
        zombie.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, Integer.MAX_VALUE, 1, false, false));
        zombie.addPotionEffect(new PotionEffect(PotionEffectType.SLOWNESS, Integer.MAX_VALUE, 1, false, false));
    }

    /**
     * Picks a type from cumulative ranges over a 0 to 100 roll. The defaults 50, 30 and 20 fill 0
     * to 100, so tank is below 50, charger 50 to 80 and assassin 80 to 100. Example: a roll of 65
     * is not below 50 but is below 80, so the zombie becomes a charger.
     */
    private void applyRandomMutation(Zombie zombie, double baseSpeed, double baseDamage) {
        double roll = random.nextDouble() * 100;

        ConfigurationSection mutations = getConfig().getConfigurationSection("mutation_types");

        // Get base chances from config
        double tankChance = mutations.getDouble("tank.chance", 50.0);
        double chargerChance = mutations.getDouble("charger.chance", 30.0);
        double assassinChance = mutations.getDouble("assassin.chance", 20.0);
        double blightChance = mutations.getDouble("blight.chance", 0.0);
        double bursterChance = mutations.getDouble("burster.chance", 0.0);
        double spitterChance = mutations.getDouble("spitter.chance", 0.0);
        double frostChance = mutations.getDouble("frost.chance", 0.0);

        // Total chance should not go over 100
        double totalChance = tankChance + chargerChance + assassinChance +
                blightChance + bursterChance + spitterChance + frostChance;

        // When the chances sum to more than 100, this logs a warning and returns without any type
        // setup, so the zombie keeps only what initializeZombie gave it.
        if (totalChance > 100.0) {
            getLogger().warning("Mutation chances exceed 100%. Please adjust your config.");
            return;
        }

        // Apply mutation based on roll
        if (roll < tankChance) {
            createTank(zombie, baseSpeed, baseDamage);
        } else if (roll < tankChance + chargerChance) {
            createCharger(zombie, baseSpeed, baseDamage);
        } else if (roll < tankChance + chargerChance + assassinChance) {
            createAssassin(zombie, baseDamage);
        } else if (roll < tankChance + chargerChance + assassinChance + blightChance) {
            createBlightZombie(zombie, baseDamage);
        } else if (roll < tankChance + chargerChance + assassinChance + blightChance + bursterChance) {
            createBurster(zombie, baseSpeed, baseDamage);
        } else if (roll < tankChance + chargerChance + assassinChance + blightChance + bursterChance + spitterChance) {
            createSpitter(zombie, baseSpeed, baseDamage);
        } else if (roll < totalChance) {
            createFrostZombie(zombie, baseDamage);
        } else {
            // The share that no chance covers stays a normal zombie.
            setupNormalZombie(zombie);
            return;
        }

        // Recorded only for a real mutation, since the normal branch returns above.
        zombie.getPersistentDataContainer().set(mutationDayKey, PersistentDataType.INTEGER, currentDay);
    }

    // Mutation abilities
    private void handleSpitterAbility(Zombie spitter, Player target) {
        // The cooldown metadata stays for 100 ticks after a shot, so a spitter fires at most once
        // every five seconds.
        if (spitter.hasMetadata("spitter_cooldown")) return;

        Location spitterLoc = spitter.getLocation();
        Location targetLoc = target.getLocation();
        double distance = spitterLoc.distance(targetLoc);

        // Fires only within 15 blocks; a target farther away does not start the cooldown.
        if (distance <= 15) {
            ThrownPotion potion = spitter.launchProjectile(ThrownPotion.class);

            ItemStack potionItem = new ItemStack(Material.SPLASH_POTION);
            PotionMeta meta = (PotionMeta) potionItem.getItemMeta();
            if (meta != null) {
                // Poison II for 100 ticks; the true flag overwrites any poison effect already on
                // the meta.
                meta.addCustomEffect(new PotionEffect(PotionEffectType.POISON, 100, 1), true);
                potionItem.setItemMeta(meta);
            }
            potion.setItem(potionItem);

            // Aims straight at the target's feet at speed 1.2, replacing the launch velocity.
            Vector direction = targetLoc.toVector().subtract(spitterLoc.toVector()).normalize().multiply(1.2);
            potion.setVelocity(direction);

            spitter.setMetadata("spitter_cooldown", new FixedMetadataValue(this, true));
            new BukkitRunnable() {
                @Override
                public void run() {
                    // The qualified this is the plugin that set the metadata, which must match for
                    // removal.
                    spitter.removeMetadata("spitter_cooldown", ZombieApocalypse999.this);
                }
            }.runTaskLater(this, 100L);
        }
    }

    /**
     * Within 5 blocks, the burster gets Speed II for 40 ticks, which the AI pass reapplies every
     * 10 ticks while it stays close.
     */
    private void handleBursterAbility(Zombie burster, Player target) {
        if (burster.isDead() || !burster.isValid()) return; // Burster already dead

        double distance = burster.getLocation().distance(target.getLocation());
        if (distance <= 5) {
            // Apply movement speed effect
            burster.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 40, 1, false, false));
        }
    }

    /**
     * Drops the target only when no player is within playerRadius of the zombie; otherwise the
     * current target stays, whatever it is.
     */
    private void maybeClearTarget(Zombie zombie, double playerRadius) {
        Player nearest = findNearestPlayer(zombie.getLocation(), playerRadius);
        if (nearest == null) {
            zombie.setTarget(null);
        }
    }
}
