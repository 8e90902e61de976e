// Part of the stand-in server: prints chat components as a terminal can show them, each
// clickable part followed by its action, e.g. "Open the wiki <open_url https://...>".
package standin;

import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;

public final class Chat {

    private Chat() {
    }

    public static String describe(BaseComponent... components) {
        StringBuilder sb = new StringBuilder();
        for (BaseComponent c : components) {
            describe(c, sb);
        }
        return sb.toString();
    }

    private static void describe(BaseComponent c, StringBuilder sb) {
        if (c instanceof TextComponent) {
            sb.append(((TextComponent) c).getText());
        } else if (c.getExtra() == null) {
            sb.append(c.toPlainText());
        }
        if (c.getExtra() != null) {
            for (BaseComponent e : c.getExtra()) {
                describe(e, sb);
            }
        }
        if (c.getClickEvent() != null) {
            sb.append(" <").append(c.getClickEvent().getAction().name().toLowerCase()).append(' ')
                    .append(c.getClickEvent().getValue()).append('>');
        }
    }
}
