/*
 * Sends each subcommand, picked by the first argument, to a method of the plugin or of Infected.
 * No argument prints the help, and an unknown word prints an error followed by the help. Every
 * path returns true, so Bukkit never prints the usage line from plugin.yml.
 */
package com.yourname.zombieapocalypse999;

import java.util.Locale;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class CommandHandler {

    private final ZombieApocalypse999 plugin;
    private final Infected infected;

    public CommandHandler(ZombieApocalypse999 plugin, Infected infected) {
        this.plugin = plugin;
        this.infected = infected;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            plugin.sendHelp(sender);
            return true;
        }

        // Lowering with Locale.ROOT keeps the match independent of the server's locale, so "INFO"
        // still becomes "info" under a Turkish locale.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "help" -> plugin.sendHelp(sender);
            case "reload" -> {
                // reloadConfig has to run first, because loadInfectionConfig reads
                // plugin.getConfig() and would otherwise pick up the old values again.
                plugin.reloadConfig();
                plugin.loadMutationConfig();
                plugin.loadLootDropsConfig();
                plugin.loadSpawnTimeModeConfig();
                infected.loadInfectionConfig();
                sender.sendMessage(ChatColor.GREEN + "Zombie Apocalypse config reloaded.");
            }
            case "info" -> plugin.sendStatusInfo(sender);
            case "spawn" -> {
                // The whole args array goes to handleZombieSpawn, so args[0] is still "spawn"
                // there and the type name is args[1].
                if (sender instanceof Player) {
                    plugin.handleZombieSpawn((Player) sender, args);
                } else {
                    sender.sendMessage(ChatColor.RED + "Only players can spawn zombies.");
                }
            }
            case "forcebloodmoon" -> plugin.triggerBloodMoon();
            default -> {
                sender.sendMessage(ChatColor.RED + "Unknown subcommand: " + args[0]);
                plugin.sendHelp(sender);
            }
        }
        return true;
    }
}
