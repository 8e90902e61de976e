// Stand-in for Paper's DialogBody: a text shown in a dialog's body.
package io.papermc.paper.registry.data.dialog.body;

import net.kyori.adventure.text.Component;

public class DialogBody {

    private final Component contents;
    private final int width;

    private DialogBody(Component contents, int width) {
        this.contents = contents;
        this.width = width;
    }

    public static DialogBody plainMessage(Component contents, int width) {
        return new DialogBody(contents, width);
    }

    public Component contents() {
        return contents;
    }
}
