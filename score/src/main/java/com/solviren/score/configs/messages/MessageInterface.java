package com.solviren.score.configs.messages;

import java.util.Arrays;
import java.util.List;

/**
 * A message of a plugin built on SCore: its key in the plugin's messages.yml and the text used
 * when the file has none. Plugins list theirs in an enum.
 */
public interface MessageInterface {

    String name();

    /** With '&amp;' colour codes. */
    String getDefaultMessage();

    static List<MessageInterface> getMessagesEnum(MessageInterface[] messages) {
        return Arrays.asList(messages);
    }
}
