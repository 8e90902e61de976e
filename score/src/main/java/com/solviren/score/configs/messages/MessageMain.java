package com.solviren.score.configs.messages;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.solviren.score.utils.strings.StringConverter;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

/**
 * The messages of the plugins built on SCore, each read from its plugin's messages.yml. A key the
 * file lacks is added to it with its default text, so the file always lists every message.
 */
public final class MessageMain {

    private static MessageMain instance;

    /** Plugin name, then message key, then text. */
    private final Map<String, Map<String, String>> messages = new HashMap<>();

    public static MessageMain getInstance() {
        if (instance == null) {
            instance = new MessageMain();
        }
        return instance;
    }

    public void loadMessagesOf(Plugin plugin, List<MessageInterface> list) {
        File file = new File(plugin.getDataFolder(), "messages.yml");
        YamlConfiguration config = YamlConfiguration.loadConfiguration(file);
        Map<String, String> texts = new HashMap<>();
        boolean added = false;
        for (MessageInterface m : list) {
            if (!config.contains(m.name())) {
                config.set(m.name(), m.getDefaultMessage());
                added = true;
            }
            texts.put(m.name(), config.getString(m.name(), m.getDefaultMessage()));
        }
        if (added) {
            try {
                config.save(file);
            } catch (IOException e) {
                plugin.getLogger().severe("Error: couldn't write " + file + ": " + e.getMessage());
            }
        }
        messages.put(plugin.getName(), texts);
    }

    /** The text, coloured as players see it. */
    public String getMessage(Plugin plugin, MessageInterface message) {
        Map<String, String> texts = messages.getOrDefault(plugin.getName(), Map.of());
        return StringConverter.coloredString(texts.getOrDefault(message.name(), message.getDefaultMessage()));
    }
}
