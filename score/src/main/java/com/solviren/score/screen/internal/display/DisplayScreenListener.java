/*
 * Turns Bukkit player events into input for the player's open display screen session and closes it
 * when the player is disturbed. A right-click or attack on the session's box, or an arm swing,
 * becomes a click. A hotbar scroll becomes a scroll step. Sneaking, damage, a foreign teleport, a
 * world change, death or a switch to spectator closes the screen. While any display session
 * exists, or while the shared guard is up, world actions such as breaking blocks or hitting
 * entities are cancelled. Per-player timestamps in static maps drive click de-duplication and the
 * combat window, and onQuit clears them.
 */
package com.solviren.score.screen.internal.display;

import com.solviren.score.SCore;
import com.solviren.score.screen.CloseReason;
import com.solviren.score.screen.ScreenSession;
import com.solviren.score.screen.Screens;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockDamageAbortEvent;
import org.bukkit.event.block.BlockDamageEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.hanging.HangingBreakByEntityEvent;
import org.bukkit.event.player.PlayerAnimationEvent;
import org.bukkit.event.player.PlayerChangedWorldEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerGameModeChangeEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerSwapHandItemsEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.event.player.PlayerToggleSneakEvent;
import org.bukkit.event.vehicle.VehicleDamageEvent;
import org.bukkit.event.world.EntitiesLoadEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.EventExecutor;

public final class DisplayScreenListener implements Listener {
    /**
     * Shared guard: blocked and onInteract check and extend it, AbortListener releases it, and
     * onQuit forgets the player.
     */
    public static final ClickGuard GUARD = new ClickGuard();
    /**
     * click ignores any click within 150 ms of the previous one. For example, an attack at t=1000
     * and a swing at t=1100 yield a single click.
     */
    static final long DEDUPE_MS = 150L;
    /**
     * onSwing drops a swing that arrives within 80 ms of a recorded right-click, so that swing
     * does not also count as a left click.
     */
    static final long SWING_AFTER_RIGHT_MS = 80L;
    /**
     * Window used by recentlyDamaged. Damage at t=10000 reads as recent at 14999 but not at 15000.
     */
    static final long COMBAT_MS = 5_000L;

    /**
     * Concurrent maps keyed by player UUID, holding epoch milliseconds.
     */
    private static final Map<UUID, Long> LAST_CLICK = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_RIGHT = new ConcurrentHashMap<>();
    private static final Map<UUID, Long> LAST_DAMAGE = new ConcurrentHashMap<>();

    /**
     * Returns null when the player has no screen, has a different screen type, or has a display
     * session already marked closing. Handlers treat null as "no active display".
     */
    static DisplayScreenSession session(Player p) {
        ScreenSession s = Screens.get(p);
        if (!(s instanceof DisplayScreenSession d)) return null;
        return d.closing ? null : d;
    }

    static boolean recentlyDamaged(Player p) {
        Long t = LAST_DAMAGE.get(p.getUniqueId());
        return t != null && System.currentTimeMillis() - t < COMBAT_MS;
    }

    /**
     * Applies the de-duplication window, records the time (and the right-click time when right is
     * true), then forwards the click to the session.
     */
    private static void click(Player p, DisplayScreenSession s, boolean right) {
        long now = System.currentTimeMillis();
        Long last = LAST_CLICK.get(p.getUniqueId());
        if (last != null && now - last < DEDUPE_MS) return;
        LAST_CLICK.put(p.getUniqueId(), now);
        if (right) LAST_RIGHT.put(p.getUniqueId(), now);
        s.click(right);
        // Restamped after s.click returns, so the 150 ms window is measured from the end of the
        // session's handling.
        LAST_CLICK.put(p.getUniqueId(), System.currentTimeMillis());
    }

    /**
     * True for any display session, including one that is closing, or for a raised guard. A raised
     * guard is extended each time it blocks something.
     */
    private static boolean blocked(Player p) {
        if (session(p) != null) return true;
        // A closing session still blocks, because session() filters closing sessions out.
        if (Screens.get(p) instanceof DisplayScreenSession) return true;
        long now = System.currentTimeMillis();
        if (!GUARD.isUp(p.getUniqueId(), now)) return false;
        GUARD.extend(p.getUniqueId(), now);
        return true;
    }

