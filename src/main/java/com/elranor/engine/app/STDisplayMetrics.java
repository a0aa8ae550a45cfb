/*
 * DisplayMetrics extended with a realSize point, allocated empty at construction.
 */
package com.elranor.engine.app;

import android.graphics.Point;
import android.util.DisplayMetrics;

public class STDisplayMetrics extends DisplayMetrics {
	public Point realSize;
	
	public STDisplayMetrics(){
		super();
		realSize = new Point();
	}
}
