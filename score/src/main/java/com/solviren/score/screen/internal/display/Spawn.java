package com.solviren.score.screen.internal.display;

import com.solviren.score.SCore;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.function.Consumer;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.persistence.PersistentDataType;

/** Spawns screen pieces, each tagged with a persistent key so they can be recognised later. */
public final class Spawn {

    private Spawn() {
    }

    private static NamespacedKey key;

    public static NamespacedKey key() {
        // Created on first use, so SCore.plugin must already be set by then.
        if (key == null) key = new NamespacedKey(SCore.plugin, "screen");
        return key;
    }

    public static boolean isScreenEntity(Entity e) {
        // Only the presence of a BYTE value under the key counts, not what it holds.
        try { return e.getPersistentDataContainer().has(key(), PersistentDataType.BYTE); }
        catch (Throwable ignored) { return false; } // entities without a data container
    }

    /**
     * Spawns a non-persistent, tagged piece hidden by default, then shows it to its viewer alone.
     */
    public static <T extends Entity> T spawn(Player viewer, Location loc, Class<T> type, Consumer<T> extras) {
        // Bukkit runs this consumer before the entity enters the world, so it is tagged and hidden
        // before any player could see it.
        Consumer<T> all = e -> {
            e.setPersistent(false);
            try { e.setVisibleByDefault(false); } catch (Throwable ignored) { // old servers can't hide by default
            }
            e.getPersistentDataContainer().set(key(), PersistentDataType.BYTE, (byte) 1);
            extras.accept(e);
        };
        T entity = spawnRaw(loc, type, all);
        // The piece is hidden by default, so this viewer is the only one shown it.
        viewer.showEntity(SCore.plugin, entity);
        return entity;
    }

    /**
     * Spawns through the java.util.function.Consumer overload; where that method is missing, falls
     * back to a reflective spawn taking org.bukkit.util.Consumer.
     */
    private static <T extends Entity> T spawnRaw(Location loc, Class<T> type, Consumer<T> extras) {
        try {
            // NoSuchMethodError means the server API lacks the java.util.function.Consumer
            // overload.
            return loc.getWorld().spawn(loc, type, extras);
        } catch (NoSuchMethodError ignored) {
            try {
                Class<?> bukkitConsumer = Class.forName("org.bukkit.util.Consumer");
                Object c = Proxy.newProxyInstance(bukkitConsumer.getClassLoader(), new Class<?>[] {bukkitConsumer},
                        (p, m, a) -> {
                            // Only accept forwards to extras; every other call returns null.
                            if (m.getName().equals("accept")) extras.accept((T) a[0]);
                            return null;
                        });
                Method spawn = loc.getWorld().getClass().getMethod("spawn", Location.class, Class.class, bukkitConsumer);
                return (T) spawn.invoke(loc.getWorld(), loc, type, c);
            } catch (ReflectiveOperationException e) {
                // Any failure of the reflective path surfaces as an unchecked error naming the
                // type.
                throw new IllegalStateException("can't spawn " + type.getSimpleName(), e);
            }
        }
    }
}
