/*
 * Reads a device's whole configuration into the shared GenericDevice model, or writes that model
 * back to the device, through a HighLevelCommandsInterface. Each public entry point picks a
 * product-specific path from the product ID and then runs the same shape of work: check readiness,
 * choose the pause length, prepare a batch, issue one group of get or set commands per settings
 * area with pauses between them, wait for the batch status, then log it. The device model and its
 * ProductInfo are filled or read in place, so callers see results through the device they passed
 * in. The last command result log and status are kept for later reading.
 */
package com.telvevel.core.device;

import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.sensors.Sensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*  functions of this class
 * 1. clone  the PrifileDevice -> RealLocalCompoundDevice
 * 2. acquire the RealLocalCompoundDevice ->PrifileDevice
 * */
public class DeviceProfileManager {
	private static final Logger Log = LoggerFactory.getLogger(DeviceProfileManager.class);

	/**
	 * Cast from the Device given to the constructor; any other Device implementation fails there
	 * with a ClassCastException.
	 */
	GenericDevice m_device;

	/**
	 * Same object the device holds, so reading product info updates the device itself.
	 */
	ProductInfo mProductInfo;


	UI_Steps mUiStep;

	HighLevelCommandsInterface m_highLevelCommands;

	/**
	 * Stays null until an acquire or clone gets past the readiness check.
	 */
	ArrayList<String> m_cmdResultLog;
	int mCmdErrorStatus;
	/**
	 * Pause in milliseconds after each command group; reset to 20 or 70 at the start of every
	 * acquire or clone.
	 */
	private long m_interCmdDelay;

	/**
	 * Start and end stamps of the last run, used only for the elapsed time in the log lines.
	 */
	long mStartTime;
	long mEndTime;

	// constructor
	public DeviceProfileManager(HighLevelCommandsInterface highLevelCommands, Device device) {
		m_device = (GenericDevice) device;
		mProductInfo = m_device.getProductInfo();// use productInfo from device,
													// do NOT create new one
		mUiStep = m_device.getUIsteps();
		m_highLevelCommands = highLevelCommands;
		// Every command sent by this manager goes to destination 255 unless the interface is
		// changed elsewhere.
		m_highLevelCommands.setDestID(255);

		m_cmdResultLog = null;
		mCmdErrorStatus = 0;

		m_interCmdDelay = 70;
	}

	/**
	 * back read all device profiles(setting) to this.m_device. the product ID will
	 * be used internally. (assume that the product ID is already set).
	 * 
	 * @return errorStatus, 2998 means incomplete
	 */
	public int acquireProfileFromDevice() {
		int result = 0;
		// product ID 15 is the DynaClamp
		if (m_device.getProductID() == 15) {
			// Both paths match except that the DynaClamp one reads cal tables and rope
			// descriptions instead of the generic sensor cal infos.
			result = acquireProfileFromDeviceDynaClamp();
		} else {
			result = acquireProfileFromDeviceNormal();
		}
		return result;
	}

	// back read all device profiles(setting) to this.m_device. the product ID
	// will be used internally.
	private int acquireProfileFromDeviceNormal() {
		int cmdErrorStatus = 0;

		if (!m_highLevelCommands.isReadyToUse()) {
			// Returns before any field changes, so the previous log and status stay as they were.
			return 2998;
		}

		// speed up the thread and uart speed
		if (m_highLevelCommands.getComSpeedGrade() == 1) {
			// With 46 pauses in a normal acquire, grade 1 spends about 46 × 20 = 920 ms sleeping,
			// the others about 46 × 70 = 3220 ms.
			m_interCmdDelay = 20;
		} else {
			m_interCmdDelay = 70;
		}
		m_highLevelCommands.setInterCmdDelay(m_interCmdDelay);

		// Two extra pauses before the batch starts; the clone paths have none here.
		delay(m_interCmdDelay);
		delay(m_interCmdDelay);

		// Every query between here and waitForBatchQueryCompleted belongs to one batch, and its
		// completion status becomes the return value.
		m_highLevelCommands.prepareBatchQuery();
		m_highLevelCommands.clearCmdResultLog();
		m_highLevelCommands.enabledCmdResultLog(true);
		mStartTime = System.currentTimeMillis();

		// send request to device
		m_highLevelCommands.getProductInfo(mProductInfo);

		this.getDacConfig();

		this.getLoadcellGeneralSettings();
		
		m_highLevelCommands.getMathChannel(0, m_device.getMathChannels());

		m_highLevelCommands.getRFdevice(m_device.getRfDevice());
		
		getTotalConfig();
		this.getSetPoints();
		this.getStreamStringConfig();
		m_highLevelCommands.getSystemFeatures(m_device.getSystemFeatures());

		m_highLevelCommands.getSensorCalInfos(m_device.getSensorCalInfos());
		this.getScanList();
		m_highLevelCommands.getMeterFeatures(m_device.getMeterFeatures());

		cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
		mCmdErrorStatus = cmdErrorStatus;
		// On 2998 the batch is prepared once more before returning; other statuses leave it as the
		// wait left it.
		if (2998 == mCmdErrorStatus) {
			m_highLevelCommands.prepareBatchQuery();
		}

		m_highLevelCommands.enabledCmdResultLog(false);
		mEndTime = System.currentTimeMillis();
		m_cmdResultLog = m_highLevelCommands.getCmdResultLog();

		// Logging happens only after the timing and the result log are captured, because printLog
		// reads both.
		this.printLog();

		return mCmdErrorStatus;

	}

