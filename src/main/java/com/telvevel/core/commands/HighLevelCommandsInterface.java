/*
 * Contract for issuing device commands over an IoStream. It declares a lifecycle (open, close),
 * addressing by a destination id and an own id, batch-query and status calls, pacing between
 * commands, and get/set pairs for each device feature. Most feature calls share one shape: an
 * optional int index choosing which item, an untyped Object payload and an int result. Because the
 * payload is Object, each implementation decides which class it accepts, and passing the wrong
 * class is not caught at compile time. Diagnostics cover clearing buffers and queues and an
 * optional log of command results as strings.
 */
package com.telvevel.core.commands;

import com.telvevel.core.comm.IoStream;

import java.util.ArrayList;

public interface HighLevelCommandsInterface{
	/**
	 * Two preset values for setInterCmdDelay, whose parameter is named in milliseconds.
	 */
	public static final long INTER_CMD_DELAY_FAST = 20;
	public static final long INTER_CMD_DELAY_SLOW = 70;
	
	/**
	 * Takes the stream that command traffic goes through.
	 */
	void open(IoStream ios);					
	void close();
	
	/**
	 * The ids are plain ints, and final here only stops the implementation from reassigning its
	 * parameter.
	 */
	void	setDestID(final int i);				
	int		getDestID();						
	void	setMyID(final int i);
	int		getMyID();	
						
	/**
	 * The three batch and ack calls take no arguments, so each one acts on state the
	 * implementation keeps between calls.
	 */
	void	prepareBatchQuery();
	int		waitForBatchQueryCompleted();
	int 	waitForCurrentQueryAckError();
	
	/**
	 * interCmdDelay takes no argument, so it acts on whatever value setInterCmdDelay last stored.
	 */
	void	interCmdDelay();
	void    setInterCmdDelay(long delayinMillSeconds);
			
	int setDacHighLevel(int index, Object newDac);	
	int getDacHighLevel(int index, Object dac);
	int setDacLowLevel(int index, Object newDac);	
	int getDacLowLevel(int index, Object dac);

	int setMathChannel(int index, Object newData);
	int getMathChannel(int index, Object data);
	int setMotionConfig(int index, Object newData);
	int getMotionConfig(int index, Object data);

	int setPrintString(int index, Object newData);	
	int	getPrintString(int index, Object Data);
	int setStreamListener(int index, Object newData) ;
	int getStreamListener(int index, Object Data);
	int setPrintStringFormatter(int index, Object newData);
	int getPrintStringFormatter(int index, Object Data);

	/**
	 * Product info, RF device, zero config, system and meter features, and the clock take no
	 * index, unlike the other feature calls.
	 */
	int setProductInfo(Object Data);
	int getProductInfo(Object Data);

	int setRFdevice(Object Data);
	int getRFdevice(Object Data);

	int setScanListOfSensor(int index, Object data);
	int getScanListOfSensor(int index, Object data);
	int setStandardModeAzmMotion(Object Data);
	int  getStandardModeAzmMotion(Object Data);
	int	getSensorGrossNetTar(int sensor, Object data);
	/**
	 * Unlike the other getters, valueType is a further int that chooses which value is read.
	 */
	int getSensorValue(int sensor, Object data, int valueType);
	int getLoadcellADC(int sensor, Object data);
	
	int setSensorFeatures(int sensor, Object data);
	int getSensorFeatures(int sensor, Object data);
	int setSensorName(int sensor, Object data);
	int getSensorName(int sensor, Object data);
	int setSensorCustomerViewSettings(int index, Object data);
	int	getSensorCustomerViewSettings(int index, Object data);
	int setSetPoint(int index, Object data);
	int getSetPoint(int index, Object data);

	int	getServiceCunters(int index, Object Data);
	int setLiftDropThreshold(int index, Object data);
	int	getLiftDropThreshold(int index, Object Data);
	int setTotalConfig(int index, Object data);
	int	getTotalConfig(int index, Object Data);
	int	getZeroConfig(Object Data);
	int setZeroConfig(Object data);

	/**
	 * The only setter whose payload is an int rather than an Object.
	 */
	int setUnit(int index, int data);
	int getUnit(int index, Object data);
	
	/**
	 * These five actions take only a sensor index and no payload.
	 */
	int toggleNetGross(int index);
	int zero(int index);
	int tare(int index);
	int total(int index);
	int zeroTotal(int index);
	/**
	 * Unlike the other actions, print also takes an Object payload.
	 */
	int print(int index, Object data);
	
	/**
	 * Both status getters take no argument, so they report state held by the implementation.
	 */
	int getCmdCommunicationStatus();
	int getCmdErrorStatus();
	int commit(Object Data);
	int	enterInSysConfigMode(Object data);
	int	saveAndExitSysConfigMode(Object Data);
	int unlockPasswordProtection(Object data);
	
	
	void clearIoStreamBuf();
	void clearPendingQueue();
	void enabledCmdResultLog(boolean bEnabled);
	void clearCmdResultLog();
	/**
	 * Returns the concrete ArrayList type, not a List.
	 */
	ArrayList<String> getCmdResultLog();
	
	int getComSpeedGrade();
	boolean isReadyToUse();


	int getSensorCalHeaderInfo(int index, Object data);
	int getCalTableHeaderInfo(int index, Object data);
	int getSensorCalInfo(int index, Object data);
	int setSensorCalInfo(int index, Object data);
	/**
	 * The plural cal-info calls take no index; the singular ones pick one entry by index.
	 */
	int getSensorCalInfos(Object data);
	int setSensorCalInfos(Object Data);
	int getCalTableCalInfo(int index, Object data);
	int setCalTableCalInfo(int index, Object data);
	int getCalTableCalInfos(Object Data);
	int setCalTableCalInfos(Object Data);
	
	int getCALStatus(int index, Object Data);
	int	setConstCALState(int index, Object  Data);
	int readConstantCal(int index, Object Data);
	int saveAndExit(int index, Object Data);
	int cancelAndExit(int index, Object Data);
	int setTestWeight(int index, Object Data);
	int setZeroPoint(int index, Object Data);
	int getSuggestedCountby(int index, Object Data);
	int getSuggestedCountbys(int index, Object Data);
	int	setWantedCountby(int index, Object Data);
	int setUnitAndCapacity(int index, Object Data);
	int	getUnitAndCapacity(int index, Object Data);

	int	getSystemFeatures(Object Data);
	int setSystemFeatures(Object Data);
	int	getMeterFeatures(Object Data);
	int setMeterFeatures(Object Data);
	int getActiveCalTableID(int index, Object Data);
	int setActiveCalTableID(int index, Object Data);
	int getCalTableRopeDescription(int index, Object Data);
	int setCalTableRopeDescription(int index, Object Data);

	/**
	 * The clock get/set pair takes only an Object payload.
	 */
	int getRealtimeClock(Object Data);
	int setRealtimeClock(Object Data);
	
}
