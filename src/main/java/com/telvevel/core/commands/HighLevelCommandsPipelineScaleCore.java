/*
 * Turns high-level scale operations into text command packets and hands them to a pipeline command
 * manager. These operations include setpoints, zero, tare, totals, calibration tables, DACs, print
 * strings and the clock. Most public methods build a body from a two-character code, an '=' or '?'
 * marker, fields taken from the model or an index, and a closing '}'.
 * ScaleCoreCommands.setUpCmdPacketOverhead wraps that body with the sender and destination IDs,
 * the result is stored under a command ID, and the private execute step submits it. The manager,
 * the IO stream, both IDs, the ID of the last submitted command and the inter-command delay are
 * shared by all methods, and the status and wait methods report on the last submitted command.
 */
package com.telvevel.core.commands;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper03;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper06;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper12;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper15;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper16;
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
import com.telvevel.core.commands.mapper.CommandDescriptorMapper49;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4A;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4C;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4E;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.MathChannel;
import com.telvevel.core.device.MeterFeatures;
import com.telvevel.core.device.ProductInfo;
import com.telvevel.core.device.RFdevice;
import com.telvevel.core.device.RealtimeClock;
import com.telvevel.core.device.SystemFeatures;
import com.telvevel.core.io.Dac;
import com.telvevel.core.io.PrintString;
import com.telvevel.core.io.PrintStringFormatter;
import com.telvevel.core.io.SetPoint;
import com.telvevel.core.io.StreamListener;
import com.telvevel.core.sensors.ScanListOfSensor;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.SensorCalInfo;
import com.telvevel.core.sensors.ZeroConfig;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All fields except the logger belong to the instance, so each instance has its own
 * CommandManagerPipeline, its own last-command ID and its own delay setting.
 */
