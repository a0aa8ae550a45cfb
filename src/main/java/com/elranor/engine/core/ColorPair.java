/*
 * Unordered pair of STColor values: two pairs are equal when they hold the same colors in either
 * order, and the hash sums the colors' string hashes so that swapped pairs hash alike.
 */
package com.elranor.engine.core;

public class ColorPair {

	STColor o1 = null;
	STColor o2 = null;

	public ColorPair(STColor o1, STColor o2) {
		this.o1 = o1;
		this.o2 = o2;
	}

	/**
	 * Same symmetric test as equals, typed to ColorPair; the other pair's colors must be non-null
	 * because equals is called on them.
	 */
	public boolean Equals(ColorPair o) {
		return (o.o1.equals(o1) && o.o2.equals(o2))
				|| (o.o1.equals(o2) && o.o2.equals(o1));
	}

	@Override
	public boolean equals(Object obj) {
		// Any argument that is not a ColorPair, null included, falls back to Object identity and
		// so gives false.
		if (obj instanceof ColorPair) {
			ColorPair o = (ColorPair) obj;
			return (o.o1.equals(o1) && o.o2.equals(o2))
					|| (o.o1.equals(o2) && o.o2.equals(o1));
		} else
			return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// order-independent, matching the symmetric equals
		return o1.toString().hashCode() + o2.toString().hashCode();
	}

}