	private int acquireProfileFromDeviceDynaClamp() {
		int cmdErrorStatus = 0;

		if (!m_highLevelCommands.isReadyToUse()) {
			return 2998;
		}

		// speed up the thread and uart speed
		if (m_highLevelCommands.getComSpeedGrade() == 1) {
			m_interCmdDelay = 20;
		} else {
			m_interCmdDelay = 70;
		}

		m_highLevelCommands.setInterCmdDelay(m_interCmdDelay);

		delay(m_interCmdDelay);
		delay(m_interCmdDelay);

		m_highLevelCommands.prepareBatchQuery();
		m_highLevelCommands.clearCmdResultLog();
		m_highLevelCommands.enabledCmdResultLog(true);

		mStartTime = System.currentTimeMillis();

		// send request to device
		m_highLevelCommands.getProductInfo(mProductInfo);

		this.getDacConfig();

		this.getLoadcellGeneralSettings();
		m_highLevelCommands.getMathChannel(0, m_device.getMathChannels());

		m_highLevelCommands.getRFdevice(m_device.getRfDevice());

		getTotalConfig();

		this.getSetPoints();

		this.getStreamStringConfig();
		m_highLevelCommands.getSystemFeatures(m_device.getSystemFeatures());

		// Replaces the generic getSensorCalInfos call of the normal path; everything else follows
		// the same order.
		this.getDynaClampCalInfos();
		this.getScanList();
		m_highLevelCommands.getMeterFeatures(m_device.getMeterFeatures());

		cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();

		mCmdErrorStatus = cmdErrorStatus;
		if (2998 == mCmdErrorStatus) {
			m_highLevelCommands.prepareBatchQuery();
		}
		m_highLevelCommands.enabledCmdResultLog(false);

		mEndTime = System.currentTimeMillis();
		m_cmdResultLog = m_highLevelCommands.getCmdResultLog();

		this.printLog();

		return mCmdErrorStatus;
	}

	public ArrayList<String> getCmdResultLog() {
		return m_cmdResultLog;
	}

	public String getCmdResultLogString() {
		String cmdLogStr = "";
		// Joins lines with no separator; throws NullPointerException if no acquire or clone has
		// set the log yet.
		for (String resultLine : m_cmdResultLog) {
			cmdLogStr += resultLine;
		}

		return cmdLogStr;
	}

	private void getDacConfig() {
		int j;
		// query DAC high level and low level
		for (j = 0; j < Device.MAX_NUM_DAC_CHANNEL; j++) {
			m_highLevelCommands.getDacHighLevel(j, m_device.getDacs());
			m_highLevelCommands.getDacLowLevel(j, m_device.getDacs());
			delay(m_interCmdDelay);
		}

	}

