/*
 * Runs a tension recalibration session for the focused device's sensor by driving a step number
 * stored in a shared scratch SensorCalInfo. start() resets that record, builds a
 * TensionCalibrationRemote for device type 1 and launches a background worker. The worker does the
 * device I/O for steps -4, 1, 7, 9 and 10 and publishes the record; onProgress then updates
 * labels, the cal table and error messages. Button handlers (nextAction, advanceToNextCalStep,
 * cancel, finish) move the steps the user waits on, and onComplete leaves step 13 so the next
 * press restarts through start(). Cal table edits pass to the worker through fields guarded by
 * this object's lock, and the worker writes and saves them.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.controllers.calibration.CalPoint;
import com.telvevel.core.controllers.calibration.Calibration;
import com.telvevel.core.controllers.calibration.TensionCalibrationRemote;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.sensors.GenericSensor;
import com.telvevel.core.sensors.MsiCountby;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.SensorCalInfo;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.model.prototype.CalGuiTableModel;
import com.telvevel.views.RootView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TensionReCalPresenter implements  PresenterInterface<Device, RootView> {
	
	private final static Logger Log = LoggerFactory.getLogger(TensionReCalPresenter.class);
	/**
	 * Mirrored into the app run mode by setStatus: 1 while a session runs, 2 once the worker
	 * completes.
	 */
	private int m_status;
	/**
	 * Filled by buildCalTableNames in the same order as the sensor's calibrated table id list, so
	 * a combo box index maps to a table id.
	 */
	private Vector<String> m_listOfRopeName;
	/**
	 * Set on the worker thread by buildCalTableNames and cleared in onProgress after the view's
	 * rope list is refreshed.
	 */
	private boolean m_isNeedToUpdateRopeNames = false;		
	/**
	 * Cal table number; also used as the index into m_calInfos to get the existing calibration
	 * shown for that table.
	 */
	private int m_activeCalTableNum;
	private int  m_runModeId;
	private AppEngine mAppEngine;
	private View m_rootView;
	
	boolean m_isAProfile = false;
	/**
	 * Null when no session is open; stop(), onComplete and step 13 shut it down and clear it, so
	 * the next start() builds a fresh one.
	 */
	Calibration m_calibrator;
	/**
	 * Working record shared by the worker and UI threads; its UI step value is the state both
	 * sides read and change.
	 */
	SensorCalInfo m_calInfo;
	ArrayList<SensorCalInfo> m_calInfos;
	UI_Steps  mUiStep;
	GenericDevice m_device;
	ArrayList<Sensor> mSensors;
	CalGuiTableModel mCalTableModel;
	/**
	 * Snapshot of edited table rows, handed to the worker together with m_modifiedCalTableNum
	 * while m_needToWriteToCalTable is set.
	 */
	Vector<CalPoint>  m_modifiedCalPoints;
	/**
	 * Set by the worker after it reads fresh cal data, and cleared by showExistingCalInfo, so the
	 * existing-cal table is redrawn once per read.
	 */
	private boolean m_isOkToUpdateCalTable=false;		
	private int m_modifiedCalTableNum;
	private boolean m_needToWriteToCalTable = false;
	private boolean m_needToSaveCalTable = false;
	private boolean m_needToShowSaveButton = false;
	/**
	 * One-shot flag: set together with step -12 so onProgress shows the error only once, then
	 * restores the earlier step.
	 */
	private boolean m_isOkToShowError =false;
	
	AsyncTaskAbstract<SensorCalInfo,SensorCalInfo,SensorCalInfo> m_WorkerThread;
	

	/**
	 * Operations the presenter calls on the bound root view; bindView casts the RootView to this
	 * type.
	 */
	public  interface  View 
	{
		void 		updateRopeName(Vector<String> listofRops);
		void 		setRopeNameSelectedIndex (int index);
		void setTestWeight(float  value);
		float getTestWeight();
		void setTestWeightLabelText(String string);
		void setActionButtonText(String string);
		void setCalStepText(String string);
		int getRopeNameSelectedIndex();
		void promt_user_press_cal_switch();
		void dynamicPresentViewComponents(SensorCalInfo calInfo, SensorCalInfo ExistingCal);
		void setFinishButtonVisible(boolean isVisible);
		void enabledAllUiItems(boolean isEnabled);
		void showErrorMsg(String errorStr);
		void displayCCal(String calStrToDisplay);
		void displayCurrentADC(String adcStr);
		void displayCurrentValue(String valueStr);
		void displayCalHeader(String calHeaderStr);
		void updateCalTable(CalGuiTableModel tableModel);
		void setUpdateButtonVisible(boolean isVisible);
		void setSaveButtonVisible(boolean isVisible);
		void setCalTableVisible(boolean isVisible);
		void setCalTableEnable(boolean isEnabled);
	}
