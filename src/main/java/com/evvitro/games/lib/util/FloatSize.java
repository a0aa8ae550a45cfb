/*
 * A mutable width and height pair. set returns this for chaining, and copy returns an independent
 * instance.
 */
package com.evvitro.games.lib.util;

public class FloatSize {
	public float width;
	public float height;
	
	public FloatSize()
	{
		width = 0;
		height = 0;
	}
	
	public FloatSize( float width, float height )
	{
		this.width = width;
		this.height = height;
	}
	
	public FloatSize set( float width, float height )
	{
		this.width = width;
		this.height = height;
		return this;
	}
	
	public FloatSize copy()
	{
		return new FloatSize( this.width, this.height );
	}

	/**
	 * Copies both fields from s, which must not be null.
	 */
	public FloatSize set(FloatSize s) {
		set( s.width,s.height);
		return this;
	}
	
}
