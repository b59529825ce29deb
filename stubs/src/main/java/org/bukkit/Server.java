// Stand-in for the server: one flat world, players, a tick loop with a scheduler, plugin loading
// from plugin.yml and a console. It prints all that a real server would show or send.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Server {
    private static final int TICKS_PER_DAY = 24000;

    private final File worldContainer;
    private final World world = new World("world");
    private final List<Player> players = new ArrayList<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final PluginManager pluginManager = new PluginManager();
    private final List<Task> tasks = new ArrayList<>();
    private long currentTick;
    /** Every line printed, without colour codes. */
    public final List<String> output = new ArrayList<>();

    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print(message);
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    private static class Task {
        private final BukkitRunnable runnable;
        private final long period;
        private long next;

        Task(BukkitRunnable runnable, long next, long period) {
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }

    /** A server whose plugins keep their data under worldContainer/plugins/. */
    public Server(File worldContainer) {
        this.worldContainer = worldContainer;
        Bukkit.server = this;
    }

    /** Loads the plugin that plugin.yml on the classpath names, and enables it. */
    public JavaPlugin load() throws ReflectiveOperationException {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        YamlConfiguration description = YamlConfiguration.loadConfiguration(
                new InputStreamReader(loader.getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass(description.getString("main")).getConstructor().newInstance();
        // Only the command names are registered here, while Bukkit also registers the aliases from
        // plugin.yml and a form prefixed with the plugin name.
        for (String command : description.getConfigurationSection("commands").getKeys(false)) {
            commands.put(command, plugin);
        }
        plugins.add(plugin);
        // Only onEnable runs here; Bukkit calls onLoad before it enables a plugin.
        plugin.onEnable();
        return plugin;
    }

    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
        tasks.clear();
    }

    public File getWorldContainer() {
        return worldContainer;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public List<World> getWorlds() {
        return List.of(world);
    }

    /**
     * This returns a snapshot copy, unlike Bukkit, whose getOnlinePlayers gives a read-only view
     * of the players online.
     */
    public List<Player> getOnlinePlayers() {
        return new ArrayList<>(players);
    }

    public Player join(String name) {
        Player player = world.addEntity(new Player(name), world.getSpawnLocation(), EntityType.PLAYER);
        players.add(player);
        print(name + " joined the game");
        return player;
    }

    public void print(String line) {
        line = ChatColor.stripColor(line);
        output.add(line);
        System.out.println(line);
    }

    public int broadcastMessage(String message) {
        print("[Broadcast] " + message);
        return players.size() + 1;
    }

    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        JavaPlugin plugin = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (plugin == null) {
            sender.sendMessage("Unknown command: " + words[0]);
            return false;
        }
        return plugin.onCommand(sender, new Command(words[0]), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** A task first runs delay ticks from now (the next tick at the earliest), then every period ticks if that is above 0. */
    public void schedule(BukkitRunnable runnable, long delay, long period) {
        tasks.add(new Task(runnable, currentTick + Math.max(1, delay), period));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            currentTick++;
            world.setTime((world.getTime() + 1) % TICKS_PER_DAY);
            for (Task task : new ArrayList<>(tasks)) {
                if (task.next == currentTick && !task.runnable.isCancelled()) {
                    task.runnable.run();
                    task.next += task.period;
                }
            }
            tasks.removeIf(task -> task.runnable.isCancelled() || task.next <= currentTick);
        }
    }

    /** Starts the server in the working folder and reads console lines until "stop" or the end of input. */
    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."));
        server.load();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            String[] words = line.trim().split("\\s+", 3);
            try {
                switch (words[0]) {
                    case "" -> { }
                    case "join" -> server.join(words[1]);
                    case "tick" -> server.tick(Integer.parseInt(words[1]));
                    case "as" -> server.dispatchCommand(server.players.stream()
                            .filter(p -> p.getName().equals(words[1])).findFirst()
                            .orElseThrow(() -> new IllegalArgumentException("no player " + words[1])), words[2]);
                    default -> server.dispatchCommand(server.console, line);
                }
            } catch (RuntimeException e) {
                server.print("Could not run '" + line + "': " + e);
            }
        }
        server.stop();
    }
}
