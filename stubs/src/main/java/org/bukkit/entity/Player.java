// Stand-in for the server API: a player, identified as on an offline-mode server by a UUID made from
// the name, so the same name is the same player after a restart. Messages to a player are printed.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.attribute.Attribute;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public class Player extends LivingEntity implements CommandSender {
    private final String name;
    private final PlayerInventory inventory = new PlayerInventory();

    public Player(String name) {
        super(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
        this.name = name;
        addAttribute(Attribute.MOVEMENT_SPEED, 0.1);
        addAttribute(Attribute.ATTACK_DAMAGE, 1.0);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        Bukkit.getServer().print("[to " + name + "] " + message);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    // Sounds and particles belong to the player's client: nothing is played or drawn here.
    public void playSound(Location location, Sound sound, float volume, float pitch) {
    }

    public void spawnParticle(Particle particle, Location location, int count) {
    }
}
