/*
 * Mutable int holder used as an in/out argument, including as an offset for reading ints from
 * NSData.
 */
package com.elranor.engine.core;

import com.evvitro.games.lib.interop.NSData;

public class IntRef {
	public int value = 0;

	public IntRef() {
	}

	public IntRef(int value) {
		this.value = value;
	}

	@Override
	public String toString() {
		// Decimal text of the current value.
		return "" + this.value;

	}

	public static IntRef fromData(NSData data, IntRef offset) {
		return new IntRef(data.getIntAtIndex(offset));
	}

	public static IntRef fromData(NSData data, IntRef offset, IntRef idx) {
		return new IntRef(data.getIntAtIndex(offset, idx));
	}

	/**
	 * Copies the other holder's value into this one and returns this for chaining.
	 */
	public IntRef set(IntRef offset) {
		this.value = offset.value;
		return this;
	}
}
