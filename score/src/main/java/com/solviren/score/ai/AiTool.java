package com.solviren.score.ai;

import org.json.JSONObject;

/**
 * One callable function exposed to the external ai-agent.
 */
public interface AiTool {

	/** The id the agent calls this tool by. */
	String name();

	/** One human sentence describing what the tool returns / does — shown to the agent. */
	String description();

	/**
	 * JSON-Schema for the tool's input, e.g.
	 * {@code {"type":"object","properties":{"needle":{"type":"string",...}},"required":["needle"]}}.
	 */
	JSONObject inputSchema();

	/**
	 * Whether the tool mutates server state. Surfaced to the agent with the tool's declaration.
	 * Default {@code false}.
	 */
	default boolean isWrite() { return false; }

	/** Optional Bukkit permission node the caller must hold to see/use it; write tools need {@code score.ai.write} by default. */
	default String permission() { return isWrite() ? AiAssistant.WRITE_PERMISSION : null; }

	/**
	 * Runs the tool with the agent-provided arguments.
	 *
	 * @param params a JSON object matching {@link #inputSchema()}
	 * @return the tool's result
	 * @throws Exception anything that makes the call fail
	 */
	Object execute(JSONObject params) throws Exception;
}
