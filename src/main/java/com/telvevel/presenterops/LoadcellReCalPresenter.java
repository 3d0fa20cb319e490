/*
 * Runs a step-numbered load-cell recalibration for the focused connected device, split between
 * UI-thread callbacks and one background worker. The view's buttons reach nextAction, which either
 * moves the uiStep held in the shared SensorCalInfo or raises flags. The worker built by
 * createCalibrationWorkerThread polls that uiStep every 100 ms, issues calibrator commands, moves
 * the step on success or to -12 on error, and publishes the info for onProgress to render.
 * bindView must come before start, because start calls the view at once; stop cancels the worker
 * and shuts the calibrator down, and onChangeDevice runs stop then start.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.controllers.calibration.CalPoint;
import com.telvevel.core.controllers.calibration.Calibration;
import com.telvevel.core.controllers.calibration.LoadcellCalibrationRemote;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//------------------------------------
public class LoadcellReCalPresenter implements PresenterInterface<Device, RootView> {
	private static final Logger Log = LoggerFactory.getLogger(LoadcellReCalPresenter.class);
	// =======================================
	private int               m_status;                 //current app state
	/**
	 * Keys 0, 1 and 2 are filled by init and read through getModel; any other key yields null.
	 */
	private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>> () ;
	private Vector<String> m_listOfSensorID;
	private Vector<String> m_listOfUnit;
	/**
	 * updateListOfCountBy clears and refills this same object, so the vector held in the map under
	 * key 2 sees the change.
	 */
	private Vector<String> m_listOfCountBy;

	
	/**
	 * Passed along with every status to the app run mode in setStatus.
	 */
	private int               m_runModeId;
	private AppEngine         mAppEngine;
	
	/**
	 * Null until bindView, so start before bindView throws NullPointerException at the first view
	 * call.
	 */
	private LoadcellCalPresenter.View          m_rootView;
	/**
	 * True for device type 2; the worker loop then skips the live ADC reads.
	 */
	boolean              m_isAProfile = false;
	/**
	 * Created lazily in start or at step 0, and shut down and set to null in stop, at step 13 and
	 * in onComplete.
	 */
	Calibration          m_calibrator;
 
	/**
	 * Shared by the UI thread and the worker; its uiStep is the state of the whole flow, and
	 * cancel, finish and moveStepFrom change it under this presenter's lock.
	 */
	SensorCalInfo          m_calInfo;
	ArrayList<SensorCalInfo>      m_calInfos;
	UI_Steps               mUiStep;
	GenericDevice                     m_device;
	ArrayList<Sensor> mSensors;
	CalGuiTableModel     mCalTableModel;

	/**
	 * Volatile so the worker sees the vector that nextAction swaps in for the update button.
	 */
	volatile Vector<CalPoint>               m_modifiedCalPoints;
	/**
	 * Set by the worker after fresh cal data is read; onProgress rebuilds the table only while it
	 * is true, and showExistingCalInfo clears it.
	 */
	private boolean        m_isOkToUpdateCalTable       = false;
	private int            m_modifiedCalTableNum        = 0;
	/**
	 * Set by nextAction and cleared by the worker just before it writes the points.
	 */
	private volatile boolean        m_needToWriteToCalTable      = false;
	private boolean        m_needToSaveCalTable         = false;
	/**
	 * Applied to the save button on every onProgress call.
	 */
	private boolean        m_needToShowSaveButton       = false;
	/**
	 * Lets each -12 error be shown once: the worker sets it, and onProgress clears it when showing
	 * the message.
	 */
	private boolean        m_isOkToShowError            = false;

	
	/**
	 * Replaced by a new task on every start; the previous one is cancelled first.
	 */
	AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo> m_WorkerThread;


	//------------------------------------
	public LoadcellReCalPresenter( int runModeId, AppEngine appEngine) {
		m_runModeId  = runModeId;
		mAppEngine   = appEngine;



		// The cast needs the focused device to be a GenericDevice, or a ClassCastException is
		// thrown.
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();

		mSensors    = m_device.getSensors();
		m_calInfos    = m_device.getSensorCalInfos();
		mUiStep = m_device.getUIsteps();
		m_calInfo = m_device.getSensorCalInfo(mUiStep.getFocusSensorID());		
		m_calInfo.setSensorID(   mUiStep.getFocusSensorID());
		// always assume no Cal point initially 
		m_calInfo.setNumberOfCalPoint(0);
		// device type 2 is a profile, 1 is a load cell
		if (m_device.getDeviceType()  ==  2 ) {
			m_isAProfile = true;
			// Step 1000 matches none of the worker's cases and none of advanceToNextCalStep's, so
			// a profile never moves through the flow.
			m_calInfo.setUiStep(  1000 );
		}
		else if (m_device.getDeviceType()  ==  1 ) {
			m_isAProfile = false;
			m_calInfo.setUiStep(  0 );
		}

		m_modifiedCalPoints  = new Vector<CalPoint> ();
		m_WorkerThread       = null;
	
		init();
	}
	//------------------------------------
	protected void init() {
		m_listOfSensorID = new Vector<String> ();
		m_listOfSensorID.addElement("1");
		m_listOfSensorID.addElement("2");
		m_listOfSensorID.addElement("3");
		m_listOfSensorID.addElement("4");
		
		
		m_listOfUnit = new Vector<String> ();
		m_listOfUnit.addElement("LB");
		m_listOfUnit.addElement("KG");
		m_listOfUnit.addElement("TON");
		m_listOfUnit.addElement("Metric TON");
		m_listOfUnit.addElement("OZ");
		m_listOfUnit.addElement("GRAM");
		m_listOfUnit.addElement("KNewton");
		
		m_listOfCountBy = new Vector<String> ();
		m_listOfCountBy.addElement("0.1");
		m_listOfCountBy.addElement("0.2");
		m_listOfCountBy.addElement("0.5");
		m_listOfCountBy.addElement("1.0");
		m_listOfCountBy.addElement("2.0");
		m_listOfCountBy.addElement("5.0");
		
		// These three keys are the only ids getModel answers.
		m_vectorModelMap.put(0,  m_listOfSensorID);
		m_vectorModelMap.put(1,  m_listOfUnit);
		m_vectorModelMap.put(2,  m_listOfCountBy);
	}
	
	//------------------------------------
	@Override
	public void create() {
	}
	
	//------------------------------------
	@Override
	public void start() {
		Log.info(" start()");
		// Status 1 marks the flow running; onComplete later sets 2.
		this.setStatus(1);
		
		// Re-reads the device so a start after onChangeDevice works on the newly focused device
		// and sensor.
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		
		mSensors    = m_device.getSensors();
		m_calInfos    = m_device.getSensorCalInfos();
		mUiStep = m_device.getUIsteps();
		m_calInfo = m_device.getSensorCalInfo(mUiStep.getFocusSensorID());		
		m_calInfo.setSensorID(   mUiStep.getFocusSensorID());
		// always assume no Cal point initially 
		m_calInfo.setNumberOfCalPoint(0);
		
		// Lays the view out for step 0, the sensor-selection step.
		m_rootView.dynamicPresentViewComponents(   0);
		
		if (m_device.getDeviceType()  ==  2 ) {
			m_isAProfile = true;
			m_calInfo.setUiStep(  1000 );
			m_rootView.enabledAllUiItems( false);
			m_rootView.setCalStepText( " Cannot Calibrate a Profile !!");
		}
		else if (m_device.getDeviceType()  ==  1 ) {
			m_isAProfile = false;
			m_calInfo.setUiStep(  0 );

			// stop nulls the calibrator, so after stop a fresh one is built here.
			if ( m_calibrator == null) {
				m_calibrator             = new LoadcellCalibrationRemote(AppEngine.getInstance().getFocusIoStream(),
						                              m_device.getDeviceID(),
						                              48,
						                              m_calInfos,
						                              mSensors);
			}

			m_rootView.enabledAllUiItems(true);
			m_rootView.setUpdateButtonVisible(false);
			m_rootView.setSaveButtonVisible(false);
			m_rootView.setCalTableVisible(false);
			m_rootView.setCalTableEnable(false);
		}
		
		m_isOkToShowError = false;

		// Any worker still alive is cancelled first, so only one loop talks to the calibrator.
		createCalibrationWorkerThread();
		// The empty array is only a placeholder; the worker reads all its state from fields.
		m_WorkerThread.executeTask(new SensorCalInfo[0]);
	}

	//------------------------------------
	@Override
	public void stop() {
		Log.info(" stop()");
		if (m_WorkerThread != null) {
			// Calls cancelTask repeatedly until the worker reports termination, blocking the
			// caller meanwhile.
			while ( ! m_WorkerThread.isTerminated() ) {
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;
		}
		
		if (m_calibrator != null) {
			m_calibrator.shutdown();
			m_calibrator = null;
		}
	}
	//------------------------------------
	@Override
	public void destroy() {
	}
	//------------------------------------
	@Override
	public void bindView(RootView view) {
		// The view must implement LoadcellCalPresenter.View, or this cast throws
		// ClassCastException.
		m_rootView  = (LoadcellCalPresenter.View) view;
	}
	//------------------------------------
	@Override
	public void unbindView(RootView view) {
	}
	//------------------------------------
	@Override
	public RootView getView() {
		return (RootView) m_rootView;
	}
	//------------------------------------
	@Override
	public void setModel(Device model) {
	}
	//------------------------------------
	@Override
	public Device getModel() {
		return null;
	}

	//------------------------------------
   	@Override
   	public void onIoStreamChanged() {

   	}
	//------------------------------------
	@Override
	public void setStatus(int status) {
		m_status  = status;
		// Mirrors the status into the app run mode under this presenter's run mode id.
		mAppEngine.getAppRunMode().setStatus(m_runModeId,  status);
	}
	//------------------------------------
	@Override
	public int getStatus() {
		return m_status;
	}

	//------------------------------------
	@Override
	public void cancel() {
		synchronized (this) {
			// Step 11 makes the worker call cancelAndExit and return, and onComplete then reports
			// a cancelled calibration.
			m_calInfo.setUiStep(11);
		}
	}
	//------------------------------------
	@Override
	public void finish() {
		synchronized (this) {
			// Step 10 makes the worker save and exit. Holding the lock means a worker
			// moveStepFrom(9, 8) running at the same time fails and the 10 stands.
			m_calInfo.setUiStep(10);
		}
	}
	
	
	// ===================================
	@Override
	public void viewRequestUpdate(int actType, int id) {

	}
	//======================================
	@Override
	public void updateFromModelTOView(int id) {

	}
	//======================================
	@Override
	public void updateFromViewToModel(int id) {

	}
	//======================================
	@Override
	public void updateFromViewToModel(int id, int value) {
	}

	//======================================
	@Override
	public boolean isAllowUpdateViewToModel() {
		return false;
	}
	
	//======================================
	@Override
	public void nextAction(int action) {
		// 199 is the action button, 3000 the update-table button and 3001 the save-table button;
		// other codes are ignored.
		switch (action) {
		case 199:      // action button
		    advanceToNextCalStep();
			break;
		case 3000: {   // update cal table button
			// mCalTableModel is created by showExistingCalInfo, so it is null before any table has
			// been shown.
			Vector<CalPoint>  calPoints = mCalTableModel.getCalPoints();
			Vector<CalPoint>  newCalPoints = new Vector<CalPoint> ();
			int index = 0;
			// Each point is copied, so later edits in the table do not change the points handed to
			// the worker.
			for (CalPoint calPoint : calPoints) {
				CalPoint cp = new CalPoint();
				cp.setAdcCount( calPoint.getAdcCount());
				cp.setValue( calPoint.getValue());
				newCalPoints.add(cp);
			}
			// The new vector is published before the flag is raised, so once the worker sees the
			// flag it also sees these points.
			m_modifiedCalPoints           = newCalPoints;
			m_needToWriteToCalTable       = true;
			m_needToShowSaveButton        = true;
			m_rootView.setSaveButtonVisible(true);
			}
			break;
		case 3001:     // save cal table button
			// The worker saves the config on its next loop pass and clears this flag.
			m_needToSaveCalTable = true;
			break;
			
		default:
			break;
		}
	}


	
    //------------------------------------
	private void advanceToNextCalStep() {
		// Only steps 0, 6, 8 and 13 react to the action button; during the other steps the worker
		// drives the flow and the button does nothing.
		switch (m_calInfo.getUiStep() ) {
		case 0: {
			int lcID          = m_rootView.getLoadcellID();
			SensorCalInfo      newCalInfo = m_device.getSensorCalInfo( lcID);
			if ( m_calibrator == null) {
				m_calibrator   = new LoadcellCalibrationRemote(mAppEngine.getFocusIoStream(),
						                              m_device.getDeviceID(),
						                              48,
						                              m_calInfos,
						                              mSensors);
			}
			if (m_calibrator != null) {
				// Selects the sensor chosen in the view and switches m_calInfo to that sensor's
				// info, so the worker and the UI then follow it.
				m_calibrator.selectSensor( m_rootView.getLoadcellID());
				m_calInfo  = newCalInfo;
				// Step 1 hands control to the worker.
				m_calInfo.setUiStep( 1);
			}
			
		}
			break;
		case 6:
			// Table editing is hidden before the zero point is taken.
			m_rootView.setUpdateButtonVisible(false);
			m_rootView.setSaveButtonVisible(false);
			m_rootView.setCalTableEnable(false);
			m_needToShowSaveButton = false;
			m_calInfo.setUiStep( 7);
			break;
		case 8:
			// The weight is stored before moving to step 9, the step where the worker calls
			// setTestWeight.
			m_calInfo.setUserEnterWeight(  m_rootView.getTestWeight());
			m_calInfo.setUiStep( 9);
			break;
		case 13:
			if ( m_calibrator != null) {
				// After a normal finish onComplete has already nulled the calibrator, so this
				// shutdown runs only if one still exists.
				m_calibrator.shutdown();
				m_calibrator = null;
			}
			m_calInfo.setNumberOfCalPoint(0);
			// Restarts the whole flow, including a new worker, from step 0.
			start();
			break;
		default:
			break;
		}
		
  	
	}
	
	// ===================================
	@Override
	public Vector<String> getModel(int id) {
		return m_vectorModelMap.get(id);
	}
	// ===================================
	private boolean moveStepFrom(int fromStep, int toStep) {
		synchronized (this) {
			if (m_calInfo.getUiStep() != fromStep)
				return false;
			m_calInfo.setUiStep(toStep);
			return true;
		}
	}
	// ===================================
	public void createCalibrationWorkerThread() {
		if (m_WorkerThread != null) {
			while ( ! m_WorkerThread.isTerminated() ) {
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}" , Thread.activeCount());
		}		
	
		m_WorkerThread      = new  AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo>() {
			// ===================================
			//  do Long Run Calibration Task
			@Override
			public SensorCalInfo doBackgroundTask() {
			    // Counts 100 ms passes; every tenth pass, roughly once a second, triggers a live
			    // ADC read.
			    int     millSecTickCnt = 0;
				
				// Leaves only on cancellation or by returning from step 10 or 11.
				while (true) {		
					if (isTaskCancelled()) {
						break;
					}
					
					switch ( m_calInfo.getUiStep() ) {
					case 1:      // check legal-for-trade status and read existing cal info
						 m_calibrator.cancelAndExit();
						 m_calibrator.getLegalTradeStatus();
						 if ( ! m_calInfo.isLegalForTradeMode() ) {
							 // When the error status is 31, the existing cal info and permission
							 // are not read, and the step falls into the error branch below.
							 if (m_calInfo.getCmdErrorStatus() !=  31) {
								 m_calibrator.acquireExistingCalInfo();
								 m_calibrator.readCalPermission();
							 }
							 // Saved before the cancelAndExit below and restored after it, so the
							 // status tested here is the one onProgress reports.
							 int  oldStatus = m_calInfo.getCmdErrorStatus();
							 if ( m_calInfo.getCmdErrorStatus() == 0 && m_calInfo.getCmdCommunicationStatus() == 0) {
								 m_isOkToUpdateCalTable = true;	
								 m_calInfo.setUiStep(6);
							 }
							 else {
								 m_isOkToUpdateCalTable  = false;	
								 // With 0 as the step before the problem, the flow returns to
								 // sensor selection once the error has been shown.
								 m_calInfo.setUiStep(-12);
								 m_calInfo.setUiStepBeforeProblem( 0);
								 m_isOkToShowError = true;
							 }
							 m_calibrator.cancelAndExit();
							 m_calInfo.setCmdErrorStatus( oldStatus);
						 }
						 else {
							 m_calInfo.setUiStep(-12);
							 m_calInfo.setUiStepBeforeProblem( 0);
							 m_isOkToShowError = true;
						 }
						 // The step leaves 1 on this same pass, so this publish runs once per
						 // entry into step 1.
						 publishUpdateInfo(  m_calInfo);
						 break;
					case 7:      // set zero point
						m_calibrator.setZeroPoint();
					     if (m_calInfo.getCmdErrorStatus() == 0 && m_calInfo.getCmdCommunicationStatus() == 0) {
							 m_isOkToUpdateCalTable = true;	
						     moveStepFrom(7, 8);
					     }
					     else {
							 // Step 6 is restored after the error, so the user repeats the unload
							 // and the zero point is retried.
							 m_calInfo.setUiStepBeforeProblem( 6);
							 if (moveStepFrom(7, -12))
								 m_isOkToShowError   = true;
					     }
						 publishUpdateInfo(  m_calInfo);
						 break;
					case 9:      // set the user entered test weight
						m_calibrator.setTestWeight();
					     if (m_calInfo.getCmdErrorStatus() == 0 &&  m_calInfo.getCmdCommunicationStatus() == 0) {
					    	 // The count rises before the test. The fourth accepted weight gives 4
					    	 // > 3 and moves to step 10; the first three return to step 8 for
					    	 // another weight.
					    	 m_calInfo.autoIncrementNumCalPoint();
					    	 m_calibrator.acquireCurrentCalInfo();
							 m_isOkToUpdateCalTable = true;	
						     if ( m_calInfo.getNumberOfCalPoint() > 3 )
						    	 moveStepFrom(9, 10);
						     else
						        moveStepFrom(9, 8);
					     }
					     else {
							 m_calInfo.setUiStepBeforeProblem( 8);
							 if (moveStepFrom(9, -12))
								 m_isOkToShowError       = true;

					     }
						 publishUpdateInfo(  m_calInfo);
						 break;
					case 10:     // save calibration and finish
						m_calibrator.saveAndExit();
						// A failed save returns the user to step 8 after the error message.
						if (m_calInfo.getCmdErrorStatus() != 0 || m_calInfo.getCmdCommunicationStatus() != 0) {
							m_calInfo.setUiStep(-12);
							m_calInfo.setUiStepBeforeProblem(8);
							m_isOkToShowError = true;
							publishUpdateInfo(m_calInfo);
							break;
						}
						try {
							// Pauses 100 ms before the values are read back.
							Thread.sleep(100);		
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						m_calibrator.acquireCurrentCalInfo();
						m_isOkToUpdateCalTable = true;
						m_calibrator.readConstantCal();
						// Returning ends the task, and onComplete runs with step 10.
						return   m_calInfo;				
						
					case 11:     // cancel calibration
						m_calibrator.cancelAndExit();
						return   m_calInfo;		
					
					default:
						break;
					}
					
					// Flags are set from nextAction and handled here on the worker, so all
					// calibrator traffic stays on one thread; each flag is cleared as it is handled.
					if (m_needToWriteToCalTable) {
				        // Cleared before the write, so an update pressed during the write sets it
				        // again and is written on the next pass.
				        m_needToWriteToCalTable = false;
				        m_calibrator.writeCalPoints( m_modifiedCalTableNum, m_modifiedCalPoints);
					}
					
					// After saving, the existing cal info is read again from the device.
					if (m_needToSaveCalTable) {
						m_calibrator.saveConfig();
						m_needToSaveCalTable    = false;
						m_needToShowSaveButton  = false;
						m_calibrator.acquireExistingCalInfo();			
					}
					
					
					try {
						// Sets the 100 ms pace of the polling loop.
						Thread.sleep(100);				
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if (m_isAProfile)
						continue;
					
					// The counter goes 1 to 10; on the tenth pass it resets to 0 and the ADC is
					// read and published.
					if ( ++millSecTickCnt > 9 ) {
						millSecTickCnt = 0;
						
						// request and show live WEIGHT and ADC
						m_calibrator.readAdcCount();	
					    publishUpdateInfo(  m_calInfo);
					}
				}
				
								
		   		// Reached only after cancellation.
		   		return   m_calInfo;		
			}
			
			// ===================================
			// shows progress with the latest published info
			@Override
			public  void onProgress(  List<SensorCalInfo> chunks ) {
				Log.info(" onProgress()");
				// Several publishes can arrive in one batch; only the newest is rendered.
				SensorCalInfo  calInfo = chunks.get(chunks.size() - 1);
				
				switch ( calInfo.getUiStep() ) {
				case -12:    // error to show
					if ( m_isOkToShowError) {
						m_isOkToShowError   = false;
						// A communication error takes priority, then legal-for-trade mode prompts
						// for the cal switch, otherwise the command error code is shown.
						if (m_calInfo.getCmdCommunicationStatus() != 0) 
							m_rootView.showErrorMsg(   CommandRespondCodes.getCommunicationErrorCodeMsg( m_calInfo.getCmdCommunicationStatus() )  );
						else if (m_calInfo.isLegalForTradeMode())
							m_rootView.promt_user_press_cal_switch();
						else						
						    m_rootView.showErrorMsg (  SensorCalInfo.getErrorCodeMsg( m_calInfo.getCmdErrorStatus() ));


					    // Clearing the error and restoring the saved step lets the worker resume;
					    // for example, a failed test weight returns to step 8.
					    m_calInfo.setCmdErrorStatus(0);
					    m_calInfo.setUiStep(  m_calInfo.getUiStepBeforeProblem() );
					}
					 
					// Returns early, so for -12 the current values and layout are not refreshed.
					return;
				case 6:
					if (m_isOkToUpdateCalTable) {
						showExistingCalInfo(calInfo);
					}
					m_rootView.setActionButtonText( " Unload Test Weight ");						
					m_rootView.setCalStepText( "Step 2. Unload Test Weight ");
					break;
					
				case 8:
					// Numbered from the accepted count plus one; after two points the label reads
					// "Test Weight # 3".
					String str1 = "Test Weight # " + (m_calInfo.getNumberOfCalPoint() + 1);
					m_rootView.setTestWeightLabelText(str1);
					m_rootView.setActionButtonText("Set " +  str1 );	
					m_rootView.setCalStepText( "Step 3. Load "  + str1);	
					// The finish button appears once at least one weight has been accepted.
					if (m_calInfo.getNumberOfCalPoint() > 0)  {
					   m_rootView.setFinishButtonVisible(true);
					   if (m_isOkToUpdateCalTable) {
						   showExistingCalInfo(calInfo);
					   }
					}
		
					break;
				default:
					break;
				} // end switch
				
				
				// Positive steps show live values; step 0 shows dashes.
				if (calInfo.getUiStep() > 0) {
					updateCurrentValue(calInfo);
				}
				else {
					clearCurrentValue();
				}
				
				m_rootView.setSaveButtonVisible(m_needToShowSaveButton);
				m_rootView.dynamicPresentViewComponents(  calInfo.getUiStep() );		
			}

			private void clearCurrentValue() {
				String valueStr =  "--------";
				m_rootView.displayCurrentValue(valueStr );
				m_rootView.displayCurrentADC(valueStr );
			}
			
			// ===================================
			private void updateCurrentValue(SensorCalInfo calInfo) {
				String adcStr   =  " " +  calInfo.getCurrentAdcCount();
				String valueStr = ""; 
				if ( calInfo.isValueValid()) {
					valueStr    =  " " + calInfo.getCurrentValue();
				}
				else {
					valueStr    =  "--------";
				}
				
				m_rootView.displayCurrentValue(valueStr );
				m_rootView.displayCurrentADC(adcStr  );				
			}
			
			// ===================================
			// runs when the background task ends
			@Override
			public void  onComplete(SensorCalInfo calInfo) {
				// Status 2 marks the flow ended.
				setStatus(2);
				if (calInfo != null) {
					showExistingCalInfo(calInfo);
					m_rootView.setActionButtonText("Start a New Calibration");	
					
					// Step 10 is the only successful ending; any other step, such as 11, is
					// reported as cancelled.
					if (calInfo.getUiStep() == 10) {
						m_rootView.setCalStepText( "Load Cell Successfully Calibrated");	
						m_rootView.displayCCal(  Integer.toString(calInfo.getConstantCal()));
					}
					else
						m_rootView.setCalStepText( "Load Cell Calibration Cancelled.");	
					
					clearCurrentValue();
					m_rootView.setUpdateButtonVisible(false);
					m_rootView.setSaveButtonVisible(false);
					m_rootView.setCalTableEnable(false);

					// Step 13 makes the next action-button press restart the flow through
					// advanceToNextCalStep.
					calInfo.setUiStep(13);
				    m_rootView.dynamicPresentViewComponents(   calInfo.getUiStep());
				}
				
				// release the calibrator
				if (m_calibrator != null)
					m_calibrator.shutdown();
				m_calibrator = null;
			}
		};
						
		
	}
	
	public void showExistingCalInfo( SensorCalInfo calInfo) {
		// The sensor ID is shown one-based, so sensor 0 appears as 1.
		String str = 
				" sensor ID: " + (calInfo.getSensorID() + 1)  + " status: " + calInfo.getStatus() +  " Cap: "
				+ calInfo.getCapacity() + " countBy: "
				+ MsiCountby.getNormalizedCountBy(calInfo.getCountby().getCountbyInt(), calInfo.getCountby().getDecimalPoint()) + " unit: "
				+ GenericSensor.getUnitName( calInfo.getCountby().getUnit() ) + "\n";
		
		m_rootView.setUnit(  calInfo.getCountby().getUnit() );
		m_rootView.displayCalHeader(str );
		Vector<CalPoint> calPoints = getCalPoints(calInfo );
		
		String [] headingStr          = { "ADC Count ", "Weight"};
		// The new model replaces the one nextAction reads when the update button is pressed.
		mCalTableModel = new CalGuiTableModel( calPoints, headingStr);	
		m_rootView.updateCalTable(mCalTableModel);	
		// This tests the presenter's current step, not the argument's: the table is editable only
		// up to step 6.
		if (m_calInfo.getUiStep() <= 6) {
			m_rootView.setUpdateButtonVisible(true);
			m_rootView.setCalTableEnable(true);
		}
		
		m_isOkToUpdateCalTable = false;
	}

	// ===================================
	private Vector<CalPoint> getCalPoints(SensorCalInfo calInfo) {
		Vector<CalPoint>      calPoints = new Vector<CalPoint>();
		// Always builds five points, at indexes 0 to 4, whatever the number of calibrated points.
		for (int index = 0; index < 5; index++) {
			CalPoint          calPoint = new CalPoint();
			calPoint.setAdcCount( calInfo.getAdcCount(index) );
			calPoint.setValue( calInfo.getValue(index) );
			calPoints.add(calPoint);
		}
		return calPoints;
	}
	
	// ===================================
	public void updateListOfCountBy(ArrayList<MsiCountby> listOfSuggestedCB) {
		// The list is emptied and refilled in place, so the vector returned by getModel(2) changes
		// with it.
		m_listOfCountBy.clear();
		for (MsiCountby cb : listOfSuggestedCB) {
			m_listOfCountBy.addElement(  Float.toString(MsiCountby.getNormalizedCountBy(cb.getCountbyInt(), cb.getDecimalPoint())) );
		}
	}

	// ===================================
	public void updateListOfCountBy(HashMap<Integer, MsiCountby> suggestedCB) {
		// This overload only empties the list.
		m_listOfCountBy.clear();
	}

	// ===================================
	@Override
	public void onChangeDevice() {
		Log.info(" onChangeDevice()");
		// Stopping first cancels the worker and releases the calibrator before start binds to the
		// newly focused device.
		stop();
		start();		
	}

}
