/*
 * Contract for anything drawn with a transform matrix and a tint colour.
 */
package com.elranor.engine.graphics;

import com.elranor.engine.core.STVector4;
import com.evvitro.games.lib.interop.GLKMatrix4;

public interface ISTDrawable {
	public void draw(GLKMatrix4 transformMatrix, STVector4 tintColor);
}
