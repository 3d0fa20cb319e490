/*
 * Drives a step-by-step constant-cal recalibration of one load cell on the focused device,
 * splitting the work between UI-thread callbacks and a background worker. The UI side (nextAction
 * into advanceToNextCalStep, cancel, finish) only moves the shared SensorCalInfo's UI step or sets
 * flags. The worker loop wakes every 100 ms, runs the device commands for steps 1, 7, 9, 10 and 11
 * through LoadcellCalibrationRemote, and publishes progress. onProgress renders each published
 * state, turns step -12 into an error message and rewinds to the step saved before the problem.
 * onComplete shows the result and parks the flow at step 13. bindView must come before start(),
 * since start() calls into the view.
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
import java.util.concurrent.atomic.AtomicInteger;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadcellReCCalPresenter implements PresenterInterface<Device, RootView> {
	
	private static final Logger Log = LoggerFactory.getLogger(LoadcellReCCalPresenter.class);

	/**
	 * Mirrors the status last pushed to the app run mode: 1 once start() runs, 2 once the worker
	 * completes.
	 */
	private int m_status;

	private Vector<String> m_listOfCountBy;
	private Vector<String> m_listOfSensorID;
	private Vector<String> m_listOfUnit;
	
	/**
	 * Choice-list models served by getModel(int): key 0 holds sensor IDs, 1 units, 2 count-by
	 * values; the same Vector objects stay in the map, so updateListOfCountBy changes what
	 * getModel(2) returns.
	 */
	private Map<Integer, Vector<String>> m_vectorModelMap;
	/**
	 * Identifies this presenter's entry in the app run mode when setStatus reports a status.
	 */
	private int m_runModeId;
	
	private AppEngine mAppEngine;
	/**
	 * Bound view, cast in bindView; passing a RootView that is not a LoadcellCalPresenter.View
	 * throws ClassCastException.
	 */
	private LoadcellCalPresenter.View m_rootView;
	
	
	/**
	 * True for device type 2; blocks calibration in start() and turns off the worker's periodic
	 * ADC polling.
	 */
	boolean m_isAProfile;
    Calibration m_calibrator;
    /**
     * Cal info of the sensor being calibrated, read and written by both the UI thread and the
     * worker; its UI step is the state of the whole flow.
     */
    SensorCalInfo m_calInfo;
    ArrayList<SensorCalInfo> m_calInfos;
    UI_Steps mUiStep;
    GenericDevice m_device;
    ArrayList<Sensor> mSensors;
    CalGuiTableModel mCalTableModel;
    /**
     * Copy of the edited table points taken by action 3000, written to the device by the worker
     * when m_needToWriteToCalTable is set.
     */
    Vector<CalPoint> m_modifiedCalPoints;
    /**
     * Set by the worker after it reads fresh cal data, so the next onProgress rebuilds the table
     * once; showExistingCalInfo clears it.
     */
    private boolean m_isOkToUpdateCalTable;
    /**
     * Table number passed to writeCalPoints; this class only ever sets it to 0.
     */
    private int m_modifiedCalTableNum;
    private boolean m_needToWriteToCalTable;
    private boolean m_needToSaveCalTable;
    private boolean m_needToShowSaveButton;
    private boolean m_isOkToShowError;
    /**
     * Step requested by cancel() or finish() for the worker to apply at the top of its next pass;
     * 0 means no request, and getAndSet(0) consumes each request once.
     */
    private final AtomicInteger m_requestedStep = new AtomicInteger(0);
    
	/**
	 * Current background task; replaced by createCalibrationWorkerThread and cancelled by stop().
	 */
	AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo> m_WorkerThread;

	/**
	 * Needs a focused connected device that is a GenericDevice, or the cast fails. start() repeats
	 * these lookups, so the values read here matter only until start runs.
	 */
	public LoadcellReCCalPresenter (int runModeId, AppEngine appEngine){
		m_vectorModelMap  = new HashMap<Integer, Vector<String>>();
		m_isAProfile=false;
		 m_needToShowSaveButton=false;
		 m_isOkToUpdateCalTable=false;
		 m_modifiedCalTableNum=0;
		 m_needToWriteToCalTable=false;
		 m_needToSaveCalTable=false;
		 m_needToShowSaveButton=false;
		 m_isOkToShowError=false;
		 
		m_runModeId = runModeId;
		mAppEngine = appEngine;

		  m_device = (GenericDevice)mAppEngine.getFocusConnectedDevice().getDevice();         
          mSensors = m_device.getSensors();    
          m_calInfos = m_device.getSensorCalInfos();
          mUiStep = m_device.getUIsteps();       	 
          m_calInfo = m_device.getSensorCalInfo(mUiStep.getFocusSensorID());
          m_calInfo.setSensorID(mUiStep.getFocusSensorID());
          // Type 2 is treated as a profile and parked at step 1000, which no branch of the flow
          // handles; type 1 starts at step 0; any other type leaves the step unchanged.
          if(m_device.getDeviceType() == 2){
        	  m_isAProfile=true;
              m_calInfo.setUiStep(1000);
        
          }else if(m_device.getDeviceType() == 1){
        	   m_isAProfile=false;
               m_calInfo.setUiStep(0);
          }
          m_modifiedCalPoints = new Vector<CalPoint>();
          m_WorkerThread = null;
          
		init();
	}
	
	/**
	 * Fills the fixed choice lists the view offers; count-by choices can later be replaced through
	 * updateListOfCountBy.
	 */
	protected void init(){
		
		m_listOfSensorID = new Vector<String>();
		m_listOfSensorID.addElement("1");
		m_listOfSensorID.addElement("2");
		m_listOfSensorID.addElement("3");
		m_listOfSensorID.addElement("4");
		
		m_listOfUnit = new Vector<String>();
		m_listOfUnit.addElement("LB");
		m_listOfUnit.addElement("KG");
		m_listOfUnit.addElement("TON");
		m_listOfUnit.addElement("Metric TON");
		m_listOfUnit.addElement("OZ");
		m_listOfUnit.addElement("GRAM");
		m_listOfUnit.addElement("KNewton");
		
		m_listOfCountBy = new Vector<String>();
		m_listOfCountBy.addElement("0.1");
		m_listOfCountBy.addElement("0.2");
		m_listOfCountBy.addElement("0.5");
		m_listOfCountBy.addElement("1.0");
		m_listOfCountBy.addElement("2.0");
		m_listOfCountBy.addElement("5.0");
		
		m_vectorModelMap.put(0, m_listOfSensorID);
		m_vectorModelMap.put(1, m_listOfUnit);
		m_vectorModelMap.put(2, m_listOfCountBy);
		
		
	}
	
	@Override
	public void create() {
		
	}

	
	@Override
	public void start() {
		Log.info(" start()");
		setStatus(1);
		
        m_device = (GenericDevice)mAppEngine.getFocusConnectedDevice().getDevice(); 
        mSensors = m_device.getSensors();    
        m_calInfos = m_device.getSensorCalInfos();
        mUiStep = m_device.getUIsteps();     
        m_calInfo = m_device.getSensorCalInfo(mUiStep.getFocusSensorID());  
        m_calInfo.setSensorID(mUiStep.getFocusSensorID());    
        // Resetting the point count keeps step 8 from showing a table until a new point has been
        // set.
        m_calInfo.setNumberOfCalPoint(0);
        // Presents the step-0 components first; the device-type branch below then adjusts the
        // layout.
        m_rootView.dynamicPresentViewComponents(0);
        
       if(m_device.getDeviceType() == 2){
            m_isAProfile=true;
            m_calInfo.setUiStep(1000);           
            m_rootView.enabledAllUiItems(false);
            m_rootView.setCalStepText(" Cannot Calibrate a Profile !!");          
        }
       else if(m_device.getDeviceType() == 1){
            m_isAProfile=false;
            m_calInfo.setUiStep(0);
            // Reuses a calibrator left from an earlier run; stop(), step 13 and onComplete clear
            // it so that a fresh one gets built.
            if(m_calibrator == null){
                m_calibrator =   new LoadcellCalibrationRemote(mAppEngine.getFocusIoStream(), m_device.getDeviceID(), 48, m_calInfos, mSensors); 
            }
            m_rootView.enabledAllUiItems(true);
            m_rootView.setUpdateButtonVisible(false);
            m_rootView.setSaveButtonVisible(false);
            m_rootView.setCalTableVisible(false);
            m_rootView.setCalTableEnable(false);
        }
       // Drops any error still pending from the previous run, and the next line drops any pending
       // cancel or finish, so the new worker starts from the step set above.
       m_isOkToShowError = false;
      
       m_requestedStep.set(0);
       // createCalibrationWorkerThread cancels any previous worker first, so start() can run again
       // from step 13 or from onChangeDevice.
       createCalibrationWorkerThread();
       m_WorkerThread.executeTask(new SensorCalInfo[0]);
		
	}

	@Override
	public void stop() {
		Log.info(" stop()");
		  // Calls cancelTask repeatedly until the task reports termination, then shuts down the
		  // calibrator so that the next start() builds a new one.
		  if(m_WorkerThread != null){
				while(!m_WorkerThread.isTerminated()){
					 m_WorkerThread.cancelTask(true);   
				}
				m_WorkerThread = null;
				
		    }
		    if(m_calibrator != null){
		    	m_calibrator.shutdown();
		    	m_calibrator = null;
		    }
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void bindView(RootView view) {
		m_rootView = (LoadcellCalPresenter.View)view;
		
	}

	@Override
	public RootView getView() {
		return (RootView)m_rootView;
	}

	@Override
	public void onIoStreamChanged() {
		
	}

	@Override
	public void setStatus(int status) {
		m_status = status;
		// Forwards the status to the app run mode under this presenter's run-mode id.
		mAppEngine.getAppRunMode().setStatus(m_runModeId, status);
	}

	@Override
	public int getStatus() {
		return m_status;
	}

	@Override
	public void cancel() {
		// The step is set both directly and as a request, so even if the worker overwrites the
		// step during a pass, its next pass still applies 11, runs cancelAndExit and ends the
		// task.
		m_requestedStep.set(11);
		m_calInfo.setUiStep(11);
	}

	@Override
	public void finish() {
		// Same hand-off as cancel(), but step 10 makes the worker save, read the constant-cal
		// value and end.
		m_requestedStep.set(10);
		m_calInfo.setUiStep(10);  
	}
	
	@Override
	public void nextAction (int action) 
	{
		// Action 199 advances the flow, 3000 takes the edited table, 3001 asks for a save; other
		// codes are ignored.
		switch (action) {
		case (199):{		
			advanceToNextCalStep();
			break;
		}
		case (3000):{
			
			  // Needs mCalTableModel, which exists only after showExistingCalInfo has run; each
			  // point's ADC count and value go into new CalPoint objects, so later edits in the
			  // table don't change what the worker writes.
			  Vector<CalPoint> calPoints = mCalTableModel.getCalPoints();
              Vector<CalPoint> newCalPoints = new Vector<CalPoint>();
              int i=0;
			  for(CalPoint calPoint : calPoints){
                  CalPoint cp = new CalPoint();
                  cp.setAdcCount(calPoint.getAdcCount());
                  cp.setValue(calPoint.getValue());
                  newCalPoints.add(cp);              
              }
              m_modifiedCalPoints = newCalPoints;
			  // The worker writes these points on its next pass; the save button then stays
			  // visible until a save from action 3001 has run.
			  m_needToWriteToCalTable=true;
              m_needToShowSaveButton=true;
              m_rootView.setSaveButtonVisible(true);  
			break;
		}
		case (3001):{

			// On its next pass the worker saves the configuration, hides the save button and
			// rereads the stored cal info.
			m_needToSaveCalTable=true;
			break;
		}
		default:
			break;
		
			}//end of: switch(action){
	   }// end of: nextAction

	
	private void advanceToNextCalStep(){
		
		// Only the waiting steps 0, 6, 8 and 13 react to the action; during other steps the worker
		// is busy and the press is ignored.
		switch(m_calInfo.getUiStep()){
		case  (0):{
		 	// Switches m_calInfo to the cal info of the load cell picked in the view; step 1 then
		 	// makes the worker check permissions and read that sensor's existing cal data.
		 	int lcID = m_rootView.getLoadcellID();
           	SensorCalInfo newCalInfo = m_device.getSensorCalInfo(lcID);
           	
           if(m_calibrator == null){
              m_calibrator =   new LoadcellCalibrationRemote(mAppEngine.getFocusIoStream(), m_device.getDeviceID(), 48, m_calInfos, mSensors); 
		   }
          	if(m_calibrator != null){
          		m_calibrator.selectSensor(m_rootView.getLoadcellID());
          		m_calInfo = newCalInfo;
                m_calInfo.setUiStep(1);
            }
            break;
		}
		case  (6):{
			// Leaving step 6 closes table editing and hides the update and save buttons; step 7
			// makes the worker capture the zero point.
			m_rootView.setUpdateButtonVisible(false);
            m_rootView.setSaveButtonVisible(false);
            m_rootView.setCalTableEnable(false);
            m_needToShowSaveButton=false;

            m_calInfo.setUiStep(7);
            break;
			
		}
		case  (8):{
		    // Stores the weight typed in the view; step 9 makes the worker send it with
		    // constant-cal mode on.
		    m_calInfo.setUserEnterWeight(m_rootView.getTestWeight());
            m_calInfo.setUiStep(9);
            break;
		}
		case  (13):{
		    // onComplete sets step 13; here the calibrator is dropped and start() builds a fresh
		    // one and a new worker, restarting at step 0.
		    if(m_calibrator != null){
                m_calibrator.shutdown();
                m_calibrator = null;
            }
            m_calInfo.setNumberOfCalPoint(0);
            start();
            break;
		}
		
		default:{
			break;
		}
		
		}//end of: switch(m_calInfo.getUiStep())
	}//end of: advanceToNextCalStep()
	


	@Override
	public void viewRequestUpdate(int actType, int id) {
		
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
	public Vector<String> getModel(int id) {
		// Returns null for any id other than 0, 1 or 2.
		return m_vectorModelMap.get(id);
	}

	
	
	/**
	 * Builds the task but does not run it; start() calls executeTask afterwards.
	 */
	public void createCalibrationWorkerThread(){
		
		   if(m_WorkerThread != null){
		    	  
		    	  while(!m_WorkerThread.isTerminated()){
		    		  m_WorkerThread.cancelTask(true);   
		    	  }
		    	  m_WorkerThread = null;
		    	  Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
		      }

		   m_WorkerThread = new AsyncTaskAbstract<SensorCalInfo, SensorCalInfo, SensorCalInfo>(){
		    	  
		          @Override
		          public SensorCalInfo doBackgroundTask(){
		              // Counts 100 ms passes, so the ADC is read on every tenth pass, about once a
		              // second.
		              int millSecTickCnt=0; 
		            
		              while(!isTaskCancelled()){
		                  // Applies a pending cancel or finish before dispatching, so the request
		                  // overrides whatever step the flow was in.
		                  int requestedStep = m_requestedStep.getAndSet(0);
		                  if (requestedStep != 0) {
		                      m_calInfo.setUiStep(requestedStep);
		                  }
		                  // Only steps 1, 7, 9, 10 and 11 do device work; the waiting steps 0, 6,
		                  // 8 and 13, the error step -12 and the profile step 1000 go straight to
		                  // the housekeeping below.
		                  switch(m_calInfo.getUiStep()){
		                  case (1):{                         
		                          // Closes any open calibration session first, then reads the
		                          // legal-for-trade status into m_calInfo.
		                          m_calibrator.cancelAndExit();
		                          m_calibrator.getLegalTradeStatus();  
		                          if(!m_calInfo.isLegalForTradeMode() ){
		                        	  // Error status 31 skips reading the existing cal data and
		                        	  // permission; that status then fails the check below and is
		                        	  // reported.
		                        	  if(m_calInfo.getCmdErrorStatus() != 31){
		                              m_calibrator.acquireExistingCalInfo();
		                              m_calibrator.readCalPermission();
		                        	  }
		                              // The status from the reads is saved and restored around the
		                              // closing cancelAndExit, so whatever that command leaves
		                              // behind is not what onProgress reports.
		                              int oldStatus = m_calInfo.getCmdErrorStatus();
		                              if(m_calInfo.getCmdErrorStatus() == 0  && m_calInfo.getCmdCommunicationStatus() == 0){
		                                  m_isOkToUpdateCalTable = true;
		                                  // On success the stored table is shown at step 6 and the
		                                  // flow waits for the user.
		                                  m_calInfo.setUiStep(6); 
		                                 
		                              }else{
		                                 m_isOkToUpdateCalTable = false;
		                                 // Step -12 leaves the worker idling until onProgress
		                                 // shows the error and rewinds to step 0.
		                                 m_calInfo.setUiStep(-12);
		                                 m_calInfo.setUiStepBeforeProblem(0);
		                                 m_isOkToShowError = true;
		                                 
		                              }             
		                              m_calibrator.cancelAndExit();
		                            m_calInfo.setCmdErrorStatus(oldStatus);
		                          }else{
			                         // A legal-for-trade device is not calibrated here; unless a
			                         // communication error is set, onProgress prompts the user to
			                         // press the cal switch.
			                         m_calInfo.setUiStep(-12);
	                                 m_calInfo.setUiStepBeforeProblem(0);
	                                 m_isOkToShowError = true;
		                           
		                          }   
		                           publishUpdateInfo(m_calInfo);           
		                          break;
		                      }
		                      case (7):{  
		                          // Records the unloaded reading; on success the current cal data
		                          // is reread and the flow waits at step 8 for the constant-cal
		                          // value, otherwise it rewinds to step 6.
		                          m_calibrator.setZeroPoint();
		                          if(m_calInfo.getCmdErrorStatus() == 0  && m_calInfo.getCmdCommunicationStatus() == 0){

		                              m_calibrator.acquireCurrentCalInfo();
		                              m_isOkToUpdateCalTable = true;

		                              	m_calInfo.setUiStep(8); 
		                          
		                          }else{
		                        	 
		                              m_calInfo.setUiStep(-12);
		                              m_calInfo.setUiStepBeforeProblem(6);
		                              m_isOkToShowError = true;            
		                          }           
		                          publishUpdateInfo(m_calInfo);          
		                          break;
		                      }
		                      case (9):{                         
		                          // Constant-cal mode is on only while the test weight is sent,
		                          // and is switched off again after a successful send.
		                          m_calInfo.setCCalEnabled((byte)1);
		                          m_calibrator.setCCALState();
		                          m_calibrator.setTestWeight();
		                          if(m_calInfo.getCmdErrorStatus() == 0  && m_calInfo.getCmdCommunicationStatus() == 0){
		                              m_isOkToUpdateCalTable = true;
		                              m_calInfo.setCCalEnabled((byte)0);
		                              m_calibrator.setCCALState();  
		                              // Counting the point lets step 8 show the table again if a
		                              // failed save later rewinds there.
		                              m_calInfo.autoIncrementNumCalPoint();
		                              //acquire new adc counts
		                              m_calibrator.acquireCurrentCalInfo();
		                              // Step 10 is not a waiting step: the next pass saves and
		                              // ends the task.
		                              m_calInfo.setUiStep(10);
		                           
		                          }else{              
		                              m_calInfo.setUiStep(-12);
		                              m_calInfo.setUiStepBeforeProblem(8);
		                              m_isOkToShowError = true;
		                             
		                          }             
		                          publishUpdateInfo(m_calInfo);
		                          break;
		                      }
		                      case (10):{                        
		                          // A failed save rewinds to step 8 so the value can be sent
		                          // again, and the loop keeps running.
		                          m_calibrator.saveAndExit();
		                          if (m_calInfo.getCmdErrorStatus() != 0 || m_calInfo.getCmdCommunicationStatus() != 0) {
		                              m_calInfo.setUiStep(-12);
		                              m_calInfo.setUiStepBeforeProblem(8);
		                              m_isOkToShowError = true;
		                              publishUpdateInfo(m_calInfo);
		                              break;
		                          }
		                          try  {  
		                              // Pauses 100 ms after the save before rereading the cal data
		                              // and the constant-cal value that onComplete displays.
		                              Thread.sleep(100);
		                          }catch (InterruptedException e) {  
		                              e.printStackTrace();
		                          }
		                          m_calibrator.acquireCurrentCalInfo();
		                          m_isOkToUpdateCalTable = true;
		                          m_calibrator.readConstantCal();
		                          // Returning ends the task, and onComplete receives step 10, the
		                          // success case.
		                          return m_calInfo;
		                      }
		                      case (11):{
		                          // Closes the session without saving; onComplete shows the
		                          // cancelled text for any step other than 10.
		                          m_calibrator.cancelAndExit();
		                          return m_calInfo;
		                      }
		                  }
		              
		              
		                  // Table writes from action 3000 and saves from action 3001 run between
		                  // steps, so they happen at any step, waiting ones included.
		                  if(m_needToWriteToCalTable){
		                      m_needToWriteToCalTable = false;
		                      m_calibrator.writeCalPoints(m_modifiedCalTableNum, m_modifiedCalPoints);
		                  }
		                  if(m_needToSaveCalTable){
		                      m_calibrator.saveConfig();
		                      m_needToSaveCalTable = false;
		                      m_needToShowSaveButton=false;
		                      m_calibrator.acquireExistingCalInfo();
		                  }
		                  try  {  
		                      Thread.sleep(100);
		                   }catch (InterruptedException e) {  
		                      e.printStackTrace(); 
		                   }
		                  // The counter goes 1 to 10 and resets at 10; on that pass the live ADC
		                  // count is read and published, keeping the display current while the
		                  // flow waits for the user.
		                  if(!m_isAProfile){
		                      if(++millSecTickCnt > 9){
		                          millSecTickCnt = 0;
		                          m_calibrator.readAdcCount();
		                          publishUpdateInfo(m_calInfo);
		                      }
		                  } 
		              }       
		              // Reached only once the task has been cancelled.
		              return m_calInfo;
		          }//end of: doBackgroundTask()

		          @Override
		          public void onProgress(  List<SensorCalInfo> chunks){
		        	  Log.info(" onProgress()");
		              SensorCalInfo calInfo = chunks.get( chunks.size() - 1 );
		              switch(calInfo.getUiStep()){
		              case (-12):{
		                  // The flag makes each error show once, even if the worker publishes step
		                  // -12 several times before the rewind.
		                  if(m_isOkToShowError){
		                         m_isOkToShowError = false;
		                         // Communication errors come first; without one, a legal-for-trade
		                         // device gets the cal-switch prompt, otherwise the command error
		                         // code is turned into a message.
		                         if(m_calInfo.getCmdCommunicationStatus() != 0){
		                             m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg(m_calInfo.getCmdCommunicationStatus()));      
		                         }else{
		                        	 if(m_calInfo.isLegalForTradeMode()){
		                                m_rootView.promt_user_press_cal_switch();       
		                        	 }else{               
		                               m_rootView.showErrorMsg(SensorCalInfo.getErrorCodeMsg(m_calInfo.getCmdErrorStatus()));
		                        	 }
		                          }
		                          // Clearing the error and restoring the saved step releases the
		                          // worker from step -12; returning skips the value and layout
		                          // updates for this batch.
		                          m_calInfo.setCmdErrorStatus(0);
		                          m_calInfo.setUiStep(m_calInfo.getUiStepBeforeProblem());                       
		                      }
		                      return;
		                  }
		                  case (6):{
		                     // Rebuilds the table only when the worker has just read fresh data.
		                     if(m_isOkToUpdateCalTable){
		                         showExistingCalInfo(calInfo);
		                     }
		                     m_rootView.setActionButtonText(" Unload Test Weight ");
		                     m_rootView.setCalStepText("Step 2. Unload Test Weight ");
		                 
		                      break;
		                 }
		                 case (8):{
		                     String constantCalLabel = "Set Constant Cal # ";
		                     m_rootView.setTestWeightLabelText(constantCalLabel);
		                     m_rootView.setActionButtonText(constantCalLabel);
		                     m_rootView.setCalStepText("Step 3. " + constantCalLabel);
		                     // At step 8 the table appears only after a point has been counted,
		                     // and start() resets that count to 0.
		                     if(m_calInfo.getNumberOfCalPoint() > 0){
		                         if(m_isOkToUpdateCalTable){
		                           showExistingCalInfo(calInfo);
		                         }
		                     }
		                     break;
		                 }
		              }
		              // Steps above 0 show the live ADC count and weight; step 0 and below show
		              // dashes.
		              if(calInfo.getUiStep() > 0){            
		                  updateCurrentValue(calInfo);
		              }else{
		                  clearCurrentValue();        
		              } 
		              // Save-button visibility follows m_needToShowSaveButton, which the worker
		              // clears after a save.
		              m_rootView.setSaveButtonVisible(m_needToShowSaveButton);
		              m_rootView.dynamicPresentViewComponents(calInfo.getUiStep());
		             
		          }//end of: onProgress(...)
		          
		          private void clearCurrentValue(){
		              String valueStr="--------";
		              m_rootView.displayCurrentValue(valueStr);
		              m_rootView.displayCurrentADC(valueStr);
		          }
		          private void updateCurrentValue( SensorCalInfo calInfo ){
		              String adcStr = " " + calInfo.getCurrentAdcCount();
		              String valueStr;
		              // The weight is shown only when the cal info marks it valid; the ADC count
		              // is always shown.
		              if (calInfo.isValueValid()){
		                  valueStr = " " + calInfo.getCurrentValue();
		              }
		              else{ 
		                  valueStr = "--------";
		              }
		              m_rootView.displayCurrentValue(valueStr);
		              m_rootView.displayCurrentADC(adcStr);               
		          }//end of: updateCurrentValue( SensorCalInfo calInfo )..
		          
		          @Override
		          public void onComplete( SensorCalInfo calInfo )
		          {
		        	  // Status 2 tells the run mode that the run has ended, whether it was saved
		        	  // or cancelled.
		        	  setStatus(2);
		        	  
		              if(calInfo != null){
		                  showExistingCalInfo(calInfo);
		                  m_rootView.setActionButtonText("Start a New Calibration");
		                  // Only a task that ended at step 10, through finish or a successful
		                  // save, counts as calibrated and shows the constant-cal value.
		                  if(calInfo.getUiStep() == 10){
		                      m_rootView.setCalStepText("Load Cell Successfully Calibrated");
		                      m_rootView.displayCCal(Integer.toString(calInfo.getConstantCal()));
		                  }else{
		                      m_rootView.setCalStepText("Load Cell Calibration Cancelled.");
		                  }     
		                  clearCurrentValue();          
		                  m_rootView.setUpdateButtonVisible(false);
		                  m_rootView.setSaveButtonVisible(false);
		                  m_rootView.setCalTableEnable(false);
		                  // Step 13 makes the next action 199 restart the flow through start().
		                  calInfo.setUiStep(13);
		                  m_rootView.dynamicPresentViewComponents(calInfo.getUiStep());
		              }
		              // The calibrator is shut down and dropped whether or not a result arrived.
		              if(m_calibrator != null){
		                  m_calibrator.shutdown();
		              }
		              m_calibrator = null;        
		            }
		  	 };
		  	

	}
	
	public void showExistingCalInfo (SensorCalInfo calInfo ){
		
	     // The sensor ID is shown 1-based, so stored ID 0 reads as 1.
	     String calHeaderStr = " sensor ID: " + (calInfo.getSensorID() + 1) 
	                + " status: " + calInfo.getStatus() 
	                + " Cap: " + calInfo.getCapacity() 
	                + " countBy: " + com.telvevel.core.sensors.MsiCountby.getNormalizedCountBy(calInfo.getCountby().getCountbyInt(), calInfo.getCountby().getDecimalPoint()) 
	                + " unit: " + GenericSensor.getUnitName(calInfo.getCountby().getUnit()) + "\n";
	        
		 	m_rootView.setUnit(calInfo.getCountby().getUnit());  
	        m_rootView.displayCalHeader(calHeaderStr);    
	
	        Vector<CalPoint> calPoints = getCalPoints(calInfo);
	     
	        String[] headingStr = {"ADC Count ", "Weight"};
	        // Keeps the new model in mCalTableModel, which action 3000 later reads back.
	        mCalTableModel = new CalGuiTableModel(calPoints, headingStr);
	        
	        m_rootView.updateCalTable(mCalTableModel);   
	
	        // Checks the presenter's m_calInfo step, not the argument's; editing and the update
	        // button are offered only up to step 6, before the zero point is taken.
	        if(m_calInfo.getUiStep() <= 6){
	            m_rootView.setUpdateButtonVisible(true);
	            m_rootView.setCalTableEnable(true);
	        }
	        // Clearing the flag stops later progress updates from rebuilding the table until the
	        // worker reads new data.
	        m_isOkToUpdateCalTable = false;
	       
		
	}
	
	private Vector<CalPoint> getCalPoints(SensorCalInfo calInfo){
		Vector<CalPoint> calPoints = new Vector<CalPoint>();
	     // Always builds exactly five points, indices 0 to 4.
	     for(int i = 0; i < 5; ++i){
	         CalPoint calPoint = new CalPoint();
	         calPoint.setAdcCount(calInfo.getAdcCount(i));
	         calPoint.setValue(calInfo.getValue(i));
	         calPoints.add(calPoint);
	     }
	     return calPoints;
	}
	
	
	public void updateListOfCountBy(ArrayList<MsiCountby> listOfSuggestedCB){
		 // Refills the same Vector held under key 2 of the model map, so getModel(2) returns the
		 // new normalized count-by strings.
		 m_listOfCountBy.clear();
		 for( MsiCountby cb : listOfSuggestedCB ){
			 m_listOfCountBy.addElement(Float.toString(com.telvevel.core.sensors.MsiCountby.getNormalizedCountBy(
				 cb.getCountbyInt(), cb.getDecimalPoint())));
		 }
	}
	
	public void updateListOfCountBy(HashMap<Integer, MsiCountby> suggestedCB){
		 // This overload only empties the count-by list.
		 m_listOfCountBy.clear();
	
	}

	@Override
	public void updateFromModelTOView(int id) {
		
		
	}

	@Override
	public void updateFromViewToModel(int id) {
		
		
	}

	@Override
	public void onChangeDevice() {
		Log.info(" onChangeDevice()");
        // stop() followed by start() rebinds to the newly focused device with a new calibrator and
        // worker.
        stop();
        start();
		
	}

	@Override
	public void updateFromViewToModel(int id, int value) {
		
		
	}

	@Override
	public boolean isAllowUpdateViewToModel() {
		return false;
	}
	

		
	
}
