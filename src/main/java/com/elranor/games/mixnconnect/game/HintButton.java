/*
 * A round button that draws a hint panel to its right: a star per hint in User.hints, or an ad
 * icon when no hints remain and addIsReady is set. show() and hide() only set flags. update then
 * moves fs toward 1 or toward 0.001, and every size in draw is multiplied by fs, so the panel,
 * stars and button grow and shrink together. highlightLastStar compares the hint count with
 * prevHintValue and starts a pulse on the newly added stars. update advances that pulse only after
 * the show animation ends and while the button is visible.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.M;
import com.elranor.engine.core.STColor;
import com.elranor.engine.core.STVector4;
import com.elranor.engine.geometry.STCircle;
import com.elranor.engine.graphics.STModel;
import com.elranor.engine.ui.STButton;
import com.elranor.engine.ui.STUITouch;
import com.elranor.games.mixnconnect.User;
import com.elranor.games.mixnconnect.level.ColorManagerV2;
import com.elranor.games.mixnconnect.level.GameBoard;
import com.evvitro.games.lib.interop.GLKMatrix4;

public class HintButton extends STButton {

	public float ir = 0;
	public float es = 1;
	/**
	 * Grow factor for the show and hide animation: 0 right after show(), 1 when fully shown, and
	 * it never drops below 0.001 while hiding.
	 */
	public float fs = 0;
	boolean showing = false;
	boolean hidding = false;
	boolean highlight = false;
	public float highlightProgress = 0;
	public int highlightCount = 0;
	public int prevHintValue = 0;
	
	public boolean addIsReady = false;
	
	public STColor tint = new STColor(1,1,1,1);
	public STModel icon = CommonResources.hintIcon;
	public STColor iconTint = new STColor(ColorManagerV2.clrGray);
	
	
	
	/**
	 * Static scratch values shared by every HintButton; each draw call overwrites them before use.
	 */
	private static GLKMatrix4 tmpMatrix2 = new GLKMatrix4();
	private static STVector4 tmpTint = new STVector4(STVector4.one);
	@Override
	public void draw(GLKMatrix4 parentMatrix, STVector4 parentTint) {
		tmpTint.set(STColor.white);
		tmpMatrix2.set(parentMatrix);
		tmpMatrix2.mul(this.GetTransformation());
		

		this.tmpMatrix.set(tmpMatrix2);
		this.tmpMatrix.translate(60, 0, 0);
		// The panel stretches one 65-unit slot per hint, with at least one slot. With 0 hints it
		// still spans one slot, which leaves room for the ad icon.
		this.tmpMatrix.scale(1*M.MAX(1, User.hints.value)*fs,1,1);
		if (!User.nightMode.value) {
			CommonResources.hintPanel.draw(tmpMatrix, tmpTint);
		}else {
			CommonResources.hintPanel.draw(tmpMatrix, GameBoard.clrTileDark);
		}
		
		this.tmpMatrix.set(tmpMatrix2);
		// The end cap goes at 60+65*n*fs. With 3 hints and fs 1 that is 255, the same x as the
		// last star (i=2 gives 60+3*65).
		this.tmpMatrix.translate(60+65*M.MAX(1, User.hints.value)*fs, 0, 0);
		if (!User.nightMode.value) {
			CommonResources.hintPanelEnd.draw(tmpMatrix, tmpTint);
		}else {
			CommonResources.hintPanelEnd.draw(tmpMatrix, GameBoard.clrTileDark);
		}

		if (User.hints.value > 0) {
			// Stars appear one by one as fs grows: with 4 hints and fs 0.5 only i=0 and i=1 pass
			// the test.
			for (int i = 0; i < (User.hints.value)*fs; i++) {
				this.tmpMatrix.set(tmpMatrix2);
				this.tmpMatrix.translate(60+(i+1)*65, 0, 0);
				this.tmpMatrix.scale(fs);
				if (highlight) {
					// Only the newest highlightCount stars pulse; with 5 hints and highlightCount 2,
					// stars 3 and 4 scale.
					if (i >= (User.hints.value-highlightCount)) {
						// Each star pulses between 1x and 1.5x, about three half-waves as
						// highlightProgress runs 0 to 1, offset by index so neighbours differ.
						float s = 1+0.5f*M.fabsf(M.sinf(highlightProgress*M.PI*3.f+i));
						
						this.tmpMatrix.scale(s);
					}
				}
				CommonResources.hintPanelStar.draw(tmpMatrix, tmpTint);
			}
		}else if (addIsReady) {
			this.tmpMatrix.set(tmpMatrix2);
			this.tmpMatrix.translate(60+65*1, 0, 0);
			this.tmpMatrix.scale(fs);
			CommonResources.adIcon.draw(tmpMatrix, ColorManagerV2.clrGray);
		}
		
		
		// tmpMatrix2 is scaled here, after the panel is drawn, so only the shadow, body and icon
		// below follow es; the shadow is offset by (8,12).
		tmpMatrix2.scale(fs*this.es);
		this.tmpMatrix.set(tmpMatrix2);
		this.tmpMatrix.translate(8, 12, 0);
		model.draw(this.tmpMatrix, CommonResources.shadow);
		
		tmpTint.set(this.tint);
		this.tmpMatrix.set(tmpMatrix2);
		if (!User.nightMode.value) {
			model.draw(this.tmpMatrix, tmpTint);
		}else {
			CommonResources.largeButtonDark.draw(tmpMatrix, tmpTint);
		}
		this.tmpMatrix.set(tmpMatrix2);
		
		icon.draw(this.tmpMatrix, this.iconTint);

	}
	
	/**
	 * Does nothing unless the hint count changed since the last call; highlightCount may be
	 * negative, which leaves no star pulsing.
	 */
	public void highlightLastStar() {
		if (prevHintValue != User.hints.value) {
			this.highlight = true;
			this.highlightProgress = 0;
			this.highlightCount = User.hints.value-prevHintValue;
			prevHintValue = User.hints.value;
		}
	}
	
	@Override
	public void update(float dt) {
		super.update(dt);
		ir += 5*dt;
		if (hidding) {
			// Shrinks 6 units per second, so about 1/6 s from full size. super.hide() runs on the
			// first update after fs reaches its floor.
			if (fs > 0.001f) {
				fs -= 6*dt;
				fs = M.MAX(fs, 0.001f);
			}else {
				this.hidding = false;
				this.busy = false;
				super.hide();
			}
		}

		if (showing) {
			if (fs < 1.f) {
				fs += 6*dt;
				fs = M.MIN(fs, 1.f);
			}else { 
				this.showing = false;
				this.busy = false;
			}
		}

		if (highlight) {
			// At 0.5 per second the pulse lasts 2 seconds; it is paused while showing or hidden.
			if (!showing && !this.isHidden()) {
				if (highlightProgress < 1) {
					highlightProgress+=0.5f*dt;
					highlightProgress = M.MIN(highlightProgress, 1.f);
				}else {
					highlight = false;
				}
			}
		}
	}
	
	public HintButton() {
		super("HintButton", new STCircle(80f), CommonResources.largeButton);
		// Starting from the current count means highlightLastStar reacts only to changes made
		// after construction.
		prevHintValue = User.hints.value;
	}
	
	  @Override
	  public void show() {
		  super.show();
		  // fs restarts at 0 so every show grows from nothing, even if a hide was still in
		  // progress.
		  fs = 0;
		  showing = true;
		  busy = true;
	  }
	  
	  @Override
	  public void hide() {
		  // Only starts the shrink; the real hide happens in update. superHide skips the
		  // animation.
		  if (!this.isHidden()) {
			  hidding = true;
			  busy = true;
		  }
	  }
	  
	  public void superHide() {
		  super.hide();
	  }
	  
	  @Override
	 public boolean isTouched(STUITouch touch) {
			// Touches are refused for the whole shrink, so a button that is on its way out can't
			// be pressed.
			if(hidding) return false;
			return super.isTouched(touch);
	}

}
