/*
 * When a zombie damages a player, the player may be infected: the time of infection is recorded
 * and an endless Hunger effect marks it. The infection stays until the player dies. The enabled
 * flag and the numbers come from loadInfectionConfig, and until it runs the flag is false and no
 * hit infects. The map of players to infection times is written to players.yml and read back from
 * it, and restoreInfectedPlayers puts the effect back on online players after a load. A player
 * counts as fully infected once full_infection_seconds have passed since the hit.
 */
package com.yourname.zombieapocalypse999;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerDeathEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Infected implements Listener {

    private final ZombieApocalypse999 plugin;
    private final File playersFile;
    private final Random random = new Random();

    // Player UUID to the wall-clock time of infection, in milliseconds
    private final Map<UUID, Long> infectedPlayers = new HashMap<>();

    // Config Values
    private boolean infectionEnabled;
    /**
     * A percentage from 0 to 100, compared against a roll in [0, 100).
     */
    private double infectionChance;
    /**
     * Stored in seconds and multiplied by 1000 when compared with the millisecond times in the
     * map.
     */
    private long fullInfectionSeconds;

    public Infected(ZombieApocalypse999 plugin) {
        this.plugin = plugin;
        this.playersFile = new File(plugin.getDataFolder(), "players.yml");
    }

    public void loadInfectionConfig() {
        FileConfiguration cfg = plugin.getConfig();
        infectionEnabled = cfg.getBoolean("infection.enabled", true);
        infectionChance = cfg.getDouble("infection.chance", 30.0);
        fullInfectionSeconds = cfg.getLong("infection.full_infection_seconds", 600);
    }

    public boolean isInfectionEnabled() {
        return infectionEnabled;
    }

    /**
     * While infection is disabled this returns false even for players still in the map. Those
     * entries stay, and they count again once the config turns infection back on.
     */
    public boolean isPlayerInfected(Player player) {
        return infectionEnabled && infectedPlayers.containsKey(player.getUniqueId());
    }

    /**
     * get cannot return null here, because && only reaches it after isPlayerInfected has found the
     * key. Example: with 600 seconds, a hit at time T counts as full from T + 600000 ms, and with
     * 0 it counts as full at once.
     */
    public boolean isPlayerFullyInfected(Player player) {
        return isPlayerInfected(player) &&
                System.currentTimeMillis() - infectedPlayers.get(player.getUniqueId()) >= fullInfectionSeconds * 1000;
    }

    @EventHandler
    public void onZombieHit(EntityDamageByEntityEvent event) {
        // Only a Zombie damaging a Player goes on; all other pairs, and every hit while infection
        // is off, stop here.
        if (!infectionEnabled || !(event.getDamager() instanceof Zombie) || !(event.getEntity() instanceof Player)) return;

        Player player = (Player) event.getEntity();
        // chance is a percentage, rolled like the mutation rate
        if (isPlayerInfected(player) || random.nextDouble() * 100 >= infectionChance) return;

        // This is reached only for an uninfected player whose roll was below the chance. With
        // 30.0, a roll of 29.9 infects and 30.0 does not; 100.0 infects on every hit and 0.0 on
        // none. Skipping players who are already infected keeps their first time. Wall-clock time
        // is used so that a value saved in players.yml still counts toward full infection after a
        // restart.
        infectedPlayers.put(player.getUniqueId(), System.currentTimeMillis());
        applyInfectionEffect(player);
        player.sendMessage(ChatColor.RED + "You have been infected by a zombie!");
    }

    // Death cures the infection
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        // Removing a UUID that is not in the map does nothing, so every death can go through here.
        infectedPlayers.remove(event.getEntity().getUniqueId());
    }

    public void loadPlayersData() {
        // A missing file yields an empty configuration, so no one ends up infected. Every
        // top-level key must be a UUID string, or UUID.fromString throws IllegalArgumentException.
        YamlConfiguration data = YamlConfiguration.loadConfiguration(playersFile);
        // Clearing first stops entries from an earlier load or from play before the load from
        // lingering.
        infectedPlayers.clear();
        for (String uuid : data.getKeys(false)) {
            infectedPlayers.put(UUID.fromString(uuid), data.getLong(uuid));
        }
    }

    public void savePlayersData() {
        // The file is built from scratch, so players cured since the last save drop out of it;
        // each key is a UUID and each value its infection time in milliseconds.
        YamlConfiguration data = new YamlConfiguration();
        infectedPlayers.forEach((uuid, infectedAt) -> data.set(uuid.toString(), infectedAt));
        try {
            data.save(playersFile);
        } catch (IOException e) {
            // On failure the error is only logged, and the map in memory is kept as it was.
            plugin.getLogger().severe("Failed to save players.yml: " + e.getMessage());
        }
    }

    public void restoreInfectedPlayers() {
        // Run this after loadPlayersData and loadInfectionConfig; otherwise the map is empty or
        // the enabled flag is still false, and no one gets the effect.
        Bukkit.getOnlinePlayers().forEach(player -> {
            if (isPlayerInfected(player)) {
                applyInfectionEffect(player);
            }
        });
    }

    private void applyInfectionEffect(Player player) {
        // A duration of Integer.MAX_VALUE ticks does not run out in practice; amplifier 0 is
        // Hunger I, and the two false arguments turn off the ambient look and the particles.
        player.addPotionEffect(new PotionEffect(PotionEffectType.HUNGER, Integer.MAX_VALUE, 0, false, false));
    }
}
