/*
 * Holds one calibration pair: a reference value and its ADC count, through plain getters and
 * setters with no checks.
 */
package com.telvevel.core.controllers.calibration;

public class CalPoint
{
	private float value;
	private int adcCount;
	
	public float getValue()
	{
		return this.value;
	}
	
	public void setValue(float value)
	{
		this.value = value;
	}
	
	public int getAdcCount()
	{
		return this.adcCount;
	}
	
	public void setAdcCount(int adcCount)
	{
		this.adcCount = adcCount;
	}
}