//===========================================================================================
    /**
     * Instance TensionReCalPresenter object .
     *
     * @param runModeId the run mode identifier
     * @param appEngine the app engine
     */
    public TensionReCalPresenter( int runModeId, AppEngine appEngine)
	{
    	m_runModeId				= runModeId;   	
    	mAppEngine 				= appEngine;
		// The connected device is assumed to be a GenericDevice; the cast throws otherwise.
		m_device 				= (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		mSensors 				= m_device.getSensors();
		mUiStep 				= m_device.getUIsteps()	;
		// Starts on the cal table that is active on the focused sensor, found by using the focus
		// sensor id as an index into the sensor list.
		m_activeCalTableNum     = mSensors.get(mUiStep.getFocusSensorID()).getActiveCalTableID();
		mUiStep.setFocusCalTableNum(m_activeCalTableNum);
		m_calInfos  			= m_device.getSensorScratchCalInfos();		
		// Only the first scratch cal info is used as the working record; the others hold the
		// existing calibration of each table.
		m_calInfo   			= m_calInfos.get(0);
		m_calInfo.setSensorID(mUiStep.getFocusSensorID());
		
		// device type 2: profile, 1: remote unit
		if (m_device.getDeviceType() == 2)
		{
			m_isAProfile = true;
			m_calInfo.setUiStep(1000);

		}
		else if (m_device.getDeviceType() == 1)
		{
			m_isAProfile = false;	
			m_calInfo.setUiStep(-4);
		}
			
		m_modifiedCalPoints = new Vector<>();
		
		m_WorkerThread 			= null;
	
		init();
	}
    //===========================================================================================
    
            @Override
            public Device getModel() {
                return null;
            }

            @Override
            public void setModel(Device model) {

            }

            @Override
            public void bindView (RootView rootPanel) 
			{
				// The panel passed in must implement View, or the cast throws; every UI update
				// goes through this reference.
				m_rootView = (View) rootPanel;
			}

    //===========================================================================================

            @Override
            public RootView getView() {
                return (RootView)m_rootView;
            }


            @Override
            public void unbindView (RootView rootPanel) 
            {

            }

            @Override
            public void updateFromViewToModel (int id ) 
            {

            }

            @Override
            public void updateFromViewToModel (int id, int value) 
            {

            }

            @Override
            public void updateFromModelTOView (int id ) 
            {

            }

            @Override
            public Vector<String> getModel(int id) 
            {
                return null;
            }
    //===========================================================================================
    /**
     * Initializes the list of rope names.
     */

    protected void init()
    {
    	// Only allocates the rope name list; buildCalTableNames fills it once the worker finishes
    	// initializing.
    	m_listOfRopeName = new Vector<String>();   
	}
	
	
    @Override
    public void create()
    {
    
    }
	
	@Override
	public void start()
	{
		Log.info(" start()");
		setStatus(1);
		
		// Device, sensors and cal infos are fetched again because onChangeDevice calls start()
		// after the focused device may have changed.
		m_device        = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();		
		m_calInfos      = m_device.getSensorScratchCalInfos();
		mSensors 		= m_device.getSensors();
		mUiStep 		= m_device.getUIsteps();
		m_calInfo       = m_calInfos.get(0);
		m_calInfo.setSensorID(mUiStep.getFocusSensorID());	
		m_calInfo.setNumberOfCalPoint(0); // reset at the beginning of each cal session
		// Step -4 makes the worker's first pass run initialization. A profile overrides it with
		// 1000, which matches no worker case, so that loop only sleeps and services write and save
		// requests.
		m_calInfo.setUiStep(-4);
		
		// Called with the working record as both arguments, before the device-type branch adjusts
		// the view.
		m_rootView.dynamicPresentViewComponents(m_calInfo, m_calInfo);
		if (m_device.getDeviceType() == 2)
		{
			m_isAProfile = true;
			m_calInfo.setUiStep(1000);
			m_rootView.enabledAllUiItems(false);
			m_rootView.setCalStepText(" Cannot Calibrate a Profile !!");
		}
		else if (m_device.getDeviceType() == 1)
		{
			m_isAProfile = false;
			if (m_calibrator == null)
			{
				// Built only when none exists, then pointed at the focus table and sensor before
				// the worker starts sending commands.
				m_calibrator = new TensionCalibrationRemote(mAppEngine.getFocusIoStream(), 
						m_device.getDeviceID(), 48, m_calInfos, mSensors);
				m_calibrator.selectCalTableNum(mUiStep.getFocusCalTableNum(), 
						mUiStep.getFocusSensorID());
			}
			m_rootView.enabledAllUiItems(true);
			m_rootView.setUpdateButtonVisible(false);
			m_rootView.setSaveButtonVisible(false);
			m_rootView.setCalTableVisible(false);
			m_rootView.setCalTableEnable(false);
		}
		
		m_isOkToShowError = false;
		
		// createCalibrationWorkerThread cancels any earlier worker first, so start() can be
		// re-entered from step 13 or onChangeDevice.
		createCalibrationWorkerThread();
		m_WorkerThread.executeTask();
	
	}
	
	@Override
	public void stop()
	{
		Log.info(" stop()");
		if (m_WorkerThread != null)
		{
			// cancelTask is repeated until the task reports terminated, so the calibrator is shut
			// down only after the worker loop has ended.
			while (!m_WorkerThread.isTerminated())
			{
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;
		}
		
		if (m_calibrator != null)
		{
			m_calibrator.shutdown();
			m_calibrator = null;			
		}
	}
	
	
	//===========================================================================================
    @Override
    public void destroy()
    {
    	
    }

	@Override
	public void onIoStreamChanged() {
		Log.info(" onIoStreamChanged()");
	
	}


	//===========================================================================================
	
	@Override
	public void onChangeDevice() {
		Log.info(" onChangeDevice()");
		
		// stop() shuts down the calibrator and worker so that start() rebuilds both for the new
		// device.
		stop();	
		start();		
	}
	
	//===========================================================================================
	@Override
	public void setStatus(int status)
	{
		m_status = status;
		// The status is also pushed to the app run mode under this presenter's run mode id.
		mAppEngine.getAppRunMode().setStatus(m_runModeId, status);
	}
	
	//===========================================================================================
	@Override
	public int getStatus()
	{
		return m_status;
	}

	//===========================================================================================

	@Override
	public void cancel()
	{
		// Locked so that it cannot interleave with the check-then-set in setUiStepUnlessCancelled;
		// step 11 makes the worker call cancelAndExit and return.
		synchronized (this)
		{
			m_calInfo.setUiStep(11);
		}
	}
	
	//===========================================================================================
	

	@Override
	public void finish()
	{
		// Step 10 makes the worker save, read back the constant cal and end the task.
		m_calInfo.setUiStep(10);
		
	}
	
	//===========================================================================================
	@Override
	public void viewRequestUpdate(int actType, int id){}


	@Override
	public boolean isAllowUpdateViewToModel() {
		return false;
	}

	//===========================================================================================
	@Override
	public void nextAction(int buttonID) 
	{
	    switch(buttonID)
		{
	    case -2 :			// current rope changed
			
			// A new rope selection maps to a table id, resets the working step to 0 and presents
			// the view against that table's existing calibration.
			int ropeIndex = m_rootView.getRopeNameSelectedIndex();
			m_activeCalTableNum = convertSelectedIndexToCalTableNum(ropeIndex);
			mUiStep.setFocusCalTableNum(m_activeCalTableNum);
			m_calInfo = m_calInfos.get(0);
			m_calInfo.setSensorID(mUiStep.getFocusSensorID());
			m_calInfo.setUiStep(0);
			
			m_rootView.dynamicPresentViewComponents(m_calInfo, m_calInfos.get(m_activeCalTableNum));			
			
			break;
			
	    case 199:		// advance to next cal step
	    	
	    	advanceToNextCalStep();
			
			break;
			
	    case 3000:		// update existing cal request
	    {
	    	// Each row is copied into a new CalPoint, so the worker writes a snapshot that later
	    	// edits in the GUI table model cannot change.
	    	Vector<CalPoint> calPoints = mCalTableModel.getCalPoints();
	    	Vector<CalPoint> newCalPoints = new Vector<>();
	    	int i = 0;
	    	for (CalPoint calPoint : calPoints)	    	
	    	{
	    		CalPoint cp = new CalPoint();
	    		cp.setAdcCount(calPoint.getAdcCount());
	    		cp.setValue(calPoint.getValue());
	    		newCalPoints.add(cp);
	    	}	    	
	    	// The points, table number and write flag are set together under the lock the worker
	    	// takes before it reads and clears the flag.
	    	synchronized (this)
	    	{
	    		m_modifiedCalPoints = newCalPoints;
	    		m_modifiedCalTableNum = m_activeCalTableNum;
	    		m_needToWriteToCalTable = true;
	    	}
	    	m_needToShowSaveButton = true;
	    	m_rootView.setSaveButtonVisible(m_needToShowSaveButton);
	    }
	    	break;
	    	
	    case 3001:		// save existing cal request
	    	// Picked up by the worker's next pass, which calls saveConfig, re-reads the existing
	    	// calibration and clears the save-button flag.
	    	m_needToSaveCalTable = true;
	    	break;
	    	
	    default:
	    	break;
		}
		

	}
	
	//=============================================================================
	private synchronized void setUiStepUnlessCancelled(int step)
	{
		// If cancel() set step 11 while a device command was running, the step is kept, so the
		// worker sees 11 on its next pass and exits.
		if (m_calInfo.getUiStep() != 11)
		{
			m_calInfo.setUiStep(step);
		}
	}

	//=============================================================================
	private void advanceToNextCalStep()
	{
		// Acts only on steps where the session waits for the user (0, 6, 8, 13); a press during
		// any other step is ignored.
		switch (m_calInfo.getUiStep())
		{
			case 0:			
					
				int ropeIndex = m_rootView.getRopeNameSelectedIndex();
				m_activeCalTableNum = convertSelectedIndexToCalTableNum(ropeIndex);
				mUiStep.setFocusCalTableNum(m_activeCalTableNum);
				m_calInfo = m_calInfos.get(0);
				m_calInfo.setSensorID(mUiStep.getFocusSensorID());
				
				// With no calibrator, as for a profile, the step stays at 0 and nothing is sent to
				// the device.
				if (m_calibrator != null)
				{
					m_calibrator.selectCalTableNum(mUiStep.getFocusCalTableNum(), 
							mUiStep.getFocusSensorID());
					m_calInfo.setUiStep(1);
				}	
				break;
				
			case 6:			
				m_rootView.setUpdateButtonVisible(false);
				m_rootView.setSaveButtonVisible(false);
				m_needToShowSaveButton = false;
				// Step 7 hands control to the worker, which sets the zero point.
				m_calInfo.setUiStep(7);
				break;
				
			case 8:							
				// The weight typed by the user is stored before step 9, because the worker's
				// setTestWeight call follows in its next pass.
				m_calInfo.setUserEnterWeight(m_rootView.getTestWeight());
				m_calInfo.setUiStep(9);
				m_rootView.setCalTableEnable(false);
				break;						
		
			case 13:	
				if (m_calibrator != null)
				{
					// Shut down here so that start() builds a new calibrator; otherwise start()
					// would reuse the existing one.
					m_calibrator.shutdown();
					m_calibrator = null;
				}
				m_calInfo.setNumberOfCalPoint(0); // reset at the beginning of each cal session
				start();
				break;

			default:
				break;
		}
		
	}
	
	//===========================================================================================
	private int convertSelectedIndexToCalTableNum(int index)
	{
		// Reads sensor 0's list, which buildCalTableNames filled. Example: with ids [2, 5], index
		// 1 gives table 5; index 3 is out of range and gives table 0.
		Sensor sensor = m_device.getSensor(0);
		ArrayList<Integer> compatibleCalTableList = sensor.getCalibratedTableIds();
		int calTableNum = 0;
		if (index < compatibleCalTableList.size())	
		{
			calTableNum = compatibleCalTableList.get(index);
		}

		return calTableNum;
	}
	
	//=============================================================================
	public void createCalibrationWorkerThread() 
	{
		if (m_WorkerThread != null)
		{
			while (!m_WorkerThread.isTerminated())
			{
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount()); 
		}

      
		// Background loop polls the working step about every 100 ms and runs the device command
		// for that step. Each command's outcome is read back from the error and communication
		// status fields of the working record.
		m_WorkerThread = new AsyncTaskAbstract<SensorCalInfo,SensorCalInfo,SensorCalInfo>() 
        {  	
            @Override
            public SensorCalInfo doBackgroundTask()
            {
            	
            	int millSecTickCnt = 0;
                while (!isTaskCancelled())
                {
                	
                	switch (m_calInfo.getUiStep())
                	{
	                	case 11:		// user interrupt
	                	{
	                		m_calibrator.cancelAndExit();	  
	                		return m_calInfo;
	                	}  
	                    		                
                    	case -4:		// initialize
                    	{

							// Sends cancelAndExit, then reads the cal headers and the
							// legal-for-trade status into the cal infos.
							m_calibrator.cancelAndExit();
							m_calibrator.acquireHeaderCalInfos();
							m_calibrator.getLegalTradeStatus();
							// In legal-for-trade mode the step becomes -12 with 0 as the step to
							// return to; since the communication status is then 0, onProgress
							// prompts the user to press the cal switch.
							if (m_calInfo.isLegalForTradeMode())
							{
								m_isOkToUpdateCalTable = false;
								m_calInfo.setUiStep(-12);
								m_calInfo.setUiStepBeforeProblem(0);
								m_isOkToShowError = true;							
							}
							else
							{
								m_isOkToUpdateCalTable = true;
								m_calInfo.setUiStep(0);
								buildCalTableNames();							
							}
							publishUpdateInfo(m_calInfo);							
                    	}
                    		break;	
                    		
                    	case 1:
                    	{	 	                			
                			// When the error status is 31 the three commands are not sent again,
                			// and the check below runs on the status already held.
                			if (m_calInfo.getCmdErrorStatus() != 31)	
                			{
    							m_calibrator.setActiveCalTable(m_activeCalTableNum, 0);
								m_calibrator.setRopeProperties(m_activeCalTableNum, m_calInfos);
								m_calibrator.acquireExistingCalInfo();
							}
                			
                			// Status 0 or 255 with no communication error counts as success and
                			// moves to step 6; anything else returns to step 0 through the -12
                			// path.
                			if ((m_calInfo.getCmdErrorStatus() == 0 || 
                					m_calInfo.getCmdErrorStatus() == 255) &&   // special error code 255 
                					m_calInfo.getCmdCommunicationStatus() == 0)
							{
								m_isOkToUpdateCalTable = true;
								m_calInfo.setUiStep(6);
							}
							else
							{
								m_calInfo.setUiStep(-12);
								m_calInfo.setUiStepBeforeProblem(0);
								m_isOkToShowError = true;	
							} 
                			publishUpdateInfo(m_calInfo);
                    	}
                    		break; 
                    		
                    	case 7:
                	    	{
		                		m_calibrator.setZeroPoint();  // setZero		                	
		                							
								// On success the current calibration is read back and step 8 asks
								// for the first test tension; on failure onProgress returns to
								// step 6 so zeroing can be retried.
								if (m_calInfo.getCmdErrorStatus() == 0 && 
			                			m_calInfo.getCmdCommunicationStatus() == 0) 									
								{
									m_calibrator.acquireCurrentCalInfo();					
									m_isOkToUpdateCalTable = true;
		                			setUiStepUnlessCancelled(8);
								}
								else
								{                      						
				                	setUiStepUnlessCancelled(-12);
				                	m_calInfo.setUiStepBeforeProblem(6);
				                	m_isOkToShowError = true;
								}  
								publishUpdateInfo(m_calInfo);
                	    	}
                	    		break;

                    	case 9:
                	    {
		                    m_calibrator.setTestWeight();  // setSubsequencePoint        		             

		                	if (m_calInfo.getCmdErrorStatus() == 0 && 
			                			m_calInfo.getCmdCommunicationStatus() == 0) 	
		                	{
		                		// The point count grows only after a successful command. From 0
		                		// after start(), passes give 1, 2 and 3 and go back to step 8; the
		                		// fourth gives 4, which is above 3, so step 10 saves
		                		// automatically.
		                		m_calInfo.autoIncrementNumCalPoint();
		                		m_calibrator.acquireCurrentCalInfo();
		                		
		                					
		                		m_isOkToUpdateCalTable = true;	
		                		
		                		if (m_calInfo.getNumberOfCalPoint() > 3)
		                		{        			
		                			setUiStepUnlessCancelled(10);
		                		}
		                		else
		                		{
		                			setUiStepUnlessCancelled(8);
		                			
		                		} 
		                	}
		                	else
		                	{
		                		setUiStepUnlessCancelled(-12);
		                		m_calInfo.setUiStepBeforeProblem(8);
			                	m_isOkToShowError = true;	
		                	}   
		                	publishUpdateInfo(m_calInfo);
                	    }
                			break;

                    	case 10:		// save and exit
                    	{	                			                			
							m_calibrator.saveAndExit();
							// A failed save goes to -12 with 8 as the step to return to, and the
							// loop continues instead of returning.
							if (m_calInfo.getCmdErrorStatus() != 0 || m_calInfo.getCmdCommunicationStatus() != 0) {
								m_calInfo.setUiStep(-12);
								m_calInfo.setUiStepBeforeProblem(8);
								m_isOkToShowError = true;
								publishUpdateInfo(m_calInfo);
								break;
							}
							try {
							    Thread.sleep(100);                 //1000 milliseconds is one second.
							} catch(InterruptedException ex) {
							    ex.printStackTrace();
							}
							// The current cal info and constant cal are read after the save so
							// that onComplete can show the constant cal.
							m_calibrator.acquireCurrentCalInfo();		
							m_isOkToUpdateCalTable = true;
							m_calibrator.readConstantCal();	                			
	                		return m_calInfo;
                    	}
                    		                		
                    	default : break;
                	}  
                	
                    // The pending edit is taken and its flag cleared under the presenter lock, but
                    // the slower device write happens outside the lock.
                    Vector<CalPoint> pointsToWrite = null;
                    int tableToWrite = 0;
                    synchronized (TensionReCalPresenter.this)
                    {
                    	if (m_needToWriteToCalTable)
                    	{
                    		pointsToWrite = m_modifiedCalPoints;
                    		tableToWrite = m_modifiedCalTableNum;
                    		m_needToWriteToCalTable = false;
                    	}
                    }
                    if (pointsToWrite != null)
                    {
                    	m_calibrator.writeCalPoints(tableToWrite, pointsToWrite);
                    }
                    
                    // Save requests are serviced in any step; re-reading the existing calibration
                    // afterwards lets the next step-6 or step-8 progress update redraw the table.
                    if (m_needToSaveCalTable)
                    {            	
                    	m_calibrator.saveConfig();
                    	
                    	m_needToSaveCalTable = false;
                    	m_needToShowSaveButton  = false;
                    	m_calibrator.acquireExistingCalInfo();
                    }
                    
                    try {
					    Thread.sleep(100);                 //1000 milliseconds is one second.
					} catch(InterruptedException ex) {
					    ex.printStackTrace();
					}                
                    if (!m_isAProfile)
                    {
                    	// With 100 ms of sleep per pass, the counter reaches 10 on every tenth
                    	// pass, so the ADC is read and published roughly once per second, plus the
                    	// time commands take.
                    	if (++millSecTickCnt > 9)
                        {
                            millSecTickCnt = 0;
                            m_calibrator.readAdcCount();
                            publishUpdateInfo(m_calInfo);
                        }
                    }
                     	
                } 
                return m_calInfo;
            }

            
            @Override
            public void onProgress(List<SensorCalInfo> values) 
            {
            	Log.info(" process()");           	
                // Only the latest published value is handled; earlier ones in the batch are
                // skipped.
                SensorCalInfo calInfo = values.get(values.size()-1);
 		
                switch (calInfo.getUiStep())
                {
	            	// Returns early, so rope names, current readings and view components are not
	            	// refreshed on an error pass.
	            	case -12:		// device error, show message and go back to the step before the problem
	            		if (m_isOkToShowError)
	            		{
	            			m_isOkToShowError = false;
	            			// Communication failures take priority, then the legal-for-trade cal
	            			// switch prompt, then the device error code message.
	            			if (m_calInfo.getCmdCommunicationStatus() != 0)
	            			{
	            				m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg(m_calInfo.getCmdCommunicationStatus()));
	            			}
	            			else if (m_calInfo.isLegalForTradeMode())
	            			{
	            				m_rootView.promt_user_press_cal_switch();			
	            			}
	            			else
	            			{
	                			m_rootView.showErrorMsg(SensorCalInfo.getErrorCodeMsg(m_calInfo.getCmdErrorStatus()));	
	            			}
	            			// Clearing the error and restoring the saved step lets the worker
	            			// retry from that step on its next pass.
	            			m_calInfo.setCmdErrorStatus(0);
	            			m_calInfo.setUiStep(m_calInfo.getUiStepBeforeProblem());
	            		}
		            	return;	      
	            		
	            	case 6: 
	            	{	
	            		if (m_isOkToUpdateCalTable) 	
	            		{
	            			TensionReCalPresenter.this.showExistingCalInfo(m_calInfos.get(m_activeCalTableNum));  
	            			
	            		} 
	            		m_rootView.setActionButtonText(" Remove Test Tension ");
		    			m_rootView.setCalStepText(
		    					"Step 2. Removed Test Tension ");
	            	}
	            		break;	

					case  8:
	                	
	            	{                		                		
        	    		m_rootView.setCalTableEnable(false);   		
	            		// The number shown is the count plus one, so with no points taken yet the
	            		// label reads "Test Tension # 1".
	            		String testWeightStr = "Test Tension # " + (m_calInfo.getNumberOfCalPoint()+1);	
	            		m_rootView.setTestWeightLabelText(testWeightStr);		
		    			m_rootView.setActionButtonText("Set "+ testWeightStr);
		    			m_rootView.setCalStepText("Step 3. Load "+ testWeightStr);  		
		    			
		    			if (m_isOkToUpdateCalTable) 	
	            		{
	            			TensionReCalPresenter.this.showExistingCalInfo(m_calInfos.get(m_activeCalTableNum));  
	            			
	            		}	
		    			// Finish is offered only after at least one test point succeeded.
		    			if (m_calInfo.getNumberOfCalPoint() > 0)
		    			{
		    				m_rootView.setFinishButtonVisible(true);
		    			}
	            	}
	            		break;	
					      
                	default : break;
                }
                if (m_isNeedToUpdateRopeNames)
                {
                	m_rootView.updateRopeName(m_listOfRopeName);
                	m_rootView.setRopeNameSelectedIndex(0);
                	m_isNeedToUpdateRopeNames = false;
                }
    			// Live readings are shown only for positive steps; initialization, step 0 and
    			// errors show dashes.
    			if (calInfo.getUiStep() > 0)
    			{
    				updateCurrentValue(calInfo);
    			}
    			else
    			{
    				clearCurrentValue();
    			}
    			
    			// Synchronizes the save button with the flag, which nextAction sets and the worker
    			// clears after saving.
    			m_rootView.setSaveButtonVisible(m_needToShowSaveButton);
    			m_rootView.dynamicPresentViewComponents(calInfo, m_calInfos.get(m_activeCalTableNum));     			

            } 
            
			private void clearCurrentValue() 
			{
				String valueStr = "--------";		
				m_rootView.displayCurrentValue(valueStr);	
				m_rootView.displayCurrentADC(valueStr);
			}
			
			private void updateCurrentValue(SensorCalInfo calInfo) {

				String adcStr =" " + calInfo.getCurrentAdcCount(); 
				String valueStr =  null;		
				if (calInfo.isValueValid())
				{
	            	valueStr = " " + calInfo.getCurrentValue(); 
				}
				else
				{
					valueStr = "--------";
				} 							
				m_rootView.displayCurrentValue(valueStr);	
				m_rootView.displayCurrentADC(adcStr);
			}
			
			//=============================================================================
            @Override   
            public void onComplete(SensorCalInfo aResultCode) 
            {
            	// Runs when the loop returns: after save (step 10), after a cancel (step 11) or
            	// after cancelTask stops the loop.
            	TensionReCalPresenter.this.setStatus(2);
    			if (aResultCode != null)
    			{
    					TensionReCalPresenter.this.showExistingCalInfo(m_calInfos.get(m_activeCalTableNum)); 
    					
    					m_rootView.setActionButtonText("Start a New Calibration");
		
	    				// Only a record still at step 10 counts as a successful calibration; every
	    				// other result is reported as cancelled.
	    				if (aResultCode.getUiStep() == 10)
	    				{	
	    					m_rootView.setCalStepText("Rope Successfully Calibrated");
	    					m_rootView.displayCCal(Integer.toString(aResultCode.getConstantCal()));
	    				}
	    				else 
	    				{ 					
		    				m_rootView.setCalStepText("Tension Calibration Cancelled.");		    				
	    				}
	    				

	    				clearCurrentValue();
	    				m_rootView.setUpdateButtonVisible(false);
	    				m_rootView.setSaveButtonVisible(false);		    					
	    				m_rootView.setCalTableEnable(false);	    				
	    				// Step 13 makes the next action-button press go through
	    				// advanceToNextCalStep, which starts a new session.
	    				aResultCode.setUiStep(13);
	    				m_rootView.dynamicPresentViewComponents(aResultCode, m_calInfos.get(m_activeCalTableNum));
    				}

    			if (m_calibrator != null)
    			{
    				m_calibrator.shutdown();
    			}
    			// Cleared here so that the next start() builds a new calibrator.
    			m_calibrator = null;           	
				
				
			}

        };  	
	}

	//===========================================================================================

    public void showExistingCalInfo(SensorCalInfo cal2ShowOnGui) 
    {
    	// Table numbers are shown one-based, so table 0 appears as rope #1.
    	String calHeaderStr = 
    			" rope #:" + (cal2ShowOnGui.getCalTableNum()+1) + 
    			" status:" + cal2ShowOnGui.getStatus() + 
    			" Cap:" + cal2ShowOnGui.getCapacity() +
    			" countBy:" +                  	
    	        MsiCountby.getNormalizedCountBy(
    	      		cal2ShowOnGui.getCountby().getCountbyInt(),
    	      		cal2ShowOnGui.getCountby().getDecimalPoint())  +
    	    	" unit:" +                 	
    		    GenericSensor.getUnitName(cal2ShowOnGui.getCountby().getUnit())
    		    ;  
    	
    	m_rootView.displayCalHeader(calHeaderStr);
    	
    	
    	Vector <CalPoint> calPoints =  getCalPoints(cal2ShowOnGui); 
    	String[] headingStr = {"ADC Count ", "Tension"};
    	
    	mCalTableModel = new CalGuiTableModel(calPoints, headingStr);
    	m_rootView.updateCalTable(mCalTableModel);    	
    	// Update is offered and the table made editable only up to step 6, before zeroing begins.
    	if (m_calInfo.getUiStep() <= 6)
    	{
    		m_rootView.setUpdateButtonVisible(true);    	
    		m_rootView.setCalTableEnable(true);
    	}
    	
		
    	// Cleared so that onProgress redraws the table only after the worker reads cal data again.
    	m_isOkToUpdateCalTable = false;
    }
    
	//===========================================================================================
	private Vector<CalPoint> getCalPoints(SensorCalInfo selectedRopeCalInfo) 
	{
		Vector<CalPoint> calPoints = new Vector<CalPoint>();
		// Always five rows, read by index from the selected cal info, whatever the number of
		// points actually calibrated.
		for(int i = 0; i < 5; i++)
		{
			CalPoint calPoint = new CalPoint();
			calPoint.setAdcCount(selectedRopeCalInfo.getAdcCount(i));
			calPoint.setValue(selectedRopeCalInfo.getValue(i));
			calPoints.add(calPoint);		
		}
		return calPoints;
	}
	
	//================================================================================================
		private void buildCalTableNames() {
			
			Sensor sensor = m_device.getSensor(0);			
			ArrayList<Integer> compatibleCalTableList = sensor.getCalibratedTableIds();
			
			// The list returned by the sensor is cleared and refilled with the rope names, so
			// combo box index i and table id i stay in step.
			compatibleCalTableList.clear();
			m_listOfRopeName.clear();
			for (SensorCalInfo calInfo : m_device.getSensorScratchCalInfos())
			{
				// status 254: rope compatible with this calibration
				if (calInfo.getStatus() == 254)
				{
					m_listOfRopeName.add(calInfo.getRopeDisplayName());
					compatibleCalTableList.add(calInfo.getCalTableNum());
				}				
			}
			// Picked up on the UI side by the next onProgress, which reloads the rope list and
			// selects the first entry.
			m_isNeedToUpdateRopeNames = true;			
		}
	//===========================================================================================
	
   
	
   
}
