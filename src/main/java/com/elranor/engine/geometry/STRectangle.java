/*
 * Axis-aligned rectangle kept as ordered corners, with x1 <= x2 and y1 <= y2. It offers the same
 * containment, anchor and random-point operations as the other STShape types. The constructor
 * swaps corners so every later comparison can rely on min/max order. It also derives the
 * half-diagonal as radius and half the shorter side as insideRadius.
 */
package com.elranor.engine.geometry;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.core.STVector3;
import com.elranor.engine.utils.STScreenUtil;

public class STRectangle extends STShape {
	public STVector2 p1;
	public STVector2 p2;
	float x1;
	float x2;
	float y1;
	float y2;
	private float radius = 0;
	private float insideRadius = 0;

	public float getRadius() {
		return radius;
	}

	public float getInsideRadius() {
		return insideRadius;
	}

	public STRectangle(float x1, float y1, float x2, float y2) {
		this.x1 = x1;
		this.x2 = x2;
		this.y1 = y1;
		this.y2 = y2;

		// Swap so x1 is the smaller: (5,0,1,4) becomes x1=1, x2=5, y1=0, y2=4.
		if (x1 > x2) {
			this.x1 = x2;
			this.x2 = x1;
		}
		if (y1 > y2) {
			this.y1 = y2;
			this.y2 = y1;
		}
		p1 = new STVector2(this.x1, this.y1);
		p2 = new STVector2(this.x2, this.y2);

		// A 6 by 8 rectangle gives diagonal 10, so radius 5 and insideRadius 3.
		radius = p1.dst(p2) / 2;
		insideRadius = Math.min(Math.abs(p1.x - p2.x), Math.abs(p1.y - p2.y)) / 2;
	}

	/**
	 * Centres the rectangle on the origin: width 4 and height 2 give corners (-2,-1) and (2,1).
	 */
	public STRectangle(float width, float height) {
		this(-1 * width / 2, -height / 2, width / 2, height / 2);
	}

	public boolean IsInside(STVector2 p) {
		return p.x >= x1 && p.x <= x2 && p.y <= y2 && p.y >= y1;
	}

	/**
	 * Bounds are scaled about the origin, not about the rectangle's own centre.
	 */
	public boolean IsInside(STVector2 p, STVector3 scale) {
		return p.x >= x1 * scale.x && p.x <= x2 * scale.x && p.y <= y2 * scale.y && p.y >= y1 * scale.y;
	}

	/**
	 * Shrinks the box by buffer on every side, so a buffer above half the shorter side rejects
	 * every point.
	 */
	public boolean IsInside(STVector2 p, float buffer) {
		return p.x - buffer >= x1 && p.x + buffer <= x2 && p.y + buffer <= y2 && p.y - buffer >= y1;
	}

	public STVector2 getPoint(STScreenUtil.Align align) {
		float xx = 0;
		float yy = 0;
		STVector2 vec = new STVector2(0,0);
		// y1 is treated as the top edge, matching screen coordinates where y grows downward.
		switch(align) {
			case TopLeft:
				xx = x1;
				yy = y1;
				break;
			case Top:
				xx = (x1 + x2)/2;
				yy = y1;
				break;
			case TopRight:
				xx = x2;
				yy = y1;
				break;
			case Left:
				xx = x1;
				yy = (y2 + y1) / 2;
				break;
			case Center:
				xx = (x1 + x2) / 2;
				yy = (y2 + y1) / 2;
				break;
			case Right:
				xx = x2;
				yy = (y2 + y1) / 2;
				break;
			case BottomLeft:
				xx = x1;
				yy = y2;
				break;
			case Bottom:
				xx = (x1 + x2) / 2;
				yy = y2;
				break;
			case BottomRight:
				xx = x2;
				yy = y2;
				break;
		}
		vec.set(xx, yy);
		return vec;
	}

	public STVector2 getRandomPointArea() {
		float xx = x1 + G.getNextRandomFloat() * (x2 - x1);
		// Interpolates from y2 toward y1, which covers the same span as starting from y1.
		float yy = y2 + G.getNextRandomFloat() * (y1 - y2);
		return new STVector2(xx,yy);
	}

	@Override
	public STVector2 getRandomPointEdge() {
		float xx, yy;
		// A coin flip picks a vertical side (x snapped to x1 or x2 by rounding) or a horizontal
		// side (y snapped to y2 or y1). Each pair of sides gets half the picks whatever its
		// length.
		if (G.getNextRandomFloat() > 0.5f) {
			xx = x1 + Math.round(G.getNextRandomFloat()) * (x2 - x1);
			yy = y2 + (y1 - y2) * G.getNextRandomFloat();
		} else {
			xx = x1 + G.getNextRandomFloat() * (x2 - x1);
			yy = y2 + (y1 - y2) * Math.round(G.getNextRandomFloat());
		}
		return new STVector2(xx,yy);
	}
}
