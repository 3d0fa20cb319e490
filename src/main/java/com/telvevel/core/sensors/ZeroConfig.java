/*
 * Holds zero settings chosen by a standard mode. init fills all six fields from one of three
 * presets, and the getters and setters then read or replace single fields. The band values are
 * whole numbers in percent, as the field comments and the setter parameter names show. The static
 * constants hold the _MAX values for the power-up and OILM bands.
 */
package com.telvevel.core.sensors;

public class ZeroConfig {

    public static int POWERUP_ZERO_HIGH_BAND_MAX = 5*5; // 25%
    public static int POWERUP_ZERO_LOW_BAND_MAX  = 4*5; // 20%

    public static int OILM_ZERO_HIGH_BAND_MAX = 3; // 3%
    public static int OILM_ZERO_LOW_BAND_MAX  = 1; // 1%



    int azmCountByRange;
    int azmPeriod;
    int powerUpZeroHighBand; // 25%, default 25
    int powerUpZeroLowBand; // 20%, default 20
    int zeroHighBand;
    int zeroLowBand;

    public ZeroConfig(int stdMode) {
        init(stdMode);
    }

    /**
     * Resets every field from the preset for stdMode. Modes 0 and 1 differ only in azmPeriod (40
     * versus 20), and mode 2 matches mode 1 except that azmCountByRange is 0. Any other mode
     * matches no case and leaves every field as it was; straight after construction that means all
     * six are 0.
     */
    public void init(int stdMode) {
        switch(stdMode) {
            case 0:
                azmCountByRange = 1;
                azmPeriod = 40;
                powerUpZeroHighBand = 25;
                powerUpZeroLowBand = 20;
                zeroHighBand = 100;
                zeroLowBand = 20;
                break;
            case 1:
                azmCountByRange = 1;
                azmPeriod = 20;
                powerUpZeroHighBand = 25;
                powerUpZeroLowBand = 20;
                zeroHighBand = 100;
                zeroLowBand = 20;
                break;
            case 2:
                azmCountByRange = 0; // NONE
                azmPeriod = 20;
                powerUpZeroHighBand = 25;
                powerUpZeroLowBand = 20;
                zeroHighBand = 100;
                zeroLowBand = 20;
                break;
        }
    }

    public int getAzmCountByRange() {
        return azmCountByRange;
    }

    public void setAzmCountByRange(int d) {
        azmCountByRange = d;
    }

    public int getAzmPeriod() {
        return azmPeriod;
    }

    public void setAzmPeriod(int tick) {
        azmPeriod = tick;
    }

    public int getPowerUpZeroHighBand() {
        return powerUpZeroHighBand;
    }

    public void setPowerUpZeroHighBand(int pct) {
        powerUpZeroHighBand = pct;
    }

    public int getPowerUpZeroLowBand() {
        return powerUpZeroLowBand;
    }

    public void setPowerUpZeroLowBand(int pct) {
        powerUpZeroLowBand = pct;
    }

    public int getZeroHighBand() {
        return zeroHighBand;
    }

    public void setZeroHighBand(int pct) {
        zeroHighBand = pct;
    }

    public int getZeroLowBand() {
        return zeroLowBand;
    }

    public void setZeroLowBand(int pct) {
        zeroLowBand = pct;
    }

}
