/*
 * Keeps global performance settings as static fields, of which only currentPerformance is written
 * here.
 */
package com.elranor.engine.core;

public class STSystem {



    public static float currentPerformance = 0.75f;
    public static float currentPerformanceTarget = 0.75f;
    public static float performanceCorrectionSpeed = 0.025f;
    public static float performanceTestResultRaw = 0.5f;
    public static float performanceTestResultClamp = 0.5f;

    public static void computePerformance(float curValue, float maxValue, float minValue){
        // Linear and unclamped: min 30, max 60 and cur 45 give 0.5, while cur 75 gives 1.5.
        currentPerformance = (curValue - minValue) / (maxValue - minValue);
    }

}
