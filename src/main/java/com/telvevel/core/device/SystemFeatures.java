/*
 * Holds system settings: three function-key slots plus power-off mode, LED sleep mode, LED
 * intensity, string colour and backlight, all starting at 0. Only the function keys are
 * range-checked.
 */
package com.telvevel.core.device;

public class SystemFeatures 
{
	public static  int MAX_NUM_FKEY = 3;
	public static  int UNDEFINED_KEY = 255;
	
	
	int FKey[];
	int sysPowerOffMode ;
	int ledSleepMode; 
	int ledIntensity ;
	int stringColor ;
	int backlit;

	public SystemFeatures()
	{
		// The array length is taken from MAX_NUM_FKEY at the moment the object is built.
		FKey = new int[MAX_NUM_FKEY];
		for (int i=0; i < MAX_NUM_FKEY; i++)
		{
			FKey[i] = 0;
		}

		backlit = 0;
		stringColor = 0;
		ledIntensity = 0;
		ledSleepMode = 0;
		sysPowerOffMode = 0;
	}

	/**
	 * A key number of 3 or more returns UNDEFINED_KEY (255) instead of throwing.
	 */
	public int getFKey(int kNum) {
		if (kNum < MAX_NUM_FKEY)
			return FKey[kNum];
		else
			return UNDEFINED_KEY;
	}

	/**
	 * Key numbers of 3 or more are silently ignored.
	 */
	public void setFKey(int kNum, int fKey)
	{
		if (kNum < MAX_NUM_FKEY)
			this.FKey[kNum] = fKey;
	}

	public int getSysPowerOffMode() {
		return sysPowerOffMode;
	}

	public void setSysPowerOffMode(int sysPowerOffMode) {
		this.sysPowerOffMode = sysPowerOffMode;
	}

	public int getLedSleepMode() {
		return ledSleepMode;
	}

	public void setLedSleepMode(int ledSleepMode) {
		this.ledSleepMode = ledSleepMode;
	}

	public int getLedIntensity() {
		return ledIntensity;
	}

	public void setLedIntensity(int ledIntensity) {
		this.ledIntensity = ledIntensity;
	}

	public int getStringColor() {
		return stringColor;
	}

	public void setStringColor(int color) {
		this.stringColor = color;
	}

	public int getBacklit() {
		return backlit;
	}

	public void setBacklit(int backlit) {
		this.backlit = backlit;
	}
}
