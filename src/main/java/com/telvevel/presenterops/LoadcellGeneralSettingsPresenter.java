/*
 * Presents the general settings of five load cells of the device in focus, moving them between the
 * Sensor model and the view one sensor at a time. Control runs through a shared UI step number.
 * start() sets step 0 for device type 1 or step 1000 for type 2. A background worker acts on steps
 * 0, 7 and 1000 and moves the step on: step 0 reads all sensors, step 7 writes and commits them,
 * and step 1000 shows the sensors the device already holds. onProgress then reacts to the new step
 * and fills or enables the view. The worker, onProgress and the view methods share mUiStep, the
 * status fields and mSensors, so bindView must come before start(), which touches the view at
 * once.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.sensors.CountbyTable;
import com.telvevel.core.sensors.MsiCountby;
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

/**
 * Uses Device as the model type and RootView as the view type; the RootView given to bindView must
 * also implement the nested View interface.
 */
public class LoadcellGeneralSettingsPresenter implements
        PresenterInterface<Device, RootView> {
    private static final Logger Log = LoggerFactory
            .getLogger(LoadcellGeneralSettingsPresenter.class);
    /**
     * Widgets the presenter drives; most int values are indexes into the option vectors from
     * getModel, e.g. filter level 0 to 3 for Off to High, and under-load index 0 for -100.
     */
    public interface View {
        void setMotionEnabled(int enable);
        int getMotionEnabled();
        void setMotionBand(int refNumber);
        int getMotionBand();
        void setMotionDetectPeriod(int refNumber);
        int getMotionDetectPeriod();
        void setPendingTime(int refNumber);
        int getPendingTime();

        void setSensorID(int id);
        int  getSensorID();
        void setSensorName(String name);
        String  getSensorName();
        void setFilterLevel(int level);
        int  getFilterLevel();
        void setLoadcellEnable(int enable);
        int  getLoadcellEnable();
        void setViewingCapacity(float capacity);
        float  getViewingCapacity();
        void setViewingCountby(int refNumber);
        int  getViewingCountby();
        void setUnderLoadThreshold(int refNumber);
        int  getUnderLoadThreshold();
        void setLabelText(String txt);
        void enabledAllUiItems(boolean bFlag);
        void enabledCommitButton(boolean bFlag);
        void enabledSensorID(boolean bFlag);

        void showErrorMsg(String strMsg);
    }

    private View m_rootView;

    /**
     * Keys for getModel(int); each one maps to one option vector built in init().
     */
    public static final int MODEL_SENSOR_ID          = 0;
    public static final int MODEL_ENABLED            = 1;
    public static final int MODEL_FILTER             = 2;
    public static final int MODEL_0TO255             = 3;
    public static final int MODEL_neg100TO90         = 4;
    public static final int MODEL_VIEWING_COUNTBY    = 5;

    /**
     * Holds 1 while the worker loads or writes and 2 once results are shown; setStatus copies it
     * to the app run mode.
     */
    private int m_status;

    HighLevelCommandsInterface m_highLevelCommands;
    GenericDevice              m_device;
    ArrayList<Sensor>          mSensors;

    /**
     * Shared by the worker loop and onProgress; the worker polls it about every 20 ms, so writing
     * a new step value is how work is requested.
     */
    UI_Steps                mUiStep;
    /**
     * Result of the last batch operation; any nonzero value makes onProgress show an error and
     * disable the view instead of loading data.
     */
    int                     mCmdCommunicationStatus;
    int                     mCmdErrorStatus;
    /**
     * Serves as the loop counter while sensors are read in step 0, and is set to the sensor count
     * when a profile is shown.
     */
    int                     m_NumOfSensor;
    boolean                 m_isDeviceChanged=true;
    /**
     * Set by step 1000 so that the next onProgress shows the held sensors with only the sensor
     * selector enabled.
     */
    boolean                 mNeedToShowProfile;
    /**
     * Index of the sensor last moved between view and model.
     */
    int                     mSelectedSensorID;

    private int             m_runModeId;
    AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps> m_WorkerThread;
    private Vector<String>  m_listOfSensorID;
    private Vector<String>  m_listOfEnabled;
    private Vector<String>  m_listOfFilterLevel;
    private Vector<String>  m_listOf0To255;
    private Vector<String>  m_listOfneg100To90;
    private Vector<String>  m_listOfCountBy;

    private CountbyTable    m_viewingCountbyTable;
    private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();//Maintains List Of Vector for the Models

    private AppEngine mAppEngine;

    /**
     * A type 2 device starts at step 1000 and gets no command interface. A type 1 device gets the
     * high-level commands aimed at destination 255 and starts at step 0. Other types set neither.
     */
    public LoadcellGeneralSettingsPresenter(int runModeId,  AppEngine appEngine) {
        this.m_runModeId  = runModeId;
        this.mAppEngine = appEngine; 
        mNeedToShowProfile=false;
        m_device          = (GenericDevice)mAppEngine.getFocusConnectedDevice().getDevice();
        mSensors          = m_device.getSensors();
        mUiStep           = new UI_Steps();
        if( m_device.getDeviceType() == 2 ) {
            mUiStep.setUiStep(1000);
        } else if( m_device.getDeviceType() == 1 ) {
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            m_highLevelCommands.setDestID(255);
            mUiStep.setUiStep(0);
        }
        m_WorkerThread    = null;
        init();
    }

    /**
     * Builds the option lists once; because the under-load list starts at -100, model thresholds
     * are shifted by 100 when used as view indexes.
     */
    protected void init() {
        m_listOfSensorID = UI_Steps.getRangeNumberInListOfString(1,5);
        m_listOfFilterLevel = new Vector<String>();
        m_listOfFilterLevel.addElement("Off");
        m_listOfFilterLevel.addElement("Low");
        m_listOfFilterLevel.addElement("Medium");
        m_listOfFilterLevel.addElement("High");
        m_listOf0To255 = UI_Steps.getRangeNumberInListOfString(0,255);
        m_listOfneg100To90 = UI_Steps.getRangeNumberInListOfString(-100,90);

        m_listOfEnabled = new Vector<String>();
        m_listOfEnabled.addElement("Disabled");
        m_listOfEnabled.addElement("Enabled");
        // One table serves both directions: getSuggestedCB gives the choices, and findKeyOfCountby
        // and getCountby translate between a list key and a decimal point plus count-by.
        m_viewingCountbyTable = new CountbyTable();
        m_listOfCountBy = m_viewingCountbyTable.getSuggestedCB();

        // initialize the models
        m_vectorModelMap.put(MODEL_SENSOR_ID, m_listOfSensorID);
        m_vectorModelMap.put(MODEL_ENABLED,   m_listOfEnabled);
        m_vectorModelMap.put(MODEL_FILTER, 	  m_listOfFilterLevel);
        m_vectorModelMap.put(MODEL_0TO255,    m_listOf0To255);
        m_vectorModelMap.put(MODEL_neg100TO90, m_listOfneg100To90);
        m_vectorModelMap.put(MODEL_VIEWING_COUNTBY, m_listOfCountBy);
    }

    @Override
    public void create() {
    }

    /**
     * Resets the status fields and selection, and marks status 1. It re-reads the focused device
     * so a new one is picked up, and disables the view until data arrives. Then it launches a
     * fresh worker.
     */
    @Override
    public void start() {
        Log.info(" start()");
        mCmdCommunicationStatus = 0;
        mCmdErrorStatus         = 0;
        mSelectedSensorID       = 0;
        setStatus(1);
        m_device          = (GenericDevice)mAppEngine.getFocusConnectedDevice().getDevice();
        mSensors          = m_device.getSensors();
        m_rootView.enabledAllUiItems(false);

        if( m_device.getDeviceType() == 2 ) {
            {
                mUiStep.setUiStep(1000);
                mNeedToShowProfile = false;
            }
        } else if( m_device.getDeviceType() == 1 ) {
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            m_highLevelCommands.clearIoStreamBuf();
            setStatus(1);
          m_highLevelCommands.setDestID(m_device.getDeviceID());
          m_highLevelCommands.setDestID(255);
          mUiStep.setUiStep(0);
        }
        createWorkerThread();
        m_WorkerThread.executeTask();

    }

    /**
     * Keeps requesting cancellation until the worker reports it has terminated, which blocks the
     * caller meanwhile. It then drops the worker so a later start() builds a new one.
     */
    @Override
    public void stop() {
        Log.info(" stop()");
        if( null != m_WorkerThread ) {
            while (true) {
                if (m_WorkerThread.isTerminated()) {
                    break;
                }
                else {
                    m_WorkerThread.cancelTask(true);
                }
            }
            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount() );
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    public void bindView(RootView view) {
        // Throws ClassCastException if the view does not implement View; the view stays disabled
        // until the worker has loaded data.
        this.m_rootView = (View) view;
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
        this.m_status = status;
        mAppEngine.getAppRunMode().setStatus(m_runModeId, status);
    }

    @Override
    public int getStatus() {
        return m_status;
    }

    /**
     * Only requests work: the worker picks up the new step on its next poll, for example 7 to
     * write and commit all sensors.
     */
    @Override
    public void nextAction(int action) {
        mUiStep.setUiStep(action);
    }

    @Override
    public void viewRequestUpdate(int actType, int n) {
    }
    
    @Override
    public void cancel() {
    }
    
    @Override
    public void finish() {
    }

    @Override
    public Device getModel() {
        return null;
    }

    @Override
    public void setModel(Device m) {
    }

    /**
     * Returns null for an id with no entry in the map.
     */
    @Override
    public Vector<String> getModel(int id) {
        return m_vectorModelMap.get(id);
    }

    /**
     * Cancels and discards any previous worker the same way stop() does, so the old worker has
     * terminated before this one is built.
     */
    public void createWorkerThread() {
        if( null != m_WorkerThread ) {
            while (true) {
                if (m_WorkerThread.isTerminated()) {
                    break;
                }
                else {
                    m_WorkerThread.cancelTask(true);
                }
            }
            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount() );
        }

        m_WorkerThread = new AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps>() {
            @Override
            public UI_Steps doBackgroundTask() {
                // Steps other than 0, 7 and 1000, such as 2, 1001, 4000 or 4007, fall to default
                // and act as idle states.
                while (false == isTaskCancelled()) {
                    // Connects and gather data
                    switch (mUiStep.getUiStep()) {
                        case 0: {
                            m_NumOfSensor = 0;
                            // Stage 1: Read the configuration one sensor at a time
                            m_highLevelCommands.prepareBatchQuery();
                            // All queries for the five sensors are queued in one batch, and
                            // waitForBatchQueryCompleted awaits their results together.
                            mCmdCommunicationStatus = m_highLevelCommands.getStandardModeAzmMotion(m_device);
                            // get multiple responses
                            while (false == isTaskCancelled()) {
                                mCmdCommunicationStatus = m_highLevelCommands.getSensorName(m_NumOfSensor, mSensors);
                                mCmdCommunicationStatus = m_highLevelCommands.getSensorFeatures(m_NumOfSensor, mSensors);
                                mCmdCommunicationStatus = m_highLevelCommands.getMotionConfig(m_NumOfSensor, mSensors);
                                mCmdCommunicationStatus = m_highLevelCommands.getSensorCustomerViewSettings(m_NumOfSensor, mSensors);
                                m_highLevelCommands.interCmdDelay();
                                m_NumOfSensor++;
                                Log.info("doInBackground() UI_STEP_INIT: number of sensor :" + m_NumOfSensor);
                                // Queries sensor indexes 0 to 4, five in all, whatever mSensors
                                // holds.
                                if (m_NumOfSensor >= 5) {
                                    break;
                                }
                            }

                            int cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                            mCmdCommunicationStatus = cmdErrorStatus;

                            // On 2996 the command error status is fetched to decide whether to go
                            // on. On 2998 the worker parks at step 4000, and because
                            // cmdErrorStatus then holds 2998 the step is not changed to 1.
                            if (2996 == mCmdCommunicationStatus) {
                                cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
                            } else if (2998 == mCmdCommunicationStatus) {
                                mUiStep.setUiStep(4000);
                                Log.info("doInBackground() UI_STEP_INIT: cmd comm status= " + mCmdCommunicationStatus
                                        + " cmd error status= " + cmdErrorStatus + " number of sensor = " + m_NumOfSensor);
                            }
                            // For any nonzero cmdErrorStatus other than 2998, the step stays 0, so
                            // the whole read is retried on the next pass.
                            if (cmdErrorStatus != 0) {
                                Log.info("doInBackground() UI_STEP_INIT: cmd comm status= " + mCmdCommunicationStatus
                                        + " cmd error status= " + cmdErrorStatus);

                            } else {
                                mUiStep.setUiStep(1);
                            }
                            // Published even on failure, so onProgress can show the error held in
                            // mCmdCommunicationStatus.
                            publishUpdateInfo(mUiStep);

                            break;
                        }
                        // Reached after nextAction(7). It writes whatever mSensors and m_device
                        // hold, which updateFromViewToModel fills from the view.
                        case 7:
                            // Stage 3: Write the configuration one sensor at a time
                            m_highLevelCommands.prepareBatchQuery();
                            mCmdCommunicationStatus = m_highLevelCommands.setStandardModeAzmMotion(m_device);
                            for (int i = 0; i < 5; i++) {
                                if (true == isCancelled()) {
                                    break;
                                }

                                m_highLevelCommands.setSensorName(i, mSensors);
                                m_highLevelCommands.setSensorFeatures(i, mSensors);
                                m_highLevelCommands.setMotionConfig(i, mSensors);
                                m_highLevelCommands.setSensorCustomerViewSettings(i, mSensors);
                                m_highLevelCommands.interCmdDelay();
                            }
                            mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                            // The commit is sent only if every queued write ended with 0. Step 8
                            // is set whatever the commit returns, and onProgress judges success by
                            // the result of the commit wait.
                            if (mCmdCommunicationStatus == 0) {
                                // do subsequent batch commit
                                mCmdCommunicationStatus = m_highLevelCommands.commit(mUiStep);
                                mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                                mUiStep.setUiStep(8);
                            } else {
                                mUiStep.setUiStep(4007);
                            }
                            publishUpdateInfo(mUiStep);
                            break;
                        // Type 2 devices are not queried; the flag makes onProgress show the
                        // sensors already held.
                        case 1000:
                            mUiStep.setUiStep(1001);
                            mNeedToShowProfile = true;
                            publishUpdateInfo(mUiStep);
                            break;
                        default:
                            break;
                    }
                    // Paces the poll to about 20 ms per pass; an interrupt is only printed, and
                    // the loop goes on until the task is cancelled.
                    try {
                        Thread.sleep(20L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                return mUiStep;
            }

            @Override
            public void onProgress(List<UI_Steps> chunks) {
                Log.info(" onProgress()");

                if (mCmdCommunicationStatus != 0) {
                    m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg(mCmdCommunicationStatus));
                    m_rootView.enabledAllUiItems(false);
                } else {
                    if (1 == mUiStep.getUiStep()) {
                        mUiStep.setUiStep(2);
                        updateFromModelTOView(m_rootView.getSensorID());
                        m_rootView.enabledAllUiItems(true);
                    } else if (8 == mUiStep.getUiStep()) {
                        setStatus(2);
                        mUiStep.setUiStep(2);
                        updateFromModelTOView(m_rootView.getSensorID());
                        m_rootView.enabledAllUiItems(true);
                    }
                    // Profile path for type 2 devices: the view shows the held sensors but stays
                    // read-only apart from the sensor selector.
                    if (mNeedToShowProfile) {
                        mNeedToShowProfile = false;
                        mUiStep.setUiStep(2);
                        m_NumOfSensor = mSensors.size();
                        updateFromModelTOView(m_rootView.getSensorID());
                        m_rootView.enabledAllUiItems(false);
                        m_rootView.enabledSensorID(true);
                    }
                }
            }

            @Override
            public void onComplete(UI_Steps result) {
                setStatus(2);
                m_rootView.enabledAllUiItems(true);
            }
        };

    }
	@Override
	public void updateFromModelTOView(int n) {
        if( ( n >= mSensors.size()) || ( n <= -1 ) ) {
            return;
        }
        mSelectedSensorID = n;
        Sensor sn = mSensors.get(n);
        m_rootView.setLabelText("Load Cell Number: " + (n + 1));

        m_rootView.setSensorID(n);
        {
            int status;

            status = ((sn.isEnabled()) ? 1 : 0);
            m_rootView.setLoadcellEnable(status);

            // Motion enable is a device-wide setting, so every sensor shows the same value.
            status = ((m_device.getMotionEnable()) ? 1 : 0);
            m_rootView.setMotionEnabled(status);

            m_rootView.setFilterLevel(sn.getFilterLevel());
            m_rootView.setSensorName(sn.getName());

            m_rootView.setMotionBand(sn.getMotionThreshold_D());
            m_rootView.setMotionDetectPeriod(sn.getMotionDetectPeriod());
            m_rootView.setPendingTime(sn.getPendingTime());

            // Shifts the model value to a list index, e.g. -20 becomes 80. Only values below 90
            // (index below 190) are pushed; others leave the view's threshold as it was.
            int thrsh = sn.getUnderloadThreshold();
            thrsh += 100;

            if (thrsh < 100 + 90)
            {
                m_rootView.setUnderLoadThreshold(thrsh);
            }

            m_rootView.setViewingCapacity(sn.getCapacityForViewing());
            int iCountby = sn.getCountByRefViewing();
            byte dp = sn.getCbDecimalPointRefViewing();
            // A count-by not found in the table yields a negative key, which is shown as the first
            // entry.
            int key = m_viewingCountbyTable.findKeyOfCountby(dp, iCountby);
            if (key < 0) {
                key = 0;
            }
            m_rootView.setViewingCountby(key);
        }
    }

	@Override
	public void updateFromViewToModel(int modelID, int key) {
	}
	
	@Override
    public void updateFromViewToModel( int n ) {
        if( ( n >= mSensors.size()) || ( n <= -1 ) ) {
            return;
        }
        mSelectedSensorID = n;
        Sensor sn = mSensors.get(n);
        m_rootView.setLabelText("Load Cell Number: " + (n + 1));

        boolean bFlag = false;

        bFlag = (m_rootView.getLoadcellEnable() == 1);
        sn.setEnabled(bFlag);

        bFlag = (m_rootView.getMotionEnabled() == 1);
        m_device.setMotionEnable(bFlag);

        int filterLevel = m_rootView.getFilterLevel();
        sn.setFilterLevel(filterLevel);

        // Sample rate follows the filter level: 0 (Off) gives 15, 1 or 2 gives 8, and 3 (High)
        // gives 7.
        int sampleRate = 15;
        if (filterLevel > 2) {
            sampleRate = 7;
        } else if (filterLevel > 0) {
            sampleRate = 8;
        }
        sn.setSampleRate(sampleRate);

        String str = m_rootView.getSensorName();
        // The character class removes ';', ',', '{' and '}' (the second comma repeats the first),
        // and the name is then cut to 20 characters.
        final String regex = "[;,{,}]";
        str = str.replaceAll(regex, "");
        if (str.length() > 20) {
            str = str.substring(0, 20);
        }
        sn.setName(str);

        sn.setMotionThreshold_D(m_rootView.getMotionBand());
        sn.setMotionDetectPeriod(m_rootView.getMotionDetectPeriod());
        sn.setPendingTime(m_rootView.getPendingTime());

        // Reverses the shift in updateFromModelTOView, e.g. index 80 becomes -20.
        int thrsh = m_rootView.getUnderLoadThreshold();
        thrsh -= 100;
        sn.setUnderloadThreshold(thrsh);

        sn.setCapacityForViewing(m_rootView.getViewingCapacity());

        Log.info(" updateFromViewToModel() setViewingCountby to model");
        MsiCountby cb;
        // The key selects a table entry whose decimal point and integer count-by are stored in
        // separate sensor fields.
        int key = m_rootView.getViewingCountby();
        cb = m_viewingCountbyTable.getCountby(key);
        sn.setCbDecimalPointRefViewing(cb.getDecimalPoint());
        sn.setCountByRefViewing(cb.getCountbyInt());
    }

	@Override
	public void onChangeDevice() {
        m_isDeviceChanged = true;
        stop();
        start();		
	}

	@Override
	public boolean isAllowUpdateViewToModel() {
		return false;
	}

}
