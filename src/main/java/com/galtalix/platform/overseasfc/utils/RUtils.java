package com.galtalix.platform.overseasfc.utils;

public class RUtils {
	// the game's R class, e.g. "com.example.game.R"
	private static String rClassName;

	public static void init(String className) {
		rClassName = className;
	}
}
