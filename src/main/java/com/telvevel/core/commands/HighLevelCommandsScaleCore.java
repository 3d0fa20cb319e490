/*
 * Sends configuration reads, writes and weighing actions to a scale core device as short text
 * commands, one synchronous exchange at a time. Each public method builds a body made of a
 * two-character hex code, "=" for a write or "?" for a read, an optional index and payload, and a
 * closing "}". It wraps the body with ScaleCoreCommands.setUpCmdPacketOverhead using m_myID and
 * m_destID and stores the result in the command manager under a CMD_* key. It then calls execute,
 * which hands over the model object, submits the command and polls until the status leaves the
 * in-progress value. open must be called before any command, because the manager and the stream
 * are attached there. m_currentCmdID remembers the last executed key so that the status and error
 * getters can report on it afterwards.
 */
package com.telvevel.core.commands;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper03;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper12;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper17;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper19;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper1A;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper1C;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper1E;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper1F;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper20;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper21;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper22;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper23;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper24;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper2C;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper2E;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper30;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper32;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper34;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper40;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4A;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4E;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.MathChannel;
import com.telvevel.core.device.ProductInfo;
import com.telvevel.core.device.RFdevice;
import com.telvevel.core.device.RealtimeClock;
import com.telvevel.core.io.Dac;
import com.telvevel.core.io.PrintString;
import com.telvevel.core.io.PrintStringFormatter;
import com.telvevel.core.io.SetPoint;
import com.telvevel.core.io.StreamListener;
import com.telvevel.core.sensors.ScanListOfSensor;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.ZeroConfig;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The class implement commands provided in the specification of scale core.
 *
 */
public class HighLevelCommandsScaleCore implements HighLevelCommandsInterface {
	
	static private final Logger m_logger = LoggerFactory.getLogger(HighLevelCommandsScaleCore.class);

	/**
	 * Each constant that the methods below use equals the two-character code at the start of the
	 * body it keys; for example, CMD_SETPOINT 0x2C goes with "2C=" and "2C?". The same key serves
	 * both the write and the read form of a command.
	 */
	static final int CMD_PRODUCT_INFO = 0x03;
	
	//*************************************
	// System Configuration Block commands
	//*************************************
	static final int CMD_SYS_FEATURES = 0x06;
	static final int CMD_SYS_RUN_MODE = 0x07;
	
	static final int CMD_CAL_STATUS_CMD = 0x0B;
	
	static final int CMD_CAL_SAVE_AND_EXIT = 0x10;
	static final int CMD_CAL_CANCEL_AND_EXIT = 0x11;
	
	static final int CMD_STANDARD_MODE_AZM_MOTION = 0x12;
	
	static final int CMD_SET_C_CAL_STATE = 0x13;
	static final int CMD_HEADER_INFO = 0x15;
	static final int CMD_READ_CAL_POINT = 0x16;
	static final int CMD_VIEWING_REFERENCE_SETTINGS = 0x17;
	static final int CMD_SET_UNIT = 0x18;
	static final int CMD_VIEW_CAPACITY_UNDERLOAD_THRESH  =0x19;
	static final int CMD_STREAM_LISTENER = 0x1A;
	static final int CMD_RF_DEVICE_CONFIG = 0x1C;
	static final int CMD_SENSOR_FEATURES = 0x1E;
	static final int CMD_MOTION_CNFG = 0x1F;
	static final int CMD_ZERO_CNFG_INDUSTRY = 0x20;
	static final int CMD_ZERO_CNFG_NTEP = 0x21;
	static final int CMD_ZERO_CNFG_OIML = 0x22;
	static final int CMD_TOTAL_THRESHOLD_MODE = 0x23;
	static final int CMD_TOTAL_ACCEPT_BOUND_WINDOW = 0x24;
	static final int CMD_TOGGLE_NET_GROSS = 0x27;
	static final int CMD_ZERO = 0x28;
	static final int CMD_TARE = 0x29;
	static final int CMD_SET_SENSOR_NAME = 0x2B;
	
	static final int CMD_SETPOINT = 0x2C;
	static final int CMD_READ_SERVICE_COUNTERS = 0x2D;
	static final int CMD_LIFT_DROP_THRESHOLD = 0x2E;
	static final int CMD_DAC_HIGH_LEVEL_CONFIG = 0x30;
	static final int CMD_DAC_LOW_LEVEL_CONFIG = 0x32;
	
	static final int CMD_MATH_CHANNEL = 0x34;
	
	static final int CMD_READ_C_CAL = 0x35;
	static final int CMD_PRINT_STRING = 0x40;
	static final int CMD_PRINT_STRING_FORMATTER = 0x41;
	static final int CMD_PRINT = 0x42;
	static final int CMD_GROSS_NET_TARE_DATA = 0x43;
	
	static final int CMD_SCANLIST_OF_SENSOR = 0x4A;

	public static final int CMD_REALTIME_CLOCK	= 0x4E;
	
	/**
	 * Owns the queue and the response handling. A command string and a model are stored here per
	 * command ID, so a later setCmdString on the same ID replaces the earlier one.
	 */
	CommandManagerInterface m_cmdManager;
	
	IoStream m_ioStream;
	
	/**
	 * Destination address that is passed to every packet header. It can be changed between
	 * commands with setDestID.
	 */
	int  m_destID;
	
	/**
	 * Source address that is passed to every packet header. It can be changed with setMyID.
	 */
	int  m_myID;
	
	int m_sensorID;
	
	/**
	 * Key of the command that execute ran most recently. getCmdCommunicationStatus,
	 * getCmdErrorStatus and waitForCurrentQueryAckError all read status for this key, so they
	 * report on whichever command ran last.
	 */
	private int m_currentCmdID;
	
