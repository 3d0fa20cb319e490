/*
 * Runs a step-by-step tension calibration of the focused device's sensor, passing requests between
 * a view and a remote calibration controller. The UI thread calls nextAction with action codes.
 * advanceToNextCalStep then moves the shared scratch SensorCalInfo (element 0 of m_calInfos) from
 * a waiting step to the step that does the work. A background task built in
 * createCalibrationWorkerThread polls that step, sends the matching calibrator commands, and sets
 * the next waiting step, or -12 on failure. It publishes the info to onProgress, which redraws the
 * view; steps 10 and 11 end the task and onComplete reports the result. bindView must come before
 * start, because start and every callback use the view.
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Presenter class to bridge RootView with low Level calibration Controller.
 */                           
public class TensionCCalPresenter implements PresenterInterface<Device, RootView> {
	private final static Logger Log = LoggerFactory.getLogger(TensionCCalPresenter.class);
	
    /**
     * Keys into m_vectorModelMap read back through getModel(int): 0 gives table numbers, 1 units,
     * 2 count-by values, 3 numeric systems.
     */
    public final static int MODEL_CALTABLE_NUM        = 0;
    public final static int MODEL_UNIT       			= 1;
    public final static int MODEL_COUNTBY     		= 2;
    public final static int MODEL_NUMERICAL_SYS      	= 3;
    
	/**
	 * Mirrors the value setStatus pushes to the app run mode; start sets 1 and onComplete sets 2.
	 */
	private int m_status;

	private Vector<String> m_listOfCountBy;
	private Vector<String> m_listOfCalTableNum;
	private Vector<String> m_listOfUnit;
	private Vector<String> m_listOfNumSystem;
	/**
	 * Filled by init; getModel(int) returns these same Vector instances, so updateListOfCountBy's
	 * edits show up under MODEL_COUNTBY.
	 */
	private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();
	
	/**
	 * Read from the view and used directly as an index into m_calInfos, so the view must give an
	 * index that exists in that list.
	 */
	private int m_activeCalTableNum;
	private int m_runModeId;

	/**
	 * Null until bindView; start, nextAction and every worker callback dereference it.
	 */
	private TensionCalPresenter.View m_rootView;    

	private AppEngine mAppEngine;
	
	/**
	 * Set from the device type in the constructor and in start; when true the worker skips its
	 * periodic ADC read.
	 */
	boolean m_isAProfile = false;
	/**
	 * Created in start only for device type 1, and dropped by stop, by step 13 and by onComplete.
	 * Worker cases call it without null checks; a profile device sits at step 1000, which matches
	 * no worker case.
	 */
	Calibration m_calibrator;
	
	/**
	 * Always element 0 of m_calInfos; both the UI thread and the worker read and set its UI step.
	 */
	SensorCalInfo m_calInfo;
	ArrayList<SensorCalInfo> m_calInfos;  // first one is a scratch copy and holds the latest status of the sensor calibration being communicated with the device.  
								//			 	  	the user only works on the scratch copy.
	
	UI_Steps mUiStep; // UI steps of the calibration.

	GenericDevice m_device;
	ArrayList<Sensor> mSensors;
	
	/**
	 * Rebuilt by each showExistingCalInfo call; action 3000 reads points from it, so it stays null
	 * until a table has been shown.
	 */
	CalGuiTableModel mCalTableModel; // EDT use this;
	
	/**
	 * Set by the worker when fresh table data is available; onProgress then redraws the table
	 * once, and showExistingCalInfo clears it again.
	 */
	private boolean m_isOkToUpdateCalTable = false;  

	// variables keep status track of the user's request to change the Calibrator table.
	Vector<CalPoint> m_modifiedCalPoints;
	private int m_modifiedCalTableNum;
	private boolean m_needToWriteToCalTable = false;
    /**
     * Set by action 3001 and cleared by the worker after saveConfig.
     */
    private boolean m_needToSaveCalTable = false;
	/**
	 * Reapplied to the save button on every publish in onProgress, so the button follows this flag
	 * rather than earlier direct calls.
	 */
	private boolean m_needToShowSaveButton = false;

	/**
	 * Set by the worker on each step result. onProgress uses it to rewrite labels, then clears it,
	 * so the periodic ADC publishes only refresh the values.
	 */
	private boolean m_isOkToUpdateUI = false;	//update UI fields one time only
	/**
	 * Set on each failure and cleared by onProgress once the message has been shown and the
	 * earlier step restored.
	 */
	private boolean m_isOkToShowError = false;  // one time only
	/**
	 * Holds a step requested by cancel (11) or finish (10); 0 means no request. The worker takes
	 * it with getAndSet(0) at the top of each pass, so it overrides whatever step is current.
	 */
	private final AtomicInteger m_requestedStep = new AtomicInteger(0);

	AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo> m_WorkerThread;

	public TensionCCalPresenter (int runModeId, AppEngine appEngine) {
		m_runModeId = runModeId;
		mAppEngine = appEngine;
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		mSensors = m_device.getSensors();
		mUiStep = m_device.getUIsteps();

		// default values
		m_activeCalTableNum = mSensors.get(mUiStep.getFocusSensorID()).getActiveCalTableID();
		mUiStep.setFocusCalTableNum(m_activeCalTableNum);  // save copy to UIsteps object
		m_calInfos = m_device.getSensorScratchCalInfos();  // scratch copy.
		m_calInfo = m_calInfos.get(0); // first one is a working area
		m_calInfo.setSensorID(mUiStep.getFocusSensorID());
		
		// Type 2 is treated as a profile and parked at step 1000, which no worker case handles.
		// Type 1 starts at -4, the worker's first state, and any other type leaves the step
		// unchanged.
		if (m_device.getDeviceType() == 2) {
			m_isAProfile = true;
			m_calInfo.setUiStep(1000);
		} else if ( m_device.getDeviceType() == 1) {
			m_isAProfile = false;
			m_calInfo.setUiStep(-4);
		}


		m_modifiedCalPoints = new Vector<CalPoint>();   // copy of the cal table points edited by the user.
		
		// The worker is only created in start.
		m_WorkerThread = null;
		
    	init();
	}
	
	protected void init() {
    	// Fixed choice lists for the view's selectors; their order is the order the view shows.
    	m_listOfCalTableNum = new Vector<String>();
        m_listOfCalTableNum.addElement("1");
        m_listOfCalTableNum.addElement("2");
        m_listOfCalTableNum.addElement("3");
        m_listOfCalTableNum.addElement("4");   
        m_listOfCalTableNum.addElement("5");
        m_listOfCalTableNum.addElement("6");
        m_listOfCalTableNum.addElement("7");
        m_listOfCalTableNum.addElement("8");                       
        
        m_listOfUnit = new Vector<String>();
        m_listOfUnit.addElement("LBF");
        m_listOfUnit.addElement("KGF");
        m_listOfUnit.addElement("KNewton");
        
        m_listOfCountBy = new Vector<String>();
        m_listOfCountBy.addElement("0.1");
        m_listOfCountBy.addElement("0.2");
        m_listOfCountBy.addElement("0.5");
        m_listOfCountBy.addElement("1.0");
        m_listOfCountBy.addElement("2.0");
        m_listOfCountBy.addElement("5.0");
        
        m_listOfNumSystem = new Vector<String>();
        m_listOfNumSystem.addElement("Imperial");
        m_listOfNumSystem.addElement("Metric");
        m_listOfNumSystem.addElement("Undefined");
        
        // save copy to map for generic purpose
        m_vectorModelMap.put(new Integer(MODEL_CALTABLE_NUM), m_listOfCalTableNum);
        m_vectorModelMap.put(new Integer(MODEL_UNIT), m_listOfUnit);
        m_vectorModelMap.put(new Integer(MODEL_COUNTBY), m_listOfCountBy); 
        m_vectorModelMap.put(new Integer(MODEL_NUMERICAL_SYS), m_listOfNumSystem); 
    }

	@Override
	public void create() {
	}

