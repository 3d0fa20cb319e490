/*
 * Runs a load cell calibration session on a remote device. Each step builds a text packet and
 * sends it through a synchronous command manager over the IoStream. selectSensor must run first:
 * it picks the SensorCalInfo entry from the shared list, stores the sensor ID and opens a fresh
 * manager that the step methods use directly. Each step method builds a packet from the
 * ScaleCoreCommands header plus semicolon-separated fields and a closing brace. It then blocks in
 * query or execute until the manager reports a status, and copies the communication and error
 * status into the current SensorCalInfo, which it returns. startCalibration and shutdown close the
 * manager, and a later selectSensor opens a new one.
 */
package com.telvevel.core.controllers.calibration;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.commands.CommandManagerInterface;
import com.telvevel.core.commands.CommandManagerSynchronize;
import com.telvevel.core.commands.ScaleCoreCommands;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Performs load cell calibration on a remote device over an IoStream.
 */
public class LoadcellCalibrationRemote implements Calibration{
	private static final Logger m_logger = LoggerFactory
			.getLogger(LoadcellCalibrationRemote.class);

	/**
	 * Command IDs that key strings, models and statuses inside the command manager. The hex in
	 * each trailing comment matches the two-character code that begins the packet body; for
	 * example, 11 is sent as "0B" and 20 as "14".
	 */
	static final int CMD_SYS_RUN_MODE = 7; 
	static final int CAL_STATUS_CMD = 11;            /*  0B - Query Command */
    static final int CAL_SET_UNIT_CAP_CMD = 12;         /*  0C - Command */
    static final int CAL_COUNTBY_CMD = 13;              /*  0D - Query and Set Command */
    static final int CAL_ZERO_CMD = 14;                 /*  0E - Command */
    static final int CAL_TEST_WEIGHT_CMD = 15;          /*  0F - Command */
    static final int CAL_SAVE_AND_EXIT = 16;            /*   10 - Command */
    static final int CAL_CANCEL_AND_EXIT_CMD = 17;      /*   11 - Command */
    static final int CAL_SET_C_CAL_STATE_CMD = 19;      /*  13  -  Command  */
    static final int CMD_GET_LOADCELL_ADC = 20;         /*14 -  Query */
    
    static final int CAL_HEADER_INFO_CMD = 21;          /*   15 - Query Command */
    static final int CAL_READ_CAL_POINT_CMD = 22;       	/*  16 - Query Command */
    static final int CAL_READ_C_CAL_CMD = 53;           /*  35 - Query Command */
    /**
     * Sent as "43=", the hex form of 67, followed by the sensor ID.
     */
    static final int CMD_GROSS_NET_TARE_DATA = 67;      /*  LEGAL FOR TRADE */

	
	/**
	 * Both IDs go into setUpCmdPacketOverhead for every packet this class builds.
	 */
	int m_deviceID;
	int m_myID;
	/**
	 * Appended to nearly every packet body and used as the index into mSensors.
	 */
	int m_sensorID;
	/**
	 * Calibration step. startCalibration only queries status while it still equals the
	 * constructor's 193, and acquireExistingCalInfo overwrites it with the status read back.
	 */
	int m_cal_step;
	/**
	 * Null until selectSensor. It is replaced on each selectSensor, closed by startCalibration and
	 * closed and nulled by shutdown.
	 */
	CommandManagerInterface m_cmdManager;

	IoStream m_ioStream;
	/**
	 * Indexed by default cal table number. It is also handed to the manager as the model of every
	 * query call.
	 */
	ArrayList<SensorCalInfo> m_calInfos;
	/**
	 * Indexed by sensor ID. It is the model for execute on the ADC and legal-for-trade reads, and
	 * the sensor entry is read back afterwards.
	 */
	ArrayList<Sensor> mSensors;
	/**
	 * The entry chosen by selectSensor. Every step writes its statuses into this one object and
	 * returns it, so callers share it.
	 */
	SensorCalInfo m_calInfo;
	
	public LoadcellCalibrationRemote(IoStream ioStream, int deviceID, int myID,  ArrayList<SensorCalInfo> calInfos, ArrayList<Sensor> sensors){
		this.m_ioStream = ioStream;
		this.m_deviceID = deviceID;
		this.m_myID =myID;
		this.m_calInfos = calInfos;
		this.mSensors = sensors;
		this.m_sensorID =0;
		this.m_cal_step = 193;
	}
	
