/*
 * Extends libGDX's Vector2 so its mutators return STVector2 for chaining, and adds conversions to
 * CGPoint and Android Point plus axis-projection helpers. Mutators change this vector and return
 * it; cpy and AddAsNew allocate.
 */
package com.elranor.engine.core;

import android.graphics.Point;

import com.badlogic.gdx.math.Vector2;
import com.evvitro.games.lib.interop.CGPoint;

import java.util.Locale;

public class STVector2 extends Vector2 {

    public CGPoint asCGPoint(){
        return new CGPoint(x,y);
    }
    public STVector2() {
        super();
    }
    public STVector2(Vector2 other){
        super(other);
    }
    public STVector2(float x,float y){
        super(x,y);
    }
    @Override
    public STVector2 sub(Vector2 vector){
        this.sub(vector.x,vector.y);
        return this;
    }
    @Override
    public STVector2 sub(float x, float y)
    {
        super.sub(x,y);
        return this;
    }
    public STVector2 sub(Point other)
    {
        super.sub(other.x,other.y);
        return this;
    }
    @Override
    public STVector2 cpy(){
        return new STVector2(this);
    }
    @Override
    public STVector2 nor(){
        super.nor();
        return this;
    }
    /**
     * Keeps the larger-magnitude component and zeroes the other; on a tie y is zeroed, so (3, -3)
     * becomes (3, 0).
     */
    public STVector2 projectionMax(){
        if(Math.abs(x) >= Math.abs(y))
            y = 0;
        else
            x = 0;
        return this;
    }
    /**
     * Zeroes the larger-magnitude component instead; on a tie x is zeroed.
     */
    public STVector2 projectionMin(){
        if(Math.abs(x) >= Math.abs(y))
            x = 0;
        else
            y = 0;
        return this;
    }
    public STVector2 set(STVector2 other)
    {
        this.x = other.x;
        this.y = other.y;
        return this;
    }

    public Point asNewIntPoint(){
        // Gives each component's sign as -1 or 1, so (2.5, -0.1) gives (1, -1); a zero component
        // yields 0/0 = NaN, which the int cast turns into 0.
        return new Point((int)(x / Math.abs(x)), (int)(y / Math.abs(y)));
    }
    public STVector2 set(Point other)
    {
        this.x = other.x;
        this.y = other.y;
        return this;
    }
    @Override
    public STVector2 set(float x,float y)
    {
        this.x = x;
        this.y = y;
        return this;
    }
    public STVector2 AddAsNew(Vector2 other){
        return new STVector2(this.x + other.x, this.y + other.y);
    }
    @Override
    public STVector2 scl(float f){
        super.scl(f);
        return this;
    }

    @Override
    public STVector2 add(float x,float y){
        super.add(x,y);
        return this;
    }

    /**
     * Overloads rather than overrides equals(Object), so it is chosen only when the argument's
     * static type is STVector2; floats are compared exactly.
     */
    public boolean equals(STVector2 obj) {
        return (this.x == obj.x) && (this.y == obj.y);
    }

    private static final long serialVersionUID = -6747819363734948663L;

    /**
     * Shared mutable instances: the mutators return this, so calling scl or set on zero or one
     * changes them for all users.
     */
    public static STVector2 zero = new STVector2(0,0);
    public static STVector2 one = new STVector2(1,1);


    @Override
    public String toString()
    {
        return String.format(Locale.US,"[%.2f, %.2f]",x,y);
    }
}
