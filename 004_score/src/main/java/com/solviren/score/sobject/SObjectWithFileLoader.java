package com.solviren.score.sobject;

import com.solviren.score.splugin.SPlugin;

import java.io.File;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loads the objects of an SPlugin (items, blocks...) from the YAML files under its configs folder,
 * one object per id. Every loader registers itself when built, so the hub and the assistant's
 * tools reach the objects of every installed SPlugin.
 */
public abstract class SObjectWithFileLoader<T> {

    private static final List<SObjectWithFileLoader<?>> LOADERS = new CopyOnWriteArrayList<>();

    protected SObjectWithFileLoader() {
        LOADERS.add(this);
    }

    public static Collection<SObjectWithFileLoader<?>> getLoaders() {
        return LOADERS;
    }

    public abstract SPlugin getSPlugin();

    /** The kind of object, e.g. "item". */
    public abstract String getObjectNameLowerCase();

    /** The folder of the object files. */
    public abstract String getConfigsPath();

    /** The folder of that name under the configs folder, or null. */
    public abstract File searchFolder(String name);

    public abstract List<String> getAllFoldersName();

    /** The ids of every object file; a new list the caller may sort. */
    public abstract List<String> getAllObjects();

    /** The ids of the object files in the folder; a new list the caller may sort. */
    public abstract List<String> getAllObjectsOfFolder(File folder);

    /** The file that holds the object, or null. */
    public abstract File searchFileOfObject(String id);

    public abstract boolean isObjectLoaded(String id);

    public abstract void deleteLoadedObject(String id);

    /** Loads the object again from its file. */
    public abstract void reloadObjectFromFile(String id);

    /** Reads the YAML as the object would be loaded, without saving or registering it. */
    public abstract Optional<T> loadDryRun(String yaml, String id) throws Exception;
}
