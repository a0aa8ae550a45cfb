/*
 * Builds two dynamic square Box2D bodies in the level's physics world, joined by a springy
 * distance joint, and draws each as a debug square at its simulated position and angle. The
 * constructor creates, places and joins the bodies once. On each draw call, every body's physics
 * position and radian angle are converted into a screen matrix.
 */
package com.elranor.games.mixnconnect.level;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.joints.DistanceJoint;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.elranor.engine.core.STEntity;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.graphics.ISTDrawable;
import com.elranor.games.mixnconnect.MTDebug;
import com.elranor.games.mixnconnect.game.Game;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class TestObject extends STEntity implements ISTDrawable
{

    GameBoard level;
    public Body body1;
    public Body body2;

    public TestObject(GameBoard level)
    {
        this.level = level;

        // Create our body definition
        BodyDef boxBodyDef1 = new BodyDef();
        
        boxBodyDef1.type=BodyDef.BodyType.DynamicBody;
        boxBodyDef1.position.set(0,-10);
        // Create our body in the world using our body definition
        body1 = level.world.createBody(boxBodyDef1);

        // Create a rectangle shape and set half-width and half-height
        PolygonShape box1 = new PolygonShape();
        // Half-extents of 1 give a 2 by 2 box, and density 1.0 sets its mass from that area.
        box1.setAsBox(1, 1);

        Fixture fx1 = body1.createFixture(box1, 1.0f);
        // Set its friction
        fx1.setFriction(0.25f);
        fx1.setRestitution(0.2f);
        body1.setTransform(0, 0, 10);

        // The user data points back at this object, so anything holding either body can reach it.
        body1.setUserData(this);

        BodyDef boxBodyDef2 = new BodyDef();
        
        boxBodyDef2.type=BodyDef.BodyType.DynamicBody;
        boxBodyDef2.position.set(0,-16);
        // Create our body in the world using our body definition
        body2 = level.world.createBody(boxBodyDef2);

        PolygonShape box2 = new PolygonShape();
        box2.setAsBox(1, 1);

        Fixture fx2 = body2.createFixture(box2, 1.0f);
        // Set its friction
        fx2.setFriction(0.25f);
        fx2.setRestitution(0.2f);
        body2.setTransform(0, 0, 10);
        
        body2.setUserData(this);
        
        // Final placement overrides the earlier transforms: centres at (0,-8) and (0,-12), with
        // angles of 10 and 30 radians.
        body1.setTransform(0, -8, 10);
        body2.setTransform(0, -12, 30);
        
        body1.setLinearVelocity(0,0);
        body2.setLinearVelocity(0,0);
        // With sleeping disabled, both bodies keep simulating even when at rest.
        body1.setSleepingAllowed(false);
        body2.setSleepingAllowed(false);
        
        DistanceJointDef distanceJointDef = new DistanceJointDef();
        // The joint is initialised after the final transforms, so its rest length is the 4-unit
        // distance between the two world centres.
        distanceJointDef.initialize(body1, body2,body1.getWorldCenter(), body2.getWorldCenter());
        // An 8 Hz spring with 0.2 damping lets the pair oscillate around that length.
        distanceJointDef.frequencyHz=8;
        distanceJointDef.dampingRatio=0.2f;
        DistanceJoint distanceJoint = (DistanceJoint)level.world.createJoint(distanceJointDef);

    }

    @Override
    public void draw(GLKMatrix4 matrix, STVector4 color)
    {
        Vector2 position = body1.getPosition();
        float angle = body1.getAngle();

        tmpMatrix.selfIdentity();
        tmpMatrix.translate(position.x * Game.physicsToScreenScale, position.y * Game.physicsToScreenScale, 0);
        // Box2D angles are in radians, and multiplying by 180/3.14 turns them into degrees for
        // rotateZ.
        tmpMatrix.rotateZ(angle * 180 / 3.14f);
        // Converts the square's size from physics units to screen size; the second body repeats
        // the same steps.
        tmpMatrix.scale((2f / (Game.physicsWorldScale)) / 100f, (2f / (Game.physicsWorldScale)) / 100f, 1);
        tmpMatrix.scale(Game.screenScale);
        MTDebug.square.draw(tmpMatrix, color);

        position = body2.getPosition();
        angle = body2.getAngle();

        tmpMatrix.selfIdentity();
        tmpMatrix.translate(position.x * Game.physicsToScreenScale, position.y * Game.physicsToScreenScale, 0);
        tmpMatrix.rotateZ(angle * 180 / 3.14f);
        tmpMatrix.scale((2f / (Game.physicsWorldScale)) / 100f, (2f / (Game.physicsWorldScale)) / 100f, 1);
        tmpMatrix.scale(Game.screenScale);
        MTDebug.square.draw(tmpMatrix, color);

    }

    @Override
    public void update(float delta)
    {
        super.update(delta);
    }
}
