// Stand-in for the CraftBukkit server (stubs/ host), not a server: it loads the plug-in named by
// plugin.yml, dispatches its events, commands and scheduled tasks, registers an in-memory Vault
// economy, and runs a console that reads one command a line from standard input.
package org.bukkit.craftbukkit.v1_12_R1;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.ClickType;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class CraftServer implements Server, PluginManager, ServicesManager, BukkitScheduler {
	private final File folder;
	private final MemoryEconomy economy = new MemoryEconomy();
	private final Map<String, CraftPlayer> players = new HashMap<>();
	private final Set<String> ops = new HashSet<>();
	private final Properties userCache = new Properties();
	private final Map<String, PluginCommand> commands = new HashMap<>();
	private final List<Handler> handlers = new ArrayList<>();
	private final List<Task> tasks = new ArrayList<>();
	private JavaPlugin plugin;
	private boolean enabled;
	private volatile boolean running;
	private long tick;

	public CraftServer(File folder) throws IOException {
		this.folder = folder;
		if(new File(folder, "usercache.properties").exists())
			userCache.load(new FileReader(new File(folder, "usercache.properties")));
		Bukkit.setServer(this);
	}

	public static void main(String[] args) throws Exception {
		CraftServer server = new CraftServer(new File("."));
		server.start();
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for(String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
			String out = line.isBlank() ? "" : server.run(line.trim());
			if(!out.isEmpty())
				System.out.println(out);
		}
		server.stop();
	}

	/**
	 * Loads the plug-in that plugin.yml names, in a class loader of its own that reads the plug-in's
	 * classes first, as a server does: every start begins with fresh static state.
	 */
	public void start() throws Exception {
		URL yml = CraftServer.class.getClassLoader().getResource("plugin.yml");
		Map<?, ?> description = new Yaml().load(yml.openStream());
		String name = (String) description.get("name");
		String main = (String) description.get("main");
		String root = yml.toString().substring(0, yml.toString().length() - "plugin.yml".length());
		String ownPackage = main.substring(0, main.lastIndexOf('.') + 1);
		ClassLoader loader = new URLClassLoader(new URL[] {new URL(root)}, CraftServer.class.getClassLoader()) {
			@Override
			protected Class<?> loadClass(String className, boolean resolve) throws ClassNotFoundException {
				if(!className.startsWith(ownPackage))
					return super.loadClass(className, resolve);
				synchronized(getClassLoadingLock(className)) {
					Class<?> loaded = findLoadedClass(className);
					return loaded != null ? loaded : findClass(className);
				}
			}
		};
		plugin = (JavaPlugin) loader.loadClass(main).getConstructor().newInstance();
		for(Object command : ((Map<?, ?>) description.get("commands")).keySet())
			commands.put((String) command, new PluginCommand((String) command, plugin));
		plugin.init(this, name, new File(folder, "plugins/" + name), commands);
		running = true;
		Thread ticker = new Thread(() -> {
			while(running) {
				try {
					Thread.sleep(50);
				} catch(InterruptedException e) {
					return;
				}
				tick();
			}
		});
		ticker.setDaemon(true);
		ticker.start();
		synchronized(this) {
			System.out.println("Enabling " + name);
			enabled = true;
			plugin.onEnable();
		}
	}

	public synchronized void stop() {
		disablePlugin(plugin);
		running = false;
	}

	/** Runs one console line and returns what it prints. */
	public String run(String line) throws InterruptedException {
		String[] a = line.split(" +");
		if(a[0].equals("wait")) {
			Thread.sleep((long) (Double.parseDouble(a[1]) * 1000));
			return "";
		}
		synchronized(this) {
			try {
				return dispatch(a, line);
			} catch(IllegalArgumentException | IndexOutOfBoundsException e) {
				return "error: " + e.getMessage();
			} catch(RuntimeException e) {
				e.printStackTrace();
				return "error: " + e;
			}
		}
	}

	private String dispatch(String[] a, String line) throws RuntimeException {
		switch(a[0]) {
		case "join":
			CraftPlayer joined = new CraftPlayer(this, a[1]);
			players.put(a[1], joined);
			userCache.setProperty(joined.getUniqueId().toString(), a[1]);
			try(FileWriter writer = new FileWriter(new File(folder, "usercache.properties"))) {
				userCache.store(writer, null);
			} catch(IOException e) {
				throw new IllegalStateException(e);
			}
			callEvent(new PlayerJoinEvent(joined));
			return a[1] + " joined";
		case "quit":
			getPlayer(a[1]).closeInventory();
			callEvent(new PlayerQuitEvent(players.remove(a[1])));
			return a[1] + " left";
		case "op":
			ops.add(a[1]);
			return a[1] + " is an op";
		case "money":
			economy.setBalance(CraftPlayer.offlineId(a[1]), Double.parseDouble(a[2]));
			return a[1] + " has " + a[2];
		case "hand":
		case "give":
			ItemStack item = new ItemStack(Material.valueOf(a[2]), a.length > 3 ? Integer.parseInt(a[3]) : 1);
			if(a.length > 4)
				setMeta(item, line.split(" +", 5)[4], null);
			if(a[0].equals("hand"))
				getPlayer(a[1]).getInventory().setItemInMainHand(item);
			else
				getPlayer(a[1]).getInventory().addItem(item);
			return describe(item);
		case "lore":
			item = getPlayer(a[1]).getInventory().getItemInMainHand();
			setMeta(item, null, line.split(" +", 3)[2]);
			return describe(item);
		case "show":
			return show(getPlayer(a[1]));
		}
		CraftPlayer player = getPlayer(a[0]);
		if(a[1].startsWith("/")) {
			String[] words = line.substring(line.indexOf('/') + 1).split(" +");
			if(!commands.containsKey(words[0]))
				player.sendMessage("Unknown command.");
			else
				commands.get(words[0]).execute(player, words[0], Arrays.copyOfRange(words, 1, words.length));
			return "";
		}
		Inventory menu = player.getLastMenu();
		if(menu == null && !a[1].equals("close"))
			return a[0] + " has opened no menu";
		switch(a[1]) {
		case "click":
			boolean cancelled = player.click(Integer.parseInt(a[2]), a.length > 3 ? ClickType.valueOf(a[3]) : ClickType.LEFT, menu);
			return "click " + a[2] + (cancelled ? ": cancelled" : ": allowed");
		case "drag":
			Set<Integer> slots = new HashSet<>();
			for(String slot : Arrays.copyOfRange(a, 2, a.length))
				slots.add(Integer.parseInt(slot));
			return "drag" + (player.drag(slots, menu) ? ": cancelled" : ": allowed");
		case "close":
			player.closeInventory();
			return "";
		}
		return "unknown command: " + line;
	}

	private static void setMeta(ItemStack item, String name, String loreLine) {
		ItemMeta meta = item.getItemMeta();
		if(name != null)
			meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', name));
		if(loreLine != null) {
			List<String> lore = meta.hasLore() ? meta.getLore() : new ArrayList<>();
			lore.add(ChatColor.translateAlternateColorCodes('&', loreLine));
			meta.setLore(lore);
		}
		item.setItemMeta(meta);
	}

	public static String describe(ItemStack item) {
		if(item == null || item.getType() == Material.AIR)
			return "empty";
		String text = item.getType() + (item.getDurability() != 0 ? ":" + item.getDurability() : "") + " x" + item.getAmount();
		ItemMeta meta = item.getItemMeta();
		if(meta.hasDisplayName())
			text += " \"" + ChatColor.stripColor(meta.getDisplayName()) + "\"";
		if(meta.hasLore())
			text += " " + ChatColor.stripColor(meta.getLore().toString());
		return text;
	}

	private String show(CraftPlayer player) {
		StringBuilder out = new StringBuilder(player.getName() + ": balance " + economy.getBalance(player)
				+ ", hand " + describe(player.getInventory().getItemInMainHand()));
		for(int i = 1; i < 36; i++)
			if(player.getInventory().getItem(i) != null)
				out.append("\n  inventory ").append(i).append(": ").append(describe(player.getInventory().getItem(i)));
		Inventory menu = player.getOpenMenu();
		if(menu == null)
			return out.append("\n  no menu open").toString();
		out.append("\n  menu \"").append(ChatColor.stripColor(menu.getTitle())).append("\"");
		for(int i = 0; i < menu.getSize(); i++)
			if(menu.getItem(i) != null)
				out.append("\n  slot ").append(i).append(": ").append(describe(menu.getItem(i)));
		return out.toString();
	}

	public CraftPlayer getPlayer(String name) {
		if(!players.containsKey(name))
			throw new IllegalArgumentException(name + " is not online");
		return players.get(name);
	}

	public MemoryEconomy getEconomy() {
		return economy;
	}

	boolean isOp(String name) {
		return ops.contains(name);
	}

	// ---- Server ----

	public OfflinePlayer getOfflinePlayer(UUID id) {
		// Bukkit hands back the online Player object for a connected id; this stub always builds a
		// bare OfflinePlayer, so instanceof Player checks on the result fail.
		String name = userCache.getProperty(id.toString());
		return new OfflinePlayer() {
			public String getName() {
				return name;
			}

			public UUID getUniqueId() {
				return id;
			}
		};
	}

	/**
	 * The owner argument is ignored and no size check runs; CraftBukkit keeps the holder for
	 * getHolder and rejects chest sizes that are not a multiple of 9.
	 */
	public Inventory createInventory(InventoryHolder owner, int size, String title) {
		return new CraftInventory(size, title);
	}

	public PluginManager getPluginManager() {
		return this;
	}

	public ServicesManager getServicesManager() {
		return this;
	}

	public BukkitScheduler getScheduler() {
		return this;
	}

	// ---- ServicesManager: Vault's Economy, as if Vault and an economy plug-in were installed ----

	@SuppressWarnings("unchecked")
	public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
		return service == Economy.class ? new RegisteredServiceProvider<>((T) economy) : null;
	}

	// ---- PluginManager ----

	private static class Handler {
		final Object listener;
		final Method method;
		final Plugin plugin;

		Handler(Object listener, Method method, Plugin plugin) {
			this.listener = listener;
			this.method = method;
			this.plugin = plugin;
		}
	}

	public void registerEvents(Listener listener, Plugin plugin) {
		// Only public methods are scanned here; Bukkit's loader also takes declared non-public
		// @EventHandler methods and refuses listeners from a disabled plug-in, which this stub
		// registers anyway.
		for(Method method : listener.getClass().getMethods()) {
			if(method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				method.setAccessible(true);
				handlers.add(new Handler(listener, method, plugin));
			}
		}
		handlers.sort(Comparator.comparing(handler -> handler.method.getAnnotation(EventHandler.class).priority()));
	}

	/** Hands the event to every handler whose parameter type it is, by priority. */
	public void callEvent(Event event) {
		for(Handler handler : new ArrayList<>(handlers)) {
			// Cancellation is never consulted: Bukkit skips handlers marked ignoreCancelled once a
			// Cancellable event is cancelled, but here they still run.
			if(!handler.method.getParameterTypes()[0].isInstance(event))
				continue;
			try {
				handler.method.invoke(handler.listener, event);
			} catch(InvocationTargetException e) {
				System.err.println("Could not pass " + event.getClass().getSimpleName() + " to " + handler.plugin.getName());
				e.getCause().printStackTrace();
			} catch(IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	public synchronized void disablePlugin(Plugin plugin) {
		if(!enabled)
			return;
		enabled = false;
		System.out.println("Disabling " + plugin.getName());
		plugin.onDisable();
		// Every queued task is dropped whatever plug-in scheduled it; CraftBukkit cancels only
		// this plug-in's tasks and also unregisters its services.
		handlers.removeIf(handler -> handler.plugin == plugin);
		tasks.clear();
	}

	// ---- BukkitScheduler: 20 ticks a second on the main thread ----

	private static class Task implements BukkitTask {
		final Runnable runnable;
		final long period;
		long next;

		Task(Runnable runnable, long next, long period) {
			this.runnable = runnable;
			this.next = next;
			this.period = period;
		}
	}

	private synchronized void tick() {
		tick++;
		for(Task task : new ArrayList<>(tasks)) {
			if(task.next > tick)
				continue;
			try {
				task.runnable.run();
			} catch(RuntimeException e) {
				e.printStackTrace();
			}
			// A period of 0 runs once here; CraftBukkit turns 0 into 1, repeating every tick, and
			// treats only negative periods as one-shot.
			if(task.period > 0)
				task.next = tick + task.period;
			else
				tasks.remove(task);
		}
	}

	public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
		return runTaskTimer(plugin, runnable, delay, -1);
	}

	/**
	 * The plug-in argument is ignored: CraftBukkit throws IllegalPluginAccessException when a
	 * disabled plug-in schedules a task, while this stub queues it anyway.
	 */
	public synchronized BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
		Task task = new Task(runnable, tick + Math.max(delay, 1), period);
		tasks.add(task);
		return task;
	}

	/**
	 * CraftBukkit runs async tasks on its scheduler's thread pool and tracks them; here a new
	 * daemon thread runs each one and the returned task is never queued, so disabling the plug-in
	 * does not reach it.
	 */
	public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable runnable) {
		Thread thread = new Thread(runnable);
		thread.setDaemon(true);
		thread.start();
		return new Task(runnable, tick, -1);
	}
}
