package com.solviren.executableitems.configs;

/**
 * A YAML file of the data folder of ExecutableItems, read as SCore reads its own.
 */
public abstract class Config extends com.solviren.score.config.Config {

	public Config(String fileName) {
		super(fileName);
	}
}
