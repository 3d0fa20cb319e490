/*
 * Reads and writes the total configuration of five loadcell sensors on the focused device, and
 * keeps a bound view in step with it. Control runs through a UI step number held by the device:
 * start() picks the first step by device type and launches a worker that polls the step. The
 * worker queries the sensors at step 0, writes and commits them at step 7, and flags profile
 * display at step 1000. Each of these publishes progress, and the progress callback moves the step
 * to 2 and pushes the model into the view or shows an error. mUiStep, mCmdCommunicationStatus and
 * mNeedToShowProfile are shared by the worker loop, the progress callback and nextAction();
 * bindView() must precede start(), which uses m_rootView.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.TotalConfig;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.RootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LoadcellTotalConfigPresenter implements PresenterInterface<Device, RootView> {

	private static final Logger Log = LoggerFactory.getLogger(LoadcellTotalConfigPresenter.class);

	/**
	 * Ids passed to getModel(int), each selecting one of the option lists that init() builds.
	 */
	public static final int MODEL_LOADCELL_NUM = 0;
	public static final int MODEL_TOTAL_MODE = 1;
	public static final int MODEL_0TO100 = 2;
	public static final int MODEL_0TO255 = 3;
	
	/**
	 * Kept here and also mirrored into the application run mode under m_runModeId by setStatus().
	 */
	private int m_status;
	
	public Vector<String> m_listOfTotalMode;
	public Vector<String> m_listOfLoadcellNum;
	public Vector<String> m_listOf0to100;
	public Vector<String> m_listOf0to255;
	
	/**
	 * Filled once by init(); getModel() returns null for any id not put here.
	 */
	private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();
	private View m_rootView;
	private int m_runModeId;
	private AppEngine mAppEngine;
	HighLevelCommandsInterface m_highLevelCommands;
	GenericDevice m_device;
	TotalConfig mTotalCnfg;
	ArrayList<Sensor> mSensors;
	UI_Steps mUiStep;
	/**
	 * Result code of the latest command; 0 is success everywhere, 2998 sends the step to 4000 or
	 * 4007, and any nonzero value makes the progress callback show an error.
	 */
	int mCmdCommunicationStatus;
	int mCmdErrorStatus;

	/**
	 * Counts the sensors queried so far in step 0 and is reset to 0 each time that step runs.
	 */
	int m_NumOfSensor; // 5 total sensor;
	boolean m_isDeviceChanged = true;		
	/**
	 * Set by step 1000 and cleared by the progress callback once the profile is shown with only
	 * the loadcell number enabled.
	 */
	boolean mNeedToShowProfile;

	int mSelectedSensorID;
	
	AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps> m_WorkerThread;
	
	
	public LoadcellTotalConfigPresenter(int runModeId, AppEngine appEngine) {
		
		m_runModeId = runModeId;
		mAppEngine = appEngine;
		mNeedToShowProfile = false;
		// For device types other than 1 or 2 the step is left as the device holds it, and
		// m_highLevelCommands stays null.
		m_device  = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		mSensors = m_device.getSensors();				
		mUiStep = m_device.getUIsteps();
		
		// Type 2 goes to the profile path at step 1000; type 1 goes to the query path at step 0,
		// sending to destination 0xFF.
		if ( m_device.getDeviceType() ==  2) {
			mUiStep.setUiStep(1000);	
		}
		else if(m_device.getDeviceType() == 1) {	
			m_highLevelCommands = mAppEngine.getHighLevelCommands();
			m_highLevelCommands.setDestID(0xFF);
			mUiStep.setUiStep(0);
		}
		m_WorkerThread = null;
		init();
	}

	protected void init() {

		// Total modes
		m_listOfTotalMode = new Vector<String>();
		m_listOfTotalMode.addElement(TotalConfig.TOTAL_MODE_NAMES[ 0 ] );
		m_listOfTotalMode.addElement(TotalConfig.TOTAL_MODE_NAMES[ 1 ] );
		m_listOfTotalMode.addElement(TotalConfig.TOTAL_MODE_NAMES[ 2 ] );
		m_listOfTotalMode.addElement(TotalConfig.TOTAL_MODE_NAMES[ 3 ] );
		m_listOfTotalMode.addElement(TotalConfig.TOTAL_MODE_NAMES[ 4 ] );
		m_listOfTotalMode.addElement(TotalConfig.TOTAL_MODE_NAMES[ 5 ] );
		m_listOfTotalMode.addElement(TotalConfig.TOTAL_MODE_NAMES[ 6 ] );
		

		m_listOfLoadcellNum = UI_Steps.getRangeNumberInListOfString( 1, 5);
	
		m_listOf0to100 = UI_Steps.getRangeNumberInListOfString( 0, 100);
		m_listOf0to255 = UI_Steps.getRangeNumberInListOfString( 0, 255);
		
		m_vectorModelMap.put(MODEL_LOADCELL_NUM, m_listOfLoadcellNum);
		m_vectorModelMap.put(MODEL_TOTAL_MODE, m_listOfTotalMode);
		m_vectorModelMap.put(MODEL_0TO100, m_listOf0to100);
		m_vectorModelMap.put(MODEL_0TO255, m_listOf0to255);
		
	}
	
	
	
	@Override
	public void create() {

	}

	@Override
	public void start() {
		// Cleared so that a failure from an earlier run does not block step 7 or show a stale
		// error.
		mCmdCommunicationStatus = 0;
		mCmdErrorStatus = 0;
		
		setStatus( 1 );
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		mSensors = m_device.getSensors();		
		
		mUiStep = m_device.getUIsteps();
		// The UI stays disabled until the first progress update enables it again.
		m_rootView.enabledAllUiItems(false);
		
		if ( m_device.getDeviceType() == 2 ) {
			mUiStep.setUiStep(1000);
			mNeedToShowProfile = false;
		}
		else if(m_device.getDeviceType() == 1) {
			m_highLevelCommands = mAppEngine.getHighLevelCommands();
			// Drops leftover input before new queries are sent.
			m_highLevelCommands.clearIoStreamBuf();
			setStatus( 1 );
			m_highLevelCommands.setDestID(0xff);
			mUiStep.setUiStep( 0 );
		}
		
		// Any earlier worker is cancelled and waited for inside createWorkerThread() before the
		// new one replaces it.
		createWorkerThread();
		m_WorkerThread.executeTask();
	}

	@Override
	public void stop() {

		Log.info(" stop()" );
		if ( m_WorkerThread != null ) {
			// Busy-waits, calling cancelTask repeatedly, so stop() returns only once the worker
			// reports that it has terminated.
			while( !m_WorkerThread.isTerminated() ) {
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}",  Thread.activeCount() );
		}
	}

	@Override
	public void destroy() {

	}

	@Override
	public void bindView(RootView view) {

		// The bound view must also implement the nested View interface, or this cast throws.
		m_rootView = (View)view;
		m_rootView.enabledAllUiItems(false);
	}

	@Override
	public void unbindView(RootView view) {

	}

	@Override
	public Device getModel() {
		return null;
	}

	@Override
	public void onIoStreamChanged() {

		
	}

	@Override
	public void setModel(Device model) {

		
	}

	@Override
	public RootView getView() {
		return (RootView)(m_rootView);
	}

	@Override
	public void setStatus(int status) {

		m_status = status;
		mAppEngine.getAppRunMode().setStatus(m_runModeId, status);
	}

	@Override
	public int getStatus() {

		return m_status;
	}

	
	@Override
	public void cancel() {

	}

	@Override
	public void finish() {

	}

	@Override
	public void nextAction(int direction) {
		
		// The direction is stored as the step itself; for example, passing 7 makes the worker's
		// next pass write and commit the settings.
		mUiStep.setUiStep(direction);
	}

	@Override
	public Vector<String> getModel(int id) {
		return m_vectorModelMap.get(id);
	}


	public void createWorkerThread() {
		
		if ( m_WorkerThread != null ) {
			while( !m_WorkerThread.isTerminated() ) {
				m_WorkerThread.cancelTask(true);
			}
			
			m_WorkerThread = null;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}",  Thread.activeCount() );			
		}

		 m_WorkerThread = new AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps>() {
			// Do the long-running work in here
			public UI_Steps doBackgroundTask() {
				
				// Polls every 20 ms. Steps other than 0, 7 and 1000 only sleep, so each handled
				// step must move to another value or it would run again.
				while (!isTaskCancelled()) {
					
 					switch ( mUiStep.getUiStep() ) {
					case 0:
						m_NumOfSensor = 0;
						m_highLevelCommands.prepareBatchQuery();
						while (!isTaskCancelled()) {
							mCmdCommunicationStatus = m_highLevelCommands.getTotalConfig(m_NumOfSensor, mSensors);
							m_NumOfSensor++;
							// The test is true when the counter is 2, 3, 6 or 7; counting from 1
							// to 5, the extra delay therefore follows the second and third
							// queries.
							if ( ( m_NumOfSensor &  0x0002 ) == 0x0002 ) {
								m_highLevelCommands.interCmdDelay();
							}
							
							Log.info("doInBackground() UI_STEP_INIT: number of sensor :" + m_NumOfSensor);
							
							// Stops after indexes 0 to 4, so exactly five queries are queued in
							// one batch.
							if ( m_NumOfSensor >= 5) {
								break;
							}
						}
						// Only the batch result decides the next step: 2998 leads to 4000, and
						// anything else leads to 1, where the progress callback shows errors for
						// nonzero codes.
						mCmdCommunicationStatus =m_highLevelCommands.waitForBatchQueryCompleted();
						if ( 2998 == mCmdCommunicationStatus) {
							mUiStep.setUiStep(4000);
						}
						else {
							
							mUiStep.setUiStep(1);
						}
						
						// update UI
						publishUpdateInfo(mUiStep);
						
						break;
						
					case 7:
						// Copies the view fields into the sensor picked by the view's loadcell
						// number. If the previous command failed, the writes below are skipped and
						// the step returns to 2.
						updateFromViewToModel( m_rootView.getLoadcellNum() );
						if ( mCmdCommunicationStatus == 0 ) {

							m_highLevelCommands.prepareBatchQuery();
							for (int i = 0; i < 5 && !isCancelled(); i++  ) {
								
								mCmdCommunicationStatus = m_highLevelCommands.setTotalConfig(i, mSensors);
								
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
								// Waits after each write and stops at the first nonzero result;
								// 2998 marks the step as 4007.
								mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted();
								if ( 2998 == mCmdCommunicationStatus) {
									mUiStep.setUiStep(4007);
									break;
								}
								if ( mCmdCommunicationStatus != 0 ) {
									break;
								}
							}
							
						}
						
						// The commit runs only when all five writes succeeded, and it leads to
						// step 8. A step of 4007 is kept, and any other failure returns to step 2.
						if ( mCmdCommunicationStatus == 0 ) {
							m_highLevelCommands.commit(mSensors);
							mCmdCommunicationStatus =m_highLevelCommands.waitForBatchQueryCompleted();
							mUiStep.setUiStep(8);
						}
						else if ( mUiStep.getUiStep() == 7 ) {
							mUiStep.setUiStep(2);
						}
						publishUpdateInfo(mUiStep);
						
						break;
							
					case 1000: // get profile
						mUiStep.setUiStep(1001);
						mNeedToShowProfile = true;
						
						publishUpdateInfo(mUiStep);
						break;
						
					
					default:
						break;
					}// end switch
					
					try {
						Thread.sleep(20);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
				}// of while
				return mUiStep;
			}// end doBackgroundTask()

			public void onProgress(List<UI_Steps> chunks) {
				Log.info(" onProgress()" );
				
				// On any communication error the message is shown and every input stays disabled.
				if( mCmdCommunicationStatus != 0 ) {
					m_rootView.showErrorMsg( CommandRespondCodes.getCommunicationErrorCodeMsg(mCmdCommunicationStatus) );
					m_rootView.enabledAllUiItems(false);
				}
				else {
					// Step 1 means the initial read finished. Moving to 2 stops the worker from
					// acting again, and the view then shows the selected sensor.
					if (1 == mUiStep.getUiStep() ) {// update from model to view the View and change the state to Ready	
						mUiStep.setUiStep(2);
						updateFromModelTOView( m_rootView.getLoadcellNum() );
						m_rootView.enabledAllUiItems(true);
					}
					else if(8 == mUiStep.getUiStep() ) {
						// Step 8 follows a successful commit, and it reports status 2 before
						// returning to step 2.
						setStatus(2);
						mUiStep.setUiStep(2);
						
						updateFromModelTOView( m_rootView.getLoadcellNum() );
						m_rootView.enabledAllUiItems(true);
					}
					
					// Profile display shows the values but enables only the loadcell number
					// selector.
					if ( mNeedToShowProfile == true ) {
						mNeedToShowProfile = false;
						mUiStep.setUiStep(2);
						updateFromModelTOView( m_rootView.getLoadcellNum() );
						m_rootView.enabledAllUiItems(false);
						m_rootView.enabledLoadcellNumber(true);
					}
				}
			}// end onProgress()

			public void onComplete(UI_Steps result) {

				// Runs once the loop ends after cancellation, and it re-enables the whole UI.
				setStatus(2);
				m_rootView.enabledAllUiItems(true);
			}// end onComplete()
		};

	}// end createWorkerThread()

	public interface View {
		
		void setLoadcellNum(int loadcellNum);
		int getLoadcellNum();
		
		void setTotalMode( int totalMode);
		int getTotaldMode();

		void setMiniStableTime( int miniStableTime);
		int getMiniStableTime();
		
		void setDropThreshold(int dropThreshold);
		int getDropThreshold();
		
		void setRiseThreshold(int riseThreshold);
		int getRiseThreshold();
				
		void setLowerBoundWt( float lowerBoundWt);
		float getLowerBoundWt();		

		void setUpperBoundWt( float upperBoundWt);
		float getUpperBoundWt();		
		
		void enabledAllUiItems(boolean enable);
		void enabledLoadcellNumber(boolean enable);
		
		void showErrorMsg(String errMsg);
		
		void refresh();
		
	}// end View

	@Override
	public void updateFromModelTOView(int sensorId) {
		
		TotalConfig totalCnfg = null;
		
		ArrayList<Sensor> sensors = m_device.getSensors();
		Sensor sensor = null;
		
		// An out-of-range id leaves the view unchanged; for ids inside it, six fields are copied
		// from the sensor's total configuration.
		if (sensorId < sensors.size() && sensorId > -1) {
			
			sensor = m_device.getSensor(sensorId);
			totalCnfg = sensor.getTotalConfig();

			m_rootView.setTotalMode(totalCnfg.getTotalMode());
			m_rootView.setMiniStableTime(totalCnfg.getMinStableTime());
			
			m_rootView.setLowerBoundWt(totalCnfg.getTotalOnAcceptLowerWt());
			m_rootView.setUpperBoundWt(totalCnfg.getTotalOnAcceptUpperWt());
			
			m_rootView.setDropThreshold(totalCnfg.getDropThresholdCap());
			m_rootView.setRiseThreshold( totalCnfg.getRiseThresholdCap());
		}
	}
	
	@Override
	public void updateFromViewToModel(int sensorId, int params) {
		
	}

	@Override
	public void onChangeDevice() {
		
		// Stopping and restarting rereads the focused device and its sensors and reruns the first
		// step.
		m_isDeviceChanged = true;
		stop();
		start();


	}

	@Override
	public void updateFromViewToModel(int sensorId) {

		TotalConfig totalCnfg = null;

		ArrayList<Sensor> sensors = m_device.getSensors();
		Sensor sensor = null;
		
		// Same bounds rule as updateFromModelTOView; the view values overwrite the sensor's total
		// configuration in place.
		if (sensorId < sensors.size() && sensorId > -1) {
			sensor = m_device.getSensor(sensorId);
			totalCnfg = sensor.getTotalConfig();
			totalCnfg.setTotalMode( m_rootView.getTotaldMode() );
			totalCnfg.setMinStableTime( m_rootView.getMiniStableTime() );
			
			totalCnfg.setTotalOnAcceptLowerWt( m_rootView.getLowerBoundWt() );
			totalCnfg.setTotalOnAcceptUpperWt( m_rootView.getUpperBoundWt() );
			
			totalCnfg.setDropThresholdCap(m_rootView.getDropThreshold() );
			totalCnfg.setRiseThresholdCap( m_rootView.getRiseThreshold() );
		}
	}

	@Override
	public boolean isAllowUpdateViewToModel() {

		// Returns false at step 0 or 1, while the initial read is running or not yet shown, so
		// view edits cannot overwrite model values that are still being filled.
		int step = mUiStep.getUiStep();
		
		if (  (0 == step) || 
			   (1 == step ) ) {
			return false;
		}
		return true;
	}

	@Override
	public void viewRequestUpdate(int sensorId, int params) {
	}
}
