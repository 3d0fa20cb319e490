/*
 * Holds the configuration and status of one DAC output channel: the sensor it follows, a span that
 * pairs two sensor values with two DAC counts, offset, gain, output mode and several on/off flags.
 * Nearly every member is a plain getter or setter with no checks. The exception is
 * sensorValueType, which packs two things into one int: a value type in its low three bits and a
 * separate filtered flag in bit 0x80. The constructor delegates to init, so a new instance and one
 * reset through init start from the same defaults.
 */
package com.telvevel.core.io;

public class Dac {
	
	
	private int channel;
	private int sensorID;
	private int sensorUnit;
	private int sensorValueType;

	private float sensorValueAtMinSpan;
	private float sensorValueAtMaxSpan;
	private int dacCountAtMinSpan;
	private int dacCountAtMaxSpan;
	private int offset;
	private int gain;
	private boolean enabled;
	private boolean isManualMode;
	private boolean isCalibrated;
	private boolean isInCalMode;
	private boolean isDefined;
	private int dacOutputMode;
	
	//Values sent in the status flags byte
	static public final int STATUS_FLAG_DAC_OUTPUT_MODE_MASK = 0x07;
	/**
	 * The output mode uses the low three bits of the status flags byte (0–7), and each higher
	 * constant is an independent single bit; 0xC3, for example, decodes as calibrated, enabled and
	 * output mode 3.
	 */
	static public final int STATUS_FLAG_DAC_OP_MANUAL_MODE = 0x10;
	static public final int STATUS_FLAG_DAC_CHANNLE_IN_CAL_MODE = 0x20;
	static public final int STATUS_FLAG_DAC_CHANNLE_ENABLED = 0x40;
	static public final int STATUS_FLAG_DAC_CHANNLE_CALIBRATED = 0x80;
	
	//Sensor value type bits
	static public final int SENSOR_VALUE_TYPE_MASK = 0x07;
	/**
	 * Only bit 0x80 is used as a flag; bits 4–6 are covered by neither constant, so 0x83 means
	 * type 3 with the flag set.
	 */
	static public final int SENSOR_VALUE_TYPE_NONE_FILTERED = 0x80;
	
	public Dac() {
		
		init();
		
	}
	
	/**
	 * Resets every field, including the channel and all flags, so callers can reuse an instance
	 * instead of creating a new one.
	 */
	public void init() {
		
		channel = 0;
		sensorID = 0;
		sensorUnit = 0;
		sensorValueType = 7; //No value type
		sensorValueAtMinSpan = 0f;
		
		// By default, sensor value 0 is paired with DAC count 0 and sensor value 999 with DAC
		// count 9999.
		sensorValueAtMaxSpan = 999;
		dacCountAtMinSpan = 0;
		dacCountAtMaxSpan = 9999;
		
		offset = 0;
		gain = 0;
		enabled = false;
		isManualMode = false;
		isCalibrated = false;
		isInCalMode = false;
		isDefined = false;
		dacOutputMode = 0;
		
	}

	public int getSensorID() {
		
		return sensorID;
	}

	public void setSensorID(int sensorID) {
		this.sensorID = sensorID;
	}

	public int getSensorUnit() {
		return sensorUnit;
	}

	public void setSensorUnit(int sensorUnit) {
		this.sensorUnit = sensorUnit;
	}
	
	public int getSensorValueType() {
		return sensorValueType;
	}

	public void setSensorValueType(int sensorValueType) {
		this.sensorValueType = sensorValueType;
	}

	/**
	 * Masks off the flag bits, so a stored 0x87 returns 7.
	 */
	public int getSensorValueTypeOnly() {
		return (sensorValueType & SENSOR_VALUE_TYPE_MASK);
	}

	/**
	 * Replaces only the low three bits and keeps the higher bits; with 0x87 stored, passing 2
	 * stores 0x82. The argument is ORed in without masking, so callers pass 0–7.
	 */
	public void setSensorValueTypeOnly(int sensorValueType) {
		int svt = this.sensorValueType;
		svt = (svt & ~SENSOR_VALUE_TYPE_MASK);
		svt |= sensorValueType;
		this.sensorValueType = svt;
	}
	
	/**
	 * Sets or clears only bit 0x80 and leaves the value type bits alone.
	 */
	public void setSensorValueTypeToNoneFiltered(boolean b) {
		
		if (b) {
			this.sensorValueType |= SENSOR_VALUE_TYPE_NONE_FILTERED;
		}
		else {
			this.sensorValueType &= ~SENSOR_VALUE_TYPE_NONE_FILTERED;
		}
		
	}
	
	public boolean isSensorValueTypeNoneFiltered() {
		
		if (((sensorValueType) & SENSOR_VALUE_TYPE_NONE_FILTERED) == SENSOR_VALUE_TYPE_NONE_FILTERED) {
			return true;
		}
		return false;
	}
	
	public float getSensorValueAtMinSpan() {
		return sensorValueAtMinSpan;
	}

	public void setSensorValueAtMinSpan(float sensorValueAtMinSpan) {
		this.sensorValueAtMinSpan = sensorValueAtMinSpan;
	}

	public float getSensorValueAtMaxSpan() {
		return sensorValueAtMaxSpan;
	}

	public void setSensorValueAtMaxSpan(float sensorValueAtMaxSpan) {
		this.sensorValueAtMaxSpan = sensorValueAtMaxSpan;
	}

	public int getDacCountAtMinSpan() {
		return dacCountAtMinSpan;
	}

	public void setDacCountAtMinSpan(int dacCountAtMinSpan) {
		this.dacCountAtMinSpan = dacCountAtMinSpan;
	}

	public int getDacCountAtMaxSpan() {
		return dacCountAtMaxSpan;
	}

	public void setDacCountAtMaxSpan(int dacCountAtMaxSpan) {
		this.dacCountAtMaxSpan = dacCountAtMaxSpan;
	}

	
	public int getOffset() {
		return offset;
	}

	public void setOffset(int offset) {
		this.offset = offset;
	}

	public int getGain() {
		return gain;
	}

	public void setGain(int gain) {
		this.gain = gain;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isManualMode() {
		return isManualMode;
	}

	public void setManualMode(boolean isManualMode) {
		this.isManualMode = isManualMode;
	}

	public boolean isCalibrated() {
		return isCalibrated;
	}

	public void setCalibrated(boolean isCalibrated) {
		this.isCalibrated = isCalibrated;
	}

	public boolean isInCalMode() {
		return isInCalMode;
	}

	public void setInCalMode(boolean isInCalMode) {
		this.isInCalMode = isInCalMode;
	}

	public int getChannel() {
		return channel;
	}

	public void setChannel(int channel) {
		this.channel = channel;
	}
	
	public void setIsDefined(boolean b) {
		isDefined = b;
	}
	
	public boolean isDefined() {
		return isDefined;
	}
	
	
	public int getDacOutputMode() {
		return dacOutputMode;
	}

	public void setDacOutputMode(int dacOutMode) {
		
		this.dacOutputMode = dacOutMode;
		
	}

	
	
	
}
