/*
 * Contract for objects that take an STShape through SetShape.
 */
package com.elranor.engine.force;

import com.elranor.engine.geometry.STShape;

public interface ISTForce {
	void SetShape(STShape shape);
}
