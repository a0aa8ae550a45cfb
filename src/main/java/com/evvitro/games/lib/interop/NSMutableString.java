/*
 * A reusable libgdx StringBuilder, with initWithString to reset the content and printf-style
 * appending.
 */
package com.evvitro.games.lib.interop;

import java.util.Locale;

@SuppressWarnings("unused")
public class NSMutableString extends com.badlogic.gdx.utils.StringBuilder {
	
	public NSMutableString initWithString(String s) {
		setLength(0);
		append(s);
		return this;
	}

	public NSMutableString() {
		super();
	}
	
	public NSMutableString(String s) {
		super(s);
	}
	
	/**
	 * Locale.US keeps the decimal point a dot, so %.2f of 1.5 appends 1.50 whatever the default
	 * locale.
	 */
	public void appendFormat(String format, Object... args) {
		super.append(String.format(Locale.US, format, args));
	}
	
	public NSMutableString init() {
		return this;
	}

}