	/**
	 * This builds and opens a new synchronous manager each time, closing any previous one
	 * first. For sensor 2, the status packet is the overhead followed by
	 * "0B?2}".
	 */
	private void initQueryCmds(){
  
		// Closing first means the old manager is finished with the IoStream before the new one
		// opens on it.
		if(m_cmdManager != null) m_cmdManager.close();
		m_cmdManager = new CommandManagerSynchronize();
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID , "0B?");
		
	    cmdStr += m_sensorID + "}"; 
		m_cmdManager.setCmdString(CAL_STATUS_CMD, cmdStr);
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID , "15?");
		// For table number t and sensor 2 the header query body reads "15?t;2}".
		cmdStr += SensorCalInfo.getDefaultCalTableNumber(m_sensorID) +";"+m_sensorID  + "}";
		m_cmdManager.setCmdString(CAL_HEADER_INFO_CMD, cmdStr);		
		// Opened only after both query strings are registered.
		m_cmdManager.open(m_ioStream);	
	}

	
	
	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#selectSensor(int)
	 */
	@Override
	public void selectSensor(int sensorID){
		this.m_sensorID = sensorID;
		// ArrayList.get throws IndexOutOfBoundsException if the sensor's default table number is
		// outside the list.
		m_calInfo = m_calInfos.get(SensorCalInfo.getDefaultCalTableNumber(sensorID));
		m_calInfo.setSensorID(sensorID);
		initQueryCmds();
	}

	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#acquireExistingCalInfo()
	 */
	@Override
	public SensorCalInfo acquireExistingCalInfo(){
		m_logger.info("acquireExistingCalInfo()");  
		int cmd_status;
		int cmdErrStatus=0;
		// Only when the status query returns 0 does it go on to the header and the five cal point
		// reads. Otherwise it stores the status command's error code.
		if((cmd_status = query(CAL_STATUS_CMD)) == 0 ){
			// Read from m_calInfo after the status query, whose model is the shared cal info list.
			m_cal_step = m_calInfo.getStatus();
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
					m_myID, m_deviceID,"15?");
			cmdStr += SensorCalInfo.getDefaultCalTableNumber(m_sensorID)+";"+m_sensorID+"}";
			m_cmdManager.setCmdString(CAL_HEADER_INFO_CMD, cmdStr);		
			query(CAL_HEADER_INFO_CMD);
			cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "16?");
			cmdStr +=  SensorCalInfo.getDefaultCalTableNumber(m_sensorID)+";" ;
			// Reads points 0 to 4 under one command ID, so the string is reset before each query.
			// Each read's status is dropped, and only the error status left after the last read is
			// stored.
			for(int i=0; i<5; i++){
				m_cmdManager.setCmdString(CAL_READ_CAL_POINT_CMD, cmdStr+i+"}");
				query(CAL_READ_CAL_POINT_CMD); 
			}
			cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_READ_CAL_POINT_CMD);
			m_calInfo.setCmdErrorStatus(cmdErrStatus);
		}else{
			cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_STATUS_CMD);
			m_calInfo.setCmdErrorStatus(cmdErrStatus);
		}
		// Reports the status query's result, not the result of the later reads.
		m_calInfo.setCmdCommunicationStatus(cmd_status); 
		return m_calInfo;	
	}
	
	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#setUnitAndCapacity()
	 */
	@Override
	public SensorCalInfo setUnitAndCapacity(){
		m_logger.info("setUnitAndCapacity()");  
		int cmd_status;

		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID, "0C=");
		// For sensor 1, unit u, capacity c and zone z the body is "0C=1;u;c;z}".
		cmdStr +=   m_sensorID + ";" + m_calInfo.getUnit()+";"+ m_calInfo.getCapacity()+";"+ m_calInfo.getTemperatureZone()+"}";
		m_cmdManager.setCmdString(CAL_SET_UNIT_CAP_CMD, cmdStr);

		// Countby queries run only if the unit and capacity set returned 0.
		if((cmd_status =query(CAL_SET_UNIT_CAP_CMD)) ==0){
			
			cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
					m_myID, m_deviceID, "0D?");
			cmdStr +=   m_sensorID + ";" ;
			
			// First asks with an empty index, "0D?1;}" for sensor 1. If that returns 0 it asks for
			// each index from 0 up to one below getMaxNumberOfSuggestedCB(), for example
			// "0D?1;0}". The loop statuses are ignored and cmd_status keeps the first countby
			// result.
			m_cmdManager.setCmdString(CAL_COUNTBY_CMD, cmdStr+"}");
			if((cmd_status=query(CAL_COUNTBY_CMD))==0){
				int i=0; 
				for(i=0; i<m_calInfo.getMaxNumberOfSuggestedCB(); i++){
					m_cmdManager.setCmdString(CAL_COUNTBY_CMD, cmdStr+i+"}");
					query(CAL_COUNTBY_CMD); 
				} 
			}
			
			
			// Taken from the countby command even when the first countby query failed.
			int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_COUNTBY_CMD);
			m_calInfo.setCmdErrorStatus(cmdErrStatus);
		}else{
			int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_SET_UNIT_CAP_CMD);
			m_calInfo.setCmdErrorStatus(cmdErrStatus);
		}
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}
	
	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#startCalibration()
	 */
	@Override
	public int startCalibration(){
		m_logger.info("startCalibration()");  
		// Acts only while the step is still at its initial 193. A status of 254 or more is
		// adopted; any lower status, or a failed query, leaves the step unchanged.
		if(193 == m_cal_step){
			if(query(CAL_STATUS_CMD)== 0 )
				if(m_calInfo.getStatus() >= 254 ){
					m_cal_step = m_calInfo.getStatus();	
				}
		}
		// Closes the manager unconditionally and always returns 0. selectSensor builds a new
		// manager through initQueryCmds.
		this.m_cmdManager.close();
		return 0;
	}
 
	/**
	 * Submits the command and waits until its communication status leaves the pending value.
	 * @param cmdID
	 * @return the command's communication status
	 */
	protected int query(int cmdID){  
		// 3000 marks the command as pending before it is sent. The loop then spins on the calling
		// thread, without sleeping, until the manager stores any other value, success or error.
		m_cmdManager.setCmdCommunicationStatus(cmdID, 3000); 
		// The model is always the shared cal info list, whatever the command.
		m_cmdManager.setModel(cmdID, m_calInfos);
		m_cmdManager.submitQery(cmdID);
		int queryStatus ;
		while((queryStatus = m_cmdManager.getCmdCommunicationStatus(cmdID))
				== 3000){  
		}  
 
		return queryStatus;
	} 

	/**
	 * Submits the command with the given model and waits until its communication status leaves the pending value.
	 * @param cmdID
	 * @return the command's communication status
	 */
	private int execute(int cmdID, Object model){   
		m_cmdManager.setCmdCommunicationStatus(cmdID, 3000);
		// Unlike query, this also resets the error status to 0 before sending, and the caller
		// chooses the model.
		m_cmdManager.setCmdErrorStatus(cmdID, 0);
		m_cmdManager.setModel(cmdID, model);
		m_cmdManager.submitQery(cmdID);  
		int queryStatus ;
		while((queryStatus = m_cmdManager.getCmdCommunicationStatus(cmdID))
				== 3000){ }  
		return queryStatus;
	} 
 
	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#setWantedCountby()
	 */
	@Override
	public SensorCalInfo setWantedCountby(){
		m_logger.info("setWantedCountby()");  
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID, "0D=");
		// Sensor 1 with selection 3 gives "0D=1;3}".
		cmdStr +=   m_sensorID + ";"  + m_calInfo.getUserWantedCBSelection()+"}";
		m_cmdManager.setCmdString(CAL_COUNTBY_CMD, cmdStr);
		int cmd_status = query(CAL_COUNTBY_CMD);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_COUNTBY_CMD);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}
	
	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#setZeroPoint()
	 */
	@Override
	public SensorCalInfo setZeroPoint(){
		m_logger.info("setZeroPoint()");  
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID, "0E=");
		cmdStr +=   m_sensorID + "}" ;
		m_cmdManager.setCmdString(CAL_ZERO_CMD, cmdStr);
		int cmd_status = query(CAL_ZERO_CMD);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_ZERO_CMD);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}
	
	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#setTestWeight()
	 */
	@Override
	public SensorCalInfo setTestWeight(){
		m_logger.info("setTestWeight()");  
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID, "0F=");
		// Sensor 0 with an entered weight of 50 gives "0F=0;50}".
		cmdStr += m_sensorID + ";" + m_calInfo.getUserEnterWeight()+"}";
		m_cmdManager.setCmdString(CAL_TEST_WEIGHT_CMD, cmdStr);
		int cmd_status = query(CAL_TEST_WEIGHT_CMD);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_TEST_WEIGHT_CMD);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo; 
	}

	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#saveAndExit()
	 */
	@Override
	public SensorCalInfo saveAndExit(){
		m_logger.info("saveAndExit()");  
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID, "10=");
		cmdStr +=  m_sensorID + "}";
	 	m_cmdManager.setCmdString(CAL_SAVE_AND_EXIT, cmdStr);
		int cmd_status = query(CAL_SAVE_AND_EXIT);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_SAVE_AND_EXIT);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		// The point count is cleared after the command whatever its result; cancelAndExit does the
		// same.
		m_calInfo.setNumberOfCalPoint(0);  
		return m_calInfo;
	}
	
	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#cancelAndExit()
	 */
	@Override
	public SensorCalInfo cancelAndExit(){
		m_logger.info("cancelAndExit()");  
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID, "11=");
		cmdStr +=  m_sensorID + "}";
	 	m_cmdManager.setCmdString(CAL_CANCEL_AND_EXIT_CMD, cmdStr);
		int cmd_status = query(CAL_CANCEL_AND_EXIT_CMD);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_CANCEL_AND_EXIT_CMD);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		m_calInfo.setNumberOfCalPoint(0);  
		return m_calInfo; 
	}

	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#acquireCurrentCalInfo()
	 */
	@Override
	public SensorCalInfo acquireCurrentCalInfo(){
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID,"15?");
		cmdStr += SensorCalInfo.getDefaultCalTableNumber(m_sensorID)+";"+m_sensorID+"}";
		m_cmdManager.setCmdString(CAL_READ_CAL_POINT_CMD, cmdStr);	
		
		// The header query sends whatever string CAL_HEADER_INFO_CMD already holds, as set by
		// initQueryCmds or acquireExistingCalInfo. Its status is the one reported. The string
		// built just above under CAL_READ_CAL_POINT_CMD is replaced by the loop before it is sent.
		int cmd_status = query(CAL_HEADER_INFO_CMD);
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "16?");
		cmdStr +=  SensorCalInfo.getDefaultCalTableNumber(m_sensorID)+";" ;
		for(int i=0; i<5; i++){
			m_cmdManager.setCmdString(CAL_READ_CAL_POINT_CMD, cmdStr+i+"}");
			query(CAL_READ_CAL_POINT_CMD); 
		}
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_READ_CAL_POINT_CMD);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);  
		return m_calInfo;
	}
	
 
 
	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#readConstantCal()
	 */
	@Override
	public SensorCalInfo readConstantCal(){//this is just to read info
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID, "35?");
		cmdStr +=  m_sensorID  + "}";
	 	m_cmdManager.setCmdString(CAL_READ_C_CAL_CMD, cmdStr); 
		int cmd_status = query(CAL_READ_C_CAL_CMD);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_READ_C_CAL_CMD);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}
	
	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#setCCALState()
	 */
	@Override
	public SensorCalInfo setCCALState(){ 
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID, "13=");
		// Sends the sensor ID and the CCal enabled value from m_calInfo.
		cmdStr +=  m_sensorID+";"+ m_calInfo.getCCalEnabled()  + "}";
	 	m_cmdManager.setCmdString(CAL_SET_C_CAL_STATE_CMD, cmdStr);
		int cmd_status = query(CAL_SET_C_CAL_STATE_CMD);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_SET_C_CAL_STATE_CMD);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}
	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#readCalPermission()
	 */
	@Override
	public SensorCalInfo readCalPermission(){
		m_logger.info("readCalPermission()"); 
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID,"0C=");
		// Sends the same unit and capacity body as setUnitAndCapacity, without the countby
		// follow-up.
		cmdStr += 	m_sensorID + ";" + m_calInfo.getUnit()+";"+ m_calInfo.getCapacity()+";"+ m_calInfo.getTemperatureZone()+"}"; 
		m_cmdManager.setCmdString(CAL_SET_UNIT_CAP_CMD, cmdStr);
		int cmd_status = query(CAL_SET_UNIT_CAP_CMD);	
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_SET_UNIT_CAP_CMD);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}
	
	
	
	/**
	 * @see com.telvevel.core.controllers.calibration.Calibration#shutdown()
	 */
	@Override
	public void shutdown(){
		m_logger.info("shutdown()  number Active Thread= {}", Thread.activeCount());	 
		if(m_cmdManager !=null) m_cmdManager.close();
		// Nulling lets readAdcCount skip its work, and initQueryCmds skips the close on the next
		// selectSensor.
		m_cmdManager = null; 
	}
 
	@Override
	public SensorCalInfo selectSensors(Vector<Integer> sensorIDs) {

		return null;
	}


 
	@Override
	public SensorCalInfo getLegalTradeStatus() {
		m_logger.info("getScanListOfSensor");
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID, "43=");
		cmdStr = cmdStr + m_sensorID + "}";
		m_cmdManager.setCmdString(CMD_GROSS_NET_TARE_DATA, cmdStr); 
		// The returned status is not checked. The legal-for-trade flag is read from the sensor
		// entry at m_sensorID after the call returns.
		execute(CMD_GROSS_NET_TARE_DATA, mSensors);
		Sensor sensor = mSensors.get(m_sensorID);
		m_calInfo.setLegalForTradeStatus(sensor.isInLegalForTradeMode());
		return m_calInfo;
	} 
 
	@Override
	public void selectCalTableNum(int calTableNum, int sensorID) {
	}

	
	@Override
	public ArrayList<SensorCalInfo> acquireHeaderCalInfos() {
		return null;
	}

	
	@Override
	public SensorCalInfo setActiveCalTable(int calTableNum, int sensorID) {
		return null;
	}

	
	@Override
	public SensorCalInfo getActiveCalTable(int sensorID) {
		return null;
	}

	
	@Override
	public SensorCalInfo setRopeProperties(int calTableNum,
			ArrayList<SensorCalInfo> calInfos) {
		return null;
	}

	
	@Override
	public SensorCalInfo getRopeProperties(int calTableNum, ArrayList<SensorCalInfo> calInfos) {
		return null;
	}

	
	@Override
	public SensorCalInfo readAdcCount() {
		// After shutdown it sends nothing and returns m_calInfo unchanged.
		if (m_cmdManager != null) {
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
					m_myID, m_deviceID, "14?");
			cmdStr = cmdStr + m_sensorID + "}";
			m_cmdManager.setCmdString(CMD_GET_LOADCELL_ADC, cmdStr); 
			int cmd_status = execute(CMD_GET_LOADCELL_ADC, mSensors);
			int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CMD_GET_LOADCELL_ADC);
			m_calInfo.setCmdErrorStatus(cmdErrStatus);
			m_calInfo.setCmdCommunicationStatus(cmd_status);
			// The ADC count and gross weight come from the sensor entry that the execute call used
			// as its model.
			m_calInfo.setCurrentAdcCount(mSensors.get(m_sensorID).getAdcCount());
			m_calInfo.setCurrentValue(mSensors.get(m_sensorID).getGrossWt());
		}
		return m_calInfo;
	}

	@Override
	public SensorCalInfo writeCalPoints(int calTableNum, Vector<CalPoint> calPoints) {
		int cmd_status=0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID, "07=1}");
		m_cmdManager.setCmdString(CMD_SYS_RUN_MODE, cmdStr);
		cmd_status = execute( CMD_SYS_RUN_MODE, calPoints);
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
        			m_myID, m_deviceID , "16=");
  
        cmdStr += SensorCalInfo.getDefaultCalTableNumber(m_sensorID) +";" ;
        int i=0;

        for(CalPoint calPoint: calPoints){  
        	int adc = calPoint.getAdcCount();
        	float value = calPoint.getValue();
			// Indices follow the vector's order from 0. Table t, point 0, ADC 1000 and value 2.5
			// give "16=t;0;1000;2.5}", sent under the same command ID as the cal point reads.
			m_cmdManager.setCmdString(CAL_READ_CAL_POINT_CMD, cmdStr+i+";"+adc+";"+value+"}");
			cmd_status = query(CAL_READ_CAL_POINT_CMD); 
			i++;
		}
        
		// Resends the run-mode string still registered under CMD_SYS_RUN_MODE. The status reported
		// is from this final call. With an empty vector only the two run-mode packets are sent.
		cmd_status = execute( CMD_SYS_RUN_MODE, calPoints);

		// Error status of the last point write. With no points it is whatever the manager last
		// held for that ID.
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_READ_CAL_POINT_CMD);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);		
		return m_calInfo;
	}

	@Override
	public SensorCalInfo saveConfig() {
		int cmd_status=0;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID, "07=1}");
		m_cmdManager.setCmdString(CMD_SYS_RUN_MODE, cmdStr);
		// Sends run mode 1 and then 21. Only the second call's status and error are copied into
		// m_calInfo.
		cmd_status = execute( CMD_SYS_RUN_MODE, m_calInfo);
		
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(
				m_myID, m_deviceID, "07=21}");
		m_cmdManager.setCmdString(CMD_SYS_RUN_MODE, cmdStr);
		cmd_status = execute( CMD_SYS_RUN_MODE, m_calInfo);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CMD_SYS_RUN_MODE);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);		
		return m_calInfo;
	}
   
}
