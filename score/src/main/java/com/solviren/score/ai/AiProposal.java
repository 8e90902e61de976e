package com.solviren.score.ai;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * A list of {@link AiChange}s the model wants applied to an object,
 * plus what it chose not to propose.
 */
public final class AiProposal {

    private final List<AiChange> changes;
    private final JSONArray notProposed;

    public AiProposal(List<AiChange> changes, JSONArray notProposed) {
        // The change list is copied and read-only. The notProposed array is kept as given, so the
        // caller and this object share it.
        this.changes = Collections.unmodifiableList(new ArrayList<>(changes));
        this.notProposed = notProposed == null ? new JSONArray() : notProposed;
    }

    public List<AiChange> getChanges() { return changes; }
    public JSONArray getNotProposed() { return notProposed; }

    /** Per-change decision: apply it or not, with an optional comment. */
    public static final class Decision {
        public final boolean apply;
        public final String comment;
        public Decision(boolean apply, String comment) {
            this.apply = apply;
            // A null comment becomes "". Comments are trimmed.
            this.comment = comment == null ? "" : comment.trim();
        }
    }
}
