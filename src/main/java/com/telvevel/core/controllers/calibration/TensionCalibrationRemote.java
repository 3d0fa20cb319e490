/*
 * Runs a calibration session for one sensor on a remote device by building text command packets,
 * submitting them through a synchronous command manager bound to the IoStream, and waiting until
 * each finishes. selectCalTableNum must come first: it picks the sensor, the table and the shared
 * SensorCalInfo, and opens a manager if none exists. Each step method writes a packet into a
 * numbered command slot, submits it through query or execute, copies that slot's communication and
 * error status into the shared SensorCalInfo, and returns it. Each submission also hands the
 * manager a model object. startCalibration and shutdown close the manager and drop it.
 */
package com.telvevel.core.controllers.calibration;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.commands.CommandManagerInterface;
import com.telvevel.core.commands.CommandManagerSynchronize;
import com.telvevel.core.commands.ScaleCoreCommands;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4C;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TensionCalibrationRemote implements Calibration {
	private static final Logger m_logger = LoggerFactory.getLogger(TensionCalibrationRemote.class);

	/**
	 * Slot IDs under which the manager keeps each command string and its statuses. Several methods
	 * reuse the same slot, so a status read from a slot belongs to the most recent command
	 * submitted on it.
	 */
	final static int CMD_SYS_RUN_MODE = 7;
	final static int CAL_STATUS_CMD = 11;
	final static int CAL_SET_UNIT_CAP_CMD = 12;
	final static int CAL_COUNTBY_CMD = 13;
	final static int CAL_ZERO_CMD = 14;
	final static int CAL_TEST_WEIGHT_CMD = 15;
	final static int CAL_SAVE_AND_EXIT = 16;
	final static int CAL_CANCEL_AND_EXIT_CMD = 17;
	final static int CAL_SET_C_CAL_STATE_CMD = 19;
	final static int CMD_GET_LOADCELL_ADC = 20;
	final static int CAL_HEADER_INFO_CMD = 21;
	final static int CAL_READ_CAL_POINT_CMD = 22;

	final static int CAL_READ_C_CAL_CMD = 53;
	final static int CMD_GROSS_NET_TARE_DATA = 67;
	final static int CMD_ACTIVE_CALTABLE_ID_OF_SENSOR = 75;
	final static int CMD_CALTABLE_ROPE_DESCRIPTION = 76;

	/**
	 * m_cal_step starts at 0xC1 and is replaced by the status the device reports, in
	 * acquireExistingCalInfo and sometimes in startCalibration. m_sensorID indexes m_sensors and
	 * is embedded in most packets.
	 */
	int m_deviceID, m_myID, m_sensorID, m_activeCalTableNum, m_cal_step;

	CommandManagerInterface m_cmdManager;
	SensorCalInfo m_calInfo;
	ArrayList<SensorCalInfo> m_calInfos;
	IoStream m_ioStream;
	ArrayList<Sensor> m_sensors;
	Sensor m_sensor;

	/**
	 * No manager is opened here, and m_calInfo stays null until selectCalTableNum runs, so step
	 * methods called before it fail on a null reference. The sensors list must not be empty,
	 * because element 0 is read at once.
	 */
	public TensionCalibrationRemote(IoStream ioStream, int deviceID, int myID, ArrayList<SensorCalInfo> calInfos, ArrayList<Sensor> sensors) {
		m_ioStream = ioStream;
		m_deviceID = deviceID;
		m_myID = myID;
		m_calInfos = calInfos;
		m_sensors = sensors;

		m_sensorID = 0;
		m_sensor = m_sensors.get(m_sensorID);
		m_activeCalTableNum = 0;
		m_cal_step = 0xC1;
	}

	/**
	 * The manager is created and opened on the stream only when none exists, so later calls reuse
	 * it, and a call after startCalibration or shutdown opens a fresh one. The status and header
	 * slots are then loaded for the current sensor and table; for example, table 2 on sensor 1
	 * gives a header body of "15?2;1}".
	 */
	private void initQueryCmds() {
		if (m_cmdManager == null) {
			m_cmdManager = new CommandManagerSynchronize();
			m_cmdManager.open(m_ioStream);
		}

		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "0B?") + m_sensorID + "}";
		m_cmdManager.setCmdString(CAL_STATUS_CMD, cmdStr);

		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "15?") + m_activeCalTableNum + ";" + m_sensorID + "}";

		m_cmdManager.setCmdString(CAL_HEADER_INFO_CMD, cmdStr);
	}

	/**
	 * Does nothing; a sensor is chosen only through selectCalTableNum.
	 */
	@Override
	public void selectSensor(int sensorID) {
	}

	/**
	 * Always uses the first SensorCalInfo, whatever the table number, and tags it with the sensor
	 * ID. sensorID must be a valid index into the sensors list. This call must precede the other
	 * steps because it creates the manager and sets m_calInfo.
	 */
	@Override
	public void selectCalTableNum(int calTableNum, int sensorID) {
		m_sensorID = sensorID;
		m_sensor = m_sensors.get(sensorID);
		m_activeCalTableNum = calTableNum;
		m_calInfo = m_calInfos.get(0);
		m_calInfo.setSensorID(sensorID);

		initQueryCmds();
	}

	@Override
	public SensorCalInfo acquireExistingCalInfo() {
		int cmd_status, cmdErrStatus;
		m_logger.info("acquireExistingCalInfo()");

		cmdErrStatus = 0;

		// query sensor calibration status
		cmd_status = query(CAL_STATUS_CMD);
		// On success, the status now held in m_calInfo is kept as m_cal_step. The header and point
		// reads that follow discard their communication statuses, so the returned communication
		// status always reflects only the status query. The error status recorded is the one from
		// the last point read.
		if (cmd_status == 0) {
			m_cal_step = m_calInfo.getStatus();

			// query calTable header info
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "15?") + m_activeCalTableNum + ";"
					+ m_sensorID + "}";
			m_cmdManager.setCmdString(CAL_HEADER_INFO_CMD, cmdStr);
			query(CAL_HEADER_INFO_CMD);

			// query calTable data
			cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "16?") + m_activeCalTableNum + ";";

			// Reads cal points 0 to 4 of the active table; for example, table 0, point 3 is sent
			// as "16?0;3}".
			for (int i = 0; i < 5; i++) {
				m_cmdManager.setCmdString(CAL_READ_CAL_POINT_CMD, cmdStr + i + "}");
				query(CAL_READ_CAL_POINT_CMD);
			}
			cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_READ_CAL_POINT_CMD);
			m_calInfo.setCmdErrorStatus(cmdErrStatus);
		} else { // handle gets cal status command failure
			cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_STATUS_CMD);
			m_calInfo.setCmdErrorStatus(cmdErrStatus);
		}
		m_calInfo.setCmdCommunicationStatus(cmd_status);

		return m_calInfo;
	}

	@Override
	public SensorCalInfo setUnitAndCapacity() {
		int cmd_status, cmdErrStatus;
		m_logger.info("setUnitAndCapacity()");

		// set cal Unit and capacity
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "0C=") + m_sensorID + ";" + m_calInfo.getUnit()
				+ ";" + m_calInfo.getCapacity() + ";" + m_calInfo.getTemperatureZone() + "}";
		m_cmdManager.setCmdString(CAL_SET_UNIT_CAP_CMD, cmdStr);

		cmd_status = query(CAL_SET_UNIT_CAP_CMD);
		if (cmd_status == 0) {
			// query the suggested countbys
			cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "0D?") + m_sensorID + ";";
			m_cmdManager.setCmdString(CAL_COUNTBY_CMD, cmdStr + "}");
			cmd_status = query(CAL_COUNTBY_CMD);
			if (cmd_status == 0) {
				// The bound is read after the first countby reply, so whatever that reply leaves
				// in m_calInfo sets the count; a value of 3 queries indices 0, 1 and 2, and 0
				// skips the loop.
				for (int i = 0; i < m_calInfo.getMaxNumberOfSuggestedCB(); i++) {
					m_cmdManager.setCmdString(CAL_COUNTBY_CMD, (cmdStr + i + "}"));
					query(CAL_COUNTBY_CMD);
				}
			}
			cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_COUNTBY_CMD);

			m_calInfo.setCmdErrorStatus(cmdErrStatus);
		} else { // handle set unit and capacity command failure
			cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_SET_UNIT_CAP_CMD);
			m_calInfo.setCmdErrorStatus(cmdErrStatus);
		}
		m_calInfo.setCmdCommunicationStatus(cmd_status);

		return m_calInfo;
	}

	@Override
	public int startCalibration() {
		m_logger.info("startCalibration()");
		int returnVal = 0;
		// The step is refreshed only while still at its initial 0xC1, and only if the device
		// reports 0xFE or above. The manager is closed whatever happens, and dropped so that the
		// next selectCalTableNum opens a new one. The return value is always 0.
		if (0xC1 == m_cal_step) {
			int cmd_status;
			cmd_status = query(CAL_STATUS_CMD);
			if (cmd_status == 0 && m_calInfo.getStatus() >= 0xFE) {
				m_cal_step = m_calInfo.getStatus();
			}
		}
		m_cmdManager.close();
		m_cmdManager = null;

		return returnVal;
	}

	/**
	 * The in-progress marker is set before submitting, so the wait loop cannot return a status
	 * left over from an earlier command on this slot. Every reply model is m_calInfos. Unlike
	 * execute, this does not clear the slot's error status. There is no timeout: the caller blocks
	 * until the manager changes the status.
	 */
	protected int query(int cmdID) {
		// 3000 marks the command as still in progress
		m_cmdManager.setCmdCommunicationStatus(cmdID, 3000);
		m_cmdManager.setModel(cmdID, m_calInfos);
		m_cmdManager.submitQery(cmdID);

		int queryStatus;
		// busy-wait until the command leaves the in-progress state
		while ((queryStatus = m_cmdManager.getCmdCommunicationStatus(cmdID)) == 3000)
			;
		return queryStatus;
	}

	/**
	 * Works like query, but clears the slot's error status to 0 first and lets the caller choose
	 * the model: the sensor list, the cal points or the cal info.
	 */
	private int execute(int cmdID, Object model) {
		m_cmdManager.setCmdCommunicationStatus(cmdID, 3000);
		m_cmdManager.setCmdErrorStatus(cmdID, 0);
		m_cmdManager.setModel(cmdID, model);
		m_cmdManager.submitQery(cmdID);

		int queryStatus;

		while ((queryStatus = m_cmdManager.getCmdCommunicationStatus(cmdID)) == 3000)
			;
		return queryStatus;

	}

	@Override
	public SensorCalInfo setWantedCountby() {
		int cmd_status;
		m_logger.info("setWantedCountby()");

		// Set the selected countby
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "0D=") + m_sensorID + ";"
				+ m_calInfo.getUserWantedCBSelection() + "}";
		m_cmdManager.setCmdString(CAL_COUNTBY_CMD, cmdStr);

		cmd_status = query(CAL_COUNTBY_CMD);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_COUNTBY_CMD);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);

		return m_calInfo;
	}

	@Override
	public SensorCalInfo setZeroPoint() {
		int cmd_status;
		m_logger.info("setZeroPoint()");

		// Set zero Point
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "0E=") + m_sensorID + "}";
		m_cmdManager.setCmdString(CAL_ZERO_CMD, cmdStr);

		cmd_status = query(CAL_ZERO_CMD);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_ZERO_CMD);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);

		return m_calInfo;
	}

	@Override
	public SensorCalInfo setTestWeight() {
		int cmd_status, cmdErrStatus;
		m_logger.info("setTestWeight()");

		// Set test weight
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "0F=") + m_sensorID + ";"
				+ m_calInfo.getUserEnterWeight() + "}";
		m_cmdManager.setCmdString(CAL_TEST_WEIGHT_CMD, cmdStr);

		cmd_status = query(CAL_TEST_WEIGHT_CMD);
		cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_TEST_WEIGHT_CMD);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);

		return m_calInfo;
	}

	@Override
	public SensorCalInfo saveAndExit() {
		int cmd_status, cmdErrStatus;

		m_logger.info("saveAndExit()");

		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "10=") + m_sensorID + "}";
		m_cmdManager.setCmdString(CAL_SAVE_AND_EXIT, cmdStr);

		cmd_status = query(CAL_SAVE_AND_EXIT);
		cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_SAVE_AND_EXIT);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);

		m_calInfo.setNumberOfCalPoint(0);

		return m_calInfo;
	}

	@Override
	public SensorCalInfo cancelAndExit() {
		int cmd_status, cmdErrStatus;
		m_logger.info("cancelAndExit()");

		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "11=") + m_sensorID + "}";
		m_cmdManager.setCmdString(CAL_CANCEL_AND_EXIT_CMD, cmdStr);

		cmd_status = query(CAL_CANCEL_AND_EXIT_CMD);
		cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_CANCEL_AND_EXIT_CMD);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);

		m_calInfo.setNumberOfCalPoint(0);

		return m_calInfo;
	}

	@Override
	public SensorCalInfo acquireCurrentCalInfo() {
		int cmd_status, cmdErrStatus;

		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "15?") + m_activeCalTableNum + ";" + m_sensorID
				+ "}";
		m_cmdManager.setCmdString(CAL_HEADER_INFO_CMD, cmdStr);

		// query calTable header info
		cmd_status = query(CAL_HEADER_INFO_CMD);
		m_calInfo.setStatus(m_calInfos.get(m_activeCalTableNum).getStatus());

		// query calTable data
		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "16?") + m_activeCalTableNum + ";";

		for (int i = 0; i < 5; i++) {
			m_cmdManager.setCmdString(CAL_READ_CAL_POINT_CMD, cmdStr + i + "}");
			query(CAL_READ_CAL_POINT_CMD);
		}
		cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_READ_CAL_POINT_CMD);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);

		return m_calInfo;
	}

	@Override
	public SensorCalInfo readConstantCal() {
		int cmd_status, cmdErrStatus;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "35?") + m_sensorID + "}";

		m_cmdManager.setCmdString(CAL_READ_C_CAL_CMD, cmdStr);
		cmd_status = query(CAL_READ_C_CAL_CMD);
		cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_READ_C_CAL_CMD);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);

		return m_calInfo;
	}

	@Override
	public SensorCalInfo setCCALState() {
		int cmd_status, cmdErrStatus;

		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "13=") + m_sensorID + ";"
				+ m_calInfo.getCCalEnabled() + "}";
		m_cmdManager.setCmdString(CAL_SET_C_CAL_STATE_CMD, cmdStr);

		cmd_status = query(CAL_SET_C_CAL_STATE_CMD);
		cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_SET_C_CAL_STATE_CMD);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);

		return m_calInfo;
	}

	@Override
	public SensorCalInfo readCalPermission() {
		int cmd_status;
		m_logger.info("readCalPermission()");

		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "0C=") + m_sensorID + ";" + m_calInfo.getUnit()
				+ ";" + m_calInfo.getCapacity() + ";" + m_calInfo.getTemperatureZone() + "}";
		m_cmdManager.setCmdString(CAL_SET_UNIT_CAP_CMD, cmdStr);

		cmd_status = query(CAL_SET_UNIT_CAP_CMD);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_SET_UNIT_CAP_CMD);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);

		return m_calInfo;
	}

	@Override
	public void shutdown() {
		m_logger.info("shutdown()  number Active Thread= {}", Integer.valueOf(Thread.activeCount()));

		if (m_cmdManager != null)
			m_cmdManager.close();
		m_cmdManager = null;
	}

	@Override
	public SensorCalInfo selectSensors(Vector<Integer> sensorIDs) {
		return null;
	}

	@Override
	public SensorCalInfo getLegalTradeStatus() {
		m_logger.info("getScanListOfSensor");

		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "43=") + m_sensorID + "}";
		m_cmdManager.setCmdString(CMD_GROSS_NET_TARE_DATA, cmdStr);
		execute(CMD_GROSS_NET_TARE_DATA, m_sensors);

		Sensor sensor = m_sensors.get(m_sensorID);
		m_calInfo.setLegalForTradeStatus(sensor.isInLegalForTradeMode());

		return m_calInfo;
	}

	@Override
	public ArrayList<SensorCalInfo> acquireHeaderCalInfos() {
		int cmd_status = 0;
		int numCalTable = 0;
		int cmdErrStatus;
		for (numCalTable = 0; numCalTable < 8; numCalTable++) {
			String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "15?") + numCalTable + ";" + "0" + "}";
			m_cmdManager.setCmdString(CAL_HEADER_INFO_CMD, cmdStr);
			cmd_status = query(CAL_HEADER_INFO_CMD);

			cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "4C?") + numCalTable + "}";
			m_cmdManager.setCmdString(CMD_CALTABLE_ROPE_DESCRIPTION, cmdStr);
			cmd_status = query(CMD_CALTABLE_ROPE_DESCRIPTION);

			cmdErrStatus = m_cmdManager.getCmdErrorStatus(CMD_CALTABLE_ROPE_DESCRIPTION);
			m_calInfo.setCmdErrorStatus(cmdErrStatus);
			m_calInfo.setCmdCommunicationStatus(cmd_status);
		}
		return m_calInfos;
	}

	@Override
	public SensorCalInfo getActiveCalTable(int sensorID) {
		return null;
	}

	@Override
	public SensorCalInfo setActiveCalTable(int calTableNum, int sensorID) {
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "4B=") + sensorID + ";" + calTableNum
				+ "}";
		m_cmdManager.setCmdString(CMD_ACTIVE_CALTABLE_ID_OF_SENSOR, cmdStr);
		int cmd_status = execute(CMD_ACTIVE_CALTABLE_ID_OF_SENSOR, m_sensors);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CMD_ACTIVE_CALTABLE_ID_OF_SENSOR);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}

	@Override
	public SensorCalInfo setRopeProperties(int calTableNum, ArrayList<SensorCalInfo> calInfos) {
		SensorCalInfo calInfo = calInfos.get(calTableNum);
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "4C=");
		m_cmdManager.setCmdString(CMD_CALTABLE_ROPE_DESCRIPTION, cmdStr + CommandDescriptorMapper4C.buildCmdString(calInfo) + "}");

		int cmd_status = execute(CMD_CALTABLE_ROPE_DESCRIPTION, calInfos);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CMD_CALTABLE_ROPE_DESCRIPTION);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}

	@Override
	public SensorCalInfo getRopeProperties(int calTableNum, ArrayList<SensorCalInfo> calInfos) {
		int cmd_status, cmdErrStatus;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "4C?") + calTableNum + "}";
		m_cmdManager.setCmdString(CMD_CALTABLE_ROPE_DESCRIPTION, cmdStr);
		cmd_status = query(CMD_CALTABLE_ROPE_DESCRIPTION);

		cmdErrStatus = m_cmdManager.getCmdErrorStatus(CMD_CALTABLE_ROPE_DESCRIPTION);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}

	@Override
	public SensorCalInfo readAdcCount() {
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "14?") + m_sensorID + "}";
		m_cmdManager.setCmdString(CMD_GET_LOADCELL_ADC, cmdStr);
		int cmd_status = execute(CMD_GET_LOADCELL_ADC, m_sensors);
		int cmdErrStatus = m_cmdManager.getCmdErrorStatus(CMD_GET_LOADCELL_ADC);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		m_calInfo.setCurrentAdcCount(m_sensors.get(m_sensorID).getAdcCount());
		m_calInfo.setCurrentValue(m_sensors.get(m_sensorID).getGrossWt());
		return m_calInfo;
	}

	@Override
	public SensorCalInfo writeCalPoints(int calTableNum, Vector<CalPoint> calPoints) {
		int cmd_status = 0;
		int cmdErrStatus;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "07=1}");
		m_cmdManager.setCmdString(CMD_SYS_RUN_MODE, cmdStr);
		cmd_status = execute(CMD_SYS_RUN_MODE, calPoints);

		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "16=") + calTableNum + ";";

		int i = 0;
		for (CalPoint calPoint : calPoints) {
			int adc = calPoint.getAdcCount();
			float value = calPoint.getValue();

			m_cmdManager.setCmdString(CAL_READ_CAL_POINT_CMD, cmdStr + i + ";" + adc + ";" + value + "}");
			cmd_status = query(CAL_READ_CAL_POINT_CMD);
			i++;
		}

		// The run-mode slot still holds "07=1}", so this sends that command again.
		cmd_status = execute(CMD_SYS_RUN_MODE, calPoints);
		cmdErrStatus = m_cmdManager.getCmdErrorStatus(CAL_READ_CAL_POINT_CMD);

		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}

	@Override
	public SensorCalInfo saveConfig() {
		int cmd_status = 0;
		int cmdErrStatus;
		String cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "07=1}");
		m_cmdManager.setCmdString(CMD_SYS_RUN_MODE, cmdStr);
		cmd_status = execute(CMD_SYS_RUN_MODE, m_calInfo);

		cmdStr = ScaleCoreCommands.setUpCmdPacketOverhead(m_myID, m_deviceID, "07=21}");
		m_cmdManager.setCmdString(CMD_SYS_RUN_MODE, cmdStr);
		cmd_status = execute(CMD_SYS_RUN_MODE, m_calInfo);

		cmdErrStatus = m_cmdManager.getCmdErrorStatus(CMD_SYS_RUN_MODE);
		m_calInfo.setCmdErrorStatus(cmdErrStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}

}
