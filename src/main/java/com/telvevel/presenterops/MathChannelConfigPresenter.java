/*
 * Lets the user view and edit two settings on the focused device: the enabled flag of sensor index
 * 4 and the expression of math channel 0. The view must be bound before start() runs. start()
 * launches a background loop that polls the shared mUiStep value. Step 0 reads both settings, step
 * 7 writes and commits them, and step 1000 (device type 2) only shows them. onProgress reacts to
 * the step the worker set, then parks it at 2. The loop does nothing at step 2 until nextAction
 * sets a new step.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.device.MathChannel;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.RootView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MathChannelConfigPresenter implements PresenterInterface<Device, RootView> {
	
	private final static Logger Log = LoggerFactory.getLogger(MathChannelConfigPresenter.class);
	
	/**
	 * The bound RootView is cast to this interface, so any view passed to bindView must implement
	 * both.
	 */
	public interface View {
		public void setMathExpression(String str);
		
		public String getMathExpression();
		
		public void setLoadcellEnable(int mode);

		public int  getLoadcellEnable();
		
		public void enabledAllUiItems(boolean enabled);
		
		public void enabledCommitButton(boolean enabled);
		
		public void showErrorMsg(String errorMsg);
	}
	
	/**
	 * Key of the Disabled/Enabled list. Index 0 means disabled and index 1 means enabled, matching
	 * the values passed to setLoadcellEnable.
	 */
	public static final int MODEL_ENABLED = 0;

	private int m_status;
	private Vector<String> m_listOfEnabled;
	private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer,Vector<String>>();
	private View m_rootView;
	
	private int m_runModeId;
	private AppEngine mAppEngine;
	
    /**
     * Assigned only for device type 1. Steps 0 and 7 depend on it.
     */
    HighLevelCommandsInterface m_highLevelCommands;
    GenericDevice m_device;
    ArrayList<Sensor> mSensors;
    UI_Steps mUiStep;
    
    int mCmdCommunicationStatus;
    int mCmdErrorStatus;
    int m_NumOfSensor;
    
    boolean m_isDeviceChanged = true;
    /**
     * Set by the worker at step 1000 and cleared by onProgress once the values are shown
     * read-only.
     */
    boolean mNeedToShowProfile;

    AsyncTaskAbstract<UI_Steps,UI_Steps,UI_Steps> m_WorkerThread;
    
	/**
	 * Device type 2 starts at step 1000. Type 1 starts at step 0 and sends commands to destination
	 * 255. Any other type keeps the default step and leaves m_highLevelCommands null.
	 */
	public MathChannelConfigPresenter(int runModeId,AppEngine appEngine) {
		m_runModeId = runModeId; 
		mAppEngine = appEngine; 
		mNeedToShowProfile=false;
		
		
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice()
				.getDevice();
		mSensors =m_device.getSensors();
		mUiStep = new UI_Steps();
		if (m_device.getDeviceType() == 2) {
			mUiStep.setUiStep(1000);
		} else if (m_device.getDeviceType() == 1) {
			m_highLevelCommands = mAppEngine.getHighLevelCommands();
			m_highLevelCommands.setDestID(255);
			mUiStep.setUiStep(0);
		}
		m_WorkerThread = null;
        
        init();
	}

	protected void init() {
		m_listOfEnabled = new Vector<String>();
		m_listOfEnabled.addElement("Disabled");
		m_listOfEnabled.addElement("Enabled");
		m_vectorModelMap.put(MODEL_ENABLED, m_listOfEnabled);
	}

	@Override
	public void create() {
	}

	/**
	 * Re-reads the focused device, because it may have changed since construction. It disables the
	 * view until the first read is done, then replaces and starts the worker.
	 */
	@Override
	public void start() {
		Log.info(" start()");
        mCmdCommunicationStatus = 0;
        mCmdErrorStatus = 0;
		setStatus(1);
		m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice()
				.getDevice();
		mSensors = m_device.getSensors();
		m_rootView.enabledAllUiItems(false);		
		
		if (m_device.getDeviceType() == 2) {
			mUiStep.setUiStep(1000);
			mNeedToShowProfile=false;
		} else if (m_device.getDeviceType() == 1) {
			m_highLevelCommands = mAppEngine.getHighLevelCommands();
			m_highLevelCommands.clearIoStreamBuf();
			setStatus(1);
			m_highLevelCommands.setDestID(255);
			mUiStep.setUiStep(0);
		}       
        createSetPointWorkerThread();
        m_WorkerThread.executeTask();
	
	
	}

	@Override
	public void stop() {
		Log.info(" stop()");
		if(m_WorkerThread!=null) {
			// Cancellation is requested repeatedly until the task reports it has terminated. Only
			// then is the reference dropped.
			while(!m_WorkerThread.isTerminated()) {
				m_WorkerThread.cancelTask(true);
			}
			m_WorkerThread = null;
			Log.info("m_WorkerThread terminate(),  number Active Thread= {}",Thread.activeCount());
		}	
	}

	@Override
	public void destroy() {
		
	}

	@Override
	public void bindView(RootView view) {
		// The UI stays disabled until the worker has loaded the values.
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
	public void setModel(Device model) {
	
	}

	@Override
	public Device getModel() {
		return null;
	}

	@Override
	public void cancel() {
	
	}

	@Override
	public void finish() {
	
	}

	/**
	 * For example, action 7 makes the worker write and commit the settings on its next pass.
	 */
	@Override
	public void nextAction(int action) {
		mUiStep.setUiStep(action);
	}

	@Override
	public void updateFromModelTOView(int viewId) {
		
		// Needs at least five sensors, otherwise get(4) throws.
		Sensor s = mSensors.get(4);
		// A true flag maps to 1, which selects "Enabled" in the MODEL_ENABLED list.
		int isEnabled = s.isEnabled()? 1:0;
		m_rootView.setLoadcellEnable(isEnabled);
		
		MathChannel mc =  m_device.getMathChannel(0);
		m_rootView.setMathExpression (mc.getMathExprs());
	}

	@Override
	public void updateFromViewToModel(int viewId) {
		Sensor s = mSensors.get(4);
		boolean isEnabled = m_rootView.getLoadcellEnable()==1;
		s.setEnabled(isEnabled);
				
		MathChannel mc =  m_device.getMathChannel(0);	
		String str = m_rootView.getMathExpression();
		// Every ';', ',', '{' and '}' is removed before storing. For example, "a+b;{c}" becomes
		// "a+bc".
		String regex = "[;,{,}]";
		str = str.replaceAll(regex, "");
		mc.setMathExprs(str);

		
	}

	@Override
	public boolean isAllowUpdateViewToModel() {
		return false;
	}

	@Override
	public Vector<String> getModel(int modelId) {
		return m_vectorModelMap.get(modelId);
	}

	@Override
	public void viewRequestUpdate(int actionId, int viewId) { }

	@Override
	public void updateFromViewToModel(int viewId, int val) {
	
	}
	 /**
	  * Cancels any running worker before building a new one. The caller must still call
	  * executeTask.
	  */
	 public void createSetPointWorkerThread( ) {
	    	
	    	if(m_WorkerThread!=null) {
	    		while(!m_WorkerThread.isTerminated()) {
	    			m_WorkerThread.cancelTask(true);
	    		}
	    		m_WorkerThread = null;
	    		Log.info("m_WorkerThread terminate(),  number Active Thread= {}",Thread.activeCount());
	    	}
	    	m_WorkerThread = new AsyncTaskAbstract<UI_Steps,UI_Steps,UI_Steps>(){
	    		@Override
	    		public UI_Steps doBackgroundTask( ) {
	    			
	    			// Cancellation is checked on each pass, so stop() can end the loop at any
	    			// step.
	    			for(;;){
	    				if(isTaskCancelled()) {
	    					return mUiStep;
	    				}	    			

	    			switch (mUiStep.getUiStep()) {
	    				// No device I/O happens here. The step moves to 1001, which the loop
	    				// ignores, so this publishes only once.
	    				case 1000:
	    					mUiStep.setUiStep(1001);
							mNeedToShowProfile = true;
	    					publishUpdateInfo(mUiStep);
	    					break;
		    			case 0:
		    			{
		    				m_highLevelCommands.prepareBatchQuery();
		    				// These per-call results are overwritten by the batch result below.
		    				mCmdCommunicationStatus = m_highLevelCommands.getSensorFeatures(4,m_device.getSensors());
		    				mCmdCommunicationStatus = m_highLevelCommands.getMathChannel(0,m_device.getMathChannels());
		    				int cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
		    				mCmdCommunicationStatus = cmdErrorStatus;
		    				// On 2996 the step stays 0, so the read is tried again on the next
		    				// pass.
		    				if(2996==mCmdCommunicationStatus) 
		    				{
		    					cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
		    				}
		    				else if(2998==mCmdCommunicationStatus) 
		    				{
		    					// On 2998 the step moves to 4000, which the loop ignores, so
		    					// reading stops. Any other batch result moves to step 1.
		    					mUiStep.setUiStep(4000);
		    					Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+ mCmdCommunicationStatus+ " cmd error status= "+ cmdErrorStatus);
		    				} 
		    				else
		    				{
		    					mUiStep.setUiStep(1);
		    				}
		    				publishUpdateInfo(mUiStep);	
		    				break;
		    			}
		     				

		    			case 7 :
		    				m_highLevelCommands.prepareBatchQuery();
		    				mCmdCommunicationStatus = m_highLevelCommands.setSensorFeatures(4,m_device.getSensors());
		    				m_highLevelCommands.setMathChannel(0,m_device.getMathChannels());
		    				mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted();
		    				// The commit runs only if the batch write returned 0. The commit's own
		    				// result is then what onProgress checks.
		    				if (mCmdCommunicationStatus == 0) 
		    				{
		    					m_highLevelCommands.commit(mSensors);
		    					mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted();
		    					mUiStep.setUiStep(8);
		    				} 
		    				else 
		    				{			    					
		    					mUiStep.setUiStep(4007);
		    				}
		    				publishUpdateInfo(mUiStep);
		    				break;    				

	    				// Steps such as 2, 8, 1001, 4000 and 4007 take no action, so the loop
	    				// keeps spinning until the step changes or the task is cancelled.
	    				default:
	    					break;
	    			}//End Switch
	    			}//end for
	    		} //end doBackgroundTask
	    	
	    		@Override
	    		public void onProgress(List<UI_Steps> chunks) {
	    			Log.info(" onProgress()");
	    			if(mCmdCommunicationStatus!=0) 	{
	    				m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg(mCmdCommunicationStatus));
	    				m_rootView.enabledAllUiItems(false);
	    			} else {
	    				// data has been read from the device
	    				if (1==mUiStep.getUiStep()) {
	    				
	    				// Moving to step 2 stops the worker from reacting again after the
	    				// successful read.
	    				mUiStep.setUiStep(2);
	    				updateFromModelTOView(MODEL_ENABLED);
	    				m_rootView.enabledAllUiItems(true);
	    				}
	    				// came back from commit command
		    			else if (8==mUiStep.getUiStep()) {
		    				setStatus(2);
		    				mUiStep.setUiStep(2);
		    				updateFromModelTOView(MODEL_ENABLED);
		    				m_rootView.enabledAllUiItems(true);
		    			}
	    				// Profile mode fills in the view but keeps it disabled.
	    				if (mNeedToShowProfile) {
							mNeedToShowProfile = false;
							mUiStep.setUiStep(2);
		    				updateFromModelTOView(MODEL_ENABLED);
		    				m_rootView.enabledAllUiItems(false);
						}
	    			} 

	    		} // end onProgress()
	
	    		@Override
	    		public void onComplete(UI_Steps result) {
	    			setStatus(2);
	    			m_rootView.enabledAllUiItems(true);
	    			
	    		} //End On Complete()
	    	
	    	}; //END CREATE THREAD
	   
	} 

	@Override
	public void onChangeDevice() {
		// stop() then start() restarts the worker against the newly focused device.
		m_isDeviceChanged = true;
		stop();
		start();
		
	}

	@Override
	public void setStatus(int status) {
		m_status = status;
		// The status is mirrored into the app run mode under this presenter's run-mode id. For
		// example, start() sets 1, and onComplete or a successful commit sets 2.
		mAppEngine.getAppRunMode().setStatus(m_runModeId,status);
	}

	@Override
	public int getStatus() {
		return m_status;
	}
	
	
	@Override
	public void onIoStreamChanged() {
		
	}
}