	/**
	 * Creates a synchronous command manager but no stream. Until open is called, isReadyToUse
	 * returns false and getComSpeedGrade would dereference a null m_ioStream.
	 */
	public HighLevelCommandsScaleCore(int destID, int myID) {
		m_cmdManager = new CommandManagerSynchronize();
		m_destID = destID;
		m_myID   = myID;
	}
		
	/**
	 * The manager is closed before it is reopened, so calling open again with a new stream
	 * replaces the old connection instead of stacking a second one. m_ioStream is stored first so
	 * that isReadyToUse turns true.
	 */
	public void open(IoStream ioStream) {
		m_ioStream =  ioStream;
		m_cmdManager.close();
		m_cmdManager.open(ioStream);
	}
		
	/**
	 * Only the manager is closed. m_ioStream keeps its reference, so isReadyToUse still returns
	 * true after close.
	 */
	public void close() {
		m_cmdManager.close();
	}
	
	/**
	 * Execute a command and wait until it is no longer executing.
	 * @param cmdID command ID, one of the CMD_* constants.
	 * @param model Input/output data object.
	 * @return the final communication status of the command.
	 */
	private int  execute(int cmdID, Object model) {
		// The status is reset to the in-progress value 3000 and the error to 0 before submitting.
		// Without this, a finished status left over from an earlier run of the same command ID
		// would end the wait loop at once.
		m_cmdManager.setCmdCommunicationStatus(cmdID, 3000);
		m_cmdManager.setCmdErrorStatus(cmdID, 0);
		// The model is registered under the same key as the command string, so the manager has the
		// data object for this exchange when the reply arrives.
		m_cmdManager.setModel(cmdID, model);
		m_cmdManager.submitQery(cmdID);
		
		// This is recorded only after submitting, so it always names the command whose status the
		// caller will query next.
		m_currentCmdID = cmdID;
		
		int queryStatus;
		// The loop spins without sleeping and has no timeout of its own. It ends only when the
		// manager moves this command's status away from 3000.
		while((queryStatus = m_cmdManager.getCmdCommunicationStatus(cmdID)) == 3000) {
			// busy-wait until the command is no longer executing
		}
		
		// Whatever value ended the loop becomes the method's result, and callers pass it straight
		// back.
		return queryStatus;
	}
	
