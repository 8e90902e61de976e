package com.solviren.score.pack.custom;

import com.solviren.score.pack.spigot.InjectSpigot;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

import org.bukkit.plugin.Plugin;

/**
 * A resource pack zip that SCore sends to players: its id, its file and the address it is
 * served from.
 */
public class PackSettings {

    private final String zipPath;
    private final InjectSpigot.Injector injector;

    /**
     * @param zipPath the zip's absolute path
     * @param url "": the zip is served from this machine, by {@link InjectSpigot}
     */
    public PackSettings(Plugin plugin, UUID id, String zipPath, String url, boolean force, boolean prompt) {
        this.zipPath = zipPath;
        this.injector = new InjectSpigot.Injector(id, zipPath);
    }

    /** What answers the pack's address once registered with {@link InjectSpigot}. */
    public InjectSpigot.Injector getInjector() {
        return injector;
    }

    /** The address players download the pack from, or null while nothing serves it. */
    public String getHostedPath() {
        return InjectSpigot.INSTANCE.url(injector);
    }

    /** The zip's SHA-1, which the client checks after the download. */
    public byte[] getHash() {
        try {
            return MessageDigest.getInstance("SHA-1").digest(Files.readAllBytes(Paths.get(zipPath)));
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException("can't hash " + zipPath, e);
        }
    }
}
