package com.solviren.score.pack.spigot;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The packs served from the server's own address: each registered injector answers for one pack
 * zip.
 */
public final class InjectSpigot {

    public static final InjectSpigot INSTANCE = new InjectSpigot();

    private final List<Injector> injectors = new CopyOnWriteArrayList<>();

    private InjectSpigot() {
    }

    public void registerInjector(Injector injector) {
        injectors.add(injector);
    }

    public void unregisterInjector(Injector injector) {
        injectors.remove(injector);
    }

    /** Answers the download of one pack zip. */
    public static final class Injector {

        private final UUID id;
        private final String zipPath;

        public Injector(UUID id, String zipPath) {
            this.id = id;
            this.zipPath = zipPath;
        }
    }
}
