package com.solviren.score.ai;

/**
 * A change proposed by a WRITE tool ({@link AiTool#isWrite()}).
 *
 * <p>Nothing is touched until the admin reads the proposal in the chat and confirms it.
 */
public final class AiChange {

    /** The operation to run once confirmed. Its result is given back to the model. */
    public interface Apply {
        Object run(String actor) throws Exception;
    }

    private final String target;
    private final String summary;
    /** <code>null</code> when this is about creating: nothing to compare against. */
    private final String before;
    private final String after;
    private final Apply apply;
    private boolean plainText;
    private boolean offThread;

    public AiChange(String target, String summary, String before, String after, Apply apply) {
        this.target = target;
        // Summary and after are never null. Before keeps null, because isCreation() depends on it.
        this.summary = summary == null ? "" : summary;
        this.before = before;
        this.after = after == null ? "" : after;
        this.apply = apply;
    }

    /** A plain text proposal, shown as text rather than as a config block. */
    public static AiChange text(String target, String summary, String text, Apply apply) {
        // Passes null as before, so isCreation() is true for text proposals.
        AiChange change = new AiChange(target, summary, null, text, apply);
        change.plainText = true;
        return change;
    }

    /**
     * Marks the {@link #apply} as safe to run OFF the main thread: it then runs on the
     * assistant's thread right after confirmation.
     */
    public AiChange offThread() {
        this.offThread = true;
        return this;
    }

    public boolean isOffThread() {
        return this.offThread;
    }

    public boolean isPlainText() {
        return this.plainText;
    }

    public String getTarget() {
        return this.target;
    }

    public String getSummary() {
        return this.summary;
    }

    public String getBefore() {
        return this.before;
    }

    public String getAfter() {
        return this.after;
    }

    public boolean isCreation() {
        return this.before == null;
    }

    /**
     * The actor is the confirming admin's name, as passed by confirmAndApply.
     */
    public Object apply(String actor) throws Exception {
        return this.apply.run(actor);
    }
}
