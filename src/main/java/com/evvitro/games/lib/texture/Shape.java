/*
 * Reads an outline made of several polygons from NSData: first the polygon count, then each
 * polygon's point count, then the points polygon by polygon, so polygons[k] holds polygonCount[k]
 * points.
 */
package com.evvitro.games.lib.texture;

import com.elranor.engine.core.IntRef;
import com.evvitro.games.lib.interop.CGPoint;
import com.evvitro.games.lib.interop.NSData;

public class Shape {

    public Shape(NSData data, IntRef index) {
        super();
        polygonListCount = data.getInt(index);
        polygons = new CGPoint[polygonListCount][];
        polygonCount = new int[polygonListCount];
        data.getBytes(polygonCount, index);
        for (int k = 0; k < polygonListCount; ++k) {
            polygons[k] = new CGPoint[polygonCount[k]];
            for (int l = 0; l < polygons[k].length; l++) {
                polygons[k][l] = CGPoint.fromData(data, index);
            }
        }
    }

    public void dealloc() {
    }
    public CGPoint[][] polygons;
    public int[] polygonCount;
    public int polygonListCount;
}