    /**
     * LOWEST priority sets the cancellation before higher-priority handlers see the event.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractEntity(PlayerInteractEntityEvent e) {
        Player p = e.getPlayer();
        DisplayScreenSession s = session(p);
        if (s == null) {
            if (blocked(p)) e.setCancelled(true);
            return;
        }
        e.setCancelled(true);
        // The off-hand event is still cancelled but never produces a click, so only main-hand
        // interactions count.
        if (e.getHand() != EquipmentSlot.HAND) return;
        // Interacting with any entity other than the session's box is cancelled but ignored.
        if (e.getRightClicked().equals(s.getBox())) click(p, s, true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteractAtEntity(PlayerInteractAtEntityEvent e) {
        if (blocked(e.getPlayer())) e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onAttack(EntityDamageByEntityEvent e) {
        if (!(e.getDamager() instanceof Player p)) return;
        DisplayScreenSession s = session(p);
        if (s == null) {
            if (blocked(p)) e.setCancelled(true);
            return;
        }
        e.setCancelled(true);
        // Hitting the box counts as a left click; every other hit is only cancelled.
        if (e.getEntity().equals(s.getBox())) click(p, s, false);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onSwing(PlayerAnimationEvent e) {
        Player p = e.getPlayer();
        DisplayScreenSession s = session(p);
        // Swings before the session is built are ignored.
        if (s == null || !s.built) return;
        Long right = LAST_RIGHT.get(p.getUniqueId());
        if (right != null && System.currentTimeMillis() - right < SWING_AFTER_RIGHT_MS) return;
        click(p, s, false);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onScroll(PlayerItemHeldEvent e) {
        DisplayScreenSession s = session(e.getPlayer());
        if (s == null || !s.built) return;
        // Cancelling keeps the held slot where it was.
        e.setCancelled(true);
        // The hotbar has 9 slots and wraps, so the delta is folded into -4..4. Moving from slot 8
        // to 0 gives -8, which folds to +1 and scrolls forward. Only the sign is passed, so each
        // event scrolls one step.
        int d = e.getNewSlot() - e.getPreviousSlot();
        if (d > 4) d -= 9;
        if (d < -4) d += 9;
        if (d != 0) s.scroll(Integer.signum(d));
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onSneak(PlayerToggleSneakEvent e) {
        // Only pressing sneak closes; releasing it does nothing.
        if (!e.isSneaking()) return;
        DisplayScreenSession s = session(e.getPlayer());
        if (s == null) return;
        e.setCancelled(true);
        Screens.close(e.getPlayer(), CloseReason.PLAYER);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onInteract(PlayerInteractEvent e) {
        // Physical actions such as stepping on plates pass through untouched.
        if (e.getAction() == Action.PHYSICAL) return;
        Player p = e.getPlayer();
        // Same test as blocked, but this path does not extend the guard.
        if (session(p) != null || Screens.get(p) instanceof DisplayScreenSession) {
            e.setCancelled(true);
            return;
        }
        long now = System.currentTimeMillis();
        if (!GUARD.isUp(p.getUniqueId(), now)) return;
        // With the guard up, both block use and item use are denied in addition to cancelling.
        e.setUseInteractedBlock(Event.Result.DENY);
        e.setUseItemInHand(Event.Result.DENY);
        e.setCancelled(true);
        // Left-clicking air does not extend the guard; every other action does.
        if (e.getAction() != Action.LEFT_CLICK_AIR) GUARD.extend(p.getUniqueId(), now);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onBreak(BlockBreakEvent e) {
        if (blocked(e.getPlayer())) e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDamageBlock(BlockDamageEvent e) {
        if (blocked(e.getPlayer())) e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onHanging(HangingBreakByEntityEvent e) {
        if (e.getRemover() instanceof Player p && blocked(p)) e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onVehicle(VehicleDamageEvent e) {
        if (e.getAttacker() instanceof Player p && blocked(p)) e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onDrop(PlayerDropItemEvent e) {
        // Dropping and swapping are blocked only while an active, non-closing session exists.
        if (session(e.getPlayer()) != null) e.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST)
    public void onSwap(PlayerSwapHandItemsEvent e) {
        if (session(e.getPlayer()) != null) e.setCancelled(true);
    }

    /**
     * MONITOR with ignoreCancelled, so only damage that actually went through is recorded and
     * closes the screen.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onDamage(EntityDamageEvent e) {
        if (!(e.getEntity() instanceof Player p)) return;
        LAST_DAMAGE.put(p.getUniqueId(), System.currentTimeMillis());
        if (session(p) != null) Screens.close(p, CloseReason.DAMAGE);
    }

    /**
     * Destinations of teleports the screen code performs itself, registered through expectTeleport
     * and consumed by onTeleport.
     */
    private static final Map<UUID, Location> OWN_TELEPORTS = new ConcurrentHashMap<>();