	/**
	 * Writes one setpoint taken from a list. model must be an ArrayList of SetPoint, and the whole
	 * list is registered with the manager, not just the element. If the index is not below the
	 * list size, nothing is sent and 0 is returned. A negative index passes the check, and
	 * ArrayList.get then throws IndexOutOfBoundsException.
	 */
	@Override
	public int setSetPoint(int setpointNum, Object model) {
		m_logger.info("setSetPoint()");
		int cmdCommunicationStatus = 0;
		ArrayList<SetPoint> setPoints = (ArrayList<SetPoint>)model;
		if(setpointNum < setPoints.size()) {
			SetPoint setPoint = setPoints.get(setpointNum);
			
			// The header is built around "2C=" first, and the mapper's payload and "}" are
			// appended afterwards. For example, the mapper text "X" gives a body of "2C=X}".
			String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "2C=");
			String stringOutSetpoint = CommandDescriptorMapper2C.buildCmdString(setPoint);
			cmd =  cmd + stringOutSetpoint + "}";
		
			m_cmdManager.setCmdString(CMD_SETPOINT, cmd);
			cmdCommunicationStatus = execute(CMD_SETPOINT, model);
		}
		return cmdCommunicationStatus;
	}

	/**
	 * Reads one setpoint: for setpointNum 2 the body is "2C?2}". The index is not checked against
	 * any list here.
	 */
	@Override
	public int getSetPoint(int setpointNum, Object model) {
		m_logger.info("getSetPoint()");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "2C?");
		cmd = cmd + setpointNum + "}";
		
		m_cmdManager.setCmdString(CMD_SETPOINT, cmd);
		
		int cmdCommunicationStatus = execute(CMD_SETPOINT, model);
		return cmdCommunicationStatus;
	}
	
	@Override
	public void setDestID(int destID) {
		m_destID = destID;
	}
	
	@Override
	public int getDestID() {
		return m_destID;
	}
	
	@Override
	public void setMyID(int myID) {
		m_myID = myID;
	}
	
	@Override
	public int getMyID() {
		return m_myID;
	}

	/**
	 * This reports the status of the last command that execute ran, not of a specific command.
	 */
	@Override
	public int getCmdCommunicationStatus() {
		return m_cmdManager.getCmdCommunicationStatus(m_currentCmdID);
	}
	
	@Override
	public int getCmdErrorStatus() {
		return m_cmdManager.getCmdErrorStatus(m_currentCmdID);
	}

	/**
	 * Sends two run-mode writes in order, "07=1}" and then "07=21}", through the same key. Only
	 * the second status is returned; the first is overwritten.
	 */
	@Override
	public int commit(Object model) {
		m_logger.info("commit()");
		
		int cmdCommunicationStatus = 0;
		
		
		String cmd = "";
		
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "07=1}");
		m_cmdManager.setCmdString(CMD_SYS_RUN_MODE, cmd);
		cmdCommunicationStatus = execute(CMD_SYS_RUN_MODE, model);
		
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "07=21}");
		m_cmdManager.setCmdString(CMD_SYS_RUN_MODE, cmd);
		cmdCommunicationStatus = execute(CMD_SYS_RUN_MODE, model);
		
		return cmdCommunicationStatus;
	}

	@Override
	public void clearIoStreamBuf() {
		m_cmdManager.clearIoStreamBuf();
	}

	@Override
	public int getSensorCalInfo(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int setSensorCalInfo(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int getSensorCalInfos(Object model) {
		return 0;
	}

	@Override
	public int setSensorCalInfos(Object model) {
		return 0;
	}

	@Override
	public void setInterCmdDelay(long milliSec) {
	}

	/**
	 * Delegates to the stream. Before open, m_ioStream is null and this throws
	 * NullPointerException.
	 */
	@Override
	public int getComSpeedGrade() {
		return m_ioStream.getComSpeedGrade();
	}

	@Override
	public int enterInSysConfigMode(Object model) {
		return 0;
	}

	@Override
	public int saveAndExitSysConfigMode(Object model) {
		return 0;
	}

	@Override
	public int unlockPasswordProtection(Object model) {
		return 0;
	}

	@Override
	public int getSystemFeatures(Object model) {
		return 0;
	}

	@Override
	public int setSystemFeatures(Object model) {
		return 0;
	}

	@Override
	public int setConstCALState(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int readConstantCal(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int saveAndExit(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int cancelAndExit(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int setTestWeight(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int setZeroPoint(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int getSuggestedCountby(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int setWantedCountby(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int setUnitAndCapacity(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int getUnitAndCapacity(int sensorID, Object model) {
		return 0;
	}

	/**
	 * Delegates batch handling to the manager. execute still waits for each command on its own.
	 */
	@Override
	public void prepareBatchQuery() {
		m_cmdManager.prepareBatchQuery();		
	}

	@Override
	public int waitForBatchQueryCompleted() {
		return m_cmdManager.waitForBatchQueryCompleted();
	}

	@Override
	public void interCmdDelay() {
	}

	/**
	 * Waits on the manager for the ack or error of m_currentCmdID, which is the command that
	 * execute ran most recently.
	 */
	@Override
	public int waitForCurrentQueryAckError() {
		return m_cmdManager.waitForQueryAckError(m_currentCmdID);
	}

	@Override
	public int getSuggestedCountbys(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int getCALStatus(int sensorID, Object model) {
		return 0;
	}

	@Override
	public void enabledCmdResultLog(boolean b) {
	}

	@Override
	public void clearCmdResultLog() {
	}

	@Override
	public ArrayList<String> getCmdResultLog() {
		return null;
	}

	/**
	 * This turns true once open has stored a stream. close leaves it true.
	 */
	@Override
	public boolean isReadyToUse() {
		return m_ioStream != null;
	}

	/**
	 * model must be an RFdevice, otherwise the cast throws ClassCastException. The body is "1C="
	 * plus the mapper output plus "}".
	 */
	@Override
	public int setRFdevice(Object model) {
		m_logger.info("setRFdevice");
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1C=");
		String setStr = CommandDescriptorMapper1C.buildCmdString((RFdevice) model); 
		cmdStr = cmdStr + setStr +"}";
		
		m_cmdManager.setCmdString(CMD_RF_DEVICE_CONFIG, cmdStr);
		int cmdCommunicationStatus = execute(CMD_RF_DEVICE_CONFIG, model);
		
		return cmdCommunicationStatus;
	}

	/**
	 * A read with no index: the body is "1C?}", and the reply is handled against the model through
	 * the manager.
	 */
	@Override
	public int getRFdevice(Object model) {
		m_logger.info("getRFdevice");
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1C?");
		
		cmdStr = cmdStr +"}";
		
		m_cmdManager.setCmdString(CMD_RF_DEVICE_CONFIG, cmdStr);
		int cmdCommunicationStatus = execute(CMD_RF_DEVICE_CONFIG, model);
		
		return cmdCommunicationStatus;
	}

	
	/**
	 * Same pattern as setSetPoint, for an ArrayList of Dac. The element at dacChannel is
	 * serialised by the high-level mapper under "30=". An out-of-range channel sends nothing and
	 * returns 0.
	 */
	@Override
	public int setDacHighLevel(int dacChannel, Object model) {
		m_logger.info("setDacHighLevel");
		int cmdCommunicationStatus = 0;
		ArrayList<Dac> dacs = (ArrayList<Dac>)model;
		if(dacChannel < dacs.size()) {
			Dac dac = dacs.get(dacChannel);
			
			String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "30=");
			String stringOutDac = CommandDescriptorMapper30.buildCmdString(dac);
			cmd =  cmd + stringOutDac + "}";
		
			m_cmdManager.setCmdString(CMD_DAC_HIGH_LEVEL_CONFIG, cmd);
			cmdCommunicationStatus = execute(CMD_DAC_HIGH_LEVEL_CONFIG, model);
		}
		return cmdCommunicationStatus;
	}

	/**
	 * For dacChannel 1 the body is "30?1}". There is no bounds check because only the number is
	 * sent.
	 */
	@Override
	public int getDacHighLevel(int dacChannel, Object model) {
		m_logger.info("getDacHighLevel");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "30?");
		cmd = cmd + dacChannel + "}";
		
		m_cmdManager.setCmdString(CMD_DAC_HIGH_LEVEL_CONFIG, cmd);
		
		int cmdCommunicationStatus = execute(CMD_DAC_HIGH_LEVEL_CONFIG, model);
		return cmdCommunicationStatus;
	}
	
	/**
	 * Low-level counterpart of setDacHighLevel. It uses mapper 32 and "32=", with the same size
	 * check and the same result of 0 when the channel is out of range.
	 */
	@Override
	public int setDacLowLevel(int dacChannel, Object model) {
		m_logger.info("setDacLowLevel");
		int cmdCommunicationStatus = 0;
		ArrayList<Dac> dacs = (ArrayList<Dac>)model;
		if(dacChannel < dacs.size()) {
			Dac dac = dacs.get(dacChannel);
			
			String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "32=");
			String stringOutDac = CommandDescriptorMapper32.buildCmdString(dac);
			cmd =  cmd + stringOutDac + "}";
		
			m_cmdManager.setCmdString(CMD_DAC_LOW_LEVEL_CONFIG, cmd);
			cmdCommunicationStatus = execute(CMD_DAC_LOW_LEVEL_CONFIG, model);
		}
		return cmdCommunicationStatus;
	}

	@Override
	public int getDacLowLevel(int dacChannel, Object model) {
		m_logger.info("getDacLowLevel");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "32?");
		cmd = cmd + dacChannel + "}";
		
		m_cmdManager.setCmdString(CMD_DAC_LOW_LEVEL_CONFIG, cmd);
		
		int cmdCommunicationStatus = execute(CMD_DAC_LOW_LEVEL_CONFIG, model);
		return cmdCommunicationStatus;
	}

	/**
	 * model must be an ArrayList of ScanListOfSensor. The element at scanlistNum is serialised
	 * under "4A=", and an index that is not below the size returns 0 without sending.
	 */
	@Override
	public int setScanListOfSensor(int scanlistNum, Object model) {
		m_logger.info("setScanListOfSensor");
		int cmdCommunicationStatus = 0;
		ArrayList<ScanListOfSensor> scanListOfSensors = (ArrayList<ScanListOfSensor>)model;
		if(scanlistNum < scanListOfSensors.size()) {
			ScanListOfSensor scanListOfSensor = scanListOfSensors.get(scanlistNum);
			
			String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "4A=");
			String stringOutScanListOfSensor = CommandDescriptorMapper4A.buildCmdString(scanListOfSensor);
			cmd =  cmd + stringOutScanListOfSensor + "}";
		
			m_cmdManager.setCmdString(CMD_SCANLIST_OF_SENSOR, cmd);
			cmdCommunicationStatus = execute(CMD_SCANLIST_OF_SENSOR, model);
		}
		return cmdCommunicationStatus;
	}

	@Override
	public int getScanListOfSensor(int scanlistNum, Object model) {
		m_logger.info("getScanListOfSensor");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "4A?");
		cmd = cmd + scanlistNum + "}";
		
		m_cmdManager.setCmdString(CMD_SCANLIST_OF_SENSOR, cmd);
		
		int cmdCommunicationStatus = execute(CMD_SCANLIST_OF_SENSOR, model);
		return cmdCommunicationStatus;
	}
	
	/**
	 * Although this reads values into model, it sends the "=" form followed by the sensor number:
	 * for sensorNum 1 the body is "43=1}".
	 */
	@Override
	public int getSensorGrossNetTar(int sensorNum, Object model) {
		m_logger.info("getScanListOfSensor");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "43=");
		cmd = cmd + sensorNum + "}";

		m_cmdManager.setCmdString(CMD_GROSS_NET_TARE_DATA, cmd);
		int cmdCommunicationStatus = execute(CMD_GROSS_NET_TARE_DATA, model);
		return cmdCommunicationStatus;
	}

	/**
	 * The body is completed before wrapping: for sensorID 1 and unit 3 it is "18=1;3}", with a
	 * semicolon between the sensor and the value.
	 */
	@Override
	public int setUnit(int sensorID, int unit) {
		m_logger.info("setUnit()");
		String cmd = "";
		
		cmd = "18=" + sensorID + ";";
		cmd = cmd + unit + "}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_SET_UNIT, cmd);
		
		// A null model is passed because no data object belongs to this write.
		int cmdCommunicationStatus = execute(CMD_SET_UNIT, null);
		
		return cmdCommunicationStatus;
	}

	/**
	 * This shares the CMD_SET_UNIT key with setUnit. For sensorID 0 the body is "18?0}".
	 */
	@Override
	public int getUnit(int sensorID, Object model) {
		m_logger.info("getUnit()");
		String cmd = "";
		
		cmd = "18?" + sensorID + "}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(  m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_SET_UNIT, cmd);
		
		int cmdCommunicationStatus = execute(CMD_SET_UNIT, model);
		return cmdCommunicationStatus;
	}
	
	/**
	 * Toggles net/gross on one sensor. The body holds only the sensor number, "27=" + sensorID +
	 * "}", and no model is attached. zero and tare below follow the same form with "28=" and
	 * "29=".
	 */
	@Override
	public int toggleNetGross(int sensorID) {
		m_logger.info("toggleNetGross()");
		String cmd = "";
		
		cmd = "27=" + sensorID + "}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_TOGGLE_NET_GROSS, cmd);
		
		int cmdCommunicationStatus = execute(CMD_TOGGLE_NET_GROSS, null);
		
		return cmdCommunicationStatus;
	}

	@Override
	public int zero(int sensorID) {
		m_logger.info("zero()");
		String cmd = "";
		
		cmd = "28=" + sensorID + "}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_ZERO, cmd);
		
		int cmdCommunicationStatus = execute(CMD_ZERO, null);
		
		return cmdCommunicationStatus;
	}
	
	@Override
	public int tare(int sensorID) {
		m_logger.info("tare()");
		String cmd = "";
		
		cmd = "29=" + sensorID + "}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_TARE, cmd);
		
		int cmdCommunicationStatus = execute(CMD_TARE, null);
		
		return cmdCommunicationStatus;
	}

	/**
	 * model must be an ArrayList of Sensor, and sensorID is used directly as the list index with
	 * no size check. For sensor 0 named "A" the body is "2B=0;A}". The name is inserted as it is,
	 * with no mapper.
	 */
	@Override
	public int setSensorName(int sensorID, Object model) {
		m_logger.info("setSensorName()");
		String cmd = "";
		ArrayList<Sensor> sensors = (ArrayList<Sensor>)model;
		String name = sensors.get(sensorID).getName();
		
		cmd = "2B=" + sensorID + ";";
		cmd = cmd + name + "}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_SET_SENSOR_NAME, cmd);
		
		int cmdCommunicationStatus = execute(CMD_SET_SENSOR_NAME, model);
		
		return cmdCommunicationStatus;
	}

	@Override
	public int getSensorName(int sensorID, Object model) {
		m_logger.info("getSensorName()");
		String cmd = "";
		
		cmd = "2B?" + sensorID + "}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(  m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_SET_SENSOR_NAME, cmd);
		
		int cmdCommunicationStatus = execute(CMD_SET_SENSOR_NAME, model);
		return cmdCommunicationStatus;
	}
	
	/**
	 * The sensor index is written explicitly as "1E=" + sensorID + ";", followed by mapper 1E's
	 * text for that list element and "}".
	 */
	@Override
	public int setSensorFeatures(int sensorID, Object model) {
		m_logger.info("setSensorFeatures()");
		String cmd = "";
		
		ArrayList<Sensor> sensors = (ArrayList<Sensor>)model;
		cmd = "1E=" + sensorID + ";";
		cmd = cmd + CommandDescriptorMapper1E.buildCmdString(sensors.get(sensorID)) + "}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_SENSOR_FEATURES, cmd);
		
		int cmdCommunicationStatus = execute(CMD_SENSOR_FEATURES, model);
		return cmdCommunicationStatus;
	}

	@Override
	public int getSensorFeatures(int sensorID, Object model) {
		m_logger.info("getSensorFeatures()");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1E?");
		
		cmd = cmd + sensorID + "}";
		m_cmdManager.setCmdString(CMD_SENSOR_FEATURES, cmd);
		
		int cmdCommunicationStatus = execute(CMD_SENSOR_FEATURES, model);
		return cmdCommunicationStatus;
	}

	/**
	 * Same layout as setSensorFeatures, with "1F=" and mapper 1F. The index is also used for
	 * ArrayList.get without a bounds check.
	 */
	@Override
	public int setMotionConfig(int sensorID, Object model) {
		m_logger.info("setMotionConfig()");
		String cmd = "";
		
		ArrayList<Sensor> sensors = (ArrayList<Sensor>)model;
		cmd = "1F=" + sensorID + ";";
		cmd = cmd+CommandDescriptorMapper1F.buildCmdString(sensors.get(sensorID)) +"}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_MOTION_CNFG, cmd);
		
		int cmdCommunicationStatus = execute(CMD_MOTION_CNFG, model);
		return cmdCommunicationStatus;
	}

	@Override
	public int getMotionConfig(int sensorID, Object model) {
		m_logger.info("getMotionConfig()");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1F?");
		
		cmd = cmd + sensorID + "}";
		m_cmdManager.setCmdString(CMD_MOTION_CNFG, cmd);
		
		int cmdCommunicationStatus = execute(CMD_MOTION_CNFG, model);
		return cmdCommunicationStatus;
	}

	/**
	 * model must be an ArrayList of MathChannel. The channel number appears in the prefix "34=n;"
	 * and is also passed to mapper 34 together with the element.
	 */
	@Override
	public int setMathChannel(int channel, Object model) {
		m_logger.info("setMathChannel()");
		String cmd = "";
		
		ArrayList<MathChannel> mcs = (ArrayList<MathChannel>) model;
		MathChannel mc = mcs.get(channel);
		cmd = "34=" + channel + ";";
		// An out-of-range channel has already thrown in mcs.get before this line is reached.
		cmd = cmd+ CommandDescriptorMapper34.buildCmdString(channel, mc) + "}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_MATH_CHANNEL, cmd);
		
		int cmdCommunicationStatus = execute(CMD_MATH_CHANNEL, model);
		return cmdCommunicationStatus;
	}

	@Override
	public int getMathChannel(int channel, Object model) {
		m_logger.info("getMathChannel()");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "34?");
		
		cmd = cmd + channel + "}";
		m_cmdManager.setCmdString(CMD_MATH_CHANNEL, cmd);
		
		int cmdCommunicationStatus = execute(CMD_MATH_CHANNEL, model);
		return cmdCommunicationStatus;
	}


	/**
	 * Reads service counters for one sensor: for sensor 2 the body is "2D?2}".
	 */
	@Override
	public int getServiceCunters(int sensorID, Object model) {
		m_logger.info("getServiceCunters()");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "2D?");
		
		cmd = cmd + sensorID + "}";
		m_cmdManager.setCmdString(CMD_READ_SERVICE_COUNTERS, cmd);
		
		int cmdCommunicationStatus = execute(CMD_READ_SERVICE_COUNTERS, model);
		return cmdCommunicationStatus;
	}

	/**
	 * Writes under "2E=" + sensorID + ";" plus mapper 2E's text for the sensor at that list index.
	 */
	@Override
	public int setLiftDropThreshold(int sensorID, Object model) {
		m_logger.info("setLiftDropThreshold()");
		String cmd = "";
		
		ArrayList<Sensor> sensors = (ArrayList<Sensor>)model;
		cmd = "2E=" + sensorID + ";";
		cmd = cmd+CommandDescriptorMapper2E.buildCmdString(sensors.get(sensorID)) +"}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_LIFT_DROP_THRESHOLD, cmd);
		
		int cmdCommunicationStatus = execute(CMD_LIFT_DROP_THRESHOLD, model);
		return cmdCommunicationStatus;
	}

	@Override
	public int getLiftDropThreshold(int sensorID, Object model) {
		m_logger.info("getLiftDropThreshold");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "2E?");
		
		cmd = cmd + sensorID + "}";
		m_cmdManager.setCmdString(CMD_LIFT_DROP_THRESHOLD, cmd);
		
		int cmdCommunicationStatus = execute(CMD_LIFT_DROP_THRESHOLD, model);
		return cmdCommunicationStatus;
	}

	/**
	 * model must be an ArrayList of PrintString. The listener number is both the list index and
	 * the index in "40=n;".
	 */
	@Override
	public int setPrintString(int listenerNum, Object model) {
		m_logger.info("setPrintString()");
		String cmd = "";
		
		ArrayList<PrintString> printStrings = (ArrayList<PrintString>)model;
		cmd = "40=" + listenerNum + ";";
		cmd = cmd+CommandDescriptorMapper40.buildCmdString(printStrings.get(listenerNum)) +"}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_PRINT_STRING, cmd);
		
		int cmdCommunicationStatus = execute(CMD_PRINT_STRING, model);
		return cmdCommunicationStatus;
	}
	
	@Override
	public int getPrintString(int listenerNum, Object model) {
		m_logger.info("GetPrintString()");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "40?");
		
		cmd = cmd + listenerNum + "}";
		m_cmdManager.setCmdString(CMD_PRINT_STRING, cmd);
		
		int cmdCommunicationStatus = execute(CMD_PRINT_STRING, model);
		return cmdCommunicationStatus;
	}

	/**
	 * model must be an ArrayList of PrintStringFormatter. The formatter text goes into the body
	 * unchanged, so for formatter 1 with text "F" the body is "41=1;F}".
	 */
	@Override
	public int setPrintStringFormatter(int formatterNum, Object model) {
		m_logger.info("setPrintStringFormatter()");
		String cmd = "";
		
		ArrayList<PrintStringFormatter> psFormatters = (ArrayList<PrintStringFormatter>)model;
		cmd = "41=" + formatterNum + ";";
		cmd = cmd+psFormatters.get(formatterNum).getFormatter() +"}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_PRINT_STRING_FORMATTER, cmd);
		
		int cmdCommunicationStatus = execute(CMD_PRINT_STRING_FORMATTER, model);
		return cmdCommunicationStatus;
	}

	@Override
	public int getPrintStringFormatter(int formatterNum, Object model) {
		m_logger.info("GetPrintString()");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "41?");
		
		cmd = cmd + formatterNum + "}";
		m_cmdManager.setCmdString(CMD_PRINT_STRING_FORMATTER, cmd);
		
		int cmdCommunicationStatus = execute(CMD_PRINT_STRING_FORMATTER, model);
		return cmdCommunicationStatus;
	}

	/**
	 * model must be an ArrayList of StreamListener. The body is "1A=" + listenerNum + ";" plus
	 * mapper 1A's text and "}".
	 */
	@Override
	public int setStreamListener(int listenerNum, Object model) {
		m_logger.info("setStreamListener()");
		String cmd = "";
		
		ArrayList<StreamListener> streamListeners = (ArrayList<StreamListener>)model;
		cmd = "1A=" + listenerNum + ";";
		cmd = cmd+CommandDescriptorMapper1A.buildCmdString(streamListeners.get(listenerNum)) +"}";
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_STREAM_LISTENER, cmd);
		
		int cmdCommunicationStatus = execute(CMD_STREAM_LISTENER, model);
		return cmdCommunicationStatus;
	}
	
	@Override
	public int getStreamListener(int listenerNum, Object model) {
		m_logger.info("GetStreamListener()");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1A?");
		
		cmd = cmd + listenerNum + "}";
		m_cmdManager.setCmdString(CMD_STREAM_LISTENER, cmd);
		
		int cmdCommunicationStatus = execute(CMD_STREAM_LISTENER, model);
		return cmdCommunicationStatus;
	}
	
	/**
	 * Writes two related commands for one sensor, first under "23=" and then under "24=". Unlike
	 * the 1E and 1F writes, no index is written here; sensorID is handed to each mapper instead.
	 */
	@Override
	public int setTotalConfig(int sensorID, Object model) {
		m_logger.info("setTotalConfig()");
		String cmd = "";
		
		ArrayList<Sensor> sensors = (ArrayList<Sensor>)model;
		cmd = "23=";
		cmd = cmd+CommandDescriptorMapper23.buildCmdString(sensorID, sensors.get(sensorID)) +"}";
		
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_TOTAL_THRESHOLD_MODE, cmd);
		
		// This first status is overwritten by the second execute, so a failure here is not visible
		// in the return value.
		int cmdCommunicationStatus = execute(CMD_TOTAL_THRESHOLD_MODE, model);
		
		cmd = "24=";
		cmd = cmd+CommandDescriptorMapper24.buildCmdString(sensorID, sensors.get(sensorID)) +"}";
		
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_TOTAL_ACCEPT_BOUND_WINDOW, cmd);
		
		cmdCommunicationStatus = execute(CMD_TOTAL_ACCEPT_BOUND_WINDOW, model);
		
		return cmdCommunicationStatus;
	}
	
	/**
	 * Reads "23?n}" and then "24?n}" into the same model and returns only the second status.
	 */
	@Override
	public int getTotalConfig(int sensorID, Object model) {
		m_logger.info("getTotalConfig()");
		String cmd = "";
		
		cmd = "23?"+sensorID+"}";
		
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_TOTAL_THRESHOLD_MODE, cmd);
		
		int cmdCommunicationStatus = execute(CMD_TOTAL_THRESHOLD_MODE, model);
		
		cmd = "24?"+sensorID+"}";
		
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_TOTAL_ACCEPT_BOUND_WINDOW, cmd);
		
		cmdCommunicationStatus = execute(CMD_TOTAL_ACCEPT_BOUND_WINDOW, model);
		
		return cmdCommunicationStatus;
	}

	/**
	 * Needs an ArrayList of Sensor with sensorID below its size; otherwise 0 is returned and
	 * nothing is sent. The "19=" write runs before the "17=" write, and the method returns the
	 * status of "17=".
	 */
	@Override
	public int setSensorCustomerViewSettings(int sensorID, Object model) {
		m_logger.info("setSensorCustomerView()");
		int cmdCommunicationStatus = 0;
		ArrayList<Sensor> sensors = (ArrayList<Sensor>)model;
		if(sensorID < sensors.size()) {
			String cmd = "";
			
			cmd = "19=";
			cmd = cmd+CommandDescriptorMapper19.buildCmdString(sensorID, sensors.get(sensorID)) +"}";
			
			cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
			m_cmdManager.setCmdString(CMD_VIEW_CAPACITY_UNDERLOAD_THRESH, cmd);
			
			cmdCommunicationStatus = execute(CMD_VIEW_CAPACITY_UNDERLOAD_THRESH, model);
			
			cmd = "17=";
			cmd = cmd+CommandDescriptorMapper17.buildCmdString(sensorID,sensors.get(sensorID)) +"}";
			
			
			cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
			m_cmdManager.setCmdString(CMD_VIEWING_REFERENCE_SETTINGS, cmd);
			
			cmdCommunicationStatus = execute(CMD_VIEWING_REFERENCE_SETTINGS, model);
		}

		
		return cmdCommunicationStatus;
	}
	
	/**
	 * Sends only the "19?" read. For sensor 0 the body is "19?0}".
	 */
	@Override
	public int getSensorCustomerViewSettings(int sensorID, Object model) {
		m_logger.info("getSensorCustomerView()");
		
		String cmd = "";
		
		cmd = "19?"+sensorID+"}";
		
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmd);
		m_cmdManager.setCmdString(CMD_VIEW_CAPACITY_UNDERLOAD_THRESH, cmd);
		
		int cmdCommunicationStatus = execute(CMD_VIEW_CAPACITY_UNDERLOAD_THRESH, model);
		
		return cmdCommunicationStatus;
	}

	/**
	 * The body is "4E?}", with no index because the device has a single clock.
	 */
	@Override
	public int getRealtimeClock(Object model) {
		m_logger.info("getRealtimeClock()");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "4E?");
		
		cmd = cmd + "}";
		m_cmdManager.setCmdString(CMD_REALTIME_CLOCK, cmd);
		
		int cmdCommunicationStatus = execute(CMD_REALTIME_CLOCK, model);
		return cmdCommunicationStatus;
	}

	/**
	 * model must be a RealtimeClock. Its mapper text sits between "4E=" and "}".
	 */
	@Override
	public int setRealtimeClock(Object model) {
		m_logger.info("setRealtimeClock()");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "4E=");
		
		cmd = cmd + CommandDescriptorMapper4E.buildCmdString((RealtimeClock)model) + "}";
		m_cmdManager.setCmdString(CMD_REALTIME_CLOCK, cmd);
		
		int cmdCommunicationStatus = execute(CMD_REALTIME_CLOCK, model);
		return cmdCommunicationStatus;
	}

	/**
	 * Triggers output for one listener: for listenerID 2 the body is "42=2}". The model is passed
	 * to the manager as well.
	 */
	@Override
	public int print(int listenerID, Object model) {
		m_logger.info("print()");
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "42="+listenerID+"}");
		
		m_cmdManager.setCmdString(CMD_PRINT, cmd);
		
		int cmdCommunicationStatus = execute(CMD_PRINT, model);
		return cmdCommunicationStatus;
	}

	@Override
	public int getProductInfo(Object model) {
		m_logger.info("getProductInfo()");
		// The "}" is appended after wrapping, which gives the body "03?}" with no index.
		String cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "03?" ) + "}";
		
		m_cmdManager.setCmdString(CMD_PRODUCT_INFO, cmd);
		int cmdCommunicationStatus = execute(CMD_PRODUCT_INFO, model);
		
		return cmdCommunicationStatus;
	}
	
	/**
	 * model must be a ProductInfo, which mapper 03 serialises between "03=" and "}".
	 */
	@Override
	public int setProductInfo(Object model) {
		m_logger.info("setProductInfo()");
		String cmd = "";
		
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "03=" );
		cmd = cmd + CommandDescriptorMapper03.buildCmdString((ProductInfo)model) +"}";
		m_cmdManager.setCmdString(CMD_PRODUCT_INFO, cmd);
		int cmdCommunicationStatus = execute(CMD_PRODUCT_INFO, model);
		
		return cmdCommunicationStatus;
	}

	/**
	 * Issues twelve reads in a fixed order: "20?0}" to "20?3}", then the same for 21 and 22. All
	 * of them fill the one model. Only the status of the last read, "22?3}", is returned.
	 */
	@Override
	public int getZeroConfig(Object model) {
		m_logger.info("getZeroConfig()");
		int cmdCommunicationStatus = 0;
		int ld = 0;
		String cmd;
		// The loop bound 4 fixes the sensor indexes at 0 to 3 for all three command families.
		for(ld=0; ld<4; ld++) {
			cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "20?");
			cmd = cmd + ld + "}";
			m_cmdManager.setCmdString(CMD_ZERO_CNFG_INDUSTRY, cmd);
			cmdCommunicationStatus = execute(CMD_ZERO_CNFG_INDUSTRY, model);
		}
		
		for(ld=0; ld<4; ld++) {
			cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "21?");
			cmd = cmd + ld + "}";
			m_cmdManager.setCmdString(CMD_ZERO_CNFG_NTEP, cmd);
			cmdCommunicationStatus = execute(CMD_ZERO_CNFG_NTEP, model);
		}
		
		for(ld=0; ld<4; ld++) {
			cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "22?");
			cmd = cmd + ld + "}";
			m_cmdManager.setCmdString(CMD_ZERO_CNFG_OIML, cmd);
			cmdCommunicationStatus = execute(CMD_ZERO_CNFG_OIML, model);
		}
		
		return cmdCommunicationStatus;
	}

	/**
	 * model must be a Device with sensors 0 to 3. Each sensor's zero configuration 0, 1 and 2 is
	 * written under codes 20, 21 and 22 respectively. That makes twelve writes, and only the last
	 * status is returned.
	 */
	@Override
	public int setZeroConfig(Object model) {
		m_logger.info("setZeroConfig()");
		int cmdCommunicationStatus = 0;
		int ld = 0;
		String cmd;
		Device device = (Device)model;
		ZeroConfig zeroCnfg = null;
		
		for(ld=0; ld<4; ld++) {
			// Selector 0 goes with CMD_ZERO_CNFG_INDUSTRY. The mapper receives the sensor index as
			// well as the configuration.
			zeroCnfg = device.getSensor(ld).getZeroConfig(0);
			cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "20=");
			cmd = cmd +CommandDescriptorMapper20.buildCmdString(ld, zeroCnfg) + "}";
			m_cmdManager.setCmdString(CMD_ZERO_CNFG_INDUSTRY, cmd);
			cmdCommunicationStatus = execute(CMD_ZERO_CNFG_INDUSTRY, model);
		}
		
		for(ld=0; ld<4; ld++) {
			// Selector 1 goes with CMD_ZERO_CNFG_NTEP and mapper 21.
			zeroCnfg = device.getSensor(ld).getZeroConfig(1);
			cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "21=");
			cmd = cmd + CommandDescriptorMapper21.buildCmdString(ld, zeroCnfg) + "}";
			m_cmdManager.setCmdString(CMD_ZERO_CNFG_NTEP, cmd);
			cmdCommunicationStatus = execute(CMD_ZERO_CNFG_NTEP, model);
		}
		
		for(ld=0; ld<4; ld++) {
			// Selector 2 goes with CMD_ZERO_CNFG_OIML and mapper 22.
			zeroCnfg = device.getSensor(ld).getZeroConfig(2);
			cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "22=");
			cmd = cmd +CommandDescriptorMapper22.buildCmdString(ld, zeroCnfg) + "}";
			m_cmdManager.setCmdString(CMD_ZERO_CNFG_OIML, cmd);
			cmdCommunicationStatus = execute(CMD_ZERO_CNFG_OIML, model);
		}
		
		return cmdCommunicationStatus;
	}

	/**
	 * Delegates to the manager, which holds the command queue.
	 */
	@Override
	public void clearPendingQueue() {
		m_cmdManager.clearPendingQueue();
	}

	/**
	 * model must be a Device. Mapper 12 builds the whole payload from it, with no index, between
	 * "12=" and "}".
	 */
	@Override
	public int setStandardModeAzmMotion(Object model) {
		m_logger.info("setStandardModeAzmMotion()");
		String cmd;
		
		Device device = (Device) model;
		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "12=");
		cmd = cmd +CommandDescriptorMapper12.buildCmdString((device)) + "}";
		m_cmdManager.setCmdString(CMD_STANDARD_MODE_AZM_MOTION, cmd);
		int cmdCommunicationStatus = execute(CMD_STANDARD_MODE_AZM_MOTION, model);
				
		return cmdCommunicationStatus;
	}

	/**
	 * The body is "12?}". The reply is handled through the manager against the Device passed as
	 * model.
	 */
	@Override
	public int getStandardModeAzmMotion(Object model) {
		m_logger.info("getStandardModeAzmMotion()");
		String cmd;

		cmd = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "12?");
		
		cmd = cmd + "}";
		m_cmdManager.setCmdString(CMD_STANDARD_MODE_AZM_MOTION, cmd);
		int cmdCommunicationStatus = execute(CMD_STANDARD_MODE_AZM_MOTION, model);
		return cmdCommunicationStatus;
	}

	@Override
	public int getSensorValue(int sensorNum, Object model, int valueType) {
		
		return 0;
	}

	@Override
	public int getLoadcellADC(int loadcellNum, Object model) {
		
		return 0;
	}

	@Override
	public int getMeterFeatures(Object model) {
		return 0;
	}

	@Override
	public int setMeterFeatures(Object model) {
		return 0;
	}

	@Override
	public int getActiveCalTableID(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int setActiveCalTableID(int sensorID, Object model) {
		return 0;
	}

	@Override
	public int getCalTableRopeDescription(int calTableID, Object model) {
		return 0;
	}

	@Override
	public int setCalTableRopeDescription(int calTableID, Object model) {
		return 0;
	}

	@Override
	public int getCalTableHeaderInfo(int calTableID, Object model) {
		return 0;
	}

	@Override
	public int total(int sensorID) {
		return 0;
	}

	@Override
	public int zeroTotal(int sensorID) {
		return 0;
	}

	@Override
	public int getCalTableCalInfo(int calTableNum, Object model) {
		return 0;
	}

	@Override
	public int setCalTableCalInfo(int calTableNum, Object model) {
		return 0;
	}

	@Override
	public int getCalTableCalInfos(Object model) {
		return 0;
	}

	@Override
	public int setCalTableCalInfos(Object model) {
		return 0;
	}


	@Override
	public int getSensorCalHeaderInfo(int sensorID, Object model) {
		return 0;
	}
}
