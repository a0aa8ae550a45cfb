/*
 * Holds one number in every numeric width at once. Each constructor, and set(int), casts the input
 * into byte, int, unsigned-int, long, float and double fields and records which kind it was given,
 * so each accessor just returns a stored field. Narrowing uses Java casts, so values out of a
 * width's range wrap or saturate rather than fail.
 */
package com.evvitro.games.lib.interop;

@SuppressWarnings("unused")
public class NSNumber {
	
	public enum OriginalValueType {
		byteValue,
		intValue,
		unsignedIntValue,
		longValue,
		floatValue,
		doubleValue
	}

	/**
	 * The constructors set only byteValue, intValue, longValue, floatValue or doubleValue;
	 * numberWithUnsignedInt goes through the int constructor.
	 */
	public OriginalValueType originalValueType;
	
	public static NSNumber numberWithByte(byte b) {
		return new NSNumber(b);
	}
	
	public static NSNumber numberWithFloat(float f) {
		return new NSNumber(f);
	}
	
	public static NSNumber numberWithDouble(double d) {
		return new NSNumber(d);
	}
	
	public static NSNumber numberWithInt(int i) {
		return new NSNumber(i);
	}
	
	/**
	 * A long argument picks the long constructor, so the recorded type is longValue.
	 */
	public static NSNumber numberWithInt(long i) {
		return new NSNumber(i);
	}
	
	public static NSNumber numberWithUnsignedInt(int i) {
		return new NSNumber(i);
	}
	
	private byte byteValue;
	private int intValue; 
	/**
	 * Holds the same bits as intValue; nothing here reads them as unsigned.
	 */
	private int unsignedIntValue;
	private long longValue; 
	private float floatValue; 
	private double doubleValue;
	
	public int integerValue() {
		return intValue;
	}

	public NSNumber(byte value) {
		this.originalValueType = OriginalValueType.byteValue;
		this.byteValue = value;
		this.intValue = value;
		this.unsignedIntValue = value;
		this.longValue = value;
		this.floatValue = value;
		this.doubleValue = value;
	}
	
	/**
	 * Overwrites this instance with the same fields the int constructor fills, so it can be
	 * reused, and returns this for chaining.
	 */
	public NSNumber set(int value) {
		this.originalValueType = OriginalValueType.intValue;
		this.byteValue = (byte)value;
		this.intValue = value;
		this.unsignedIntValue = value;
		this.longValue = value;
		this.floatValue = value;
		this.doubleValue = value;
		return this;
	}
	
	public NSNumber(int value) {
		this.originalValueType = OriginalValueType.intValue;
		// (byte)300 keeps the low eight bits, giving 44.
		this.byteValue = (byte)value;
		this.intValue = value;
		this.unsignedIntValue = value;
		this.longValue = value;
		this.floatValue = value;
		this.doubleValue = value;
	}
	
	public NSNumber(long value) {
		this.originalValueType = OriginalValueType.longValue;
		// The long-to-int cast wraps: 5000000000L gives intValue 705032704, while longValue and
		// doubleValue keep the full value.
		int ivalue = (int) value;
		this.byteValue = (byte)ivalue;
		this.intValue = ivalue;
		this.unsignedIntValue = ivalue;
		this.longValue = value;
		this.floatValue = value;
		this.doubleValue = value;
	}

	public NSNumber(float value) {
		this.originalValueType = OriginalValueType.floatValue;
		// Float to int truncates toward zero, so 2.7f gives 2 for the byte, int and long fields,
		// while the double field gets the widened float, about 2.7000000476837.
		int ivalue = (int) value;
		this.byteValue = (byte)ivalue;
		this.intValue = ivalue;
		this.unsignedIntValue = ivalue;
		this.longValue = (long) value;
		this.floatValue = value;
		this.doubleValue = value;
	}

	public NSNumber(double value) {
		this.originalValueType = OriginalValueType.doubleValue;
		int ivalue = (int) value;
		this.byteValue = (byte)ivalue;
		this.intValue = ivalue;
		this.unsignedIntValue = ivalue;
		this.longValue = (long) value;
		this.floatValue = (float)value;
		this.doubleValue = value;
	}
	
	public byte byteValue() {
		return this.byteValue;
	}
	public int unsignedIntValue() {
		return this.unsignedIntValue;
	}
	public int intValue() {
		return this.intValue;
	}
	public float floatValue() {
		return floatValue;
	}
	public double doubleValue() {
		return doubleValue;
	}
	public long longValue() {
		return longValue;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o instanceof NSNumber) {
			NSNumber n = (NSNumber)o;

			// Both longValue and doubleValue must match, whatever either type, so 2.5 equals 2.5
			// but not 2 in either order, and a.equals(b) is the same as b.equals(a).
			return n.longValue == this.longValue && n.doubleValue == this.doubleValue;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		return intValue;
	}

}
