/*
 * Holds the settings for totals: a mode taken from the TOTAL_MODE_* codes 0 to 6, two integer
 * threshold caps, a minimum stable time, and a lower and upper weight for the on-accept mode. The
 * constructor sets the defaults. Each getter and setter then reads or writes one field without
 * checking its range.
 */
package com.telvevel.core.sensors;

public class TotalConfig {

    public static int TOTAL_MODE_DISABLED = 0; // total is not used

    public static int TOTAL_MODE_AUTO_LOAD = 1;
    public static int TOTAL_MODE_AUTO_NORMAL = 2;
    public static int TOTAL_MODE_AUTO_PEAK = 3;

    public static int TOTAL_MODE_LOAD_DROP = 4;
    public static int TOTAL_MODE_ON_ACCEPT = 5;
    public static int TOTAL_MODE_ON_COMMAND = 6;

    // Display names, indexed by total mode
    public final static String[] TOTAL_MODE_NAMES = {
            "Disabled",
            "Auto Load",
            "Auto Normal",
            "Auto Peak",
            "Load Drop",
            "On Accept",
            "On Command"
    };

    /**
     * One of the TOTAL_MODE_* codes. setTotalMode accepts any int, so a value outside 0 to 6 makes
     * TOTAL_MODE_NAMES[totalMode] throw ArrayIndexOutOfBoundsException.
     */
    int totalMode;
    int    dropThresholdCap;
    int    riseThresholdCap;
    int    minStableTime;
    float totalOnAcceptLowerWt;
    float totalOnAcceptUpperWt;

    /**
     * The on-accept window starts as 0 to 2000. The setters do not check that the lower weight
     * stays below the upper one.
     */
    public TotalConfig() {
        totalMode = TOTAL_MODE_DISABLED;
        dropThresholdCap = 0;
        riseThresholdCap = 1;
        minStableTime = 0;
        totalOnAcceptLowerWt = 0.0F;
        totalOnAcceptUpperWt = 2000.0F;
    }

    public int getTotalMode() {
        return totalMode;
    }

    public void setTotalMode(int totalMode) {
        this.totalMode = totalMode;
    }

    public int getDropThresholdCap() {
        return dropThresholdCap;
    }

    public void setDropThresholdCap(int dropThresholdCap) {
        this.dropThresholdCap = dropThresholdCap;
    }

    public int getRiseThresholdCap() {
        return riseThresholdCap;
    }

    public void setRiseThresholdCap(int riseThresholdCap) {
        this.riseThresholdCap = riseThresholdCap;
    }

    public int getMinStableTime() {
        return minStableTime;
    }

    public void setMinStableTime(int minStableTime) {
        this.minStableTime = minStableTime;
    }

    public float getTotalOnAcceptLowerWt() {
        return totalOnAcceptLowerWt;
    }

    public void setTotalOnAcceptLowerWt(float totalOnAcceptLowerWt) {
        this.totalOnAcceptLowerWt = totalOnAcceptLowerWt;
    }

    public float getTotalOnAcceptUpperWt() {
        return totalOnAcceptUpperWt;
    }

    public void setTotalOnAcceptUpperWt(float totalOnAcceptUpperWt) {
        this.totalOnAcceptUpperWt = totalOnAcceptUpperWt;
    }
}
