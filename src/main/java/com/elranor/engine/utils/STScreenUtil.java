/*
 * Converts positions given relative to one of nine screen anchors into coordinates measured from
 * the screen centre, using half of G.screenWidth and G.screenHeight as the anchor offsets. Top
 * anchors start at minus half the height, so y grows toward Bottom. Offsets from Right or Bottom
 * anchors are subtracted so that positive values point inward. One method takes pixel offsets with
 * a scale, and two take fractions of the screen size.
 */
package com.elranor.engine.utils;

import com.elranor.engine.core.G;
import com.elranor.engine.core.STVector2;

public class STScreenUtil
{
	public enum seHor {Center, Right, Left};
	public enum seVer {Center, Top, Bottom};
	
	public enum Align
	{
		TopLeft,
		Top,
		TopRight,
		Left,
		Center,
		Right,
		BottomLeft,
		Bottom,
		BottomRight
	};
	
	/**
	 * For example, on an 800x480 screen, TopRight with pos (10,20) and scale 2 gives x = 400-20 =
	 * 380 and y = -240+40 = -200.
	 */
	public static STVector2 getScreenSpaceCoord(float posX_, float posY_, Align align_, float scale_)
	{
		float x = 0;
		float y = 0;
		STVector2 res = new STVector2(0,0);
		float pW = G.screenWidth / 2f;
		float pH = G.screenHeight / 2f;
		switch (align_)
		{
			case Top:	
				x = 0 + posX_ * scale_;
				y = -pH + posY_ * scale_;
				break;
			case Bottom:
				x = 0 + posX_ * scale_;
				y = pH - posY_ * scale_;
				break;
			case Center:
				x = 0 + posX_ * scale_;
				y = 0 + posY_ * scale_;
				break;
			case Left:
				y = 0 + posY_ * scale_;
				x = -pW + posX_ * scale_;
				break;
			case Right:
				y = 0 + posY_ * scale_;
				x = pW - posX_ * scale_;
				break;
			case BottomLeft:
				x = -pW + posX_ * scale_;
				y = pH - posY_ * scale_;
				break;
			case BottomRight:
				x = pW - posX_ * scale_;
				y = pH - posY_ * scale_;
				break;
			case TopLeft:				
				x = -pW + posX_ * scale_;
				y = -pH + posY_ * scale_;
				break;
			case TopRight:
				x = pW - posX_ * scale_;
				y = -pH + posY_ * scale_;
				break;
		}
		res.set(x,y);
		return res;
	}
	
	public static STVector2 getScreenSpaceCoordPercent(float percent_, Align align_)
	{
		// Each axis gets percent_ times that axis's share of the longer side, so on 800x480 a
		// percent_ of 0.1 becomes 0.1 across and 0.06 down before the anchor rules below apply.
		float max = Math.max(G.screenWidth, G.screenHeight);
		return getScreenSpaceCoordPercent(percent_ * (G.screenWidth / max), percent_ * (G.screenHeight / max), align_);
	}
	
    /**
     * Fractions are of the half size for Center, for x under Top and Bottom, and for y under Left
     * and Right; in all other cases they are of the full size. So on 800x480, TopLeft (0.5,0.5)
     * lands on the centre (0,0), while Center (0.5,0.5) gives (200,120).
     */
    public static STVector2 getScreenSpaceCoordPercent(float percentX_, float percentY_, Align align_)
    {
        float x = 0;
        float y = 0;
        STVector2 res = new STVector2(0,0);
        float pX = G.screenWidth;
        float pY = G.screenHeight;
        float pW = G.screenWidth / 2f;
        float pH = G.screenHeight / 2f;
        switch (align_)
        {
            case Top:   
                x = 0 + pW * percentX_;
                y = -pH + pY * percentY_;
                break;
            case Bottom:
                x = 0 + pW * percentX_;
                y = pH - pY * percentY_;
                break;
            case Center:
                x = 0 + pW * percentX_;
                y = 0 + pH * percentY_;
                break;
            case Left:
                y = 0 + pH * percentY_;
                x = -pW + pX * percentX_;
                break;
            case Right:
                y = 0 + pH * percentY_;
                x = pW - pX * percentX_;
                break;
            case BottomLeft:
                x = -pW + pX * percentX_;
                y = pH - pY * percentY_;
                break;
            case BottomRight:
                x = pW - pX * percentX_;
                y = pH - pY * percentY_;
                break;
            case TopLeft:               
                x = -pW + pX * percentX_;
                y = -pH + pY * percentY_;
                break;
            case TopRight:
                x = pW - pX * percentX_;
                y = -pH + pY * percentY_;
                break;
        }
        res.set(x,y);
        return res;
    }
}
