package com.evvitro.games.lib.interop;

/**
 * Mutable holder, so a reference can be shared and replaced in one place.
 */
public class ObjectRef<T> {
	public T value;

	/**
	 * This form starts with value null.
	 */
	public ObjectRef() {
	}

	public ObjectRef(T value) {
		this.value = value;
	}
}
