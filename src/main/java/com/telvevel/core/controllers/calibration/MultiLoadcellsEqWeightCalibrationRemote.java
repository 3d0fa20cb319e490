/*
 * Runs one calibration step at a time on several loadcells together by sending batched commands
 * through the high-level command interface. Most steps open a batch with prepareBatchQuery, queue
 * one command for each selected loadcell id, wait with waitForBatchQueryCompleted, and then write
 * the batch status and the command error status onto one shared SensorCalInfo, which they return.
 * selectSensors must be called before the other steps, because they read m_calInfo and the first
 * entry of m_calLcIDs. Several interface methods here do nothing or return null.
 */
package com.telvevel.core.controllers.calibration;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MultiLoadcellsEqWeightCalibrationRemote implements Calibration{

	private static final Logger m_logger = LoggerFactory.getLogger(MultiLoadcellsEqWeightCalibrationRemote.class);
    
	/**
	 * Number of selected loadcells, set by selectSensors from the size of the id list.
	 */
	int m_numberLoadcellToCal;
	
	/**
	 * Loadcell ids in the order they were selected. The first id picks the shared cal info and is
	 * the only id that the single-sensor queries use.
	 */
	Vector<Integer> m_calLcIDs;
	
	HighLevelCommandsInterface m_highLevelCommands;
	
	/**
	 * One entry of m_calInfos, chosen in selectSensors and returned by every step, so each status
	 * written here lands in that list entry.
	 */
	SensorCalInfo m_calInfo;		
	/**
	 * Indexed by cal table number in selectSensors, and passed along with each per-loadcell
	 * command.
	 */
	ArrayList<SensorCalInfo> m_calInfos;
	/**
	 * Indexed by sensor id: readAdcCount and getLegalTradeStatus call get() with the id itself.
	 */
	ArrayList<Sensor> mSensors;

	IoStream m_ioStream;
	
	/**
	 * The lists are stored by reference, not copied, so the caller and this object share the same
	 * entries.
	 */
	public MultiLoadcellsEqWeightCalibrationRemote(ArrayList<SensorCalInfo> calInfos, ArrayList<Sensor> sensors, HighLevelCommandsInterface highLevelCommands){
		m_calInfos = calInfos;
		mSensors = sensors;
		m_highLevelCommands = highLevelCommands;
		m_calLcIDs = new Vector<Integer>();
	}

	@Override
	public int startCalibration() {
		// Do not do anything
		return 0;
	}

	@Override
	public void selectSensor(int sensorID) {
		// Do not do anything		
	}

	@Override
	public SensorCalInfo selectSensors(Vector<Integer> sensorIDs) {
		// All loadcells share the default cal table number of the first selected loadcell
		m_calLcIDs.clear();
		// Copies the ids so the stored list does not depend on the caller's vector. Duplicate ids
		// are kept and get their commands queued twice. An empty vector makes the get(0) below
		// throw.
		for(Integer sensorID : sensorIDs){
			m_calLcIDs.add(sensorID);
		}
		m_numberLoadcellToCal = m_calLcIDs.size();
		
		// For example, ids {3, 5} index m_calInfos with getDefaultCalTableNumber(3), and that
		// entry's sensor id is overwritten with 3.
		int sensorId = m_calLcIDs.get(0);		
		int defaultCalNum = SensorCalInfo.getDefaultCalTableNumber(sensorId);				
		m_calInfo = m_calInfos.get(defaultCalNum);
		m_calInfo.setSensorID(sensorId);		
		return m_calInfo;
	}

	@Override
	public ArrayList<SensorCalInfo> acquireHeaderCalInfos() {
		return null;
	}

	@Override
	public SensorCalInfo acquireExistingCalInfo() {		
		m_logger.info("acquireExistingCalInfo()");		
		m_highLevelCommands.prepareBatchQuery();
		// CAL status is requested only for the first loadcell. The per-loadcell cal info batch is
		// sent only if this batch returns 0.
		m_highLevelCommands.getCALStatus(m_calLcIDs.get(0), m_calInfos);
				
		int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();
		
		// On a non-zero status the second batch is skipped. Either way, the communication status
		// stored below is from the last batch that ran.
		if(cmd_status == 0){			
			m_highLevelCommands.prepareBatchQuery();
			for(int i=0; i<m_calLcIDs.size(); i++){
				m_highLevelCommands.getSensorCalInfo(m_calLcIDs.get(i), m_calInfos);
			}							
			cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();
			int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
			m_calInfo.setCmdErrorStatus(cmdErrorStatus);			
		}else{
			int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
			m_calInfo.setCmdErrorStatus(cmdErrorStatus);
		}		

		m_calInfo.setCmdCommunicationStatus(cmd_status);				
		return m_calInfo;		
	}

	@Override
	public SensorCalInfo acquireCurrentCalInfo() {
		
		// Same as the second batch of acquireExistingCalInfo, but sent without first checking CAL
		// status.
		m_highLevelCommands.prepareBatchQuery();
		for(int i=0; i<m_calLcIDs.size(); i++){
			m_highLevelCommands.getSensorCalInfo(m_calLcIDs.get(i), m_calInfos);
		}		
				
		int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();		
		int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
		m_calInfo.setCmdErrorStatus(cmdErrorStatus);			
		
		m_calInfo.setCmdCommunicationStatus(cmd_status);
			
		return m_calInfo;		
	}

	@Override
	public SensorCalInfo readAdcCount() {
		// Before selectSensors, m_calInfo is null and this method only returns null.
		if(m_calInfo != null){									
			m_highLevelCommands.prepareBatchQuery();			
			
			// Reads the ADC of one sensor only, the first selected id. The count and the gross
			// weight are then copied from mSensors at that index after the batch completes.
			m_highLevelCommands.getLoadcellADC(m_calInfo.getSensorID(), mSensors);
								
			int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();
			
			int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
			m_calInfo.setCmdErrorStatus(cmdErrorStatus);
			m_calInfo.setCmdCommunicationStatus(cmd_status);
			m_calInfo.setCurrentAdcCount(mSensors.get(m_calInfo.getSensorID()).getAdcCount());			
			m_calInfo.setCurrentValue(mSensors.get(m_calInfo.getSensorID()).getGrossWt());						
		}
		return m_calInfo;
	}

	@Override
	public SensorCalInfo setUnitAndCapacity() {
		m_logger.info("setUnitAndCapacity()");
		int i = 0;
		
		// send commands to set units and capacity
		m_highLevelCommands.prepareBatchQuery();
		// Three batches run in sequence, and each one runs only if the previous one returned 0.
		// For example, if the first returns 0 and the second fails, the third is skipped and the
		// second's status is reported. interCmdDelay separates the queued commands.
		for(i=0; i<m_calLcIDs.size(); i++){
			m_highLevelCommands.setUnitAndCapacity(m_calLcIDs.get(i), m_calInfos);			
			m_highLevelCommands.interCmdDelay();
		}		
		int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();
		
		if(cmd_status == 0){			
			// get suggested countbys
			m_highLevelCommands.prepareBatchQuery();
			for(i=0; i<m_calLcIDs.size(); i++){
				m_highLevelCommands.getSuggestedCountby(m_calLcIDs.get(i), m_calInfos);
				m_highLevelCommands.interCmdDelay();
			}			
			cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();
			
			if(cmd_status == 0){
				m_highLevelCommands.prepareBatchQuery();
				for(i=0; i<m_calLcIDs.size(); i++){
					m_highLevelCommands.getSuggestedCountbys(m_calLcIDs.get(i), m_calInfos);
					m_highLevelCommands.interCmdDelay();
				}
				cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();
			}				
			// The error status is read after whichever batches ran.
			int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
			m_calInfo.setCmdErrorStatus(cmdErrorStatus);
		}else{
			int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
			m_calInfo.setCmdErrorStatus(cmdErrorStatus);
		}
		
		m_calInfo.setCmdCommunicationStatus(cmd_status);		
		return m_calInfo;
	}

	@Override
	public SensorCalInfo cancelAndExit() {
		m_logger.info("cancelAndExit()");		
		
		// Set DAQ to exit calibration
		m_highLevelCommands.prepareBatchQuery();			
		// Sent to every selected loadcell, whatever state an earlier step left.
		for(int i=0; i<m_calLcIDs.size(); i++){
			m_highLevelCommands.cancelAndExit(m_calLcIDs.get(i), m_calInfos);
			m_highLevelCommands.interCmdDelay();
		}
		int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();

		int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
		m_calInfo.setCmdErrorStatus(cmdErrorStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);				
		return m_calInfo;
	}

	@Override
	public SensorCalInfo setZeroPoint() {	
		m_logger.info("setZeroPoint()");
		
		// Prepare setting zero point for all loadcells in batch mode
		m_highLevelCommands.prepareBatchQuery();			
		for(int i=0; i<m_calLcIDs.size(); i++){
			// The zero point is set for all loadcells in one batch, so the shared status reflects
			// the batch as a whole, not each loadcell.
			m_highLevelCommands.setZeroPoint(m_calLcIDs.get(i), m_calInfos);
			m_highLevelCommands.interCmdDelay();
		}
		
		int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();

		int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
		m_calInfo.setCmdErrorStatus(cmdErrorStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}

	@Override
	public SensorCalInfo setTestWeight() {	
		m_logger.info("setTestWeight()");		
		// Prepare sending test wt to all loadcells in batch mode
		m_highLevelCommands.prepareBatchQuery();			
		for(int i=0; i<m_calLcIDs.size(); i++){
			// Each loadcell gets its test weight command with a delay before the next one is
			// queued.
			m_highLevelCommands.setTestWeight(m_calLcIDs.get(i), m_calInfos);
			m_highLevelCommands.interCmdDelay();
		}
		
		int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();
		
		int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
		m_calInfo.setCmdErrorStatus(cmdErrorStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);				
		return m_calInfo;
	}

	@Override
	public SensorCalInfo setWantedCountby() {
		m_logger.info("setWantedCountby()");		
		
		// Send wanted countby to all loadcells in batch mode
		m_highLevelCommands.prepareBatchQuery();			
		for(int i=0; i<m_calLcIDs.size(); i++){
			// Sends the chosen countby to every selected loadcell.
			m_highLevelCommands.setWantedCountby(m_calLcIDs.get(i), m_calInfos);
			m_highLevelCommands.interCmdDelay();
		}
		
		int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();
		
		int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
		m_calInfo.setCmdErrorStatus(cmdErrorStatus);		
		m_calInfo.setCmdCommunicationStatus(cmd_status);				
		return m_calInfo;
	}

	@Override
	public SensorCalInfo saveAndExit() {		
		m_logger.info("saveAndExit()");		
		
		// set DAQ to leave cal state
		m_highLevelCommands.prepareBatchQuery();			
		for(int i=0; i<m_calLcIDs.size(); i++){
			// Sends save-and-exit to every selected loadcell in one batch.
			m_highLevelCommands.saveAndExit(m_calLcIDs.get(i), m_calInfos);
			m_highLevelCommands.interCmdDelay();
		}
		
		int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();
		
		int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
		m_calInfo.setCmdErrorStatus(cmdErrorStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);				
		return m_calInfo;
	}
	
	@Override
	public SensorCalInfo writeCalPoints(int calTableNum, Vector<CalPoint> calPoints) {
		return null;
	}
	
	@Override
	public SensorCalInfo saveConfig() {
		return null;
	}
	
	@Override
	public void selectCalTableNum(int calTableNum, int sensorID){
	}
	
	@Override
	public SensorCalInfo setActiveCalTable(int calTableNum, int sensorID){
		return null;
	}
	
	@Override
	public SensorCalInfo getActiveCalTable(int sensorID){
		return null;
	}
	
	@Override
	public SensorCalInfo setRopeProperties(int calTableNum, ArrayList<SensorCalInfo> calInfos){
		return null;
	}
	
	@Override
	public SensorCalInfo getRopeProperties(int calTableNum, ArrayList<SensorCalInfo> calInfos){
		return null;
	}

	@Override
	public void shutdown() {				
	}

	@Override
	public SensorCalInfo readCalPermission()
	{
		m_logger.info("readCalPermission()");
		m_highLevelCommands.prepareBatchQuery();								
		// Queues the per-loadcell command that setUnitAndCapacity sends, for the first selected
		// loadcell only, and reports that batch's status.
		m_highLevelCommands.setUnitAndCapacity(m_calLcIDs.get(0), m_calInfos);
		int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();		
		
		int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
		m_calInfo.setCmdErrorStatus(cmdErrorStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);				
		return m_calInfo;
	}

	@Override
	public SensorCalInfo setCCALState()
	{
		m_logger.info("setCCALState()");
		
		// Prepare setting constant CAL state for all loadcells in batch mode
		m_highLevelCommands.prepareBatchQuery();			
		for(int i=0; i<m_calLcIDs.size(); i++){
			// Sets the constant CAL state on every selected loadcell, with a delay between
			// commands.
			m_highLevelCommands.setConstCALState(m_calLcIDs.get(i), m_calInfos);
			m_highLevelCommands.interCmdDelay();
		}
		
		int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();

		int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
		m_calInfo.setCmdErrorStatus(cmdErrorStatus);
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		return m_calInfo;
	}

	@Override
	public SensorCalInfo readConstantCal()
	{
		m_highLevelCommands.prepareBatchQuery();
		for(int i=0; i<m_calLcIDs.size(); i++){
			// Queued without interCmdDelay, as in the other read batches.
			m_highLevelCommands.readConstantCal(m_calLcIDs.get(i), m_calInfos);
		}		
				
		int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();		
		int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
		m_calInfo.setCmdErrorStatus(cmdErrorStatus);			
		
		m_calInfo.setCmdCommunicationStatus(cmd_status);
			
		return m_calInfo;				
	}

	@Override
	public SensorCalInfo getLegalTradeStatus()
	{
		m_logger.info("getLegalTradeStatus()");
		
		m_highLevelCommands.prepareBatchQuery();		
		// Only the first loadcell is queried; all loadcells are taken to belong to the same platform
		m_highLevelCommands.getSensorGrossNetTar(m_calLcIDs.get(0), mSensors);
				
		int cmd_status = m_highLevelCommands.waitForBatchQueryCompleted();
		int cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
		m_calInfo.setCmdErrorStatus(cmdErrorStatus);
		
		m_calInfo.setCmdCommunicationStatus(cmd_status);
		
		// The flag is read from the mSensors entry at the first id after the batch, so it holds
		// whatever that query stored there.
		Sensor sensor = mSensors.get(m_calLcIDs.get(0));
		m_calInfo.setLegalForTradeStatus(sensor.isInLegalForTradeMode());		
		
		return m_calInfo;
	}
}