	private void getLoadcellGeneralSettings() {
		m_highLevelCommands.getStandardModeAzmMotion(m_device);
		delay(m_interCmdDelay);
		ArrayList<Sensor> sensors = m_device.getSensors();
		// Covers sensor indices 0 to 4 only, with two pauses per sensor, so the device's sensor
		// list must reach index 4.
		for (int i = 0; i < 5; i++) {
			m_highLevelCommands.getSensorName(i, sensors);		
			m_highLevelCommands.getSensorFeatures(i, sensors);

			m_highLevelCommands.getMotionConfig(i, sensors);
			delay(m_interCmdDelay);
			m_highLevelCommands.getSensorCustomerViewSettings(i, sensors);

			m_highLevelCommands.getLiftDropThreshold(i, sensors);
			m_highLevelCommands.getUnit(i, sensors);
			delay(m_interCmdDelay);
		}

	}
	/**
	 * Requests set point indices 0 to 3 in the first loop and 0 to 7 in the second, with a pause
	 * after each request, 12 pauses in all.
	 */
	private void getSetPoints(){
		for (int i = 0; i < Device.MAX_NUM_SENSOR_SCANLIST; i++) {
			m_highLevelCommands.getSetPoint(i, m_device.getSetPoints());
			delay(m_interCmdDelay);
		}
		for (int i = 0; i < Device.MAX_NUM_SETPOINT; i++) {
			m_highLevelCommands.getSetPoint(i, m_device.getSetPoints());
			delay(m_interCmdDelay);
		}
	}

	private void getStreamStringConfig() {
		// get StreamListener, PrintString
		for (int j = 0; j < Device.MAX_NUM_STREAM_LISTENER; j++) {
			m_highLevelCommands.getStreamListener(j, m_device.getStreamListeners());
			m_highLevelCommands.getPrintString(j, m_device.getPrintStrings());
			delay(m_interCmdDelay);
		}

		// getprint string formatter
		for (int j = 0; j < Device.MAX_NUM_PRINT_STRING_FORMATTER; j++) {
			m_highLevelCommands.getPrintStringFormatter(j, m_device.getPrintStringFormatters());
			delay(m_interCmdDelay);
		}
	}

	/**
	 * The result of getSensorScanList is not used here; the query fills the list returned by
	 * getSensorsScanList.
	 */
	private void getScanList() {
		for (int i = 0; i < Device.MAX_NUM_SENSOR_SCANLIST; i++) {
			m_device.getSensorScanList(i);
			m_highLevelCommands.getScanListOfSensor(i, m_device.getSensorsScanList());
			delay(m_interCmdDelay);
		}
	}
	private void getTotalConfig(){
		ArrayList<Sensor> sensors = m_device.getSensors();
		// Same five sensor indices as the general settings loop.
		for (int i = 0; i < 5; i++) {
			m_highLevelCommands.getTotalConfig(i, sensors);
			delay(m_interCmdDelay);
		}
	}

	/**
	 * This function write all device profiles(settings) to the device. The
	 * product ID will be used internally. (assume that the product ID is
	 * already set).
	 *
	 * @return errorStatus, 2998 means incomplete
	 */
	public int cloneProfileToDevice() {

		int result = 0;
		// product ID 15 is the DynaClamp
		if (m_device.getProductID() == 15) {
			result = cloneProfileToDeviceDynaClamp();
		} else {
			result = cloneProfileToDeviceNormal();
		}

		return result;
	}

	private int cloneProfileToDeviceNormal() {
		Log.info("cloneProfileToDeviceNormal()");

		int cmdErrorStatus = 0;

		// Nothing is sent when the interface is not ready, so the device is never left in config
		// mode by this path.
		if (!m_highLevelCommands.isReadyToUse()) {
			return 2998;
		}

		// speed up the thread and uart speed

		if (m_highLevelCommands.getComSpeedGrade() == 1) {
			m_interCmdDelay = 20;
		} else {
			m_interCmdDelay = 70;
		}
		m_highLevelCommands.setInterCmdDelay(m_interCmdDelay);

		m_highLevelCommands.prepareBatchQuery();
		m_highLevelCommands.clearCmdResultLog();
		// Unlike acquire, logging of command results stays off while cloning, and only printStatus
		// reports the result.
		m_highLevelCommands.enabledCmdResultLog(false);

		mStartTime = System.currentTimeMillis();
		// send request to device

		m_highLevelCommands.enterInSysConfigMode(m_device);
		m_highLevelCommands.unlockPasswordProtection(m_device);
		m_highLevelCommands.setProductInfo(mProductInfo);
		this.setDacConfig();

		this.setLoadcellGeneralSettings();

		m_highLevelCommands.setMathChannel(0, m_device.getMathChannels());

		m_highLevelCommands.setRFdevice(m_device.getRfDevice());

		setTotalConfig();
		this.setSetPoints();
		this.setStreamStringConfig();
		m_highLevelCommands.setSystemFeatures(m_device.getSystemFeatures());

		m_highLevelCommands.setSensorCalInfos(m_device.getSensorCalInfos());
		this.setScanList();
		m_highLevelCommands.setMeterFeatures(m_device.getMeterFeatures());

		// One last pause before the save-and-exit command; a clone has 45 pauses in all.
		delay(m_interCmdDelay);

		// save and also exit mode
		m_highLevelCommands.saveAndExitSysConfigMode(m_device);

		// Waits for everything issued since prepareBatchQuery, including the save-and-exit
		// command.
		cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
		mCmdErrorStatus = cmdErrorStatus;
		if (2998 == mCmdErrorStatus) {
			m_highLevelCommands.prepareBatchQuery();
		}

		mEndTime = System.currentTimeMillis();
		m_cmdResultLog = m_highLevelCommands.getCmdResultLog();

		this.printStatus();

		return mCmdErrorStatus;
	}

