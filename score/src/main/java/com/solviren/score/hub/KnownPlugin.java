package com.solviren.score.hub;

/**
 * The SPlugins the hub knows: their plugin name, the key the catalog and the assistant use, the
 * item shown for them, their documentation and their command.
 */
public enum KnownPlugin {
    SCORE("score", "SCore", "COMMAND_BLOCK", "score", null),
    EXECUTABLE_ITEMS("executableitems", "ExecutableItems", "DIAMOND_SWORD", "executableitems", "ei");

    private final String key;
    private final String pluginName;
    private final String icon;
    private final String docsSlug;
    private final String command;

    KnownPlugin(String key, String pluginName, String icon, String docsSlug, String command) {
        this.key = key;
        this.pluginName = pluginName;
        this.icon = icon;
        this.docsSlug = docsSlug;
        this.command = command;
    }

    /** The plugin with this key, ignoring case; null when none has it. */
    public static KnownPlugin byKey(String key) {
        for (KnownPlugin k : values()) {
            if (k.key.equalsIgnoreCase(key)) {
                return k;
            }
        }
        return null;
    }

    public String getKey() {
        return key;
    }

    /** The name in the plugin's plugin.yml. */
    public String getPluginName() {
        return pluginName;
    }

    /** The documentation's page name, which the assistant reads; never null. */
    public String getDocsSlug() {
        return docsSlug;
    }

    public String getDocsUrl() {
        return "https://maker-site.example/docs/" + docsSlug;
    }

    /** The material name of the item that stands for the plugin. */
    public String getIcon() {
        return icon;
    }

    public String getLogoUrl() {
        return "https://media.example/media/" + key + "-logo.png";
    }

    /** The plugin's command, without the slash; null when it has no reload and editor. */
    public String getCommand() {
        return command;
    }
}
