package com.vallevan.decayguides.book;

import java.util.regex.Pattern;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

/**
 * The {@code title is the text} rule: a string that looks like a translation key is one, and
 * anything else is literal text.
 */
public final class Texts {

	/**
	 * At least one dot is required. "decayguides.intro" is a key, but "intro" and "Getting
	 * started" are literal.
	 */
	private static final Pattern KEY = Pattern.compile("^[a-z0-9_\\-]+(\\.[a-z0-9_\\-]+)+$");

	private Texts() {
	}

	public static boolean isKey(String s) {
		return KEY.matcher(s).matches();
	}

	/** The string, localized iff it looks like a key. */
	public static MutableComponent of(String s) {
		// The fallback is the string itself, so a key with no translation shows as written.
		return isKey(s) ? Component.translatableWithFallback(s, s) : Component.literal(s);
	}
}
