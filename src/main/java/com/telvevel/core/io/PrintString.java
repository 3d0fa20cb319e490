/*
 * Holds the print-string settings: a control mode taken from the four constants, an interval and a
 * composite-of-formatters number, all exposed through unvalidated getters and setters. A new
 * instance starts disabled, with interval 0xff (255) and composite 1.
 */
package com.telvevel.core.io;

public class PrintString {
	
	
	public static final int CONTROL_MODE_DISABLED = 0;
	public static final int CONTROL_MODE_COMMAND = 1;
	public static final int CONTROL_MODE_STABLE_LOAD = 2;
	public static final int CONTROL_MODE_CONTINUOUS = 3;
	
	
	int controlMode = CONTROL_MODE_DISABLED;
	int interval = 0xff;
	int compositeOfFormatters = 1;
	
	
	

	public int getControlMode() {
		return controlMode;
	}

	public void setControlMode(int controlMode) {
		this.controlMode = controlMode;
	}

	public int getInterval() {
		return interval;
	}

	public void setInterval(int interval) {
		this.interval = interval;
	}

	public int getCompositeOfFormatters() {
		return compositeOfFormatters;
	}

	public void setCompositeOfFormatters(int compositeOfFormatters) {
		this.compositeOfFormatters = compositeOfFormatters;
	}



}
