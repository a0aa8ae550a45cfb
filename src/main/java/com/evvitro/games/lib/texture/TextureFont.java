/*
 * Renders bitmap-font text with OpenGL: each character code below 128 indexes a glyph Frame and an
 * advance width built from a FrameGroup. textExtents and the line-layout path of drawTintedText
 * run the same word-wrap scan, so a measured size matches a drawn one. Inline {n} codes, where n
 * is one digit, take no width and switch the tint through a TintArray. drawTintedText writes its
 * start point into the static position field, which all fonts share. The text methods set
 * G.currentEffect's model space before each glyph's draw call.
 */
package com.evvitro.games.lib.texture;

import com.elranor.engine.core.G;
import com.elranor.engine.core.M;
import com.evvitro.games.lib.glutil.GLUtil;
import com.evvitro.games.lib.interop.CGPoint;
import com.evvitro.games.lib.interop.GLKMatrix4;
import com.evvitro.games.lib.util.STUtil;

public class TextureFont
{
	/**
	 * Overwritten by every drawTintedText call with the caller's point, then shifted for vertical
	 * alignment.
	 */
	public static CGPoint position = new CGPoint();

	/**
	 * Indexed by character code; slots not filled from the frame group stay null, so only loaded
	 * characters can be drawn.
	 */
	Frame[] frames;
	int[] charWidths;
	int charHeight;
	int paragraphSpace;
	int margin;

	TintArray tints;

	public void dealloc()
	{

	}

	/**
	 * Glyph i of the group goes to slot offset + i, so offset + frameCount must not exceed 128.
	 * Each width strips both frame margins: a 20-wide frame with margins 2 and 4 gives width 14
	 * and margin 3. The line height comes from the first glyph's frame.
	 */
	public TextureFont(FrameGroup frameGroup, int offset, int leftFrameMargin, int rightFrameMargin)
	{
		frames = new Frame[128];
		charWidths = new int[128];
		for (int i = 0; i < 128; i++)
		{
			frames[i] = null;
			charWidths[i] = 0;
		}
		for (int i = 0; i < frameGroup.frameCount(); i++)
		{
			frames[offset + i] = frameGroup.frameAtIndex(i);
			charWidths[offset + i] = (int) frames[offset + i].rect.size.width - leftFrameMargin - rightFrameMargin;
		}
		charHeight = (int) frames[offset].rect.size.height;
		paragraphSpace = charHeight / 2;
		margin = (leftFrameMargin + rightFrameMargin) / 2;
	}

	/**
	 * Measures without drawing, in the same units drawTintedText returns; a wrapWidth of 0 or less
	 * turns wrapping off, and a null string gives (0,0).
	 */
	public CGPoint textExtents(String string, float scale, float wrapWidth)
	{
		CGPoint extents = CGPoint.CGPointZero().copy();
		if (string == null)
		{
			return extents;
		}
		int stringLength = string.length();

		char prevChar = 0;

		// Converts wrapWidth into unscaled glyph units, because widths are compared unscaled and
		// only the final extents are multiplied by scale.
		wrapWidth /= scale;

		// Each pass lays out one line starting at p and leaves p at the start of the next line.
		for (int p = 0; p < stringLength;)
		{
			int l = p;
			int lineLength = 0;
			int breakOffset = l;
			int breakLineLength = 0;
			while (l < stringLength)
			{
				// skip "{n}" tint codes
				if (l < stringLength - 2)
				{
					if (string.charAt(l) == '{')
					{
						if (STUtil.inRange(string.charAt(l + 1), '0', '9'))
						{
							if (string.charAt(l + 2) == '}')
							{
								l += 3;
								continue;
							}
						}
					}
				}
				char c = string.charAt(l);
				// Remembers the last break point, which is a newline or the first space of a run,
				// along with the line width before it.
				if ((c == ' ' || c == '\n') && prevChar != ' ')
				{
					breakOffset = l;
					breakLineLength = lineLength;
				}
				// Stops at a newline, which adds no width, or before the character that would push
				// the line past wrapWidth.
				if (c == '\n' || (wrapWidth > 0 && lineLength + charWidths[c] > wrapWidth))
				{
					break;
				}
				lineLength += charWidths[c];
				l++;
				prevChar = c;
			}
			// Ends the line at the last break unless none was seen or the text ran out. With all
			// widths 10, wrapWidth 25 and "ab cd", the scan stops at the space (width 20), the
			// next line skips it and measures "cd" as 20, giving (20, 2 * charHeight).
			if (breakOffset != p && l != stringLength)
			{
				l = breakOffset;
			}
			else
			{
				breakLineLength = lineLength;
			}

			extents.x = M.MAX(extents.x, breakLineLength);
			extents.y += charHeight;

			// check for line breaks
			if (l < stringLength && string.charAt(l) == '\n')
			{
				// A newline is consumed and adds paragraphSpace on top of the line height; a
				// wrapped line instead drops the spaces after it.
				p = l + 1;
				extents.y += paragraphSpace;
			}
			else
			{
				p = l;
				while (p < stringLength && string.charAt(p) == ' ')
				{
					p++;
				}
			}
		}
		extents.x *= scale;
		extents.y *= scale;
		return extents;
	}

