/*
 * The base constructor calls initFromData, so a subclass parses its data before its own
 * constructor body and field initializers run.
 */
package com.evvitro.games.lib.texture;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.interop.NSData;

public abstract class VertexEntitiesProtocol
{
	public VertexEntitiesProtocol(NSData inNSData, IntRef offset)
	{
		initFromData(inNSData, offset);
	}

	public abstract void initFromData(NSData inNSData, IntRef offset);

	public abstract void drawEntity(int entityIndex);
}
