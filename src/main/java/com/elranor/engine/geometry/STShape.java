/*
 * Abstract base for 2D shapes: containment tests (plain, with an inward buffer, and with a scale),
 * alignment anchor points, and random sampling over the area or along the edge.
 */
package com.elranor.engine.geometry;

import com.elranor.engine.core.STVector2;
import com.elranor.engine.core.STVector3;
import com.elranor.engine.utils.STScreenUtil;

public abstract class STShape {

    public abstract boolean IsInside(STVector2 point);
    public abstract boolean IsInside(STVector2 point, float bufferArea);

    public abstract  boolean IsInside(STVector2 point, STVector3 scale);

    public abstract STVector2 getPoint(STScreenUtil.Align align);

    public abstract STVector2 getRandomPointArea();

    public abstract STVector2 getRandomPointEdge();
}
