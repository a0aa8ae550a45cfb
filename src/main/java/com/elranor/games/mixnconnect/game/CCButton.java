/*
 * Base class for buttons linked into a graph through parents and children lists, each moving
 * through hidden, dashed, available and complete states. setNextState only queues a change and
 * resets the sc counter; update advances sc and commits the state when it reaches 1. A completed
 * node then makes its children available and its grandchildren dashed. The fs value drives show
 * and hide fading, and a hide waits for visible children to fade first.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.M;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.geometry.STShape;
import com.elranor.engine.graphics.STModel;
import com.elranor.engine.ui.STButton;
import com.elranor.engine.ui.STUITouch;
import com.elranor.games.mixnconnect.SoundManager;
import com.evvitro.games.lib.interop.GLKMatrix4;

import java.util.ArrayList;
import java.util.List;

public abstract class CCButton extends STButton {
	/**
	 * State codes; nextState uses 0 to mean no pending change.
	 */
	public static final int stHidden=1;
	public static final int stDashed=2;
	public static final int stAvailable=3;
	public static final int stComplete=4;
	
	public int nextState=0;
	public int parentNumber=0;
	public int connection=0;
	
	public float r=0;
	public float fs=0;
	public float sc=1;
	boolean showing=false;
	boolean hidding=false;
	float animSpeed=6;
	
	public float es=1;
	
	public List<CCButton> children=new ArrayList<CCButton>();
	public List<CCButton> parents=new ArrayList<CCButton>();
	
	public int state=stHidden;
	public STVector2 gp=new STVector2();
	
	public CCButton(String name, STShape shape, STModel model) {
		super(name, shape, model);
	}
	
	public abstract boolean isComplete();
	
	/**
	 * Only stAvailable, stDashed and stComplete are accepted; any other value is ignored.
	 * stAvailable is accepted only when every parent is complete, so a node with no parents always
	 * qualifies.
	 */
	public void setNextState(int s)
	{
		if(s==stAvailable)
		{
			boolean allComplete=true;
			for (CCButton p:parents) {
				if(p.state!=stComplete)
				{
					allComplete=false;
					break;
				}
			}
			if(allComplete)
			{
				nextState=s;
				if(state!=s)
				{
					busy=true;
					sc=0;
				}
			}
		}else
		if(s==stDashed || s==stComplete)
		{
			nextState=s;
			if(state!=s)
			{
				busy=true;
				sc=0;
				if(s==stDashed)
					if(this.isHidden() == true)
						this.show();
			}
		}
	}
	/**
	 * Depth counts only children that are available or complete, and a leaf scores 1. Example: A
	 * with a complete child B that has no children gives B=1 and A=2.
	 */
	public int getLeafDistance()
	{
		if(children.size()==0)
			return 1;
		
		int maxDist=0;
		for (CCButton c:children) {
			if(c.state==stAvailable || c.state==stComplete)
			{
				int cDist=c.getLeafDistance();
				if(cDist>maxDist)
					maxDist=cDist;
			}
		}
		return (maxDist+1);
		
	}
	@Override
	public void update(float dt) {
		super.update(dt);
		
		// r grows by 15 per second and is never reset here.
		r+=dt*15;
		
		// A hide waits until no visible available or complete child has fs above 0.25, hiding
		// those children first. It then fades fs at animSpeed per second, so from 1 it takes about
		// 1/6 s, floored at 0.001.
		if(hidding)
		{
			boolean allChildrenHidden=true;
			if(children.size()>0)
			{
				for (CCButton c:children) {
					if(!c.isHidden())
						if((c.state!=stHidden && c.state!=stDashed))
							if(c.fs>0.25f)
							{
								allChildrenHidden=false;
								if(!c.busy)
								{
									c.hide();
								}
							}
				}
			}
			
			if(allChildrenHidden)
			{
				if(fs>0.001f)
				{
					fs-=animSpeed*dt;
					fs=M.MAX(fs,0.001f);
				}else
				{
					hidding=false;
					busy=false;
					super.hide();
				}
			}
		}
		
		// Dashed children appear at once, while other non-hidden children appear only after this
		// node's fade-in reaches 1.
		if(showing)
		{
			if(children.size()>0)
				for (CCButton c:children) {
					if(c.isHidden() && c.state==stDashed)
						c.show();
				}
			if(fs<1)
			{
				fs+=animSpeed*dt;
				fs=M.MIN(fs,1);
			}else
			{
				if(children.size()>0)
					for (CCButton c:children) {
						if(c.isHidden() && c.state!=stHidden)
							c.show();
					}
				showing=false;
				busy=false;
			}
		}
		
		// sc grows by 3 per second, so a queued state takes about a third of a second to commit.
		if(nextState!=0 && nextState!=state)
		{
			if(sc>=1)
			{
				sc=0;
				state=nextState;
				nextState=0;
				busy=false;
				
				// Children become available only if all their parents are complete, and
				// grandchildren are moved to dashed unless they already are.
				if(state==stComplete && children.size()>0)
				{
					for (CCButton c:children) {
						c.setNextState(stAvailable);
						for(CCButton i:c.children)
						{
							if(i.state!=stDashed)
								i.setNextState(stDashed);
						}
					}
				}
				if(state==stComplete||state==stAvailable)
				{
					drawNotification();
					SoundManager.playSound(SoundManager.sfxConnect);
				}
			}else
			{
				sc+=dt*3;
			}
		}
	}
	
	/**
	 * Touches are refused while a hide animation runs.
	 */
	@Override
	public boolean isTouched(STUITouch touch) {
		if(hidding)
			return false;
		return super.isTouched(touch);
	}
	
	public abstract void draw(GLKMatrix4 matrix, STVector4 color, int additionalDepth);
	public abstract void drawNotification();
}
