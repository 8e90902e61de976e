// Stand-in for Paper's TextDialogInput: a text field of a dialog.
package io.papermc.paper.registry.data.dialog.input;

import net.kyori.adventure.text.Component;

public class TextDialogInput extends DialogInput {

    /**
     * Width, length limit and multiline options are stored without getters here, as are
     * MultilineOptions' fields, unlike Paper, which exposes all of them.
     */
    private int width = 200;
    private int maxLength = 32;
    private String initial = "";
    private MultilineOptions multiline;

    TextDialogInput(String key, Component label) {
        super(key, label);
    }

    @Override
    public String initialValue() {
        return initial;
    }

    /** Lets the field take several lines. */
    public static final class MultilineOptions {
        private final Integer maxLines;
        private final Integer height;

        private MultilineOptions(Integer maxLines, Integer height) {
            this.maxLines = maxLines;
            this.height = height;
        }

        public static MultilineOptions create(Integer maxLines, Integer height) {
            return new MultilineOptions(maxLines, height);
        }
    }

    public static final class Builder {
        private final TextDialogInput input;

        Builder(TextDialogInput input) {
            this.input = input;
        }

        public Builder width(int width) {
            input.width = width;
            return this;
        }

        public Builder maxLength(int maxLength) {
            input.maxLength = maxLength;
            return this;
        }

        public Builder initial(String initial) {
            input.initial = initial;
            return this;
        }

        public Builder multiline(MultilineOptions options) {
            input.multiline = options;
            return this;
        }

        public TextDialogInput build() {
            return input;
        }
    }
}
