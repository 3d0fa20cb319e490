/*
 * Shows a meter's feature settings (reroute mode, focus sensor, sensor count and summing modes) by
 * copying values between a MeterFeatures model and a View. A background worker drives device
 * communication through the shared UI_Steps value. The constructor and start() read the focused
 * device: type 1 starts at step 0 to query the device, and type 2 starts at step 1000, which only
 * publishes. The worker queries at step 0 or writes and commits at step 7, sets the next step, and
 * publishes; onProgress then reads that step to fill the view or show an error. bindView() must
 * run before start(), because start() and the updates call the view.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.device.MeterFeatures;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.RootView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeterFeaturesPresenter implements PresenterInterface<Device, RootView>{
	private static final Logger Log = LoggerFactory.getLogger(MeterFeaturesPresenter.class);

	/**
	 * Keys into m_vectorModelMap for getModel(int); for example, getModel(MODEL_SUMMING_MODE)
	 * returns the five summing-mode labels.
	 */
	public static final int MODEL_ENABLED = 0;
	public static final int MODEL_FOCUS_SENSOR = 1;
	public static final int MODEL_MAXNUMSENSOR = 2;
	public static final int MODEL_SUMMING_MODE = 3;
	public static final int MODEL_SELECTED_SUMMING_MODE = 4;

	private int m_status;
	private Vector<String> m_listOfEnable;
	private Vector<String> m_listOfFocusSensor;
	private Vector<String> m_listOfMaxNumSensor;
	private Vector<String> m_listOfSummingMode;
	private Vector<String> m_listOfSelectedSumMode;
	/**
	 * Filled once by init(); a key with no entry makes getModel(int) return null.
	 */
	private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();
	/**
	 * Set only by bindView(); no null check guards its uses.
	 */
	private View m_rootView;
	private int m_runModeId;

	private AppEngine mAppEngine;
	HighLevelCommandsInterface m_highLevelCommands;
	GenericDevice m_device;
	MeterFeatures mMeterFeatures;
	UI_Steps mUiStep;
	int mCmdCommunicationStatus;
	int mCmdErrorStatus;
	boolean m_isDeviceChanged = true;
	boolean mNeedToShowProfile;

	/**
	 * Recreated on every start(); it is null before the first start() and again after stop().
	 */
	AsyncTaskAbstract<UI_Steps, MeterFeatures, MeterFeatures> m_WorkerThread;

	public MeterFeaturesPresenter(int runModeId, AppEngine appEngine) {
		m_runModeId = runModeId;
		mAppEngine = appEngine;
		mNeedToShowProfile = false;

		// The cast throws ClassCastException unless the focused device is a GenericDevice.
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		mMeterFeatures = m_device.getMeterFeatures();

		mUiStep = m_device.getUIsteps();
		// Type 2 devices skip device I/O: the worker turns step 1000 into 1001 and publishes once.
		// Only type 1 fetches the high-level command object.
		if (m_device.getDeviceType() == 2) {
			mUiStep.setUiStep(1000);
		} else if (m_device.getDeviceType() == 1) {
			m_highLevelCommands = mAppEngine.getHighLevelCommands();
			m_highLevelCommands.setDestID(255);
			
			// Start with init.
			mUiStep.setUiStep(0);
		}

		m_WorkerThread = null;
		init();
	}

	protected void init() {
		m_listOfEnable = UI_Steps.getEnableDisableListOfString();
		// The focus-sensor list is built with an upper bound one higher than the sensor-count
		// list.
		m_listOfFocusSensor = UI_Steps.getRangeNumberInListOfString(1, MeterFeatures.MAX_NUM_LOCAL_SENSOR+1);
		m_listOfMaxNumSensor = UI_Steps.getRangeNumberInListOfString(1, MeterFeatures.MAX_NUM_LOCAL_SENSOR);
		m_listOfSummingMode = new Vector<String>();
		m_listOfSummingMode.addElement("Off");
		m_listOfSummingMode.addElement("All");
		m_listOfSummingMode.addElement("Pairs");
		m_listOfSummingMode.addElement("Both");
		m_listOfSummingMode.addElement("User Defined");

		m_listOfSelectedSumMode =  new Vector<String>();
		m_listOfSelectedSumMode.addElement("None");
		m_listOfSelectedSumMode.addElement("All");
		m_listOfSelectedSumMode.addElement("Pairs Loadcell 1 & 2");
		m_listOfSelectedSumMode.addElement("Pairs Loadcell 3 & 4");

		m_vectorModelMap.put(MODEL_ENABLED, m_listOfEnable);
		m_vectorModelMap.put(MODEL_FOCUS_SENSOR, m_listOfFocusSensor);
		m_vectorModelMap.put(MODEL_MAXNUMSENSOR, m_listOfMaxNumSensor);
		m_vectorModelMap.put(MODEL_SUMMING_MODE, m_listOfSummingMode);
		m_vectorModelMap.put(MODEL_SELECTED_SUMMING_MODE, m_listOfSelectedSumMode);

	}

	@Override
	public void create() {
	}

	@Override
	public void start() {

		// Re-read on each start so that onChangeDevice() picks up the newly focused device.
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
		mMeterFeatures = m_device.getMeterFeatures();

		// The controls stay disabled until the worker publishes, and onProgress or onComplete
		// enables them again.
		m_rootView.enabledAllUiItems(false);

		if (m_device.getDeviceType() == 2) {
			mUiStep = m_device.getUIsteps();
			mUiStep.setUiStep(1000);
			mNeedToShowProfile = false;
			
		} else if (m_device.getDeviceType() == 1) {
			// Cleared so that a failure from an earlier run does not send onProgress down its
			// error branch.
			mCmdCommunicationStatus = 0;
			mCmdErrorStatus = 0;
			m_highLevelCommands = mAppEngine.getHighLevelCommands();
			m_highLevelCommands.clearIoStreamBuf();
			// Status 1 is reported to the run mode here; status 2 follows a successful write or
			// onComplete.
			this.setStatus(1);

			m_highLevelCommands.setDestID(255);
			mUiStep = m_device.getUIsteps();
			// Start with init to get the data;
			mUiStep.setUiStep(0);
		}
		
		// createWorkerThread() also cancels any worker that still exists before building a new
		// one.
		createWorkerThread();
		m_WorkerThread.executeTask();
	}

	@Override
	public void stop() {
		Log.info(" stop()");
		if(m_WorkerThread != null){
			// Calls cancelTask repeatedly until the worker reports terminated, which blocks the
			// caller meanwhile.
			while(!m_WorkerThread.isTerminated()){
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
		}
	}

	@Override
	public void destroy() {
	}

	@Override
	public void bindView(RootView view) {
		// The argument must also implement the nested View interface, or this cast throws
		// ClassCastException.
		m_rootView = (View) view;
		m_rootView.enabledAllUiItems(false);
	}

	@Override
	public void unbindView(RootView view) {
	}

	@Override
	public RootView getView() {
		return (RootView) m_rootView;
	}

	@Override
	public void onIoStreamChanged() {
	}

	@Override
	public void setStatus(int status) {
		m_status = status;
		// Mirrors the status into the app run mode under this presenter's run-mode id.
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
	public void nextAction(int action) {
		// Sets the step the worker loop reads on its next pass; for example, action 7 makes it
		// send and commit the current features.
		mUiStep.setUiStep(action);
	}

	@Override
	public void setModel(Device model) {
	}

	@Override
	public Device getModel() {
		return null;
	}

	@Override
	public Vector<String> getModel(int actType) {
		return m_vectorModelMap.get(actType);
	}

	@Override
	public void updateFromModelTOView(int actType) {

		// Any nonzero reroute mode is shown as 1; for example, 3 becomes 1.
		int rerouteMode = (mMeterFeatures.getRerouteMode() == 0) ? 
				0 : 1;
				
		m_rootView.setRerouteMode(rerouteMode);

		m_rootView.setFocusSensor(mMeterFeatures.getFocusSensor());
		// The model count is 1-based and the view index is 0-based: 4 is shown as 3, and 0 stays
		// 0. Because updateFromViewToModel adds 1 back, a model value of 0 returns as 1.
		int mns = mMeterFeatures.getMaxNumSensor();
		if (mns > 0 )
		{
			mns--;
		}
		m_rootView.setMaxNumSensor(mns);
		m_rootView.setSummingMode(mMeterFeatures.getSummingMode());
		m_rootView.setSelectedSummingMode(mMeterFeatures.getSelectedSummingMode());
	}

	@Override
	public void updateFromViewToModel(int actType) {

		mMeterFeatures.setRerouteMode(m_rootView.getRerouteMode());
		mMeterFeatures.setFocusSensor(m_rootView.getFocusSensor());
		mMeterFeatures.setMaxNumSensor(m_rootView.getMaxNumSensor()+1);
		mMeterFeatures.setSummingMode(m_rootView.getSummingMode());
		mMeterFeatures.setSelectedSummingMode(m_rootView.getSelectedSummingMode());
	}

	@Override
	public void updateFromViewToModel(int actType, int value) {

	}

	@Override
	public void viewRequestUpdate(int actType, int value) {
		// Nothing to do; the worker fetches the data.
	}

	@Override
	public void onChangeDevice() {
		m_isDeviceChanged = true;
		stop();
		// start() re-reads the focused device and builds a new worker after stop() has ended the
		// old one.
		start();  // restarts with a new worker.
	}

	@Override
	public boolean isAllowUpdateViewToModel() {
		// Returns false during step 0 (query running) and step 1 (query done but not yet copied to
		// the view); every other step allows writes.
		int step = mUiStep.getUiStep();
		if (step == 0 || 1 == step) {
			return false;
		}
		return true;
	}

	/**
	 * Only the presenter's calls go through this interface; the view passed to bindView must
	 * implement it as well.
	 */
	public interface View {
		int getFocusSensor();
		void setFocusSensor(int value);
		int getMaxNumSensor();
		void setMaxNumSensor(int value);
		int getSelectedSummingMode();
		void setSelectedSummingMode(int value);
		int getSummingMode();
		void setSummingMode(int value);
		int getRerouteMode();
		void setRerouteMode(int value);
		void enabledAllUiItems(boolean enabled);
		void showErrorMsg(String msg);
	}

	public void createWorkerThread() {
		if(m_WorkerThread != null){
			while(!m_WorkerThread.isTerminated()){
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
		}
		m_WorkerThread = new AsyncTaskAbstract<UI_Steps, MeterFeatures, MeterFeatures>() {
			@Override
			public MeterFeatures doBackgroundTask() {
				int cmdStatus = 0;
				// Loops until cancelled. Steps with no case (for example 2, 1001, 4000) do no
				// work, so the loop keeps spinning and checks cancellation on each pass.
				while(true) {

					if (isCancelled()) return mMeterFeatures;
					switch (mUiStep.getUiStep()) {
						case 0:
							// Query the meter features from the device.
							m_highLevelCommands.prepareBatchQuery();
							m_highLevelCommands.getMeterFeatures(mMeterFeatures);
							cmdStatus = m_highLevelCommands.waitForBatchQueryCompleted();	
							mCmdCommunicationStatus = cmdStatus;
							// A status of 2996 also fetches the device's command error code, while
							// 2998 only logs. Both move to step 4000 so that onProgress shows an
							// error; any other status moves to step 1.
							if (2996 == mCmdCommunicationStatus) {
								mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
								mUiStep.setUiStep(4000);
							} else if (2998 == mCmdCommunicationStatus) {
								mUiStep.setUiStep(4000);
								Log.info("doInBackground() UI_STEP_INIT: cmd comm status= {} cmd error status= {}",
										mCmdCommunicationStatus, cmdStatus);
	
							} else {
								mCmdErrorStatus = 0;
								mUiStep.setUiStep(1);
							}
							
							// Hands the model to onProgress, which acts on the step that was just
							// set.
							publishUpdateInfo(mMeterFeatures);
	
							break;
						// The write step sends and commits the features, then moves to 4007 on
						// 2996 or 2998, or to 8 otherwise.
						case 7:
							m_highLevelCommands.prepareBatchQuery();
							m_highLevelCommands.setMeterFeatures(mMeterFeatures);
							m_highLevelCommands.commit(mMeterFeatures);
							cmdStatus = m_highLevelCommands.waitForBatchQueryCompleted();
							mCmdCommunicationStatus = cmdStatus;
							if (2996 == mCmdCommunicationStatus) {
								mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
								mUiStep.setUiStep(4007);
							} else if (2998 == mCmdCommunicationStatus) {
								mUiStep.setUiStep(4007);
								Log.info("doInBackground() UI_STEP_INIT: cmd comm status= {} cmd error status= {}",
										 mCmdCommunicationStatus, cmdStatus);
							} else {
								mCmdErrorStatus = 0;
								mUiStep.setUiStep(8);
							}

							publishUpdateInfo(mMeterFeatures);
							break;
						case 1000:
							mUiStep.setUiStep(1001);
							mNeedToShowProfile = false;
							publishUpdateInfo(mMeterFeatures);

							break;
						default:
							break;
					}
				}
			}
			
			@Override
			public void onProgress(List<MeterFeatures> chunks) {
				Log.info(" process()");

				// The step is read before it is reset to 2. For 4000 or 4007, a 2998 status is
				// shown as the message code itself, and any other status shows the device's error
				// code. Controls are enabled again only after a failed write (4007).
				if (0 != mCmdCommunicationStatus) {
					int _step = mUiStep.getUiStep();
					if (4000 == _step || 4007 == _step) {
						mUiStep.setUiStep(2);
						int errCode = mCmdCommunicationStatus;
						if (2998 != mCmdCommunicationStatus) {
							errCode = mCmdErrorStatus;
						}
						m_rootView.showErrorMsg(CommandRespondCodes.getCommandErrorCodeMsg(errCode));
					}
					m_rootView.enabledAllUiItems(4007 == _step);
					
				} else {

					// A finished query (step 1) or write (step 8) copies the model to the view and
					// enables the controls; only the write also reports status 2.
					if (1 == mUiStep.getUiStep()) {
						mUiStep.setUiStep(2);
						updateFromModelTOView(MODEL_ENABLED);
						m_rootView.enabledAllUiItems(true);
	
					} else if (8 == mUiStep.getUiStep()) {
						setStatus(2);
						mUiStep.setUiStep(2);
						updateFromModelTOView(MODEL_ENABLED);
						m_rootView.enabledAllUiItems(true);
					}
	
					if (mNeedToShowProfile == true) {
						mNeedToShowProfile = false;
						mUiStep.setUiStep(2);
						updateFromModelTOView(MODEL_ENABLED);
						m_rootView.enabledAllUiItems(false);
					}
				}
			}
			
			@Override
			public void onComplete(MeterFeatures result) {
				// Marks the run as done and enables the controls again once the background task
				// has returned.
				setStatus(2);
				m_rootView.enabledAllUiItems(true);
			}

			
		};
	}	
	
}