	@Override
	public void start() {
		Log.info(" start()");
		// Status 1 marks this run mode as active in the app engine.
		setStatus (1);
		// Device, scratch infos, sensors and UI steps are read again because onChangeDevice calls
		// stop then start after the focus changes.
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		m_calInfos = m_device.getSensorScratchCalInfos();
		mSensors = m_device.getSensors();
		mUiStep = m_device.getUIsteps();

		m_calInfo = m_calInfos.get(0); // first one is a working area
		m_calInfo.setSensorID(mUiStep.getFocusSensorID());
		// Zero cal points resets the view's buttons to their first layout.
		m_calInfo.setNumberOfCalPoint(0);
		m_calInfo.setUiStep(-4);  // initial state in the chain UI state machine.
		
		m_rootView.dynamicPresentViewComponents(m_calInfo, m_calInfo, true);
		
		// A profile gets a disabled view; the worker still starts, but its step 1000 only idles.
		if (m_device.getDeviceType() == 2) {   
			m_isAProfile = true;
			m_calInfo.setUiStep(1000);
			
			m_rootView.enabledAllUiItems(false);
			m_rootView.setCalStepText(" Cannot Calibrate a Profile !!");
		} else if ( m_device.getDeviceType() == 1) {
			m_isAProfile = false;
			// An existing calibrator is reused; stop, step 13 and onComplete null it, so a restart
			// binds a new one to the current IO stream.
			if (m_calibrator == null) {
				m_calibrator = new TensionCalibrationRemote( mAppEngine.getFocusIoStream(), 
						m_device.getDeviceID(), 0x30, m_calInfos, mSensors );
				m_calibrator.selectCalTableNum(mUiStep.getFocusCalTableNum(), mUiStep.getFocusSensorID());
			}

			// Update and save buttons and the table stay hidden until the worker reports table
			// data.
			m_rootView.enabledAllUiItems(true);
			m_rootView.setUpdateButtonVisible(false);
			m_rootView.setSaveButtonVisible(false);
			
			m_rootView.setCalTableVisible(false);
			m_rootView.setCalTableEnable(false);  // user can not changed.
			
		}
		// Clears an error left from the last run and any pending cancel or finish, so the new
		// worker starts at -4 rather than at 10 or 11.
		m_isOkToShowError = false;
		m_requestedStep.set(0);
		// Cancels and replaces any earlier worker before running the new one.
		createCalibrationWorkerThread();
		m_WorkerThread.executeTask();	
	}

	@Override
	public void stop() {
		Log.info(" stop()");

		// cancelTask is repeated until the worker reports termination, so the calibrator below is
		// shut down only after the loop has stopped calling it.
		if ( m_WorkerThread != null) {
			while (m_WorkerThread.isTerminated() != true) {
				m_WorkerThread.cancelTask(true);   // shutdown any communication jobs.
			}
			m_WorkerThread = null;
		}

		if (m_calibrator != null) {
			m_calibrator.shutdown();
			m_calibrator = null;
		}
	}

	@Override
	public void destroy() {
	}

	@Override
	public void bindView(RootView view) {
		// The bound view must implement TensionCalPresenter.View or this cast throws
		// ClassCastException.
		m_rootView = (TensionCalPresenter.View)view;
	}

	@Override
	public RootView getView() {
		return (RootView) m_rootView;
	}

	@Override
	public void unbindView(RootView view) {
	}

	@Override
	public void setModel(Device model) {
	}

	@Override
	public Device getModel() {
		return null;
	}

	@Override
	public void onIoStreamChanged() {
		Log.info(" onIoStreamChanged()");
	}

	@Override
	public void setStatus(int status) {
		m_status = status;
		// Also forwarded to the app run mode under the id passed to the constructor.
		mAppEngine.getAppRunMode().setStatus (m_runModeId, status);
	}

	@Override
	public int getStatus() {
		return m_status;
	}
	
	@Override
	public void cancel() {
		// Both the request and the scratch step are set; the worker applies 11 at its next pass
		// even if it changed the step meanwhile, then calls cancelAndExit and returns.
		m_requestedStep.set(11);
		m_calInfo.setUiStep(11); 
	}

	@Override
	public void finish() {
		// Step 10 makes the worker save, reread the constant cal and return, which onComplete
		// reports as success.
		m_requestedStep.set(10);
		m_calInfo.setUiStep(10);
	}

	@Override
	public void nextAction(int action) {
		// Action -2 picks a table and starts at step 0; 199 advances the step; 3000 stores the
		// edited table; 3001 asks for a save. Other codes are ignored.
		switch (action) {
			case -2:
				m_activeCalTableNum = m_rootView.getCalTableNumber();
				mUiStep.setFocusCalTableNum(m_activeCalTableNum);
				m_calInfo = m_calInfos.get(0);
				m_calInfo.setSensorID(mUiStep.getFocusSensorID());
				m_calInfo.setUiStep(0); // start the chain of state machine
				// The view gets the scratch info together with the selected table's info.
				m_rootView.dynamicPresentViewComponents(m_calInfo, m_calInfos.get(m_activeCalTableNum), true);
			break;
			
			case 199:
				advanceToNextCalStep();
			break;
			
			case 3000:
				int numColumn = 0;
				// Points are copied one by one, so later edits in the table model do not change
				// what the worker writes.
				Vector<CalPoint> calPoints = mCalTableModel.getCalPoints();
				synchronized (m_modifiedCalPoints) {
				m_modifiedCalTableNum = m_activeCalTableNum;
				m_modifiedCalPoints.clear();
				for (CalPoint calPoint : calPoints ) {
					CalPoint cp = new CalPoint();
					cp.setAdcCount(calPoint.getAdcCount());
		            cp.setValue(calPoint.getValue());
					m_modifiedCalPoints.add(cp);
				}
				
				// Set inside the lock so the worker sees the points, the table number and the flag
				// together.
				m_needToWriteToCalTable = true;
				}
				m_needToShowSaveButton = true;
				m_rootView.setSaveButtonVisible(true);   // reminder to the user that changes were made in the table.
			break;
			
			case 3001:
				// The worker runs saveConfig on its next pass, after any pending write from action
				// 3000.
				m_needToSaveCalTable = true;   // let worker thread to do the job.
			break;
			
			default:
			break;
		}
	}

