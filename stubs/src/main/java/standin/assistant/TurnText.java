// Stand-in for the assistant backend service: what it reads in a question and writes in an answer.
package standin.assistant;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads a tool call out of a question and writes the answer from the tool's result, in place of
 * a language model. The question syntax:
 * <ul>
 *   <li>the tool is the declared tool whose name appears in the question as a whole word (the
 *       first one when several do);</li>
 *   <li>each {@code key=value} word gives an argument the tool's inputSchema declares (other keys
 *       are left out); a value runs to the next space, or is written {@code key="several words"};
 *       it becomes a number or a boolean when the schema's type is integer, number or boolean;</li>
 *   <li>a fenced block (three backticks, an optional language, a new line, the text, three
 *       backticks) becomes the argument {@code yaml} when the schema has one;</li>
 *   <li>a tool whose schema has an array of objects ({@code write_objects}: {@code changes})
 *       takes repeated groups: each {@code id=} word starts a new element, the words and the
 *       fenced block after it go into that element, and the words before the first {@code id=}
 *       go into every element that doesn't give them itself. Example:
 *       {@code write_objects plugin=ExecutableItems summary="fix" id=a ```yaml ...``` id=b ```yaml ...```}.</li>
 * </ul>
 */
final class TurnText {

    /** A fenced block (group 1: its text) or a key=value word (group 2: key, 3: quoted value, 4: plain value). */
    private static final Pattern PART = Pattern.compile(
            "```[A-Za-z0-9_-]*[ \\t]*\\r?\\n(.*?)```|(?<![\\w=])([A-Za-z_][A-Za-z0-9_]*)=(?:\"([^\"]*)\"|(\\S+))",
            Pattern.DOTALL);
    /** A URL in a tool result; the characters left out are those that end it in JSON (an escape too) or markdown. */
    private static final Pattern URL = Pattern.compile("https?://[^\\s\"'<>()\\[\\]\\\\]+");

    private TurnText() {
    }

    /** The declared tool named in the question, or null. Names inside arguments don't count. */
    static JSONObject toolNamed(String question, JSONArray tools) {
        String prose = PART.matcher(question).replaceAll(" ");
        JSONObject named = null;
        int first = Integer.MAX_VALUE;
        for (int i = 0; i < tools.length(); i++) {
            JSONObject tool = tools.getJSONObject(i);
            // Whole words only: write_object must not match inside write_objects.
            Matcher m = Pattern.compile("(?<!\\w)" + Pattern.quote(tool.optString("name")) + "(?!\\w)").matcher(prose);
            if (m.find() && m.start() < first) {
                named = tool;
                first = m.start();
            }
        }
        return named;
    }

    /** The call's arguments, taken from the question as the class comment says. */
    static JSONObject arguments(String question, JSONObject schema) {
        JSONObject props = schema == null ? new JSONObject() : schema.optJSONObject("properties", new JSONObject());
        String listKey = null;
        for (String key : props.keySet()) {
            JSONObject items = props.optJSONObject(key, new JSONObject()).optJSONObject("items");
            if (items != null && items.optJSONObject("properties") != null) {
                listKey = key;
                props = items.getJSONObject("properties");
                break;
            }
        }
        JSONObject shared = new JSONObject();
        List<JSONObject> groups = new ArrayList<>();
        Matcher m = PART.matcher(question);
        while (m.find()) {
            String key = m.group(1) != null ? "yaml" : m.group(2);
            if (!props.has(key)) {
                continue;
            }
            if (listKey != null && key.equals("id")) {
                groups.add(new JSONObject());
            }
            JSONObject into = groups.isEmpty() ? shared : groups.get(groups.size() - 1);
            if (m.group(1) != null) {
                into.put(key, m.group(1));
            } else {
                String raw = m.group(3) != null ? m.group(3) : m.group(4);
                into.put(key, convert(raw, props.optJSONObject(key, new JSONObject()).optString("type")));
            }
        }
        if (listKey == null) {
            return shared;
        }
        JSONArray list = new JSONArray();
        for (JSONObject group : groups) {
            for (String key : shared.keySet()) {
                if (!group.has(key)) {
                    group.put(key, shared.get(key));
                }
            }
            list.put(group);
        }
        return new JSONObject().put(listKey, list);
    }

    private static Object convert(String raw, String type) {
        try {
            switch (type) {
                case "integer":
                    return Long.parseLong(raw);
                case "number":
                    return Double.parseDouble(raw);
                case "boolean":
                    if (raw.equalsIgnoreCase("true") || raw.equalsIgnoreCase("false")) {
                        return Boolean.parseBoolean(raw);
                    }
                    break;
                default:
                    break;
            }
        } catch (NumberFormatException e) {
            // Left as text: the tool itself says what is wrong with it.
        }
        return raw;
    }

    /** The answer to a question that names no declared tool: the names it could have used. */
    static String noTool(JSONArray tools) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tools.length(); i++) {
            names.add(tools.getJSONObject(i).optString("name"));
        }
        if (names.isEmpty()) {
            return "The question names no tool, and the request declared none.";
        }
        return "The question names none of the declared tools. Name one, with its arguments as key=value words: "
                + String.join(", ", names) + ".";
    }

    /** The answer built from the bridge's reply {@code {callId, result}} or {@code {callId, error}}. */
    static String answer(String tool, JSONObject reply) {
        if (reply.has("error")) {
            return "The tool " + tool + " failed: " + reply.optString("error");
        }
        String result = reply.optString("result", "");
        JSONObject json = null;
        try {
            json = result.trim().startsWith("{") ? new JSONObject(result) : null;
        } catch (JSONException e) {
            // Not JSON: shown as text.
        }
        StringBuilder out = new StringBuilder("The tool ").append(tool);
        if (result.trim().isEmpty()) {
            out.append(" returned nothing.");
        } else if (json != null && json.has("yaml")) {
            String yaml = String.valueOf(json.remove("yaml"));
            out.append(" returned:\n\n").append(json).append("\n\n```yaml\n").append(fenced(yaml));
        } else if (result.contains("\n") || json != null) {
            out.append(" returned:\n\n```\n").append(fenced(result));
        } else {
            out.append(" returned:\n\n").append(result);
        }
        Set<String> urls = new LinkedHashSet<>();
        Matcher m = URL.matcher(result);
        while (m.find()) {
            urls.add(m.group().replaceAll("[.,;:]+$", ""));
        }
        for (String url : urls) {
            String label = url.replaceFirst("^https?://", "");
            out.append("\n\n[").append(label.length() > 60 ? label.substring(0, 60) : label).append("](")
                    .append(url).append(")");
        }
        return out.toString();
    }

    /** The text and the closing fence; the client's parser wants the fence on a line of its own. */
    private static String fenced(String text) {
        return text + (text.endsWith("\n") ? "" : "\n") + "```";
    }
}
