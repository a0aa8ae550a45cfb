/*
 * Plugs this game's ApplicationRenderer into the engine's base surface through the createRenderer
 * factory method.
 */
package com.elranor.games.mixnconnect;

import android.content.Context;

import com.elranor.engine.app.STApplicationRenderer;
import com.elranor.engine.app.STApplicationSurface;

public class ApplicationSurface extends STApplicationSurface {

	public ApplicationSurface(Context context) {
		super(context);
	}

	@Override
	public STApplicationRenderer createRenderer() {
		return new ApplicationRenderer();
	}
}
