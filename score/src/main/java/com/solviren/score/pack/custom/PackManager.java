package com.solviren.score.pack.custom;

import java.util.ArrayList;
import java.util.List;

/**
 * The resource packs SCore sends to players at their join, so that a pack sent later can wait
 * for them.
 */
public final class PackManager {

    private static final PackManager INSTANCE = new PackManager();

    private final List<PackSettings> packs = new ArrayList<>();

    private PackManager() {
    }

    public static PackManager getInstance() {
        return INSTANCE;
    }

    public List<PackSettings> getPacks() {
        return packs;
    }
}
