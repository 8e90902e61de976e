package com.solviren.score.languages.messages;

/**
 * The keys of SCore's messages; their texts are in messages.yml.
 */
public enum Text {
    SCORE_HELP
}
