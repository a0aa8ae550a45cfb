/*
 * Global cache of sprite models cut from frames of the "UI" and "Level" items, plus a few fixed
 * colors. Every model field stays null until reloadResources runs. That call must come after
 * G.itemsByName holds both items and after Game.screenScale is set, since many models are scaled
 * by it. Each call builds fresh STModel objects, so any code holding an older model keeps the
 * previous instance.
 */
package com.elranor.games.mixnconnect.game;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STColor;
import com.elranor.engine.graphics.STModel;

public class CommonResources {
	
	public static STModel tut1;
	public static STModel tut2;
	public static STModel tut3;
	public static STModel tutBubble;
	
	public static STModel leaderboardIcon;
	public static STModel levelIcon;
	public static STModel resetIcon;
	public static STModel backIcon;
	public static STModel hintIcon;
	public static STModel forwardIcon;
	
	public static STModel nightIcon;
	public static STModel dayIcon;
	
	public static STModel adIcon;
	
	public static STModel hintPanelStar;
	public static STModel hintPanel;
	public static STModel hintPanelEnd;
	public static STModel levelCompleteIcon;
	public static STModel levelEndModel;
	
	public static STModel soundIconOff;
	public static STModel soundIconOn;
	public static STModel noAdsIcon;
	public static STModel webIcon;
	public static STModel acsiIcon;
	public static STModel loginIcon;
	public static STModel logoutIcon;
	
	public static STModel tutBubbleDark;
	
	public static STModel largeButton;
	public static STModel largeButtonDark;
	
	public static STModel packButton;
	public static STModel packButtonDashed;
	public static STModel packCompleteIcon;
	public static STModel packLevelsIcon;
	
	public static STModel epicButton;
	public static STModel epicButtonDashed;
	public static STModel epicCompleteIcon;
	public static STModel epicLevelsIcon;
	
	public static STModel levelPathModelTop;
	public static STModel levelPathModelLeft;
	public static STModel levelPathModelRight;
	public static STModel levelPathModelBottom;
	
	public static STModel levelPathDashedModelTop;
	public static STModel levelPathDashedModelLeft;
	public static STModel levelPathDashedModelRight;
	public static STModel levelPathDashedModelBottom;
	
	public static STModel levelPathDashedModelTop2;
	public static STModel levelPathDashedModelLeft2;
	public static STModel levelPathDashedModelRight2;
	public static STModel levelPathDashedModelBottom2;
	