	private int cloneProfileToDeviceDynaClamp() {
		Log.info("cloneProfileToDeviceDynaClamp()");

		int cmdErrorStatus = 0;

		if (!m_highLevelCommands.isReadyToUse()) {
			return 2998;
		}

		// speed up the thread and uart speed
		if (m_highLevelCommands.getComSpeedGrade() == 1) {
			m_interCmdDelay = 20;
		} else {
			m_interCmdDelay = 70;
		}
		m_highLevelCommands.setInterCmdDelay(m_interCmdDelay);

		m_highLevelCommands.prepareBatchQuery();
		m_highLevelCommands.clearCmdResultLog();
		m_highLevelCommands.enabledCmdResultLog(false);

		mStartTime = System.currentTimeMillis();
		// send request to device

		m_highLevelCommands.enterInSysConfigMode(m_device);
		m_highLevelCommands.unlockPasswordProtection(m_device);
		m_highLevelCommands.setProductInfo(mProductInfo);
		this.setDacConfig();

		this.setLoadcellGeneralSettings();

		m_highLevelCommands.setMathChannel(0, m_device.getMathChannels());

		m_highLevelCommands.setRFdevice(m_device.getRfDevice());

		setTotalConfig();
		this.setSetPoints();
		this.setStreamStringConfig();

		m_highLevelCommands.setSystemFeatures(m_device.getSystemFeatures());

		this.setDynaClampCalInfos(); // setSensorCalInfos() is very similar to
										// this, but DynaClamp also has
										// calTableRopeDescription

		this.setScanList();
		m_highLevelCommands.setMeterFeatures(m_device.getMeterFeatures());

		delay(m_interCmdDelay);

		// save and also exit mode
		m_highLevelCommands.saveAndExitSysConfigMode(m_device);

		cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
		mCmdErrorStatus = cmdErrorStatus;
		if (2998 == mCmdErrorStatus) {
			m_highLevelCommands.prepareBatchQuery();
		}

		mEndTime = System.currentTimeMillis();
		m_cmdResultLog = m_highLevelCommands.getCmdResultLog();

		this.printStatus();

		return mCmdErrorStatus;
	}

	private void setDacConfig() {
		int j;
		// set DAC high level and low level
		for (j = 0; j < Device.MAX_NUM_DAC_CHANNEL; j++) {
			m_highLevelCommands.setDacHighLevel(j, m_device.getDacs());
			m_highLevelCommands.setDacLowLevel(j, m_device.getDacs());
			delay(m_interCmdDelay);
		}
	}

	private void setLoadcellGeneralSettings() {
		// Written first so device-wide standard mode, AZM and motion settings are in place before
		// per-sensor settings.
		m_highLevelCommands.setStandardModeAzmMotion(m_device);
		delay(m_interCmdDelay);
		ArrayList<Sensor> sensors = this.m_device.getSensors();
		for (int i = 0; i < 5; i++) {
			m_highLevelCommands.setSensorName(i, sensors);
			
			m_highLevelCommands.setSensorFeatures(i, sensors);
			
			m_highLevelCommands.setMotionConfig(i, sensors);
			delay(m_interCmdDelay);
			m_highLevelCommands.setSensorCustomerViewSettings(i,sensors);
			m_highLevelCommands.setLiftDropThreshold(i, sensors);
			// Passes the unit value, not the list, so sensors.get(i) needs at least five sensors
			// or it throws IndexOutOfBoundsException.
			m_highLevelCommands.setUnit(i, sensors.get(i).getUnit());
			delay(m_interCmdDelay);
		}
	}

