/*
 * Circle shape that tests point containment, measures edge distance, gives alignment anchor points
 * and samples random points around a centre (x, y). The centre is held twice, as the x/y floats
 * and as the vector p. IsInside and getPoint read the floats, EdgeDistance reads p. Random points
 * come from the shared G random source.
 */
package com.elranor.engine.geometry;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.core.STVector3;
import com.elranor.engine.utils.STScreenUtil;

public class STCircle extends STShape {
	public boolean inverse = false;
	public STVector2 p;
	float x;
	float y;
	float radius;

	public STCircle(float x, float y, float radius) {
		this.x = x;
		this.y = y;
		this.p = new STVector2(x, y);
		this.radius = radius;
	}

	public STCircle(float radius) {
		this(0, 0, radius);
	}

	public STVector2 GetMiddlePoint() {
		return new STVector2(x, y);
	}

	public boolean IsInside(STVector2 p) {
		return p.dst(new STVector2(x, y)) <= radius;
	}

	/**
	 * The point must sit at least buffer units inside the edge: radius 10 with buffer 2 accepts
	 * distances up to 8.
	 */
	public boolean IsInside(STVector2 p, float buffer) {
		return p.dst(new STVector2(x, y)) + buffer <= radius;
	}

	public float GetDiameter(){
		return radius * 2;
	}
	public float GetOuterRadius() {
		return radius;
	}

	/**
	 * Inner and outer radius are the same value for a circle.
	 */
	public float GetInnerRadius() {
		return radius;
	}

	public STVector2 GetRandomPoint(float buffer) {
		return new STVector2();
	}

	/**
	 * Positive inside, zero on the edge, negative outside: radius 5 and a point 3 away give 2.
	 */
	public float EdgeDistance(STVector2 p) {
		return radius - this.p.dst(p);
	}

	public String ToString() {
		return "Circle: " + x + "," + y + "," + radius;
	}

	/**
	 * Only scale.x enlarges the radius, and the centre itself is not scaled.
	 */
	public boolean IsInside(STVector2 p, STVector3 scale) {
		return p.dst(x,y) <= radius * scale.x;
	}

	@Override
	public STVector2 getPoint(STScreenUtil.Align align) {
		float xx = 0;
		float yy = 0;
		STVector2 vec = new STVector2(0,0);
		// Top uses y - radius, so smaller y counts as higher, as in screen coordinates.
		switch(align) {
			case TopLeft:
				xx = x - radius;
				yy = y - radius;
				break;
			case Top:
				xx = x;
				yy = y - radius;
				break;
			case TopRight:
				xx = x + radius;
				yy = y - radius;
				break;
			case Left:
				xx = x - radius;
				yy = y;
				break;
			case Center:
				xx = x;
				yy = y;
				break;
			case Right:
				xx = x + radius;
				yy = y;
				break;
			case BottomLeft:
				xx = x - radius;
				yy = y + radius;
				break;
			case Bottom:
				xx = x;
				yy = y + radius;
				break;
			case BottomRight:
				xx = x + radius;
				yy = y + radius;
				break;
		}
		vec.set(xx, yy);
		return vec;
	}

	@Override
	public STVector2 getRandomPointArea() {
		// Scales a random direction by a random fraction of the radius, then offsets it by the
		// centre.
		return new STVector2(G.getNextRandomDirection()).scl(G.getNextRandomFloat() * radius).add(x,y);
	}

	@Override
	public STVector2 getRandomPointEdge() {
		// The full-radius offset puts the point on the rim, given a unit-length direction.
		return new STVector2(G.getNextRandomDirection()).scl(radius).add(x,y);
	}
}
