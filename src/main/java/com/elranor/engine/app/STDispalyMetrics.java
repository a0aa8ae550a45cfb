package com.elranor.engine.app;

import android.graphics.Point;
import android.util.DisplayMetrics;

public class STDispalyMetrics extends DisplayMetrics {
	public Point realSize;
	
	public STDispalyMetrics(){
		super();
		// realSize starts at 0,0 until a caller fills it in.
		realSize = new Point();
	}
}