	private void setSetPoints(){
		// Writes set point indices 0 to 3, then 0 to 7, in the same order as the read side.
		for (int i = 0; i < Device.MAX_NUM_SENSOR_SCANLIST; i++) {
			m_highLevelCommands.setSetPoint(i, m_device.getSetPoints());			
			delay(m_interCmdDelay);
		}
		for (int i = 0; i < Device.MAX_NUM_SETPOINT; i++) {
			m_highLevelCommands.setSetPoint(i, m_device.getSetPoints());			
			delay(m_interCmdDelay);
		}
	}
	private void setStreamStringConfig() {
		// setprint string
		for (int j = 0; j < Device.MAX_NUM_STREAM_LISTENER; j++) {
			m_highLevelCommands.setStreamListener(j, m_device.getStreamListeners());
			m_highLevelCommands.setPrintString(j, m_device.getPrintStrings());
			delay(m_interCmdDelay);
		}

		// set PS $formatters()
		for (int j = 0; j < Device.MAX_NUM_PRINT_STRING_FORMATTER; j++) {
			m_highLevelCommands.setPrintStringFormatter(j, m_device.getPrintStringFormatters());
			delay(m_interCmdDelay);
		}

	}

	private void setScanList() {
		// scanlists
		for (int i = 0; i < Device.MAX_NUM_SENSOR_SCANLIST; i++) {
			m_highLevelCommands.setScanListOfSensor(i, m_device.getSensorsScanList());
			delay(m_interCmdDelay);
		}

	}
	private void setTotalConfig(){
		ArrayList<Sensor> sensors = m_device.getSensors();
		// Totalizer config for sensor indices 0 to 4, one pause each.
		for (int i = 0; i < 5; i++) {
			m_highLevelCommands.setTotalConfig(i, sensors);			
			delay(m_interCmdDelay);
		}
	}
	private void getDynaClampCalInfos() {
		int i;
		// Eight cal tables, read with no pause between them; the active table ID is then read for
		// index 0 only.
		for (i = 0; i < 8; i++) {
			m_highLevelCommands.getCalTableCalInfo(i, m_device.getSensorCalInfos());
			m_highLevelCommands.getCalTableRopeDescription(i, m_device.getSensorCalInfos());
		}
		m_highLevelCommands.getActiveCalTableID(0, m_device.getSensors());
	}

	private void setDynaClampCalInfos() {
		int i;
		// Writes the same eight tables and their rope descriptions, then the active table ID for
		// index 0, with no pauses in between.
		for (i = 0; i < 8; i++) {
			m_highLevelCommands.setCalTableCalInfo(i, m_device.getSensorCalInfos());
			m_highLevelCommands.setCalTableRopeDescription(i, m_device.getSensorCalInfos());
		}
		m_highLevelCommands.setActiveCalTableID(0, m_device.getSensors());
	}

	/**
	 * Blocks the calling thread; an interrupt ends the pause early and the operation carries on
	 * with the next command.
	 */
	private void delay(long millSec) {
		try {
			Thread.sleep(millSec);
		} catch (InterruptedException e) {
		}
	}

	private void printLog() {
		// Prints every result line, then a summary built from the captured start and end times.
		Log.info(" number of cmd result = {}", m_cmdResultLog.size());
		for (String cmdResultStr : m_cmdResultLog) {
			Log.info("cmdResult: " + cmdResultStr);
		}

		// Example: 120 results over 3000 ms give 120 / 3000 × 1000 = 40 commands per second; an
		// elapsed time of 0 yields Infinity, or NaN when there are no results.
		long elapseTime = (mEndTime - mStartTime);
		Log.info(" number of returned cmd = {}, elapsed time = {} millSec, cmds per second = {}, cmd status= {}",
				m_cmdResultLog.size(), elapseTime, (float) m_cmdResultLog.size() / (float) elapseTime * 1000,
				mCmdErrorStatus);

	}

	private void printStatus() {
		// Clone runs report only elapsed time and the final status, not individual results.
		long elapseTime = (mEndTime - mStartTime);
		Log.info(" Cloning elapsed time = {} millSec  cmd status= {}", elapseTime, mCmdErrorStatus);
	}

}