public class HighLevelCommandsPipelineScaleCore implements
		HighLevelCommandsInterface {

	private final static Logger m_logger = LoggerFactory
			.getLogger(HighLevelCommandsPipelineScaleCore.class);

	/**
	 * These are the keys under which strings, models and statuses are kept in the command manager.
	 * For each command sent here, the two-character code at the front of the body is the key
	 * written as two uppercase hex digits. For example, CMD_SETPOINT 44 = 0x2C gives '2C=', and
	 * CMD_TOGGLE_NET_GROSS 39 = 0x27 gives '27='. A new command needs both values kept in step.
	 */
	public final static int CMD_PRODUCT_SOFTWARE_INFO 		= 1;
	public final static int CMD_PRODUCT_INFO				= 3;
	public final static int CMD_PASSWORD_SETTING			= 4;
	public final static int CMD_GET_SENSOR_VALUE			= 5;
	public final static int CMD_SYS_FEATURES				= 6;
	public final static int CMD_SYS_RUN_MODE				= 7;
	
	public final static int CMD_CAL_STATUS					= 11;
	public final static int CMD_CAL_SET_UNIT_CAP			= 12;
	public final static int CMD_CAL_COUNTBY					= 13;
	public final static int CMD_CAL_ZERO					= 14;
	public final static int CMD_CAL_SET_TEST_WEIGHT			= 15;
	public final static int CMD_CAL_SAVE_AND_EXIT			= 16;
	public final static int CMD_CAL_CANCEL_AND_EXIT			= 17;	
	public final static int CMD_STANDARD_MODE_AZM_MOTION	= 18;
	public final static int CMD_SET_C_CAL_STATE				= 19;
	public final static int CMD_GET_LOADCELL_ADC            = 20;
	public final static int CMD_HEADER_INFO                	= 21;
	public final static int CMD_READ_CAL_POINT              = 22;
	public final static int CMD_VIEWING_REFERENCE_SETTINGS  = 23;
	public final static int CMD_SET_UNIT                    = 24;
	public final static int CMD_VIEW_CAPACITY_UNDERLOAD_THRESH = 25;
	public final static int CMD_STREAM_LISTENER				= 26;
	public final static int CMD_RF_DEVICE_CONFIG			= 28;
	public final static int CMD_SENSOR_FEATURES				= 30;
	public final static int CMD_MOTION_CNFG			        = 31;	
	public final static int CMD_ZERO_CNFG_INDUSTRY			= 32;
	public final static int CMD_ZERO_CNFG_NTEP				= 33;
	public final static int CMD_ZERO_CNFG_OIML				= 34;
	public final static int CMD_TOTAL_THRESHOLD_MODE        = 35;
	public final static int CMD_TOTAL_ACCEPT_BOUND_WINDOW   = 36;
	public final static int CMD_TOGGLE_NET_GROSS            = 39;
	public final static int CMD_ZERO						= 40;
	public final static int CMD_TARE						= 41;
	public final static int CMD_SET_SENSOR_NAME             = 43;
	public final static int CMD_SETPOINT					= 44;
	public final static int CMD_READ_SERVICE_COUNTERS       = 45;
	public final static int CMD_LIFT_DROP_THRESHOLD         = 46;
	public final static int CMD_DAC_HIGH_LEVEL_CONFIG		= 48;
	public final static int CMD_DAC_LOW_LEVEL_CONFIG		= 50;
	public final static int CMD_MATH_CHANNEL				= 52;
	public final static int CMD_READ_C_CAL					= 53;
	public final static int CMD_TOTAL						= 54;
	public final static int CMD_ZERO_TOTAL					= 55;
		
	public final static int CMD_PRINT_STRING				= 64;
	public final static int CMD_PRINT_STRING_FORMATTER      = 65;
	public final static int CMD_PRINT						= 66;		
	public final static int CMD_GROSS_NET_TARE_DATA			= 67;
	
	public final static int CMD_METER_FEATURES				= 73;
	public final static int CMD_SCANLIST_OF_SENSOR			= 74;
	public final static int CMD_ACTIVE_CALTABLE_ID_OF_SENSOR = 75;
	public final static int CMD_CALTABLE_ROPE_DESCRIPTION	= 76;
	public final static int CMD_REALTIME_CLOCK				= 78;
	
	
	/**
	 * Holds, per command ID, the stored string, the attached model and the communication and error
	 * statuses. Every send path in this class writes that slot and then submits the ID.
	 */
	CommandManagerInterface m_cmdManager;
	IoStream m_ioStream;
	/**
	 * Read each time a packet is built, so a change made through setDestID only affects strings
	 * built after it; strings already stored keep the old ID.
	 */
	int m_destID;
	/**
	 * Used the same way as m_destID, as the sender ID passed to setUpCmdPacketOverhead for every
	 * packet.
	 */
	int m_myID;
	int m_sensorID;
	
	/**
	 * Starts at 0, which no CMD_ constant uses, so status and wait calls made before any send ask
	 * the manager about ID 0. After a method that sends several commands it holds the ID of the
	 * last one.
	 */
	private int m_currentCmdID;
	/**
	 * Pause in milliseconds used after each command in the looping methods and by interCmdDelay().
	 * A negative value makes Thread.sleep throw IllegalArgumentException, which delay does not
	 * catch.
	 */
	private long m_interCmdDelay;
	
	
	/**
	 * Creates the manager but does not open it. m_ioStream stays null until open, so isReadyToUse
	 * returns false and getComSpeedGrade would throw NullPointerException. The default pause of 70
	 * ms is set here.
	 */
	public  HighLevelCommandsPipelineScaleCore(int destID, int myID) {
		
		m_cmdManager = new CommandManagerPipeline();
		m_destID = destID;
		m_myID = myID;
		m_interCmdDelay = 70;
    }
	

	@Override
	public void open(IoStream ioStream) {
		// Stored before the manager is touched, so isReadyToUse reports true even if the manager's
		// close or open then throws.
		m_ioStream = ioStream;
		// The manager is closed before being opened on the new stream, so every open, first or
		// repeated, goes through close then open in that order.
		m_cmdManager.close();
		m_cmdManager.open(ioStream);		
	}

	@Override
	public void close() {
		// Only the manager is closed; m_ioStream keeps its reference, so isReadyToUse still
		// returns true after close.
		m_cmdManager.close();
	}	
	
	/**
	 * Common send step for every command in this class. The caller must already have stored the
	 * packet with setCmdString, because this method submits the ID and never sees the string. It
	 * always returns 0, so a method's result says nothing about the reply. Callers learn the
	 * outcome through getCmdCommunicationStatus, getCmdErrorStatus or the wait methods.
	 */
	private int execute (int cmdID, Object model) {
		int result = 0;
		// The communication status is preset to 3000 and the error status to 0 before submission,
		// so a status read right after a send sees these values until the manager changes them.
		m_cmdManager.setCmdCommunicationStatus(cmdID, 3000);
		m_cmdManager.setCmdErrorStatus(cmdID, 0);
		m_cmdManager.setModel(cmdID, model);		
		m_cmdManager.submitQery(cmdID);
		// Recorded after each submission, so the last call in a multi-command method decides what
		// the status getters and waitForCurrentQueryAckError look at.
		m_currentCmdID = cmdID;
		return result;		
	}	
	


	@Override
	public int setSetPoint (int spID, Object model) {
		m_logger.info("setSetPoint()");
		int result = 0;
		
		ArrayList<SetPoint> setPoints = (ArrayList<SetPoint>)model;
		if(spID < setPoints.size()) {
			SetPoint sp = setPoints.get(spID);
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "2C=");
			cmdStr += CommandDescriptorMapper2C.buildCmdString(sp);
			cmdStr += "}";
			m_cmdManager.setCmdString(CMD_SETPOINT, cmdStr);
			result = execute (CMD_SETPOINT, model);
		}
		return result;
	}	
	
	/**
	 * Sends only the index, with no bounds check against any list. With spID 3, the stored string
	 * is the overhead result for '2C?' followed by '3}'.
	 */
	public int getSetPoint (int spID, Object model) {
		m_logger.info("getSetPoint()");
		int result = 0;
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "2C?");
		cmdStr += spID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_SETPOINT, cmdStr);
		result = execute (CMD_SETPOINT, model);
		
		return result;
	}	
	
	@Override
	public void setDestID (int destID) {
		// Applies to packets built after this call; strings already stored under a command ID are
		// not rebuilt.
		m_destID = destID; 
	}
	
	@Override
	public int getDestID () {
		return m_destID;
	}
	
	@Override
	public void setMyID (int myID) {
		// Like setDestID, this only changes packets built from now on.
		m_myID = myID;
	}
	
	@Override
	public int getMyID () {
		return m_myID;
	}
	
	@Override
	public int getCmdCommunicationStatus () {
		// Reports only the last submitted command. After getProductInfo, for example, this is the
		// status of CMD_PRODUCT_INFO, not of the software-info query sent just before it.
		return m_cmdManager.getCmdCommunicationStatus(m_currentCmdID);
	}
	
	@Override
	public int getCmdErrorStatus () {
		// Like getCmdCommunicationStatus, this is tied to m_currentCmdID alone.
		return m_cmdManager.getCmdErrorStatus(m_currentCmdID);
	}
	
	@Override
	public int commit (Object model) {
		m_logger.info("commit()");
		int result = 0;
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "07=1}");
		m_cmdManager.setCmdString(CMD_SYS_RUN_MODE, cmdStr);
		result = execute (CMD_SYS_RUN_MODE, model);
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "07=21}");
		m_cmdManager.setCmdString(CMD_SYS_RUN_MODE, cmdStr);
		result = execute (CMD_SYS_RUN_MODE, model);
		
		return result;
	}
	
	@Override
	public int enterInSysConfigMode (Object model) {
		m_logger.info("enterInSysConfigMode()");
		int result = 0;
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "07=1}");
		m_cmdManager.setCmdString(CMD_SYS_RUN_MODE, cmdStr);
		result = execute (CMD_SYS_RUN_MODE, model);
		
		return result;
	}
	
	
	@Override
	public int saveAndExitSysConfigMode (Object model)  {
		m_logger.info("saveAndExitSysConfigMode()");
		int result = 0;
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "07=21}");
		m_cmdManager.setCmdString(CMD_SYS_RUN_MODE, cmdStr);
		result = execute (CMD_SYS_RUN_MODE, model);
		
		return result;
	}	
	
	@Override
	public int unlockPasswordProtection (Object model) {
		m_logger.info("unlockPasswordProtection()");
		int result = 0;
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "04=0;0;0199}");
		m_cmdManager.setCmdString(CMD_PASSWORD_SETTING, cmdStr);
		result = execute (CMD_PASSWORD_SETTING, model);
		
		return result;
	}
	
	@Override
	public void clearIoStreamBuf() {
		m_cmdManager.clearIoStreamBuf();
	}
	
	@Override
	public int setStandardModeAzmMotion(Object model) {
		m_logger.info("setStandardModeAzmMotion()");
		int result = 0;
		
		Device dev = (Device)model;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "12=");
		cmdStr += CommandDescriptorMapper12.buildCmdString(dev);
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_STANDARD_MODE_AZM_MOTION, cmdStr);
		result = execute (CMD_STANDARD_MODE_AZM_MOTION, model);
		return result;
	}	
	
	@Override
	public int getStandardModeAzmMotion(Object model) {
		m_logger.info("getStandardModeAzmMotion()");
		int result = 0;
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "12?");
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_STANDARD_MODE_AZM_MOTION, cmdStr);
		
		result = execute (CMD_STANDARD_MODE_AZM_MOTION, model);
		return result;
	}	
	
	@Override
	public int getZeroConfig(Object model) {
		m_logger.info("getZeroConfig()");
		
		int result = 0;
		int ld = 0;
		
		// industry zero config of each loadcell
		for(ld = 0; ld < 4; ld++) {
			// All four queries of a group share one command ID, so the stored string is
			// overwritten each pass. ld is appended after the overhead, giving '0}' through '3}'.
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "20?");
			cmdStr += ld;
			cmdStr += "}";
			m_cmdManager.setCmdString(CMD_ZERO_CNFG_INDUSTRY, cmdStr);
			
			// execute's return is ignored; only the batch wait decides the method's result.
			execute (CMD_ZERO_CNFG_INDUSTRY, model);
			delay(m_interCmdDelay);
		}
		
		
		//wait for query completion.
		result = waitForBatchQueryCompleted();
		if(2998 == result) { // batch query not completed
			return result; 
		}

		// ntep zero config of each loadcell
		for(ld = 0; ld < 4; ld++) {
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "21?");
			cmdStr += ld;
			cmdStr += "}";
			m_cmdManager.setCmdString(CMD_ZERO_CNFG_NTEP, cmdStr);
			
			execute (CMD_ZERO_CNFG_NTEP, model);
			delay(m_interCmdDelay);
		}		
		
		//wait for query completion.
		result = waitForBatchQueryCompleted();
		if(2998 == result) { // batch query not completed
			return result; 
		}
		
		// oiml zero config of each loadcell
		for(ld = 0; ld < 4; ld++) {
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "22?");
			cmdStr += ld;
			cmdStr += "}";
			m_cmdManager.setCmdString(CMD_ZERO_CNFG_OIML, cmdStr);
			
			execute (CMD_ZERO_CNFG_OIML, model);
			delay(m_interCmdDelay);
						
		}		
		
		//wait for query completion.
		result = waitForBatchQueryCompleted();
		
		return result;
	}
	
	@Override
	public int setZeroConfig(Object model) {
		m_logger.info("setZeroConfig()");
		
		int result = 0;
		int ld = 0;
		
		Device dev =  (Device) model;
		ZeroConfig zeroCnfg = null;
		
		// industry zero config of each loadcell
		for(ld = 0; ld < 4; ld++) {
			zeroCnfg = dev.getSensor(ld).getZeroConfig(0);
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "20=");
			// The mapper gets the loadcell number together with the config, so the index is placed
			// inside the fields by mapper 20, not appended here.
			cmdStr += CommandDescriptorMapper20.buildCmdString(ld, zeroCnfg);
			cmdStr += "}";
			m_cmdManager.setCmdString(CMD_ZERO_CNFG_INDUSTRY, cmdStr);
			
			execute (CMD_ZERO_CNFG_INDUSTRY, model);
			delay(m_interCmdDelay);
			
		}
		
		//wait for query completion.
		result = waitForBatchQueryCompleted();
		if(2998 == result) { // batch query not completed
			return result; 
		}
		
		// ntep zero config of each loadcell
		for(ld = 0; ld < 4; ld++) {
			zeroCnfg = dev.getSensor(ld).getZeroConfig(1);
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "21=");
			cmdStr += CommandDescriptorMapper21.buildCmdString(ld, zeroCnfg);
			cmdStr += "}";
			m_cmdManager.setCmdString(CMD_ZERO_CNFG_NTEP, cmdStr);
			
			execute (CMD_ZERO_CNFG_NTEP, model);
			delay(m_interCmdDelay);
		}		
		
		//wait for query completion.
		result = waitForBatchQueryCompleted();
		if(2998 == result) { // batch query not completed
			return result; 
		}
		
		// oiml zero config of each loadcell
		for(ld = 0; ld < 4; ld++) {
			zeroCnfg = dev.getSensor(ld).getZeroConfig(2);
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "22=");
			cmdStr += CommandDescriptorMapper22.buildCmdString(ld, zeroCnfg);
			cmdStr += "}";
			m_cmdManager.setCmdString(CMD_ZERO_CNFG_OIML, cmdStr);
			
			// This assignment is overwritten by the wait below, so the value returned is always
			// the batch result.
			result = execute (CMD_ZERO_CNFG_OIML, model);	
			delay(m_interCmdDelay);
			
		}		
		
		//wait for query completion.
		result = waitForBatchQueryCompleted();
		
		return result;
	}
	
	/**
	 * Clears the pending command queue.
	 */
	@Override
	public void clearPendingQueue () {
		m_cmdManager.clearPendingQueue();
	}
	
	@Override
	public int setProductInfo(Object model) {
		m_logger.info("setProductInfo()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "03=");
		cmdStr += CommandDescriptorMapper03.buildCmdString((ProductInfo)model);
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_PRODUCT_INFO, cmdStr);
		result = execute (CMD_PRODUCT_INFO, model);	
		
		return result;
	}

	@Override
	public int getProductInfo(Object model) {
		m_logger.info("getProductInfo()");
		
		int result = 0;
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "01?");
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_PRODUCT_SOFTWARE_INFO, cmdStr);
		
		result = execute (CMD_PRODUCT_SOFTWARE_INFO, model);
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "03?");
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_PRODUCT_INFO, cmdStr);
		
		result = execute (CMD_PRODUCT_INFO, model);

		return result;
	}
	
	@Override
	public int setDacHighLevel(int dacID, Object model) {
		m_logger.info("setDacHighLevel");
		int result = 0;
		
		ArrayList<Dac> dacs = (ArrayList<Dac>)model; 
		if(dacID < dacs.size()) {
			Dac dac = dacs.get(dacID);
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "30=");
			cmdStr += CommandDescriptorMapper30.buildCmdString(dac);
			cmdStr += "}";
			m_cmdManager.setCmdString(CMD_DAC_HIGH_LEVEL_CONFIG, cmdStr);
			result = execute (CMD_DAC_HIGH_LEVEL_CONFIG, model);	
		}
		return result;
	}

	
	/**
	 * No bounds check; dacID is appended as given after the '30?' overhead.
	 */
	public int getDacHighLevel(int dacID, Object model) {
		m_logger.info("getDacHighLevel");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "30?");
		cmdStr += dacID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_DAC_HIGH_LEVEL_CONFIG, cmdStr);
		result = execute (CMD_DAC_HIGH_LEVEL_CONFIG, model);	
		return result;
	}
	
	
	@Override
	public int setDacLowLevel(int dacID, Object model) {
		m_logger.info("setDacLowLevel");
		int result = 0;
		ArrayList<Dac> dacs = (ArrayList<Dac>)model; 
		if(dacID < dacs.size()) {
			Dac dac = dacs.get(dacID);
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "32=");
			cmdStr += CommandDescriptorMapper32.buildCmdString(dac);
			cmdStr += "}";
			m_cmdManager.setCmdString(CMD_DAC_LOW_LEVEL_CONFIG, cmdStr);
			result = execute (CMD_DAC_LOW_LEVEL_CONFIG, model);
		}
		return result;
	}

	
	/**
	 * As with getDacHighLevel, only the index is sent, after the '32?' overhead.
	 */
	public int getDacLowLevel(int dacID, Object model) {
		m_logger.info("getDacLowLevel");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "32?");
		cmdStr += dacID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_DAC_LOW_LEVEL_CONFIG, cmdStr);
		result = execute (CMD_DAC_LOW_LEVEL_CONFIG, model);
		return result;
	}
	
	@Override
	public int setScanListOfSensor(int scanListID, Object model) {
		m_logger.info("setScanListOfSensor");
		int result = 0;
		ArrayList<ScanListOfSensor> scanListOfSensors = (ArrayList<ScanListOfSensor>)model; 
		if(scanListID < scanListOfSensors.size()) {
			ScanListOfSensor scanListOfSensor = scanListOfSensors.get(scanListID);
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "4A=");
			cmdStr += CommandDescriptorMapper4A.buildCmdString(scanListOfSensor);
			cmdStr += "}";
			m_cmdManager.setCmdString(CMD_SCANLIST_OF_SENSOR, cmdStr);
			result = execute (CMD_SCANLIST_OF_SENSOR, model);	
		}
		
		return result;
	}
	
	@Override
	public int getScanListOfSensor(int scanListID, Object model) {
		m_logger.info("getScanListOfSensor");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "4A?");
		cmdStr += scanListID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_SCANLIST_OF_SENSOR, cmdStr);
		result = execute (CMD_SCANLIST_OF_SENSOR, model);	
		return result;
	}	
	

	@Override
	public int setRFdevice(Object model) {
		m_logger.info("setRFdevice");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1C=");
		cmdStr += CommandDescriptorMapper1C.buildCmdString((RFdevice)model);
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_RF_DEVICE_CONFIG, cmdStr);
		result = execute (CMD_RF_DEVICE_CONFIG, model);	
		
		return result;
	}
	
	@Override
	public int getRFdevice(Object model) {
		m_logger.info("getRFdevice");
		int result = 0;
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1C?");
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_RF_DEVICE_CONFIG, cmdStr);
		result = execute (CMD_RF_DEVICE_CONFIG, model);	
		
		return result;
	}

	@Override
	public int getSensorValue(int sensorID, Object model, int valueType) {
		m_logger.info("getSensorValue()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "05=");
		cmdStr += sensorID;
		cmdStr += ";";
		cmdStr += valueType;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_GET_SENSOR_VALUE, cmdStr);
		result = execute (CMD_GET_SENSOR_VALUE, model);	
		
		return result;
	}
	
	@Override
	public int getSensorGrossNetTar(int sensorID, Object model) {
		m_logger.info("getSensorGrossNetTar()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "43=");
		cmdStr += sensorID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_GROSS_NET_TARE_DATA, cmdStr);
		result = execute (CMD_GROSS_NET_TARE_DATA, model);	
		
		return result;
	}
	
	
	@Override
	public int setUnit(int sensorID, int unit) {
		m_logger.info("setUnit()");
		
		// Unlike most methods, the full body including '}' is built first and then passed to
		// setUpCmdPacketOverhead. The result matches the append style used elsewhere only as long
		// as that helper places the given text last.
		String cmdStr = new String("18=");
		cmdStr += sensorID;
		cmdStr += ";";
		cmdStr += unit;
		cmdStr += "}";
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmdStr);
		m_cmdManager.setCmdString(CMD_SET_UNIT, cmdStr);
		
		int result = execute (CMD_SET_UNIT, null);	
		
		return result;
	}
	
	@Override
	public int getUnit(int sensorID, Object model) {
		m_logger.info("getUnit()");
		
		String cmdStr = new String("18?");
		cmdStr += sensorID;
		cmdStr += "}";
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmdStr);
		m_cmdManager.setCmdString(CMD_SET_UNIT, cmdStr);
		
		int result = execute (CMD_SET_UNIT, model);	
		
		return result;
	}
	
	@Override
	public int toggleNetGross(int sensorID) {
		m_logger.info("toggleNetGross()");
		
		String cmdStr = new String("27=");
		cmdStr += sensorID;
		cmdStr += "}";
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmdStr);
		m_cmdManager.setCmdString(CMD_TOGGLE_NET_GROSS, cmdStr);
		
		int result = execute (CMD_TOGGLE_NET_GROSS, null);	
		
		return result;
	}
	
	@Override
	public int zero(int sensorID) {
		m_logger.info("zero()");
		
		String cmdStr = new String("28=");
		cmdStr += sensorID;
		cmdStr += "}";
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmdStr);
		
		m_cmdManager.setCmdString(CMD_ZERO, cmdStr);
		
		int result = execute (CMD_ZERO, null);	
		
		return result;
	}
	
	@Override
	public int tare(int sensorID) {
		m_logger.info("tare()");
		
		String cmdStr = new String("29=");
		cmdStr += sensorID;
		cmdStr += "}";
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmdStr);
		m_cmdManager.setCmdString(CMD_TARE, cmdStr);
		
		int result = execute (CMD_TARE, null);	
		
		return result;
	}	
	
	@Override
	public int total(int sensorID) {
		m_logger.info("total()");
		
		String cmdStr = new String("36=");
		cmdStr += sensorID;
		cmdStr += "}";	
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmdStr);
		
		m_cmdManager.setCmdString(CMD_TOTAL, cmdStr);

		int result = execute (CMD_TOTAL, null);	
		
		return result;
	}
	
	@Override
	public int zeroTotal(int sensorID) {
		m_logger.info("zeroTotal()");
		
		String cmdStr = new String("37=");
		cmdStr += sensorID;
		cmdStr += "}";	
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmdStr);
		
		m_cmdManager.setCmdString(CMD_ZERO_TOTAL, cmdStr);
		
		int result = execute (CMD_ZERO_TOTAL, null);	
		
		return result;
	}
	
	@Override
	public int setSensorName(int sensorID, Object model) {
		m_logger.info("setSensorName()");
		
		ArrayList<Sensor> sensors = (ArrayList<Sensor>) model;
		String name = sensors.get(sensorID).getName();
		
		String cmdStr = new String("2B=");
		cmdStr += sensorID;
		cmdStr += ";";
		cmdStr += name;
		cmdStr += "}";	
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmdStr);
		
		m_cmdManager.setCmdString(CMD_SET_SENSOR_NAME, cmdStr);
		
		int result = execute (CMD_SET_SENSOR_NAME, model);	
		
		return result;
	}
	
	@Override
	public int getSensorName(int sensorID, Object model) {
		m_logger.info("getSensorName()");
		
		String cmdStr = new String("2B?");
		cmdStr += sensorID;
		cmdStr += "}";	
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, cmdStr);
		
		m_cmdManager.setCmdString(CMD_SET_SENSOR_NAME, cmdStr);
		
		int result = execute (CMD_SET_SENSOR_NAME, model);	
		
		return result;
	}	
	
	
	@Override
	public int setSensorFeatures(int sensorID, Object model) {
		m_logger.info("setSensorFeatures()");
		int result = 0;
		
		ArrayList<Sensor> sensors = (ArrayList<Sensor>)model;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1E=");
		cmdStr += sensorID;
		cmdStr += ";";
		cmdStr += CommandDescriptorMapper1E.buildCmdString(sensors.get(sensorID));
		cmdStr += "}";
		
		m_cmdManager.setCmdString(CMD_SENSOR_FEATURES, cmdStr);
		result = execute (CMD_SENSOR_FEATURES, model);	
		
		return result;
	}
	
	@Override
	public int getSensorFeatures(int sensorID, Object model) {
		m_logger.info("getSensorFeatures()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1E?");
		cmdStr += sensorID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_SENSOR_FEATURES, cmdStr);
		result = execute (CMD_SENSOR_FEATURES, model);	
		return result;
	}	
	
	@Override
	public int setMotionConfig(int sensorID, Object model) {
		m_logger.info("setMotionConfig()");
		int result = 0;
		
		ArrayList<Sensor> sensors = (ArrayList<Sensor>) model;
		String cmdStr =ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1F=");
		cmdStr += sensorID;
		cmdStr += ";";
		cmdStr += CommandDescriptorMapper1F.buildCmdString(sensors.get(sensorID));
		cmdStr += "}";
		
		m_cmdManager.setCmdString(CMD_MOTION_CNFG, cmdStr);
		result = execute (CMD_MOTION_CNFG, model);	
		
		return result;
	}

	@Override
	public int getMotionConfig(int sensorID, Object model) {
		m_logger.info("getMotionConfig()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1F?");
		cmdStr += sensorID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_MOTION_CNFG, cmdStr);
		result = execute (CMD_MOTION_CNFG, model);	
		return result;
	}

	@Override
	public int setMathChannel(int mathChannelID, Object model) {
		m_logger.info("setMathChannel()");
		int result = 0;
		
		ArrayList<MathChannel> mcs = (ArrayList<MathChannel>) model;
		MathChannel mc = mcs.get(mathChannelID);
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "34=");
		cmdStr += mathChannelID;
		cmdStr += ";";
		cmdStr += CommandDescriptorMapper34.buildCmdString(mathChannelID, mc);
		cmdStr += "}";	
		m_cmdManager.setCmdString(CMD_MATH_CHANNEL, cmdStr);
		result = execute (CMD_MATH_CHANNEL, model);	
		
		return result;
	}
	
	@Override
	public int getMathChannel(int mathChannelId, Object model) {
		m_logger.info("getMathChannel()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "34?");
		cmdStr += mathChannelId;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_MATH_CHANNEL, cmdStr);
		result = execute (CMD_MATH_CHANNEL, model);	
		return result;
	}	
	
	@Override
	public int getServiceCunters(int sensorID, Object model) {
		m_logger.info("getServiceCunters()");
		int result = 0;
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "2D?");
		cmdStr += sensorID;
		cmdStr += "}";
		
		m_cmdManager.setCmdString(CMD_READ_SERVICE_COUNTERS, cmdStr);
		result = execute (CMD_READ_SERVICE_COUNTERS, model);	
		
		return result;
	}
	
	@Override
	public int setLiftDropThreshold(int sensorID, Object model) {
		m_logger.info("setLiftDropThreshold()");
		int result = 0;
		
		ArrayList<Sensor> sensors = (ArrayList<Sensor>) model; 
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "2E=");
		cmdStr += sensorID;
		cmdStr += ";";
		cmdStr += CommandDescriptorMapper2E.buildCmdString(sensors.get(sensorID));
		cmdStr += "}";
		
		m_cmdManager.setCmdString(CMD_LIFT_DROP_THRESHOLD, cmdStr);
		result = execute (CMD_LIFT_DROP_THRESHOLD, model);	
		return result;
	}
	
	@Override
	public int getLiftDropThreshold(int sensorID, Object model) {
		m_logger.info("getLiftDropThreshold");
		int result = 0;
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "2E?");
		cmdStr += sensorID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_LIFT_DROP_THRESHOLD, cmdStr);
		result = execute (CMD_LIFT_DROP_THRESHOLD, model);	
		
		return result;
	}	
	
	@Override
	public int setPrintString(int printStringID, Object model) {
		m_logger.info("setPrintString()");
		int result = 0;
		ArrayList<PrintString> printStrings = (ArrayList<PrintString>)model;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "40=");
		cmdStr += printStringID;
		cmdStr += ";";
		cmdStr += CommandDescriptorMapper40.buildCmdString(printStrings.get(printStringID));
		cmdStr += "}";	
		m_cmdManager.setCmdString(CMD_PRINT_STRING, cmdStr);
		result = execute (CMD_PRINT_STRING, model);	
		return result;
	}
	
	@Override
	public int getPrintString(int printStringID, Object model) {
		m_logger.info("GetPrintString()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "40?");
		cmdStr += printStringID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_PRINT_STRING, cmdStr);
		result = execute (CMD_PRINT_STRING, model);
		return result;	
	}	
	
	@Override
	public int setPrintStringFormatter(int psFormatterID, Object model) {
		m_logger.info("setPrintStringFormatter()");
		int result = 0;
		ArrayList<PrintStringFormatter> psFormatters = (ArrayList<PrintStringFormatter>)model;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "41=");
		cmdStr += psFormatterID;
		cmdStr += ";";
		cmdStr += psFormatters.get(psFormatterID).getFormatter();
		cmdStr += "}";	
		m_cmdManager.setCmdString(CMD_PRINT_STRING_FORMATTER, cmdStr);
		result = execute (CMD_PRINT_STRING_FORMATTER, model);	
		return result;
	}
	
	@Override
	public int getPrintStringFormatter(int psFormatterID, Object model) {
		m_logger.info("GetPrintString()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "41?");
		cmdStr += psFormatterID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_PRINT_STRING_FORMATTER, cmdStr);
		result = execute (CMD_PRINT_STRING_FORMATTER, model);
		return result;	
	}	

	@Override
	public int setStreamListener(int streamListenerID, Object model) {
		m_logger.info("setStreamListener()");
		int result = 0;
		ArrayList<StreamListener> streamListeners = (ArrayList<StreamListener>)model;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1A=");
		cmdStr += streamListenerID;
		cmdStr += ";";
		cmdStr += CommandDescriptorMapper1A.buildCmdString(streamListeners.get(streamListenerID));
		cmdStr += "}";	
		m_cmdManager.setCmdString(CMD_STREAM_LISTENER, cmdStr);
		result = execute (CMD_STREAM_LISTENER, model);	
		return result;
	}
	
	@Override
	public int getStreamListener(int streamListenerID, Object model) {
		m_logger.info("GetStreamListener()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "1A?");
		cmdStr += streamListenerID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_STREAM_LISTENER, cmdStr);
		result = execute (CMD_STREAM_LISTENER, model);	
		return result;
	}	
	@Override
	public int setTotalConfig(int sensorID, Object model) {
		m_logger.info("setTotalConfig()");
		int result = 0;
		
		ArrayList<Sensor> sensors = (ArrayList<Sensor>) model; 
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "23=");
		cmdStr += CommandDescriptorMapper23.buildCmdString(sensorID, sensors.get(sensorID));
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_TOTAL_THRESHOLD_MODE, cmdStr);
		result = execute (CMD_TOTAL_THRESHOLD_MODE, model);

		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "24=");
		cmdStr += CommandDescriptorMapper24.buildCmdString(sensorID, sensors.get(sensorID));
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_TOTAL_ACCEPT_BOUND_WINDOW, cmdStr);
		result = execute (CMD_TOTAL_ACCEPT_BOUND_WINDOW, model);
		return result;
	}
	
	@Override
	public int getTotalConfig(int sensorID, Object model) {
		m_logger.info("getTotalConfig()");
		int result = 0;
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "23?");
		cmdStr += sensorID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_TOTAL_THRESHOLD_MODE, cmdStr);
		result = execute (CMD_TOTAL_THRESHOLD_MODE, model);

		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "24?");
		cmdStr += sensorID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_TOTAL_ACCEPT_BOUND_WINDOW, cmdStr);
		result = execute (CMD_TOTAL_ACCEPT_BOUND_WINDOW, model);
		return result;
	}
	
	@Override
	public int setSensorCustomerViewSettings(int sensorID, Object model) {
		m_logger.info("setSensorCustomerView()");
		int result = 0;
		ArrayList<Sensor> sensors = (ArrayList<Sensor>) model; 
		if(sensorID < sensors.size()) {
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "19=");
			cmdStr += CommandDescriptorMapper19.buildCmdString(sensorID, sensors.get(sensorID));
			cmdStr += "}";
			m_cmdManager.setCmdString(CMD_VIEW_CAPACITY_UNDERLOAD_THRESH, cmdStr);
			result = execute (CMD_VIEW_CAPACITY_UNDERLOAD_THRESH, model);

			cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "17=");
			cmdStr += CommandDescriptorMapper17.buildCmdString(sensorID, sensors.get(sensorID));
			cmdStr += "}";
			m_cmdManager.setCmdString(CMD_VIEWING_REFERENCE_SETTINGS, cmdStr);
			result = execute (CMD_VIEWING_REFERENCE_SETTINGS, model);	
		}
		return result;
	}	
	
	@Override
	public int getSensorCustomerViewSettings(int sensorID, Object model) {
		m_logger.info("getSensorCustomerView()");
		int result = 0;
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "19?");
		cmdStr += sensorID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_VIEW_CAPACITY_UNDERLOAD_THRESH, cmdStr);
		result = execute (CMD_VIEW_CAPACITY_UNDERLOAD_THRESH, model);

		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "17?");
		cmdStr += sensorID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_VIEWING_REFERENCE_SETTINGS, cmdStr);
		result = execute (CMD_VIEWING_REFERENCE_SETTINGS, model);	
		return result;
		
	}
	
	@Override
	public void prepareBatchQuery() {
		m_cmdManager.prepareBatchQuery();
	}
	
	@Override
	public int waitForBatchQueryCompleted () {
		return m_cmdManager.waitForBatchQueryCompleted();
	}	
	
	@Override
	public int waitForCurrentQueryAckError() {		
		return m_cmdManager.waitForQueryAckError(m_currentCmdID);
	}	
	
	
	/**
	 * An interrupt cuts the pause short and the method returns normally, so a loop goes on to its
	 * next command.
	 */
	private void delay(long millSec) {
		try {
			Thread.sleep(millSec);
		} catch (InterruptedException e) {
			//just continue
		}
	}

	@Override
	public void enabledCmdResultLog(boolean b) {
		m_cmdManager.enabledCmdResultLog(b);
	}
	
	@Override
	public void clearCmdResultLog() {
		m_cmdManager.clearCmdResultLog();
	}

	@Override
	public ArrayList<String> getCmdResultLog() {
		return m_cmdManager.getCmdResultLog();
	}
	
	@Override
	public int getSensorCalInfo(int sensorID, Object model) {
		String cmdStr;
		int result = 0;
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "15?");
		cmdStr += SensorCalInfo.getDefaultCalTableNumber(sensorID); //calibration table number
		cmdStr += ";";
		cmdStr += sensorID; //sensor number used to create this calibration table
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_HEADER_INFO, cmdStr); //read header info from loadcell
		result = execute (CMD_HEADER_INFO, model);
		
		// read calibration points of the cal table
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "16?");
		
		cmdStr += SensorCalInfo.getDefaultCalTableNumber(sensorID); //calibration table number
		cmdStr += ";";
		
		// cmdStr stays fixed as the prefix ending in ';', and each pass appends the index and '}';
		// for i = 4 the stored string is that prefix plus '4}'.
		for(int i = 0; i < 5; i++) {
			m_cmdManager.setCmdString(CMD_READ_CAL_POINT, cmdStr + i + "}");
			result = execute (CMD_READ_CAL_POINT, model);
			delay(m_interCmdDelay);
		}
		return result;
	}
	

	@Override
	public int setSensorCalInfo(int sensorID, Object model) {
		int result = 0;
		int calTableNum;
		String cmdStr;
		
		calTableNum = SensorCalInfo.getDefaultCalTableNumber(sensorID); //get table number used to create calibration table for this sensor
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "15=");
		cmdStr += CommandDescriptorMapper15.buildCmdString(calTableNum, sensorID, (ArrayList<SensorCalInfo>)model);
		cmdStr += "}";
		
		m_cmdManager.setCmdString(CMD_HEADER_INFO, cmdStr); 
		result = execute (CMD_HEADER_INFO, model);
		
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "16=");
		
		for(int i = 0; i < 5; i++) {
			m_cmdManager.setCmdString(CMD_READ_CAL_POINT, cmdStr + CommandDescriptorMapper16.buildCmdString(calTableNum, i, (ArrayList<SensorCalInfo>)model) + "}");
			result = execute (CMD_READ_CAL_POINT, model);
			delay(m_interCmdDelay);
		}
		
		return result;
	}	
	

	@Override
	public int getSensorCalInfos(Object model) {
		int result = 0;
		
		for(int i = 0; i < 4; i++ ) {
			result = getSensorCalInfo(i, model);
		}		
		return result;
	}


	@Override
	public int setSensorCalInfos(Object model) {
		int result = 0;
			
		for(int i = 0; i < 4; i++ ) {
			result = setSensorCalInfo(i, model);
		}
		return result;
	}


	@Override
	public int getCalTableCalInfo(int calTableNum, Object model) {
		int result = 0;
		String cmdStr;
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "15?");
		cmdStr += calTableNum; //calibration table number
		cmdStr += ";";
		cmdStr += "0}";
		
		m_cmdManager.setCmdString(CMD_HEADER_INFO, cmdStr);
		result = execute (CMD_HEADER_INFO, model);
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "16?");
		cmdStr += calTableNum; //calibration table number
		cmdStr += ";";
		
		for(int i = 0; i < 5; i++) {
			m_cmdManager.setCmdString(CMD_READ_CAL_POINT, cmdStr + i + "}");
			result = execute (CMD_READ_CAL_POINT, model);
			delay(m_interCmdDelay);
		}
		
		return result;
	}


	@Override
	public int setCalTableCalInfo(int calTableNum, Object model) {
		int result = 0;
		String cmdStr;		
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "15=");
		cmdStr += CommandDescriptorMapper15.buildCmdString(calTableNum, 0, (ArrayList<SensorCalInfo>)model);
		cmdStr += "}";
		
		m_cmdManager.setCmdString(CMD_HEADER_INFO, cmdStr); 
		result = execute (CMD_HEADER_INFO, model);
			
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "16=");
		
		for(int i = 0; i < 5; i++) {
			m_cmdManager.setCmdString(CMD_READ_CAL_POINT, cmdStr + CommandDescriptorMapper16.buildCmdString(calTableNum, i, (ArrayList<SensorCalInfo>)model) + "}");
			result = execute (CMD_READ_CAL_POINT, model);
			delay(m_interCmdDelay);
		}
		return result;
	}

	@Override
	public int getCalTableCalInfos(Object model) {
		int result = 0;
			
		for(int i = 0; i < 8; i++ ) {
			result = getCalTableCalInfo(i, model);
		}
		return result;
	}

	@Override
	public int setCalTableCalInfos(Object model) {
		int result = 0;
			
		for(int i = 0; i < 8; i++ ) {
			result = setCalTableCalInfo(i, model);
		}
		return result;
	}
	
	@Override
	public void setInterCmdDelay(long milliSec) {
		m_interCmdDelay = milliSec;
	}

	@Override
	public int getComSpeedGrade() {		
		return m_ioStream.getComSpeedGrade();
	}
	
	@Override
	public boolean isReadyToUse() {
		if(null != m_ioStream) {
			return true;
		}
		return false;
	}

	@Override
	public int getSystemFeatures(Object model) {
		m_logger.info("getMeterFeatures()");
		int result = 0;
		
 		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "06?");
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_SYS_FEATURES, cmdStr);
		
		result = execute (CMD_SYS_FEATURES, model);
		return result;
	}

	@Override
	public int setSystemFeatures(Object model) {
		m_logger.info("setMeterFeatures()");
		int result = 0;
		
 		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "06=");
 		cmdStr += CommandDescriptorMapper06.buildCmdString((SystemFeatures)model);
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_SYS_FEATURES, cmdStr);
		result = execute (CMD_SYS_FEATURES, model);
		
		return result;
	}
	
	@Override
	public int getMeterFeatures(Object model) {
		m_logger.info("getMeterFeatures()");
		int result = 0;
		
 		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "49?");
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_METER_FEATURES, cmdStr);
		
		result = execute (CMD_METER_FEATURES, model);
		return result;
	}

	@Override
	public int setMeterFeatures(Object model) {
		m_logger.info("setMeterFeatures()");
		int result = 0;
		
 		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "49=");
 		cmdStr += CommandDescriptorMapper49.buildCmdString((MeterFeatures)model);
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_METER_FEATURES, cmdStr);
		result = execute (CMD_METER_FEATURES, model);
		
		return result;
	}	
	

	@Override
	public int setConstCALState(int sensorNum, Object model) {
		m_logger.info("setConstCALState()");
		int result = 0;
		ArrayList<SensorCalInfo> calInfos = (ArrayList<SensorCalInfo>)model;
		int calTableNumber = SensorCalInfo.getDefaultCalTableNumber(sensorNum);
		SensorCalInfo calInfo = calInfos.get(calTableNumber);
		
 		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "13=");
 		cmdStr += sensorNum;
 		cmdStr += ";";
 		cmdStr += calInfo.getCCalEnabled();
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_SET_C_CAL_STATE, cmdStr);
		result = execute (CMD_SET_C_CAL_STATE, model);	
		return result;
	}
	
	@Override
	public int readConstantCal(int sensorNum, Object model) {
		m_logger.info("readConstantCal()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "35?");
		cmdStr += sensorNum;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_READ_C_CAL, cmdStr);
		result = execute (CMD_READ_C_CAL, model);	
		return result;
	}	
	
	
	@Override
	public int saveAndExit(int sensorNum, Object model) {
		m_logger.info("saveAndExit()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "10=");	
		cmdStr += sensorNum;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_CAL_SAVE_AND_EXIT, cmdStr);
		result = execute (CMD_CAL_SAVE_AND_EXIT, model);	
		return result;
	}
	
	@Override
	public int cancelAndExit(int sensorNum, Object model) {
		m_logger.info("cancelAndExit()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "11=");	
		cmdStr += sensorNum;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_CAL_CANCEL_AND_EXIT, cmdStr);
		result = execute (CMD_CAL_CANCEL_AND_EXIT, model);	
		return result;
	}

	@Override
	public int setTestWeight(int sensorNum, Object model) {
		m_logger.info("setTestWeight()");
		int result = 0;
		ArrayList<SensorCalInfo> calInfos = (ArrayList<SensorCalInfo>)model;
		int calTableNumber = SensorCalInfo.getDefaultCalTableNumber(sensorNum);
		SensorCalInfo calInfo = calInfos.get(calTableNumber);
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "0F=");
		cmdStr += sensorNum;
		cmdStr += ";";
		cmdStr += calInfo.getUserEnterWeight();
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_CAL_SET_TEST_WEIGHT, cmdStr);
		result = execute (CMD_CAL_SET_TEST_WEIGHT, model);	
		return result;
	}
	
	@Override
	public int setZeroPoint(int sensorNum, Object model) {
		m_logger.info("setZeroPoint()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "0E=");
		cmdStr += sensorNum;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_CAL_ZERO, cmdStr);
		result = execute (CMD_CAL_ZERO, model);
		return result;
	}
	
 
	@Override
	public int getSuggestedCountby(int sensorNum, Object model) {
		m_logger.info("getSuggestedCountby()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "0D?");
		cmdStr += sensorNum;
		cmdStr += ";";
		m_cmdManager.setCmdString(CMD_CAL_COUNTBY, cmdStr + "}");
		result = execute (CMD_CAL_COUNTBY, model);
		return result;
	}
	
	@Override
	public int getSuggestedCountbys(int sensorNum, Object model) {
		m_logger.info("getSuggestedCountby()");
		int result = 0;
		
		ArrayList<SensorCalInfo> calInfos = (ArrayList<SensorCalInfo>)model;
		int calTableNumber = SensorCalInfo.getDefaultCalTableNumber(sensorNum);
		SensorCalInfo calInfo = calInfos.get(calTableNumber);
		
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "0D?");
		cmdStr += sensorNum;
		cmdStr += ";";
		
		for(int i = 0; i < calInfo.getMaxNumberOfSuggestedCB(); i++) {
			m_cmdManager.setCmdString(CMD_CAL_COUNTBY, cmdStr + i + "}");
			result = execute (CMD_CAL_COUNTBY, model);
		}
		return result;
	}

	@Override
	public int setWantedCountby(int sensorNum, Object model) {
		m_logger.info("setWantedCountby()");
		int result = 0;
		ArrayList<SensorCalInfo> calInfos = (ArrayList<SensorCalInfo>)model;
		int calTableNumber = SensorCalInfo.getDefaultCalTableNumber(sensorNum);
		SensorCalInfo calInfo = calInfos.get(calTableNumber);
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "0D=");
		cmdStr += sensorNum;
		cmdStr += ";";
		cmdStr += calInfo.getUserWantedCBSelection();
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_CAL_COUNTBY, cmdStr);
		result = execute (CMD_CAL_COUNTBY, model);	
		return result;
	}
	
	@Override
	public int setUnitAndCapacity(int sensorNum, Object model) {
		m_logger.info("setUnitAndCapacity()");
		int result = 0;
		ArrayList<SensorCalInfo> calInfos = (ArrayList<SensorCalInfo>)model;
		int calTableNumber = SensorCalInfo.getDefaultCalTableNumber(sensorNum);
		SensorCalInfo calInfo = calInfos.get(calTableNumber);
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "0C=");
		cmdStr += sensorNum; 
		cmdStr += ";";
		cmdStr += calInfo.getUnit();
		cmdStr += ";";
		cmdStr += calInfo.getCapacity();
		cmdStr += ";";
		cmdStr += calInfo.getTemperatureZone();
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_CAL_SET_UNIT_CAP, cmdStr);
		result = execute (CMD_CAL_SET_UNIT_CAP, model);	
		return result;
	}	
	
	@Override
	public int getUnitAndCapacity(int sensorNum, Object model) {
		m_logger.info("getUnitAndCapacity()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "0C?");
		cmdStr += sensorNum; 
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_CAL_SET_UNIT_CAP, cmdStr);
		result = execute (CMD_CAL_SET_UNIT_CAP, model);	
		return result;
	}
	
	@Override
	public int getCALStatus(int sensorNum, Object model) {
		m_logger.info("getCALStatus()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "0B?");
		cmdStr += sensorNum;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_CAL_STATUS, cmdStr);
		result = execute (CMD_CAL_STATUS, model);	
		return result;
	}

	@Override
	public void interCmdDelay() {
		delay(m_interCmdDelay);		
	}

	@Override
	public int getSensorCalHeaderInfo(int sensorID, Object model) {
		String cmdStr;
		int result = 0;
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "15?");
		cmdStr += SensorCalInfo.getDefaultCalTableNumber(sensorID); //calibration table number
		cmdStr += ";";
		cmdStr += sensorID; //sensor number used to create this calibration table
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_HEADER_INFO, cmdStr); //read header info from loadcell
		result = execute (CMD_HEADER_INFO, model);
		
		return result;
	}

	@Override
	public int getCalTableHeaderInfo(int calTableID, Object model) {
		String cmdStr;
		int result = 0;
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "15?");
		cmdStr += calTableID; //calibration table number
		cmdStr += ";";
		cmdStr += "0}"; //sensor number used to create this calibration table
		m_cmdManager.setCmdString(CMD_HEADER_INFO, cmdStr); //read header info from loadcell
		result = execute (CMD_HEADER_INFO, model);
		
		return result;
	}

	@Override
	public int getLoadcellADC(int loadcellNum, Object model) {
		String cmdStr;
		int result = 0;
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "14?");
		cmdStr += loadcellNum; //loadcell number
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_GET_LOADCELL_ADC, cmdStr);
		result = execute (CMD_GET_LOADCELL_ADC, model);
		return result;
	}

	@Override
	public int getActiveCalTableID(int sensorID, Object model) {
		String cmdStr;
		int result = 0;
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "4B?");
		cmdStr += sensorID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_ACTIVE_CALTABLE_ID_OF_SENSOR, cmdStr);
		result = execute (CMD_ACTIVE_CALTABLE_ID_OF_SENSOR, model);
		return result;
	}

	@Override
	public int setActiveCalTableID(int sensorID, Object model) {
		String cmdStr;
		int result = 0;
		
		ArrayList<Sensor> sensors = (ArrayList<Sensor>)model;
		Sensor sensor = sensors.get(sensorID);
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "4B=");
		cmdStr += sensorID;
		cmdStr += ";";
		cmdStr += sensor.getActiveCalTableID();
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_ACTIVE_CALTABLE_ID_OF_SENSOR, cmdStr);
		result = execute (CMD_ACTIVE_CALTABLE_ID_OF_SENSOR, model);
		return result;
	}

	@Override
	public int getCalTableRopeDescription(int calTableID, Object model) {
		String cmdStr;
		int result = 0;
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "4C?");
		cmdStr += calTableID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_CALTABLE_ROPE_DESCRIPTION, cmdStr);
		result = execute (CMD_CALTABLE_ROPE_DESCRIPTION, model);
		return result;
	}

	@Override
	public int setCalTableRopeDescription(int calTableID, Object model) {
		String cmdStr;
		int result = 0;
		
		ArrayList<SensorCalInfo> calInfos = (ArrayList<SensorCalInfo>)model;
		SensorCalInfo calInfo = calInfos.get(calTableID);
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "4C=");
		cmdStr += CommandDescriptorMapper4C.buildCmdString(calInfo);
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_CALTABLE_ROPE_DESCRIPTION, cmdStr);
		result = execute (CMD_CALTABLE_ROPE_DESCRIPTION, model);
		return result;
	}


	@Override
	public int print(int printStringID, Object model) {
		m_logger.info("print()");
		
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "42=");
		cmdStr += printStringID;
		cmdStr += "}";
		m_cmdManager.setCmdString(CMD_PRINT, cmdStr);
		
		result = execute (CMD_PRINT, model);
		return result;

	}
	
	@Override
	public int getRealtimeClock(Object model) {
		m_logger.info("getRealtimeClock()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "4E?");
		cmdStr += "}";
		
		m_cmdManager.setCmdString(CMD_REALTIME_CLOCK, cmdStr);
		result = execute (CMD_REALTIME_CLOCK, model);
		
		return result;
	}
	
	@Override
	public int setRealtimeClock(Object model) {
		m_logger.info("setRealtimeClock()");
		int result = 0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_destID, "4E=");		
		cmdStr += CommandDescriptorMapper4E.buildCmdString((RealtimeClock)model);
		cmdStr += "}"; 
		
		m_cmdManager.setCmdString(CMD_REALTIME_CLOCK, cmdStr);
		result = execute (CMD_REALTIME_CLOCK, model);
		
		return result;
	}
	
}