	/**
	 * These colors are built once at class load and are not touched by reloadResources.
	 */
	public static STColor gray=new STColor(0.25f,0.25f,0.25f,1);
	public static STColor bgblue=new STColor("144666");
	/**
	 * Black at 25% alpha.
	 */
	static public STColor shadow=new STColor(0,0,0,0.25f);
	
	
	/**
	 * Indices are positions in each item's frame list; several frames feed more than one model
	 * with different transforms.
	 */
	public static void reloadResources()
	{
		soundIconOff = new STModel(G.itemsByName.get("UI").frameAtIndex(14));
		soundIconOn = new STModel(G.itemsByName.get("UI").frameAtIndex(15));
		noAdsIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(20));
		webIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(21));
		acsiIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(22));
		loginIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(23));
		logoutIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(24));
		leaderboardIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(25));
		
		tut1 = new STModel(G.itemsByName.get("UI").frameAtIndex(16));
		tut2 = new STModel(G.itemsByName.get("UI").frameAtIndex(17));
		tut3 = new STModel(G.itemsByName.get("UI").frameAtIndex(18));
		tutBubble = new STModel(G.itemsByName.get("UI").frameAtIndex(19));
		
		tutBubbleDark = new STModel(G.itemsByName.get("UI").frameAtIndex(29));
		
		largeButton = new STModel(G.itemsByName.get("UI").frameAtIndex(0));
		largeButtonDark = new STModel(G.itemsByName.get("UI").frameAtIndex(33));
		levelIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(1));
		resetIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(2));
		backIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(6));
		hintIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(12));
		adIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(13));
		
		// UI frame 7 serves both the hint star and the level-complete icon, at scales 0.5 and 0.9.
		hintPanelStar = new STModel(G.itemsByName.get("UI").frameAtIndex(7));
		hintPanelStar.setScale(0.5f);
		levelCompleteIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(7));
		levelCompleteIcon.setScale(0.9f);
		// Forward reuses the back icon's frame 6, turned 180 degrees about Z.
		forwardIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(6));
		forwardIcon.setRotation(0, 0, 180);
		
		dayIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(31));
		nightIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(30));
		
		// The pack and epic button models are scaled by Game.screenScale, so this must run again
		// after that value changes. Frame 11 backs both packLevelsIcon and epicLevelsIcon.
		packButton = new STModel(G.itemsByName.get("UI").frameAtIndex(26));
		packButton.setScale(Game.screenScale);
		packCompleteIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(28));
		packCompleteIcon.setScale(Game.screenScale);
		packButtonDashed = new STModel(G.itemsByName.get("UI").frameAtIndex(27));
		packButtonDashed.setScale(Game.screenScale);
		packLevelsIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(11));
		packLevelsIcon.setScale(Game.screenScale);
		
		epicButton = new STModel(G.itemsByName.get("UI").frameAtIndex(8));
		epicButton.setScale(Game.screenScale);
		epicCompleteIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(9));
		epicCompleteIcon.setScale(Game.screenScale);
		epicButtonDashed = new STModel(G.itemsByName.get("UI").frameAtIndex(10));
		epicButtonDashed.setScale(Game.screenScale);
		epicLevelsIcon = new STModel(G.itemsByName.get("UI").frameAtIndex(11));
		epicLevelsIcon.setScale(Game.screenScale);
		
		hintPanel = new STModel(G.itemsByName.get("Level").frameAtIndex(5));
		// The panel is stretched 1.5 times along its own X axis before being turned 90 degrees, so
		// on screen the stretch runs vertically.
		hintPanel.setScale(1.5f,1,1);
		hintPanel.setRotation(0, 0, 90);
		hintPanelEnd = new STModel(G.itemsByName.get("Level").frameAtIndex(6));
		hintPanelEnd.setScale(1.5f);
		
		
		// One frame yields all four path directions by Z rotation of 0, 90, 180 and 270 degrees.
		// Solid paths get an extra 1.1 along Y, so with screenScale 2 the scale is 2 x 2.2 x 2.
		levelPathModelTop=new STModel(G.itemsByName.get("UI").frameAtIndex(5));
		levelPathModelTop.setScale(Game.screenScale,Game.screenScale*1.1f,Game.screenScale);
		levelPathModelRight=new STModel(G.itemsByName.get("UI").frameAtIndex(5));
		levelPathModelRight.setRotation(0, 0, 90);
		levelPathModelRight.setScale(Game.screenScale,Game.screenScale*1.1f,Game.screenScale);
		levelPathModelBottom=new STModel(G.itemsByName.get("UI").frameAtIndex(5));
		levelPathModelBottom.setRotation(0, 0, 180);
		levelPathModelBottom.setScale(Game.screenScale,Game.screenScale*1.1f,Game.screenScale);
		levelPathModelLeft=new STModel(G.itemsByName.get("UI").frameAtIndex(5));
		levelPathModelLeft.setRotation(0, 0, 270);
		levelPathModelLeft.setScale(Game.screenScale,Game.screenScale*1.1f,Game.screenScale);

		// Dashed paths use frame 4 with uniform screenScale.
		levelPathDashedModelTop=new STModel(G.itemsByName.get("UI").frameAtIndex(4));
		levelPathDashedModelTop.setScale(Game.screenScale);
		levelPathDashedModelRight=new STModel(G.itemsByName.get("UI").frameAtIndex(4));
		levelPathDashedModelRight.setRotation(0, 0, 90);
		levelPathDashedModelRight.setScale(Game.screenScale);
		levelPathDashedModelBottom=new STModel(G.itemsByName.get("UI").frameAtIndex(4));
		levelPathDashedModelBottom.setRotation(0, 0, 180);
		levelPathDashedModelBottom.setScale(Game.screenScale);
		levelPathDashedModelLeft=new STModel(G.itemsByName.get("UI").frameAtIndex(4));
		levelPathDashedModelLeft.setRotation(0, 0, 270);
		levelPathDashedModelLeft.setScale(Game.screenScale);
		
		// The second dashed set is shortened to 0.88 along Y; with screenScale 2 that is 2 x 1.76
		// x 2.
		levelPathDashedModelTop2=new STModel(G.itemsByName.get("UI").frameAtIndex(4));
		levelPathDashedModelTop2.setScale(Game.screenScale,Game.screenScale*0.88f,Game.screenScale);
		levelPathDashedModelRight2=new STModel(G.itemsByName.get("UI").frameAtIndex(4));
		levelPathDashedModelRight2.setRotation(0, 0, 90);
		levelPathDashedModelRight2.setScale(Game.screenScale,Game.screenScale*0.88f,Game.screenScale);
		levelPathDashedModelBottom2=new STModel(G.itemsByName.get("UI").frameAtIndex(4));
		levelPathDashedModelBottom2.setRotation(0, 0, 180);
		levelPathDashedModelBottom2.setScale(Game.screenScale,Game.screenScale*0.88f,Game.screenScale);
		levelPathDashedModelLeft2=new STModel(G.itemsByName.get("UI").frameAtIndex(4));
		levelPathDashedModelLeft2.setRotation(0, 0, 270);
		levelPathDashedModelLeft2.setScale(Game.screenScale,Game.screenScale*0.88f,Game.screenScale);
		
	}
}
