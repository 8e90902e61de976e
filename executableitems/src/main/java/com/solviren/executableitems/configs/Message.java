/*
 * Lists each message key with its default text, returned by getDefaultMessage for
 * MessageInterface. Texts use & colour codes and placeholders such as %item%, %limit%, %player%
 * and %quantity%.
 */
package com.solviren.executableitems.configs;

import com.solviren.score.configs.messages.MessageInterface;

/**
 * The messages of ExecutableItems, with their default texts; plugins/ExecutableItems/messages.yml
 * holds the texts in use.
 */
public enum Message implements MessageInterface {

	REQUIRE_PERMISSION("&cYou don't have the permission to use %item%&c!"),
	INVALID_OWNER("&cYou are not the owner of this item!"),
	CANCEL_CRAFT("&cYou can't craft with this item!"),
	PICKUP_LIMIT_MESSAGE("&cYou can't carry more than %limit% executable items!"),
	/**
	 * Ends with a colour code and no value, so callers append the usage text after it.
	 */
	USE("&7Usage: &e"),
	HELP("&eExecutableItems: &7/ei give PLAYER ID [AMOUNT]&e, &7/ei reload&e, &7/ei debug&e, &7/ei editor&e, &7/ei modification&e, &7/ei console-modification"),
	NO_PERMISSION("&cYou don't have the permission to do that!"),
	RELOAD("&aExecutableItems reloaded"),
	GIVE("&aGave &e%quantity% %item% &ato &e%player%"),
	INVALID_PLAYER("&cNo player %player% is online"),
	INVALID_ID("&cNo item has the id %item%"),
	INVALID_QUANTITY("&cInvalid amount: %quantity%"),
	DEBUG_ON("&aDebug mode on"),
	DEBUG_OFF("&cDebug mode off");

	private final String defaultMessage;

	Message(String defaultMessage) {
		this.defaultMessage = defaultMessage;
	}

	@Override
	public String getDefaultMessage() {
		return defaultMessage;
	}
}