	private void advanceToNextCalStep() {
		// Only waiting steps are acted on: each records the view's input into the scratch info and
		// sets the odd step that the worker runs. Odd steps are already running and fall through
		// to default, so a repeated press does not queue a second command.
		switch (m_calInfo.getUiStep()) {
			case 0:
			case 1:
				m_activeCalTableNum = m_rootView.getCalTableNumber();
				mUiStep.setFocusCalTableNum(m_activeCalTableNum);  // notice the different variables.  
				m_calInfo = m_calInfos.get(0); 		// always the first Sensor
				m_calInfo.setSensorID(mUiStep.getFocusSensorID());	// notice the different variables.
				// The selected table gets its rope numbering system and name from the view before
				// the calibrator switches to it. The step moves to 1 only when a calibrator
				// exists, so a profile device never advances.
				SensorCalInfo activeCalInfo = m_calInfos.get(m_activeCalTableNum);
				activeCalInfo.setRopeNumberSystem(m_rootView.getRopeNumericalSystem());
				String ropeName = m_rootView.getRopeName(activeCalInfo.getRopeNumberSystem());
				activeCalInfo.setRopeName(ropeName);
				if (m_calibrator != null) {
					m_calibrator.selectCalTableNum(mUiStep.getFocusCalTableNum(), mUiStep.getFocusSensorID());
					m_calInfo.setUiStep(1);
				}
			break;	
			
			case 2:
				m_rootView.setUpdateButtonVisible(false);				
				m_rootView.setSaveButtonVisible(false);
				// Table editing is turned off here; showExistingCalInfo only re-enables it while
				// the step is 2 or below.
				m_rootView.setCalTableEnable(false);
				m_needToShowSaveButton = false;

				// Capacity and unit are sent by the worker at step 3.
				m_calInfo.setCapacity(m_rootView.getCapapcity());
				m_calInfo.setUnit((byte)m_rootView.getUnit());
				m_calInfo.setUiStep(3);
			break;
				
			case 4:
				// The chosen count-by is sent by the worker at step 5.
				m_calInfo.setUserWantedCBSelection(m_rootView.getCBSelection());
				m_calInfo.setUiStep(5);
			break;
			
			case 6:
				// At step 7 the worker sets the zero point; step 6 tells the user to remove the
				// test tension first.
				m_calInfo.setUiStep(7);
			break;
				
			case 8:
				// The entered weight is sent by the worker at step 9.
				m_calInfo.setUserEnterWeight(m_rootView.getTestWeight());
				m_calInfo.setUiStep(9);
			break;
			
			case 13:
				// Step 13 is set by onComplete. Dropping the calibrator here makes start build a
				// new one and restart the whole chain from -4.
				if (m_calibrator != null) {
					m_calibrator.shutdown();
					m_calibrator = null;
				}
				m_calInfo.setNumberOfCalPoint(0);  // reset to get UI buttons back to initial condition
				start();
			break;

			default:
			break;
		}
	}

	@Override
	public Vector<String> getModel(int id) {
		// Ids other than the four MODEL_ keys return null.
		return m_vectorModelMap.get(id);
	}

	@Override
	public void onChangeDevice() {
		Log.info(" onChangeDevice()");
		stop();
		start();
	}

	@Override
	public void updateFromModelTOView(int id) {
	}

	@Override
	public void updateFromViewToModel(int id) {
	}

	@Override
	public void updateFromViewToModel(int id, int value) {
	}

	@Override
	public boolean isAllowUpdateViewToModel() {
		return false;
	}

	@Override
	public void viewRequestUpdate(int actType, int id) {
		
	}
	
