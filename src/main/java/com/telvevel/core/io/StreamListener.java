/*
 * Holds how one sensor's data is streamed out: the destination id, the stream channel (three
 * UARTs, RF or SPI), the sensor id, the output mode and the interval. A new instance targets
 * destination 0xFF on UART0 with output disabled and an interval of 20; the class only stores
 * these values through plain getters and setters.
 */
package com.telvevel.core.io;

public class StreamListener {
	/**
	 * Stream channel codes held in streamType.
	 */
	public static final int STREAM_TYPE_UART0 = 0;
	public static final int STREAM_TYPE_UART1 = 1;
	public static final int STREAM_TYPE_UART2 = 2;
	public static final int STREAM_TYPE_RF = 3;
	public static final int STREAM_TYPE_SPI = 4;
	
	/**
	 * Output mode codes held in outputMode; 0 turns the stream off.
	 */
	public static final int OUTPUT_MODE_DISABLED = 0;
	public static final int OUTPUT_MODE_COMMAND = 1;
	public static final int OUTPUT_MODE_INTERVAL = 2;
	public static final int OUTPUT_MODE_ADC_TEST = 3;
	
	public static final int OUTPUT_MODE_ADC_TEST_CMD_PACKET = 4;
	public static final int OUTPUT_MODE_ADC_TEST_INTERVAL_PACKET = 5;
	public static final int OUTPUT_MODE_ADC_TEST_FILTERED_INPUT = 6;
	public static final int OUTPUT_MODE_CUSTOMER_SPECIAL = 7;
	public static final int OUTPUT_MODE_ADC_TEST_UNFILTERED_INPUT = 8;
	
	public static final int OUTPUT_MODE_USER_PRINT_STRING = 9;
	
	int destID = 0xFF;
	int streamType = STREAM_TYPE_UART0;
	int sensorID = 0x0;
	int outputMode = 0x0;
	int interval = 20;
	
	public StreamListener(){
		
	}
	
	public int getDestID() {
		return destID;
	}
	public void setDestID(int destID) {
		this.destID = destID;
	}
	public int getStreamType() {
		return streamType;
	}
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}
	public int getSensorID() {
		return sensorID;
	}
	public void setSensorID(int sensorID) {
		this.sensorID = sensorID;
	}
	public int getOutputMode() {
		return outputMode;
	}
	public void setOutputMode(int outputMode) {
		this.outputMode = outputMode;
	}
	public int getInterval() {
		return interval;
	}
	public void setInterval(int interval) {
		this.interval = interval;
	}

}