	/**
	 * Draws with whatever matrix is already bound and returns the unscaled advance and line
	 * height.
	 */
	public CGPoint drawChar(char c)
	{
		frames[c].draw();
		return CGPoint.CGPointMake(charWidths[c], charHeight);
	}

	/**
	 * Shifts the point left by the margin and by the alignment, then translates, scales and binds
	 * modelMatrix through GLUtil. With width 14, margin 3, scale 2 and centring, x moves left by 6
	 * + 14 = 20. A scale of 0 or less draws nothing and returns (0,0).
	 */
	public CGPoint drawChar(char c, CGPoint p, float scale, Texture.HorzAlignment horzAlignment, Texture.VertAlignment vertAlignment, GLKMatrix4 modelMatrix)
	{
		CGPoint position = p.copy();
		if (scale <= 0)
		{
			return CGPoint.CGPointZero().copy();
		}
		position.x -= margin * scale;
		if (horzAlignment == Texture.HorzAlignment.haCenter)
		{
			position.x -= charWidths[c] * 0.5f * scale;
		}
		else if (horzAlignment == Texture.HorzAlignment.haRight)
		{
			position.x -= charWidths[c] * scale;
		}
		if (vertAlignment == Texture.VertAlignment.vaCenter)
		{
			position.y -= charHeight * 0.5f * scale;
		}
		else if (vertAlignment == Texture.VertAlignment.vaBottom)
		{
			position.y -= charHeight * scale;
		}
		GLUtil.sharedUtil().bind2DMatrix(GLKMatrix4.GLKMatrix4Scale2(GLKMatrix4.GLKMatrix4Translate2(modelMatrix, position), scale));
		frames[c].draw();
		return CGPoint.CGPointMake(charWidths[c] * scale, charHeight * scale);
	}

	public CGPoint drawText(String string, CGPoint p, float scale, Texture.HorzAlignment horzAlignment, Texture.VertAlignment vertAlignment, float wrapWidth, GLKMatrix4 modelMatrix)
	{
		// A null tint array skips all tint binding and lets plain single-line text take the direct
		// left or right loops.
		return drawTintedText(string, p, scale, horzAlignment, vertAlignment, wrapWidth, null, 1.0f, modelMatrix);
	}

	public CGPoint drawTintedText(String string, CGPoint p, float scale, Texture.HorzAlignment horzAlignment, Texture.VertAlignment vertAlignment, float wrapWidth, GLKMatrix4 modelMatrix)
	{
		return drawTintedText(string, p, scale, horzAlignment, vertAlignment, wrapWidth, tints, 1.0f, modelMatrix);
	}

	public CGPoint drawTintedText(String string, CGPoint p, float scale, Texture.HorzAlignment horzAlignment, Texture.VertAlignment vertAlignment, float wrapWidth, float alpha, GLKMatrix4 modelMatrix)
	{
		return drawTintedText(string, p, scale, horzAlignment, vertAlignment, wrapWidth, tints, alpha, modelMatrix);
	}

