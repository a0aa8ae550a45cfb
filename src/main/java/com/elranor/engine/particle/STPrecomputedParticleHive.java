/*
 * Samples a fixed number of points once from a shape's area or edge, and then answers each
 * random-point request by picking one of the stored points. Each request is then an array lookup
 * instead of a new sample from the shape.
 */
package com.elranor.engine.particle;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.geometry.STShape;

public class STPrecomputedParticleHive extends ASTParticleHive
{
    STVector2[] points;

    public STPrecomputedParticleHive(STVector2[] points) {
        super();
        this.points = points;
    }

    @Override
    public STVector2 getRandomPoint() {
        // The index comes from scaling the random float by the array length and truncating it.
        return points[(int)(G.getNextRandomFloat()*points.length)];
    }

    /**
     * pointCount 0 gives an empty array; a negative pointCount makes the array allocation throw
     * NegativeArraySizeException.
     */
    public static STPrecomputedParticleHive createFromShapeArea(STShape shape, int pointCount)
    {
        STVector2[] ps = new STVector2[pointCount];
        for(int i=0; i<pointCount; i++)
            ps[i] = shape.getRandomPointArea();

        return new STPrecomputedParticleHive(ps);
    }

    public static STPrecomputedParticleHive createFromShapeEdge(STShape shape, int pointCount)
    {
        STVector2[] ps = new STVector2[pointCount];
        for(int i=0; i<pointCount; i++)
            ps[i] = shape.getRandomPointEdge();

        return new STPrecomputedParticleHive(ps);
    }
}
