/*
 * Holds meter-wide settings: the focus sensor, the sensor limit, the summing and selected summing
 * modes, and the reroute mode. Setters store values unchecked, so keeping them within the
 * constants below falls to callers.
 */
package com.telvevel.core.device;

public class MeterFeatures 
{
	private int focusSensor;

	private int maxNumSensor;
	
	private int selectedSummingMode;
	
	private int summingMode;
	
	private int rerouteMode;
	
	/**
	 * These constants are public static but not final, so any code can reassign them; the
	 * constructor reads whatever values they hold at that moment.
	 */
	public static int MAX_NUM_LOCAL_SENSOR = 4;
	public static int SUMMING_MODE_OFF = 0;
	public static int SUMMING_MODE_ALL = 1;
	public static int SUMMING_MODE_PAIRS = 2;
	public static int SUMMING_MODE_BOTH = 3;
	public static int SELECTED_SUM_MODE_OFF = 0;
	public static int SELECTED_SUM_MODE_ALL = 1;
	public static int SELECTED_SUM_MODE_PAIRS = 2;
	public static int SELECTED_SUM_MODE_BOTH = 3;
	public static int REROUNT_MODE_DISABLED = 0;
	public static int REROUNT_MODE_ENABLED = 1;
	
	/**
	 * Starts with sensor 1 in focus, a limit of one sensor, and summing, selected summing and
	 * rerouting all off.
	 */
	public MeterFeatures()
	{
		focusSensor = 1;
		maxNumSensor = 1;
		selectedSummingMode = SELECTED_SUM_MODE_OFF;
		summingMode = SUMMING_MODE_OFF;
		rerouteMode = REROUNT_MODE_DISABLED;
	}
	
	public int getFocusSensor() {
		return focusSensor;
	}
	public void setFocusSensor(int focusSensor) {
		this.focusSensor = focusSensor;
	}
	public int getMaxNumSensor() {
		return maxNumSensor;
	}
	public void setMaxNumSensor(int maxNumSensor) {
		this.maxNumSensor = maxNumSensor;
	}
	public int getSelectedSummingMode() {
		return selectedSummingMode;
	}
	public void setSelectedSummingMode(int selectedSummingMode) {
		this.selectedSummingMode = selectedSummingMode;
	}
	public int getSummingMode() {
		return summingMode;
	}
	public void setSummingMode(int summingMode) {
		this.summingMode = summingMode;
	}
	public int getRerouteMode() {
		return rerouteMode;
	}
	public void setRerouteMode(int rerouteMode) {
		this.rerouteMode = rerouteMode;
	}
	
}
