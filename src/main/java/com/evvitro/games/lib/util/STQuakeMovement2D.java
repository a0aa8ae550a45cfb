/*
 * Produces a shaking 2D offset. A phase accumulates at quakeSpeed, and each time it passes 1 the
 * previous target becomes the start point and a new random target is picked near maxRadius. offset
 * is then blended from the old target to the new one using STUtil.halfSineInterval of the phase.
 * iterateByDelta must be called every frame to advance this. It also moves maxRadius and
 * quakeSpeed toward the targets set by the setTarget methods over the given time.
 */
package com.evvitro.games.lib.util;

import com.elranor.engine.core.M;
import com.evvitro.games.lib.interop.CGPoint;

public class STQuakeMovement2D  {

	CGPoint oldOffset;
	CGPoint newOffset;
	CGPoint offset;

	float maxRadius;
	float radius;
	float quakeSpeed;

	float maxRadiusTarget;
	float maxRadiusTimeLeft;
	float quakeSpeedTarget;
	float quakeSpeedTimeLeft;
	
	/**
	 * iteration is the phase, kept below 1 after each wrap, between the previous and the next
	 * target.
	 */
	float iteration;
	float angle;
	
	public STQuakeMovement2D( float maxRadius, float quakeSpeed )
	{
		this.maxRadius = maxRadius;
		this.quakeSpeed = quakeSpeed;
		this.iteration = 0.0f;
		this.radius = 0.0f;
		this.angle = (float)(STUtil.randomFloat() * STUtil.M_PI_M_2);
		this.offset = CGPoint.CGPointZero().copy();
		this.oldOffset = CGPoint.CGPointZero().copy();
		this.newOffset = CGPoint.CGPointZero().copy();
	}
	
	public void setMaxRadius( float radius )
	{
		maxRadius = radius;
		maxRadiusTimeLeft = 0.0f;
	}
	
	public void setQuakeSpeed( float speed )
	{
		quakeSpeed = speed;
		quakeSpeedTimeLeft = 0.0f;
	}
	
	public void setMaxRadius( float radius, float speed )
	{
		maxRadius = radius;
		maxRadiusTimeLeft = 0.0f;
		quakeSpeed = speed;
		quakeSpeedTimeLeft = 0.0f;
	}

	public void setTargetMaxRadius( float radius, float timeLeft )
	{
		// A time of zero or less applies the value at once through the plain setter, which also
		// cancels any pending transition.
		if ( timeLeft > 0.0f ) {
			maxRadiusTarget = radius;
			maxRadiusTimeLeft = timeLeft;
		} else {
			setMaxRadius( radius );
		}
	}

	public void setTargetQuakeSpeed( float speed, float timeLeft )
	{
		if ( timeLeft > 0.0f ) {
			quakeSpeedTarget = speed;
			quakeSpeedTimeLeft = timeLeft;
		} else {
			setQuakeSpeed( speed );
		}
	}

	public void setTargetMaxRadius( float radius, float speed, float timeLeft )
	{
		if ( timeLeft > 0.0f ) {
			maxRadiusTarget = radius;
			maxRadiusTimeLeft = timeLeft;
			quakeSpeedTarget = speed;
			quakeSpeedTimeLeft = timeLeft;
		} else {
			setMaxRadius( radius, speed );
		}
	}

	
	public boolean iterateByDelta( float dt )
	{
		// Returns true and does nothing once the radius is zero and no transition is pending.
		// offset keeps its last value.
		if ( maxRadius == 0 &&
			 maxRadiusTimeLeft == 0 &&
			 quakeSpeedTimeLeft == 0 )
			return true;
		
		if ( maxRadiusTimeLeft != 0.0f ) {
			// The fraction is min(dt, timeLeft)/timeLeft. It reaches 1 on the step that uses up
			// the remaining time, so the value lands on the target, and timeLeft then clamps to 0,
			// which ends this branch.
			maxRadius = M.lerp(maxRadius, maxRadiusTarget, M.MIN(dt,maxRadiusTimeLeft)/maxRadiusTimeLeft);
			maxRadiusTimeLeft = M.MAX(maxRadiusTimeLeft-dt,0);
		}
		
		if ( quakeSpeedTimeLeft != 0.0f ) {
			quakeSpeed = M.lerp(quakeSpeed, quakeSpeedTarget, M.MIN(dt,quakeSpeedTimeLeft)/quakeSpeedTimeLeft);
			quakeSpeedTimeLeft = M.MAX(quakeSpeedTimeLeft-dt,0);
		}
		
		iteration += quakeSpeed*dt;
		
		if ( iteration >= 1.0f )
		{
			// fmodf keeps the overshoot past 1, so leftover phase carries into the next cycle
			// instead of being lost.
			iteration = M.fmodf(iteration,1.0f);
			oldOffset.set(newOffset);
			// For randomFloat between 0 and 1, the radius is 75 to 100 percent of maxRadius. The
			// angle, measured in turns, advances by 0.25 to 0.75 of a turn, so each new target
			// tends to lie across from the previous one.
			radius = maxRadius*(0.75f+0.25f*STUtil.randomFloat());
			angle = M.fmodf(angle + 0.5f + 0.5f*(STUtil.randomFloat()-0.5f) + 1.0f,1.0f);
			newOffset.x = M.cosf(STUtil.M_PI_M_2*angle)*radius;
			newOffset.y = M.sinf(STUtil.M_PI_M_2*angle)*radius;
		}
		
		
		float interp = STUtil.halfSineInterval(iteration);
		// offset is the value callers read. It starts at oldOffset when the eased factor is 0 and
		// reaches newOffset when the factor is 1.
		offset.x = M.lerp(oldOffset.x, newOffset.x, interp);
		offset.y = M.lerp(oldOffset.y, newOffset.y, interp);
		
		return false;
	}
	
}
