/*
 * Plain holder for one math channel: a sensor ID, a status and an expression string, defaulting to
 * 4, 0 and "0".
 */
package com.telvevel.core.device;

public class MathChannel {
	
	int sensorID;
	int status;
	String mathExprs;
	public MathChannel(){
		sensorID = 4;
		status = 0;
		mathExprs = "0";
	}
	public int getSensorID() {
		return sensorID;
	}
	public void setSensorID(int sensorID) {
		this.sensorID = sensorID;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public String getMathExprs() {
		return mathExprs;
	}
	public void setMathExprs(String mathExprs) {
		this.mathExprs = mathExprs;
	}
}
