/*
 * A mutable 2D float point. Its in-place arithmetic returns this so calls can be chained. The
 * matching ...New methods apply the same operation to a copy and leave the receiver unchanged.
 * fromData and saveToData read and write x then y as floats, so the two must stay in step. asArray
 * hands out one reused array per instance, and a static counter tracks constructions.
 */
package com.evvitro.games.lib.util;

import com.badlogic.gdx.math.Vector2;
import com.elranor.engine.core.IntRef;
import com.elranor.engine.core.P;
import com.elranor.engine.debug.D;
import com.evvitro.games.lib.interop.NSData;
import com.evvitro.games.lib.interop.NSMutableData;

public class FloatPoint
{
    /**
     * Every constructor path adds one: the float and no-argument constructors increment it
     * directly, and the copy constructor goes through the float one.
     */
    public static long count = 0;
    
    public float x;
    public float y;

    float[] val = new float[2];

    /**
     * Returns the same per-instance array on each call, refilled from x and y. A caller holding an
     * earlier result sees it overwritten, and the array does not follow later changes to x or y.
     */
    public float[] asArray()
    {
    	this.val[0] = x;
    	this.val[1] = y;
    	
    	return this.val;
    }
    
    public FloatPoint(float x, float y)
    {
        count++;
        
        this.x = x;
        this.y = y;
    }
    
    public FloatPoint(FloatPoint p)
    {
        this(p.x, p.y);
    }
    
    /**
     * x and y stay at 0.0 from Java field defaults.
     */
    public FloatPoint()
    {
        count++;
    }

    public FloatPoint set( float x, float y )
    {
        this.x = x;
        this.y = y;
        return this;
    }
    public FloatPoint set( FloatPoint p )
    {
    	this.x = p.x;
    	this.y = p.y;
    	return this;
    }
    public FloatPoint set ( Vector2 v )
    {
    	this.x = v.x;
    	this.y = v.y;
    	return this;
    }
    
    public FloatPoint copy()
    {
        return new FloatPoint(this.x, this.y);
    }

    /**
     * Writes this point's coordinates into p and returns p itself, not a new object, so p must not
     * be null.
     */
    public FloatPoint cpy(FloatPoint p )
    {
        return p.set(this.x, this.y);
    }
    public FloatPoint cpyPool()
    {
        // Uses the object returned by P.FP.next for these coordinates instead of constructing one.
        return P.FP.next(this.x, this.y);
    }

    
    /**
     * Reads x then y, advancing the shared offset. The D calls before and after are applied and
     * then undone in reverse order around the read.
     */
    public static FloatPoint fromData(NSData data, IntRef inOutOffset)
    {
        D.ef("nsdata-enabled", false, " <FP> ");
        D.forceAppend(",");
        FloatPoint p = new FloatPoint(data.getFloat(inOutOffset), data.getFloat(inOutOffset));
        D.dontForceAppend();
        D.ef("nsdata-enabled", true);
        return p;
    }
    
    /**
     * Appends x then y, the order fromData reads them back.
     */
    public void saveToData(NSMutableData data)
    {
        D.ef("nsdata-enabled", false, " <FP> ");
        D.forceAppend(",");
        data.appendFloat(this.x);
        data.appendFloat(this.y);
        D.dontForceAppend();
        D.ef("nsdata-enabled", true);
    }
    
    
    public FloatPoint add( FloatPoint pt )
    {
        this.x += pt.x;
        this.y += pt.y;
        
        return this;
    }
    
    public FloatPoint sub( FloatPoint pt )
    {
        this.x -= pt.x;
        this.y -= pt.y;
        return this;
    }
    
    /**
     * Multiplies component by component rather than forming a dot product: (2,3).mul((4,5)) gives
     * (8,15).
     */
    public FloatPoint mul(FloatPoint pt )
    {
        this.x *= pt.x;
        this.y *= pt.y;
        
        return this;
    }

    public FloatPoint scl(float scale )
    {
        this.x *= scale;
        this.y *= scale;
        
        return this;
    }
    
    public FloatPoint add( float xx, float yy)
    {
        this.x += xx;
        this.y += yy;
        return this;
    }
    
    public FloatPoint sub( float xx,float yy )
    {
    	this.x -= xx;
    	this.y -= yy;
    	return this;
    }
    
    public FloatPoint mul(float xx, float yy)
    {
    	this.x *= xx;
    	this.y *= yy;
    	return this;
    }
    
    /**
     * Each ...New method copies this point with the copy constructor and runs the in-place
     * operation on the copy. For example, (1,2).subNew(3,1) returns (-2,1) and leaves (1,2)
     * untouched.
     */
    public FloatPoint addNew( FloatPoint pt )
    {
        return (new FloatPoint(this)).add(pt);
    }
    
    public FloatPoint subNew( FloatPoint pt)
    {
        return (new FloatPoint(this)).sub(pt);
    }
    
    public FloatPoint mulNew( FloatPoint pt )
    {
        return (new FloatPoint(this)).mul( pt);
    }

    public FloatPoint addNew( float xx, float yy)
    {
        return (new FloatPoint(this)).add(xx, yy);
    }
    
    public FloatPoint subNew( float xx, float yy )
    {
        return (new FloatPoint(this)).sub(xx, yy);
    }
    
    public FloatPoint mulNew( float xx, float yy)
    {
        return (new FloatPoint(this)).mul(xx, yy);
    }
    
    public FloatPoint sclNew( float scale )
    {
    	return (new FloatPoint(this)).scl(scale);
    }
    
    @Override
    public String toString() {
    	return "FP:"+x+","+y;
    }
}
