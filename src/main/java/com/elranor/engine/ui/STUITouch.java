package com.elranor.engine.ui;

import com.badlogic.gdx.math.Vector2;
import com.elranor.engine.core.G;
import com.elranor.engine.core.P;
import com.elranor.engine.core.STVector2;

/**
 * Helper class to provide touch point data to UI handlers.
 *
 */
public class STUITouch {

    public static final float SWIPE_ORIENTATION_TOLERANCE = .65f;

    public int id;

    public STVector2 _initScreenCoord = new STVector2();

    public STVector2 _currentScreenCoord = new STVector2();

    public STVector2 _currentScreenCoordDelta = new STVector2();

    public STVector2 _initCoordDelta = new STVector2();

    public STUITouch(int id, float x, float y) {
        this.id = id;
        this._initScreenCoord.set(x, y);
        this._currentScreenCoord.set(x, y);
        this._currentScreenCoordDelta.set(0, 0);
        this._initCoordDelta.set(0, 0);
        this.startTime = System.currentTimeMillis();
        this.updateTime = this.startTime;

    }

    /**
     * Returns the coordinates of the touch point relative to the screen center
     *
     * @return coordinates relative to the screen center
     */
    public STVector2 getUICoord() {
        // Returns a pooled vector from P.STV2, so callers should not keep it.
        return P.STV2.next().set(_currentScreenCoord.x - (float) G.screenWidth / 2, _currentScreenCoord.y - (float) G.screenHeight / 2);
    }

    //data
    public boolean move = false;
    public int swipeX = 0;
    public int swipeY = 0;
    public float swipeTolerance = 1;
    public long startTime = 0;
    public long updateTime = 0;
    public long deltaTime = 0;
    public float movePerTime = 0;

    public void Update(float toX, float toY) {
        // The delta runs from the new point back to the old one. A move from x=100 to x=60 gives
        // +40, so the swipe signs are the opposite of the movement direction.
        this._currentScreenCoordDelta.set(_currentScreenCoord.x - toX, _currentScreenCoord.y - toY);
        this._initCoordDelta.set(_initScreenCoord.x - toX, _initScreenCoord.y - toY);
        this._currentScreenCoord.set(toX, toY);
        long now = System.currentTimeMillis();
        this.deltaTime = now - this.updateTime;
        this.updateTime = now;

        // Speed in pixels per millisecond since the last update. A move in the same millisecond
        // has no measurable speed and counts as 0.
        this.movePerTime = deltaTime > 0 ? this._currentScreenCoordDelta.len() / (float) deltaTime : 0;

        // Swipe flags change only on fast moves. Slow moves keep the previous swipeX and swipeY.
        if (this.movePerTime > this.swipeTolerance) {
            //produce swipe data
            Vector2 swipeVec = this._currentScreenCoordDelta.cpy().nor();

            // With a tolerance of 0.65, a unit vector (0.7, 0.7) sets both axes, while (0.6, 0.8)
            // sets only Y.
            if (swipeVec.x >= SWIPE_ORIENTATION_TOLERANCE)
                this.swipeX = 1;
            else if (swipeVec.x <= -SWIPE_ORIENTATION_TOLERANCE)
                this.swipeX = -1;
            else
                this.swipeX = 0;

            if (swipeVec.y >= SWIPE_ORIENTATION_TOLERANCE)
                this.swipeY = 1;
            else if (swipeVec.y <= -SWIPE_ORIENTATION_TOLERANCE)
                this.swipeY = -1;
            else
                this.swipeY = 0;

        }
    }

    @Override
    public String toString() {
        return this.id + ": " + this._currentScreenCoord.x + "," + this._currentScreenCoord.y;
    }
}
