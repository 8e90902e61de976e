package com.solviren.score.ai;

import com.solviren.score.ai.tools.ObjectTools;
import com.solviren.score.ai.tools.ServerTools;
import com.solviren.score.ai.tools.TicketTools;
import com.solviren.score.ai.tools.WriteTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import org.bukkit.plugin.Plugin;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Static registry of every {@link AiTool} exposed to the ai-agent. The built-in tools are
 * registered by {@link #registerBuiltins}; other plugins can add their own with {@link #register}.
 *
 * <p>Thread-safe (a {@link ConcurrentHashMap}).
 */
public final class AiTools {

	private static final Map<String, AiTool> TOOLS = new ConcurrentHashMap<>();

	private AiTools() {}

	/**
	 * Tool name to owner plugin name; "?" when registered without an owner.
	 */
	private static final Map<String, String> OWNERS = new ConcurrentHashMap<>();

	/**
	 * Registers (or replaces, by {@link AiTool#name()}) a tool, remembering its owner
	 * plugin so its tools can be dropped with {@link #unregisterAll}.
	 */
	public static void register(Plugin owner, AiTool tool) {
		// Re-registering a name replaces the tool and moves its ownership to the new owner. The
		// two puts are separate, not one atomic step.
		TOOLS.put(tool.name(), tool);
		OWNERS.put(tool.name(), owner == null ? "?" : owner.getName());
	}

	/** Removes every tool registered by {@code owner}. */
	public static void unregisterAll(Plugin owner) {
		// Iterates a copy because entries are removed during the loop. Owners match by plugin
		// name, so a null owner removes nothing and tools under "?" are never removed here.
		for (Map.Entry<String, String> e : new ArrayList<>(OWNERS.entrySet())) {
			if (owner != null && owner.getName().equals(e.getValue())) {
				TOOLS.remove(e.getKey());
				OWNERS.remove(e.getKey());
			}
		}
	}

	/** The tool registered under the exact {@code name}, or {@code null}. */
	public static AiTool get(String name) {
		return TOOLS.get(name);
	}

	/** A snapshot of all registered tools, safe to iterate while registering. */
	public static List<AiTool> all() {
		return new ArrayList<>(TOOLS.values());
	}

	/**
	 * Builds the tool declarations for the agent — one object per tool:
	 * {@code [{"name","description","inputSchema":{…},"write":bool}, …]}.
	 *
	 * @param hasPermission permission check applied to each tool's {@link AiTool#permission()}:
	 *     tools whose permission the caller lacks are omitted entirely.
	 */
	public static JSONArray declarations(Predicate<String> hasPermission) {
		JSONArray a = new JSONArray();
		// ConcurrentHashMap gives no order, so declarations come in no fixed order.
		for (AiTool t : TOOLS.values()) {
			String perm = t.permission();
			// A tool with no permission is offered to every caller.
			if (perm != null && !hasPermission.test(perm)) continue;
			a.put(new JSONObject()
			    .put("name", t.name())
			    .put("description", t.description())
			    .put("inputSchema", t.inputSchema())
			    .put("write", t.isWrite()));
		}
		return a;
	}

	/**
	 * Registers the built-in server, object, write and ticket tools.
	 *
	 * @param score the owner the built-in tools are registered under
	 */
	public static void registerBuiltins(Plugin score) {
		// Later groups replace earlier tools of the same name.
		for (AiTool t : ServerTools.all()) register(score, t);
		for (AiTool t : ObjectTools.all()) register(score, t);
		for (AiTool t : WriteTools.all()) register(score, t);
		for (AiTool t : TicketTools.all()) register(score, t);
	}

	/**
	 * Small helper every tool implementation can use to build a typed-object input schema
	 * from a {@code [name, type, description], …} list — keeps tool classes terse.
	 *
	 * @param props {@code {{"name","type","description"}, …}} — type is a JSON-Schema type
	 *     ({@code "string"}, {@code "integer"}, {@code "boolean"}, {@code "object"}, {@code "array"})
	 * @param required names that must be supplied
	 */
	public static JSONObject schema(String[][] props, String... required) {
		JSONObject p = new JSONObject();
		for (String[] prop : props) {
			// Each entry needs at least name, type and description, or it throws
			// ArrayIndexOutOfBoundsException.
			p.put(prop[0], new JSONObject().put("type", prop[1]).put("description", prop[2]));
		}
		JSONObject s = new JSONObject().put("type", "object").put("properties", p);
		// "required" is left out when no names are given.
		if (required.length > 0) s.put("required", new JSONArray(required));
		return s;
	}
}