    static void expectTeleport(Player p, Location to) {
        // Cloned, so later changes to the caller's Location cannot alter the expected destination.
        OWN_TELEPORTS.put(p.getUniqueId(), to.clone());
    }

    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent e) {
        // The cause is compared by name, and a dismount teleport never closes the screen.
        if (e.getCause().name().equals("DISMOUNT")) return;
        // The entry is removed whether or not it matches, so each expectation excuses at most one
        // teleport.
        Location own = OWN_TELEPORTS.remove(e.getPlayer().getUniqueId());
        // The teleport counts as expected when it stays in the same world and lands within 0.1
        // block. For example, an offset of 0.05 gives 0.0025, which is below 0.01.
        if (own != null && e.getTo() != null && own.getWorld() != null
                && own.getWorld().equals(e.getTo().getWorld())
                && own.distanceSquared(e.getTo()) < 0.01) return;
        if (session(e.getPlayer()) != null) Screens.close(e.getPlayer(), CloseReason.TELEPORT);
    }

    @EventHandler
    public void onWorld(PlayerChangedWorldEvent e) {
        if (session(e.getPlayer()) != null) Screens.close(e.getPlayer(), CloseReason.WORLD);
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent e) {
        if (session(e.getEntity()) != null) Screens.close(e.getEntity(), CloseReason.DEATH);
    }

    @EventHandler
    public void onGameMode(PlayerGameModeChangeEvent e) {
        // Only a switch to spectator closes the screen, using reason PLUGIN.
        if (e.getNewGameMode() == GameMode.SPECTATOR && session(e.getPlayer()) != null)
            Screens.close(e.getPlayer(), CloseReason.PLUGIN);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onQuit(PlayerQuitEvent e) {
        // Drops every per-player entry so the static maps do not keep players who have left.
        UUID id = e.getPlayer().getUniqueId();
        GUARD.forget(id);
        LAST_CLICK.remove(id);
        LAST_RIGHT.remove(id);
        LAST_DAMAGE.remove(id);
        OWN_TELEPORTS.remove(id);
    }

    /**
     * Releases the guard when the player stops digging a block.
     */
    public static final class AbortListener implements Listener {
        @EventHandler(priority = EventPriority.MONITOR)
        public void onAbort(BlockDamageAbortEvent e) {
            GUARD.release(e.getPlayer().getUniqueId(), System.currentTimeMillis());
        }
    }

    /**
     * Removes screen entities found in chunks as their entities load.
     */
    public static final class OrphanListener implements Listener {
        @EventHandler
        public void onLoad(EntitiesLoadEvent e) {
            for (Entity entity : e.getEntities())
                if (Spawn.isScreenEntity(entity)) entity.remove();
        }
    }

    /**
     * Registers the main listener and the dismount hook, then each helper listener in its own try.
     * A failure there leaves the main listener active. Ends with a sweep of entities that are
     * already loaded.
     */
    public static void register() {
        DisplayScreenListener listener = new DisplayScreenListener();
        Bukkit.getPluginManager().registerEvents(listener, SCore.plugin);
        registerDismount(listener);
        try {
            Bukkit.getPluginManager().registerEvents(new AbortListener(), SCore.plugin);
        } catch (Throwable ignored) {
        }
        try {
            Bukkit.getPluginManager().registerEvents(new OrphanListener(), SCore.plugin);
        } catch (Throwable ignored) {
        }
        sweepOrphans();
    }

    /**
     * Tries the two dismount event class names in order and hooks the first one that loads and
     * exposes getEntity, getDismounted and setCancelled. It cancels a player's dismount only from
     * the session's seat.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void registerDismount(Listener listener) {
        String[] names = {"org.bukkit.event.entity.EntityDismountEvent", "org.spigotmc.event.entity.EntityDismountEvent"};
        for (String name : names) {
            try {
                Class<? extends Event> cls = (Class<? extends Event>) Class.forName(name);
                Method getEntity = cls.getMethod("getEntity");
                Method getDismounted = cls.getMethod("getDismounted");
                Method setCancelled = cls.getMethod("setCancelled", boolean.class);
                EventExecutor executor = (l, event) -> {
                    // Ignores events that the executor receives but that are not of the resolved
                    // class.
                    if (!cls.isInstance(event)) return;
                    try {
                        Object who = getEntity.invoke(event);
                        if (!(who instanceof Player p)) return;
                        DisplayScreenSession s = session(p);
                        if (s != null && getDismounted.invoke(event).equals(s.getSeat()))
                            setCancelled.invoke(event, true);
                    } catch (ReflectiveOperationException ignored) {
                    }
                };
                // Registered at LOWEST with ignoreCancelled false, so the handler also runs on
                // events that are already cancelled.
                Bukkit.getPluginManager().registerEvent(cls, listener, EventPriority.LOWEST, executor, SCore.plugin, false);
                // Stops after the first successful registration so the handler is never registered
                // twice.
                return;
            } catch (ClassNotFoundException | NoSuchMethodException ignored) {
            }
        }
    }

    public static void sweepOrphans() {
        // Skipped entirely on Folia. Elsewhere, an exception in one world is swallowed so the
        // remaining worlds are still swept.
        if (SCore.isFolia()) return;
        for (World w : Bukkit.getWorlds()) {
            try {
                for (Entity e : w.getEntities())
                    if (Spawn.isScreenEntity(e)) e.remove();
            } catch (Throwable ignored) {
            }
        }
    }
}
