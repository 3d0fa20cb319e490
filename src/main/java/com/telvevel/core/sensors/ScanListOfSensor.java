package com.telvevel.core.sensors;

/**
 * One scan list entry: the remote device and its sensor that the list reads.
 */
public class ScanListOfSensor 
{
	private int scanListID;
	private int deviceID;
	private int sensorID;

	public int getScanListID() {
		return scanListID;
	}
	public void setScanListID(int scanListID) {
		this.scanListID = scanListID;
	}
	public int getDeviceID() {
		return deviceID;
	}
	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}
	public int getSensorID() {
		return sensorID;
	}
	public void setSensorID(int sensorID) {
		this.sensorID = sensorID;
	}
}