	/**
	 * Anchors the text at p by the alignments and returns the scaled extents; a null or empty
	 * string or a scale of 0 or less draws nothing and returns (0,0).
	 */
	public CGPoint drawTintedText(String string, CGPoint p, float scale, Texture.HorzAlignment horzAlignment, Texture.VertAlignment vertAlignment, float wrapWidth, TintArray tintArray, float alpha, GLKMatrix4 modelMatrix)
	{
		// Update position
		CGPoint extents = CGPoint.CGPointZero();
		position.set(p);

		if (string != null && !string.equals("") && !(scale <= 0))
		{
			if (vertAlignment == Texture.VertAlignment.vaCenter)
			{
				position.y -= charHeight * 0.5f * scale;
			}
			else if (vertAlignment == Texture.VertAlignment.vaBottom)
			{
				position.y -= charHeight * scale;
			}

			// Translation comes before scaling, so it is in screen units, while every later
			// translate on this matrix is in unscaled glyph units.
			GLKMatrix4 currentModelMatrix = GLKMatrix4.GLKMatrix4Translate(modelMatrix, position.x - margin * scale, position.y, 0.0f);
			currentModelMatrix = GLKMatrix4.GLKMatrix4Scale2(currentModelMatrix, scale);

			if (tintArray != null)
			{
				// Binds the default tint first so text before any {n} code uses it.
				tintArray.bindDefaultTintWithAlpha(alpha);
			}

			GLUtil.sharedUtil();

			int stringLength = string.length();
			wrapWidth /= scale;

			// Centred, wrapped, tinted or multi-line text needs the line scan; other text takes a
			// direct loop.
			if (horzAlignment == Texture.HorzAlignment.haCenter || wrapWidth > 0 || tintArray != null || string.contains("\n"))
			{
				char prevChar = 0;

				for (int p2 = 0; p2 < stringLength; )
				{
					int l = p2;
					int lineLength = 0;
					int breakOffset = l;
					int breakLineLength = 0;
					while (l < stringLength)
					{
						if (l < stringLength - 2)
						{
							if (string.charAt(l) == '{')
							{
								if (STUtil.inRange(string.charAt(l + 1), '0', '9'))
								{
									if (string.charAt(l + 2) == '}')
									{
										l += 3;
										continue;
									}
								}
							}
						}
						char c = string.charAt(l);
						if ((c == ' ' || c == '\n') && prevChar != ' ')
						{
							breakOffset = l;
							breakLineLength = lineLength;
						}
						if (c == '\n' || (wrapWidth > 0 && lineLength + charWidths[c] > wrapWidth))
						{
							break;
						}
						lineLength += charWidths[c];
						l++;
						prevChar = c;
					}
					if (breakOffset != p2 && l != stringLength)
					{
						l = breakOffset;
					}
					else
					{
						breakLineLength = lineLength;
					}
					// Each line starts from a copy, so per-glyph advances don't carry into the
					// next line.
					GLKMatrix4 lineModelMatrix = new GLKMatrix4(currentModelMatrix);
					if (horzAlignment == Texture.HorzAlignment.haCenter)
					{
						// Integer arithmetic: a 41-wide line moves by 20 - 41 = -21, so the odd
						// unit falls to the left.
						lineModelMatrix = GLKMatrix4.GLKMatrix4Translate(lineModelMatrix, breakLineLength / 2 - breakLineLength, 0.0f, 0.0f);
					}
					else if (horzAlignment == Texture.HorzAlignment.haRight)
					{
						lineModelMatrix = GLKMatrix4.GLKMatrix4Translate(lineModelMatrix, -breakLineLength, 0.0f, 0.0f);
					}

					for (; p2 < l; p2++)
					{
						// A {n} code binds tint n scaled by alpha, so n must be below the array's
						// tint count; skipping two here plus the loop's increment passes all three
						// characters.
						if (p2 < stringLength - 2)
						{
							if (string.charAt(p2) == '{')
							{
								if (STUtil.inRange(string.charAt(p2 + 1), '0', '9'))
								{
									if (string.charAt(p2 + 2) == '}')
									{
										// tinting change here
										if (tintArray != null)
											tintArray.bindTint(string.charAt(p2 + 1) - '0', alpha);
										p2 += 2;
										continue;
									}
								}
							}
						}
						char c = string.charAt(p2);
						// The model space and MVP matrix are refreshed before every glyph because
						// the matrix moves after each one.
						G.currentEffect.setModelSpace(lineModelMatrix);
						G.currentEffect.setModelViewProjectionMatrix();
						frames[c].draw();
						lineModelMatrix = GLKMatrix4.GLKMatrix4Translate(lineModelMatrix, charWidths[c], 0.0f, 0.0f);
					}

					extents.x = M.MAX(extents.x, breakLineLength);
					extents.y += charHeight;

					// check for line breaks
					if (l < stringLength && string.charAt(l) == '\n')
					{
						p2 = l + 1;
						extents.y += paragraphSpace;
						// After a newline the next line starts paragraphSpace plus charHeight
						// lower, matching extents.y; a wrapped line moves by charHeight only.
						currentModelMatrix = GLKMatrix4.GLKMatrix4Translate(currentModelMatrix, 0, paragraphSpace, 0.0f);
					}
					else
					{
						p2 = l;
						while (p2 < stringLength && string.charAt(p2) == ' ')
						{
							p2++;
						}
					}
					currentModelMatrix = GLKMatrix4.GLKMatrix4Translate(currentModelMatrix, 0, charHeight, 0.0f);
				}
			}
			else if (horzAlignment == Texture.HorzAlignment.haLeft)
			{
				// Every character is drawn as a glyph, left to right from the anchor.
				for (int p2 = 0; p2 < stringLength; p2++)
				{
					char c = string.charAt(p2);
					G.currentEffect.setModelSpace(currentModelMatrix);
					G.currentEffect.setModelViewProjectionMatrix();
					frames[c].draw();
					extents.x += charWidths[c];
					currentModelMatrix = GLKMatrix4.GLKMatrix4Translate(currentModelMatrix, charWidths[c], 0.0f, 0.0f);
				}
				extents.y = charHeight;
			}
			else // horzAlignment should be right
			{
				// Do drawing
				for (int p2 = stringLength - 1; p2 >= 0; p2--)
				{
					// Walks backwards, stepping left before each glyph, so the last glyph ends at
					// the anchor.
					char c = string.charAt(p2);
					currentModelMatrix = GLKMatrix4.GLKMatrix4Translate(currentModelMatrix, -charWidths[c], 0.0f, 0.0f);
					G.currentEffect.setModelSpace(currentModelMatrix);
					G.currentEffect.setModelViewProjectionMatrix();
					frames[c].draw();
					extents.x += charWidths[c];
					// No currentModelMatrix increment here
				}
				extents.y = charHeight;
			}
			// Extents build up in glyph units and are scaled once here.
			extents.x *= scale;
			extents.y *= scale;
		}

		return extents;
	}
}
