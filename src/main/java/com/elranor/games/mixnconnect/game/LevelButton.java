/*
 * A node on the level map that draws one Level in one of three states: stDashed, stAvailable or
 * stComplete. While it moves to nextState, sc scales and fades the parts of the target state. draw
 * is called once per depth: depth 1 draws the paths to child buttons and depth 2 the circle,
 * shadow, rings and icons, all sized by fs. Touching an available or complete node makes it the
 * parent screen's selectedButton and hides that screen and the main menu. hide() also hides any
 * children that are still dashed.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.G;
import com.elranor.engine.core.M;
import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STVector2;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.geometry.STCircle;
import com.elranor.engine.ui.STTouchAble;
import com.elranor.engine.ui.STTouchEvents;
import com.elranor.engine.ui.STUITouch;
import com.elranor.games.mixnconnect.SoundManager;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.level.ColorSource;
import com.evvitro.games.lib.interop.GLKMatrix4;

import java.util.Locale;

public class LevelButton extends CCButton {
	public Level level;

	/**
	 * Static scratch values shared by every LevelButton; each draw call overwrites them.
	 */
	private static GLKMatrix4 tmpMatrix = GLKMatrix4.createIdentity();
	private static GLKMatrix4 tmpMatrix2 = new GLKMatrix4();
	private static STVector4 tmpTint = new STVector4(STVector4.one);

	public boolean pushed = false;

	@Override
	public void hide() {
		this.hidding = true;
		this.busy = true;
		// Nodes farther from a leaf animate faster: a leaf distance of 6 gives 6*3=18, and any
		// distance of 2 or less gives 6.
		this.animSpeed = 6*M.MAX(1, this.getLeafDistance()/2.f);
		if (this.children.size() > 0) {
			for (CCButton b : this.children) {
				// Only children in stDashed are hidden along with this button.
				if (b.state == stDashed) {
					b.hide();
				}
			}
		}
	}
	
	/**
	 * Hides right away without the hidding animation and clears the pressed flag.
	 */
	public void superHide() {
		super.hide();
		this.pushed = false;
	}
	
	@Override
	public void show() {
		super.show();
		this.animSpeed = 6*M.MAX(1, this.getLeafDistance()/2.f);
		this.busy = true;
		this.showing = true;
	}

	@Override
	public boolean isComplete() {
		return level.complete;
	}

	@Override
	public void drawNotification() {
		Game.ringEmitter.SetPosition(this.position);
		Game.ringEmitter.generate(1);
	}

	public LevelButton(Level _level) {
		// A levelId of 7 gives the name "LevelButton-07"; Locale.US keeps the digits ASCII. The
		// touch area is a circle of radius G.dwr*60.
		super("LevelButton" + String.format(Locale.US, "-%02d", _level.levelId), new STCircle(G.dwr*60), ColorSource.circle);
		this.level = _level;
		this.setOnTouchEventActions(new STTouchEvents() {
			@Override
			public void onTouchBegan(STTouchAble owner, STUITouch touch) {
				super.onTouchBegan(owner, touch);
				// Only stAvailable and stComplete react to touch; this matches the two states that draw a
				// filled circle below.
				if ((LevelButton.this.state == stAvailable || LevelButton.this.state == stComplete)) {
					pushed = true;
					SoundManager.playSound(SoundManager.sfxButton);
					Game.ringEmitter.SetPosition(owner.position);
					Game.ringEmitter.generate(1);
					// The parent type depends on where the level lives: pack levels sit in a
					// LevelMenuScreen and epic levels in a PackMenuScreen. Any other parent makes
					// the cast throw.
					if (level.pack != null) {
						((LevelMenuScreen)((LevelButton)owner).parent).selectedButton = (LevelButton)owner;
						((LevelMenuScreen)((LevelButton)owner).parent).hide();
						Game.instance.mainMenu.hide();
					}else {
						((PackMenuScreen)((LevelButton)owner).parent).selectedButton = (LevelButton)owner;
						((PackMenuScreen)((LevelButton)owner).parent).hide();
						Game.instance.mainMenu.hide();
					}
				}
			}
			@Override
			public void onTouchReleased(STTouchAble owner, STUITouch touch) {
				super.onTouchReleased(owner, touch);
			}
		});
	}
	@Override
	public void draw(GLKMatrix4 parentMatrix, STVector4 parentTint, int depth) {
		tmpMatrix2.set(parentMatrix);
		tmpMatrix2.mul(this.GetTransformation());

		// Draws one dashed ring per parent, indexed by the parent's position, so ringDash needs at
		// least parents.size() entries.
		if (depth == 2 && (state == stDashed || this.nextState == stDashed)) {
			tmpMatrix.set(tmpMatrix2);
			tmpTint.set(STColor.white);
			if (this.nextState == stDashed) {
				// While moving into stDashed, sc fades the tint too, so the dashed rings appear
				// gradually.
				tmpTint.w = this.fs*(this.sc)*0.25f;
			}else {
				tmpTint.w = this.fs*0.25f;
			}
			for (int i=0;i<this.parents.size();i++) {
				ColorSource.ringDash[i].draw(tmpMatrix, tmpTint);
			}
		}
		if (state == stAvailable || nextState == stAvailable) {
			if (depth == 2) {
				tmpMatrix.set(tmpMatrix2);
				// The shadow offset of (7,10) screen units shrinks with fs, so the shadow
				// collapses onto the circle as it shrinks.
				tmpMatrix.translate(Game.screenScale*7*this.fs, Game.screenScale*10*this.fs, 0);
				if (this.nextState == stAvailable)
					tmpMatrix.scale(this.fs*this.sc);
				else
					tmpMatrix.scale(this.fs);
				ColorSource.circle.draw(tmpMatrix, CommonResources.shadow);

				tmpMatrix.set(tmpMatrix2);
				if (this.nextState == stAvailable)
					tmpMatrix.scale(this.fs*this.sc);
				else
					tmpMatrix.scale(this.fs);

				if(!User.nightMode.value) {
					ColorSource.circle.draw(tmpMatrix, STColor.white);
				}else {
					ColorSource.circle.draw(tmpMatrix, STColor.dark);
				}
			}

			tmpMatrix.set(tmpMatrix2);
			tmpTint.set(STColor.white);
			if (this.nextState == stAvailable) {
				// At full size the dashed paths draw at alpha 0.75*0.25 = 0.1875.
				tmpTint.w = this.fs*(this.sc)*0.75f*0.25f;
			}else {
				tmpTint.w = this.fs*0.75f*0.25f;
			}

			if (depth == 1) { // draw children connections.
				for (CCButton child : this.children) {
					// The sign of the direction picks one of four path models, and x is tested
					// first, so a diagonal child gets a horizontal path. A child at the same gp
					// matches none of the tests.
					STVector2 dir = child.gp.cpy().sub(this.gp).nor();
					// dirty, need optimization.
					if (dir.x > 0) {
						CommonResources.levelPathDashedModelRight.draw(tmpMatrix, tmpTint);
					}else if (dir.x < 0) {
						CommonResources.levelPathDashedModelLeft.draw(tmpMatrix, tmpTint);
					}else if (dir.y > 0) {
						CommonResources.levelPathDashedModelBottom.draw(tmpMatrix, tmpTint);
					}else if (dir.y < 0) {
						CommonResources.levelPathDashedModelTop.draw(tmpMatrix, tmpTint);
					}
				}
			}
			if (depth == 2) {
				tmpMatrix.set(tmpMatrix2);
				tmpMatrix.rotateZ(this.r);
				tmpMatrix.scale(this.fs);
				tmpTint.set(CommonResources.gray);
				if (this.nextState == stAvailable) {
					tmpTint.w = this.fs*(this.sc);
				}else {
					tmpTint.w = this.fs;
				}
				// The ring spins by r. The saved-progress icon then turns by -2r, which leaves it
				// at -r, so it spins the other way.
				if (!level.complete) {
					ColorSource.ringDash[0].draw(tmpMatrix, tmpTint);
				}
				if (level.savedElements != null) {
					tmpMatrix.rotateZ(-2*this.r);
					CommonResources.packLevelsIcon.draw(tmpMatrix, tmpTint);
				}
			}
		}

		if (state == stComplete || nextState == stComplete) {
			if (depth == 2) {
				tmpMatrix.set(tmpMatrix2);
				tmpMatrix.translate(Game.screenScale*7*this.fs, Game.screenScale*10*this.fs, 0);
				// On the way to stComplete the circle follows sc, like the rest of this branch.
				if (this.nextState == stComplete)
					tmpMatrix.scale(this.fs*this.sc);
				else
					tmpMatrix.scale(this.fs);
				ColorSource.circle.draw(tmpMatrix, CommonResources.shadow);

				tmpMatrix.set(tmpMatrix2);
				if (this.nextState == stComplete)
					tmpMatrix.scale(this.fs*this.sc);
				else
					tmpMatrix.scale(this.fs);

				if(!User.nightMode.value) {
					ColorSource.circle.draw(tmpMatrix, STColor.white);
				}else {
					ColorSource.circle.draw(tmpMatrix, STColor.dark);
				}
			}

			if (depth == 1) {
				if(!User.nightMode.value) {
					tmpTint.set(STColor.white);
				}else {
					tmpTint.set(STColor.dark);
				}				   

				for (CCButton child : this.children) {
					STVector2 dir = child.gp.cpy().sub(this.gp).nor();
					// dirty, need optimization.
					if (dir.x > 0) {
						// Complete paths scale only along their own axis, so they stretch out from
						// the centre instead of thickening.
						tmpMatrix.set(tmpMatrix2);
						if (this.nextState == stComplete)
							tmpMatrix.scale(this.fs*this.sc, 1, 1);
						else
							tmpMatrix.scale(this.fs, 1, 1);
						CommonResources.levelPathModelRight.draw(tmpMatrix, tmpTint);
					}else if (dir.x < 0) {
						tmpMatrix.set(tmpMatrix2);
						if (this.nextState == stComplete)
							tmpMatrix.scale(this.fs*this.sc, 1, 1);
						else
							tmpMatrix.scale(this.fs, 1, 1);
						CommonResources.levelPathModelLeft.draw(tmpMatrix, tmpTint);
					}else if (dir.y > 0) {
						tmpMatrix.set(tmpMatrix2);

						if (this.nextState == stComplete)
							tmpMatrix.scale(1, this.fs*this.sc, 1);
						else
							tmpMatrix.scale(1, this.fs, 1);
						CommonResources.levelPathModelBottom.draw(tmpMatrix, tmpTint);
					}else if (dir.y < 0) {
						tmpMatrix.set(tmpMatrix2);
						if (this.nextState == stComplete)
							tmpMatrix.scale(1, this.fs*this.sc, 1);
						else
							tmpMatrix.scale(1, this.fs, 1);
						CommonResources.levelPathModelTop.draw(tmpMatrix, tmpTint);
					}
				}
			}

			if (depth == 2) {
				tmpMatrix.set(tmpMatrix2);
				tmpMatrix.scale(this.fs);
				tmpTint.set(CommonResources.gray);
				if (this.nextState == stComplete) {
					tmpTint.w = this.fs*(this.sc);
				}else {
					tmpTint.w = this.fs;
				}
				ColorSource.ring[0].draw(tmpMatrix, tmpTint);

				tmpTint.set(STColor.white);
				if (this.nextState == stComplete) {
					tmpTint.w = this.fs*(this.sc);
				}else {
					tmpTint.w = this.fs;
				}
				tmpMatrix.set(tmpMatrix2);
				// seed*360 gives each node its own starting angle before the r spin; the icon is
				// drawn at 0.4*G.dwr times fs.
				tmpMatrix.rotateZ(this.seed*360+this.r);
				tmpMatrix.scale(this.fs*0.4f*G.dwr);
				CommonResources.levelCompleteIcon.draw(tmpMatrix, tmpTint);
			}
		}
	}
}