	public void createCalibrationWorkerThread() {
		// Waits until any earlier worker has terminated before building a new one; the task is
		// only run when start calls executeTask.
		if ( m_WorkerThread != null) {
			while (m_WorkerThread.isTerminated() != true) {
				m_WorkerThread.cancelTask(true);   // shutdown any communication jobs.
			}
			m_WorkerThread = null;
			Log.info ("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
		}
			
		m_WorkerThread = new AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo>() { 

			@Override
			public SensorCalInfo doBackgroundTask() {
				// Counts 100 ms loop passes between ADC reads.
				int millSecTickCnt = 0;
				while (!isTaskCancelled() ) {
					int requestedStep = m_requestedStep.getAndSet(0);
					if (requestedStep != 0) {
						m_calInfo.setUiStep(requestedStep);
					}
					// Negative and odd steps do device work; waiting steps 0, 2, 4, 6 and 8 fall
					// to default, so the pass only handles pending writes, saves and ADC polling.
					switch (m_calInfo.getUiStep() )	 { // this piece of information has been updated by the user selection from the GUI
						
						case -4:
							// The first state cancels any open session and reads the headers and
							// the legal-for-trade status. In legal-for-trade mode it goes to -12
							// with return step 0, so onProgress prompts for the cal switch and
							// then returns to 0.
							m_calibrator.cancelAndExit();
							m_calibrator.acquireHeaderCalInfos();
							m_calibrator.getLegalTradeStatus();
							if ( m_calInfo.isLegalForTradeMode() == true){
								m_isOkToUpdateCalTable = false;
								m_calInfo.setUiStep(-12); 
								m_calInfo.setUiStepBeforeProblem(0);
								m_isOkToShowError = true;
							} else {
								m_isOkToUpdateCalTable = true;
								m_calInfo.setUiStep(0);
							}
							
							// Every case sets this flag and publishes, so onProgress rewrites the
							// labels for the new step.
							m_isOkToUpdateUI = true;
							publishUpdateInfo(m_calInfo);
						break;
						
						case 1:
							// With error status 31 the three commands are not sent again; the
							// check below then fails, since 31 is neither 0 nor 255, and the step
							// goes to -12 with return step 0.
							if (m_calInfo.getCmdErrorStatus() != 31) {
								m_calibrator.setActiveCalTable(m_activeCalTableNum, 0);
								m_calibrator.setRopeProperties(m_activeCalTableNum, m_calInfos);
								m_calibrator.acquireExistingCalInfo(); // worker thread update data storage. 
							}
							// Step 1 accepts error status 0 or 255; later steps accept only 0, and
							// all need communication status 0.
							if (((m_calInfo.getCmdErrorStatus() == 0) ||
									(m_calInfo.getCmdErrorStatus() == 255)) &&
									(m_calInfo.getCmdCommunicationStatus() == 0) ) {
								m_isOkToUpdateCalTable = true;
								m_calInfo.setUiStep(2);
							} else {
								m_calInfo.setUiStep(-12); 
								m_calInfo.setUiStepBeforeProblem(0);
								m_isOkToShowError = true;
							}
							
							m_isOkToUpdateUI = true;
							publishUpdateInfo(m_calInfo);							
						break;
						
						case 3:
							// Steps 3, 5 and 7 follow one pattern: send a command, read both
							// statuses from m_calInfo, and on success reread the current info and
							// move to the next waiting step. On failure the return step is the
							// previous waiting step; for example a failure at 5 returns to 4, and
							// pressing again reruns 5.
							m_calibrator.setUnitAndCapacity();
							
							if (m_calInfo.getCmdErrorStatus() == 0 &&
									m_calInfo.getCmdCommunicationStatus() == 0){
								m_calibrator.acquireCurrentCalInfo();
								m_isOkToUpdateCalTable = true;
								m_calInfo.setUiStep(4); 
							} else {
								m_calInfo.setUiStep(-12); 
								m_calInfo.setUiStepBeforeProblem(2);
								m_isOkToShowError = true;
							}
							
							m_isOkToUpdateUI = true;
							publishUpdateInfo(m_calInfo);							
						break;
							
						case 5:
							m_calibrator.setWantedCountby();

							if (m_calInfo.getCmdErrorStatus() == 0 &&
									m_calInfo.getCmdCommunicationStatus() == 0){
								m_calibrator.acquireCurrentCalInfo();
								m_isOkToUpdateCalTable = true;
								m_calInfo.setUiStep(6); 
							} else {
								m_calInfo.setUiStep(-12); 
								m_calInfo.setUiStepBeforeProblem(4);
								m_isOkToShowError = true;
							}
							
							m_isOkToUpdateUI = true;
							publishUpdateInfo(m_calInfo);							
						break;
						
						case 7:
							m_calibrator.setZeroPoint();	
							if (m_calInfo.getCmdErrorStatus() == 0 &&
									m_calInfo.getCmdCommunicationStatus() == 0){
								m_calibrator.acquireCurrentCalInfo();
								m_isOkToUpdateCalTable = true;
								m_calInfo.setUiStep(8); 
							} else {
								m_calInfo.setUiStep(-12); 
								m_calInfo.setUiStepBeforeProblem(6);
								m_isOkToShowError = true;
							}
							
							m_isOkToUpdateUI = true;
							publishUpdateInfo(m_calInfo);							
						break;
						
						case 9:
							// CCal is enabled for the test-weight command and disabled again on
							// success. Success then counts one point and moves straight to 10, so
							// the next pass saves and ends the worker.
							m_calInfo.setCCalEnabled ((byte)1); // single step 
							m_calibrator.setCCALState();
							m_calibrator.setTestWeight();

							if (m_calInfo.getCmdErrorStatus() == 0 &&
									m_calInfo.getCmdCommunicationStatus() == 0){
								m_isOkToUpdateCalTable = true;
								m_calInfo.setCCalEnabled ((byte)0); // single step 
								m_calibrator.setCCALState();
								m_calInfo.autoIncrementNumCalPoint();
								m_calibrator.acquireCurrentCalInfo();
								m_calInfo.setUiStep(10); 
							} else {
								m_calInfo.setUiStep(-12); 
								m_calInfo.setUiStepBeforeProblem(8);
								m_isOkToShowError = true;
							}

							m_isOkToUpdateUI = true;
							publishUpdateInfo(m_calInfo);	
						break;
						
						case 10:
							m_calibrator.saveAndExit();
							// On a failed save the worker goes to -12 with return step 8 and keeps
							// looping; the break here only leaves the switch.
							if (m_calInfo.getCmdErrorStatus() != 0 || m_calInfo.getCmdCommunicationStatus() != 0) {
								m_calInfo.setUiStep(-12);
								m_calInfo.setUiStepBeforeProblem(8);
								m_isOkToShowError = true;
								m_isOkToUpdateUI = true;
								publishUpdateInfo(m_calInfo);
								break;
							}
							
							try {
								Thread.sleep (100);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							
							m_calibrator.acquireCurrentCalInfo();
							m_isOkToUpdateUI = true;
							m_isOkToUpdateCalTable = true;
							m_calibrator.readConstantCal();
							// Returning with step 10 lets onComplete show the success text and the
							// constant cal.
							return m_calInfo; // exit from doBackgroundTask.
							
						case 11:
							m_calibrator.cancelAndExit();
							// Returning with step 11 lets onComplete show the cancelled text.
							return m_calInfo; // exit from doBackgroundTask.

						default:
						break;
					}  // end of the calibration chain UI step state machine.
					
					
					// Runs on every pass whatever the step. The copy is taken under the lock and
					// written after the lock is released, so action 3000 never waits on device IO.
					if (m_needToWriteToCalTable == true) {
						Vector<CalPoint> pointsToWrite;
						int tableNumToWrite;
						synchronized (m_modifiedCalPoints) {
							pointsToWrite = new Vector<CalPoint>(m_modifiedCalPoints);
							tableNumToWrite = m_modifiedCalTableNum;
							m_needToWriteToCalTable = false;
						}
						m_calibrator.writeCalPoints(tableNumToWrite, pointsToWrite);  
					}
					
					if (m_needToSaveCalTable == true) {
						// Runs after any pending write in the same pass, so edits from 3000 then
						// 3001 are written before they are saved.
						m_calibrator.saveConfig();
						m_needToSaveCalTable = false;
						m_needToShowSaveButton = false;
						m_calibrator.acquireExistingCalInfo();
					}

					try {
						Thread.sleep (100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					// read the ADC count from the device about once a second.
					if (m_isAProfile == false &&  ++millSecTickCnt > 9) {
						millSecTickCnt = 0;
						m_calibrator.readAdcCount();  // post values.
						publishUpdateInfo(m_calInfo);
					}
					
				}  // end of while loop
				// Reached only through cancellation, and it returns the info at whatever step it
				// holds.
				return m_calInfo;
			}

			@Override
			public void onProgress(List<SensorCalInfo> chunks) {
				Log.info(" process()");
				// Only the last published chunk is drawn.
				SensorCalInfo calInfo = chunks.get(chunks.size() - 1);  // use the latest one only.
		
				switch (calInfo.getUiStep() )	 {
					// Each failure is shown once. A communication error comes first, then the
					// legal-for-trade cal switch prompt, then the command error message; the error
					// status is then reset and the earlier step restored. The early return skips
					// the value display and the view update.
					case -12:
						if (m_isOkToShowError == true){  // display each error once.
							m_isOkToShowError = false;
							if (m_calInfo.getCmdCommunicationStatus() != 0) {
								m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg
										(m_calInfo.getCmdCommunicationStatus()));
							} else if (m_calInfo.isLegalForTradeMode() == true){
								m_rootView.promt_user_press_cal_switch();
							} else {
								m_rootView.showErrorMsg (SensorCalInfo.getErrorCodeMsg(m_calInfo.getCmdErrorStatus()));
							}
							
							m_calInfo.setCmdErrorStatus(0);   // reset as it has been handled.
							m_calInfo.setUiStep(m_calInfo.getUiStepBeforeProblem());
						}
					return;					

					case 2:
						// The selected table is redrawn only when the worker flagged fresh data.
						if (m_isOkToUpdateCalTable == true) {
							showExistingCalInfo (m_calInfos.get(m_activeCalTableNum));
						}
						if (m_isOkToUpdateUI == true) {
							m_rootView.setActionButtonText (" Set Unit And Capacity");
							m_rootView.setCalStepText("Step 2. Set Unit And Capacity");
							m_rootView.setCapapcity(calInfo.getCapacity());
							m_rootView.setUnit(calInfo.getCountby().getUnit());
						}
					break;
					
					case 4:
						if (m_isOkToUpdateCalTable == true) {
							showExistingCalInfo (m_calInfos.get(m_activeCalTableNum));
						}
						
						if (m_isOkToUpdateUI == true) {
							// The device's suggested count-by is preselected in the view.
							m_rootView.setCountBy(calInfo.getSuggestedCB());
							m_rootView.setActionButtonText (" Set Selected Countby ");
							m_rootView.setCalStepText("Step 3. Set Selected Countby ");
						}
					break;

					case 6:
						if (m_isOkToUpdateUI == true) {
							m_rootView.setActionButtonText (" Remove Test Tension ");
							m_rootView.setCalStepText("Step 4. Removed Test Tension ");
						} // end of isOkToUpdateUI
						
						if (m_isOkToUpdateCalTable == true) {
							showExistingCalInfo (m_calInfos.get(m_activeCalTableNum));
						}
					break;
						
					case 8:
						if (m_isOkToUpdateUI == true) {
							String stepLabel = "Set Constant Cal #";  
							m_rootView.setTestWeightLabelText(stepLabel);
							m_rootView.setActionButtonText (stepLabel);	
							stepLabel = "Step 5. " +  stepLabel;  
							m_rootView.setCalStepText(stepLabel);
						} // end of isOkToUpdateUI

						// The finish button appears once step 9 has counted at least one point.
						if (m_calInfo.getNumberOfCalPoint() > 0) {
							m_rootView.setFinishButtonVisible(true);
						}
						
						if (m_isOkToUpdateCalTable == true) {
							showExistingCalInfo (m_calInfos.get(m_activeCalTableNum));
						}
					break;

					default:
					break;
				}
					
				// update value is last.
				if (calInfo.getUiStep() > 0) {
					updateCurrentValue(calInfo);
				} else {
					clearCurrentValue();
				}
				
				m_rootView.setSaveButtonVisible(m_needToShowSaveButton);
				m_rootView.dynamicPresentViewComponents(calInfo, m_calInfos.get(m_activeCalTableNum), m_isOkToUpdateUI);
				// Cleared after the view call, so only the first publish after a step change
				// rebuilds the layout.
				m_isOkToUpdateUI = false;
			
			}
			
			private void clearCurrentValue() {
				String valueStr = "--------";
				m_rootView.displayCurrentValue(valueStr);
				m_rootView.displayCurrentADC(valueStr);
			}
			
			private void updateCurrentValue(SensorCalInfo calInfo) {
				String adcStr = " " + calInfo.getCurrentAdcCount();
				
				String valueStr;
				// An invalid value shows dashes, while the ADC count is always shown.
				if (calInfo.isValueValid()) {
					valueStr = " " + calInfo.getCurrentValue();
				} else {
					valueStr = "--------";
				}
				
				m_rootView.displayCurrentValue(valueStr);
				m_rootView.displayCurrentADC(adcStr);
			}

			@Override
			public void onComplete(SensorCalInfo calInfo) {
				// Status 2 marks the run as finished. Only a return at step 10 is reported as
				// success; any other step is shown as cancelled.
				TensionCCalPresenter.this.setStatus(2);
				if (calInfo != null) {
					showExistingCalInfo (m_calInfos.get(m_activeCalTableNum));
					m_rootView.setActionButtonText("Start a New Calibration");
					if (calInfo.getUiStep() == 10) {
						m_rootView.setCalStepText("Rope Successfully Calibrated");
						m_rootView.displayCCal(Integer.toString(calInfo.getConstantCal()));
					} else {
						m_rootView.setCalStepText("Tension Calibration Cancelled.");
					}
					
					clearCurrentValue();
					
					m_rootView.setUpdateButtonVisible(false);				
					m_rootView.setSaveButtonVisible(false);
					m_rootView.setCalTableEnable(false);
					
					// Step 13 makes the next action press reach advanceToNextCalStep case 13,
					// which restarts the calibration.
					calInfo.setUiStep(13); 
					m_rootView.dynamicPresentViewComponents(calInfo, m_calInfos.get(m_activeCalTableNum), false);
				}
				
				// The calibrator is dropped here as well, so step 13 finds null and start creates
				// a new one.
				if ( m_calibrator != null) {
					m_calibrator.shutdown();
				}
				m_calibrator = null;
			}		
		};  // end of worker thread class
	}// end of create worker thread
	
	public void showExistingCalInfo (SensorCalInfo calInfo) {
		// The table number is shown 1-based (getCalTableNum() + 1). The count-by is normalized
		// from its integer and decimal point, and the unit is shown by name.
		String calHeaderStr = " rope #: "
				+ Integer.toString(calInfo.getCalTableNum() + 1) + " status: "
				+ calInfo.getStatus() + " Cap: " + calInfo.getCapacity() +
				" countBy: "
				+ Float.toString(MsiCountby.getNormalizedCountBy(calInfo.getCountby().getCountbyInt(), calInfo.getCountby().getDecimalPoint()))
			+ " unit: " + GenericSensor.getUnitName(calInfo.getCountby().getUnit());
			
		m_rootView.setUnit(calInfo.getCountby().getUnit());
		m_rootView.displayCalHeader(calHeaderStr);
		
		Vector<CalPoint> calPoints = getCalPoints(calInfo);
		String[] headingStr = {"ADC Count ", "Tension"};
		// A new model is built on each call, replacing the one action 3000 reads its points from.
		mCalTableModel = new CalGuiTableModel (calPoints, headingStr);
		m_rootView.updateCalTable(mCalTableModel);
		
		// Editing follows the scratch info's step, not the argument's: it is enabled only up to
		// step 2, before unit and capacity are set.
		if (m_calInfo.getUiStep() <= 2) {
			m_rootView.setUpdateButtonVisible(true);
			m_rootView.setCalTableEnable(true);
		}
		
		m_isOkToUpdateCalTable = false;
	}
	
	//------------------------ helper function
	 private Vector<CalPoint> getCalPoints(SensorCalInfo calInfo) {

        // Always five rows, indexes 0 to 4, whatever the number of recorded cal points.
        Vector<CalPoint> calPoints = new Vector<CalPoint>();

        for (int i = 0; i < 5; i++) {
            CalPoint calPoint = new CalPoint();
            calPoint.setAdcCount(calInfo.getAdcCount(i));
            calPoint.setValue(calInfo.getValue(i));
            calPoints.add(calPoint);
        }

        return calPoints;

    }
	 
	public void updateListOfCountBy( ArrayList<MsiCountby> listOfSuggestedCB) {
		 // Replaces the count-by choices in place; for example a normalized 0.5f becomes "0.5".
		 // Because the same Vector is held in the map, getModel(MODEL_COUNTBY) returns the new
		 // list.
		 m_listOfCountBy.clear();
		 
		byte decimalPoint;
		float cb;
		 for ( MsiCountby msiCb : listOfSuggestedCB) {
			decimalPoint = msiCb.getDecimalPoint();
			cb = MsiCountby.getNormalizedCountBy(msiCb.getCountbyInt(), decimalPoint);
			 
			m_listOfCountBy.addElement( Float.toString(cb));  
		 }
	 }

	public void updateListOfCountBy(HashMap<Integer, MsiCountby> suggestedCB) {
		 // This overload only empties the count-by list and adds nothing from the map.
		 m_listOfCountBy.clear();
	}
}
