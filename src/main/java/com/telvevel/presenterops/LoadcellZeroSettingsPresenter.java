/*
 * Presents and edits the zero settings of a load-cell device. A background worker runs a step
 * machine driven by the device's shared UI_Steps object, and its results reach the bound View
 * through onProgress. start() picks the first step from the device type: type 1 reads the settings
 * from the device (step 0), and type 2 only shows the stored profile (step 1000). The worker and
 * the UI thread share mUiStep and mCmdCommunicationStatus, where 0 means success. bindView must
 * run before start(), because start() and the worker both call m_rootView.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.ZeroConfig;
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
 * The view passed to bindView must implement the nested View interface, because bindView casts it
 * to View without checking.
 */
public class LoadcellZeroSettingsPresenter implements PresenterInterface<Device, RootView> {
    private static final Logger Log = LoggerFactory.getLogger(LoadcellZeroSettingsPresenter.class);
    /**
     * These ids are the keys into m_vectorModelMap, and getModel(int) returns the option list
     * stored under each one.
     */
    public static final int MODEL_STANDARD_MODE = 0;
    public static final int MODEL_AZM_ENABLE = 1;
    public static final int MODEL_MOTION_DETECT = 2;
    public static final int MODEL_ZERO_POWER_UP = 3;
    public static final int MODEL_LOADCELL_NUM = 4;
    public static final int MODEL_AZM_RANGE_IN_D = 5;
    public static final int MODEL_AZM_PERIOD = 6;
    public static final int MODEL_ZERO_HIGH_BAND = 7;
    public static final int MODEL_ZERO_LOW_BAND = 8;
    public static final int MODEL_POWER_UP_ZERO_HIGH_BAND = 9;
    public static final int MODEL_POWER_UP_ZERO_LOW_BAND = 10;

    /**
     * AZM period values are shown as indexes into a list that starts at this value. For example, a
     * stored period of 45 becomes index 25, and index 25 is written back as 45.
     */
    static final int AZM_PERIOD_MINIMUM = 20;
    /**
     * Band values are shown as indexes into lists that start at 1, so a stored band of 5 becomes
     * index 4, and index 4 is written back as 5.
     */
    static final int ZERO_BAND_MINIMUM = 1;

    /**
     * Every get/set pair exchanges a selection index into the matching option list. The
     * enable/disable selectors use 1 for enabled and 0 for disabled, as the model-to-view and
     * view-to-model conversions show.
     */
    public interface View {

        public abstract void setStandardMode(int num);

        public abstract int getStandardMode();

        public abstract void setAzmEnable(int num);

        public abstract int getAzmEnable();

        public abstract void setMotionDetect(int num);

        public abstract int getMotionDetect();

        public abstract void setZeroOnPowerUp(int num);

        public abstract int getZeroOnPowerUp();

        public abstract void setLoadcellNum(int num);

        public abstract int getLoadcellNum();

        public abstract void setAzmRangeInD(int num);

        public abstract int getAzmRangeInD();

        public abstract void setAzmPeroid(int num);

        public abstract int getAzmPeroid();

        public abstract void setZeroHighBand(int num);

        public abstract int getZeroHighBand();

        public abstract void setZeroLowBand(int num);

        public abstract int getZeroLowBand();

        public abstract void setPowerUpZeroHighBand(int num);

        public abstract int getPowerUpZeroHighBand();

        public abstract void setPowerUpZeroLowBand(int num);

        public abstract int getPowerUpZeroLowBand();

        public abstract void enabledAllUiItems(boolean f);

        public abstract void enabledLoadcellNumber(boolean f);

        public abstract void enabledStandardMode(boolean f);

        /**
         * Receives the text that CommandRespondCodes maps from a non-zero communication status.
         */
        public abstract void showErrorMsg(String maskedResponse);

    }

    private Vector<String> m_listOfStandardMode;
    private Vector<String> m_listOfAzmEnable;
    private Vector<String> m_listOfMotionDetect;
    private Vector<String> m_listOfZeroOnPowerUp;
    private Vector<String> m_listOfLoadcellNum;
    private Vector<String> m_listOfAzmRangeInD;
    private Vector<String> m_listOfAzmPeroid;
    private Vector<String> m_listOfZeroHighBand;
    private Vector<String> m_listOfZeroLowBand;
    private Vector<String> m_listOfPowerUpZeroHighBand;
    private Vector<String> m_listOfPowerUpZeroLowBand;

    /**
     * Filled once by init(); getModel(int) returns null for any id not put here.
     */
    private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();

    private View m_rootView;
    /**
     * Kept in step with the application's run mode through setStatus. The value 1 is set when work
     * starts, and 2 is set after a successful read-back or write, or when the worker finishes.
     */
    private int m_status;
    private int m_runModeId;
    private AppEngine mAppEngine;

    HighLevelCommandsInterface m_highLevelCommands;
    GenericDevice m_device;
    ZeroConfig mZeroCnfg;
    /**
     * The same step object is read by the worker loop and written by nextAction, onProgress and
     * the worker, so any change of step is seen by all three.
     */
    UI_Steps mUiStep;
    /**
     * Written on the worker thread and read in onProgress, where any non-zero value shows an error
     * and disables the UI.
     */
    int mCmdCommunicationStatus;
    int mCmdErrorStatus;

    boolean m_isDeviceChanged = true;
    /**
     * Set by step 1000 and cleared by the first onProgress that sees it, so the profile view is
     * set up only once.
     */
    boolean mNeedToShowProfile;

    AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps> m_WorkerThread;

    /**
     * Requires a focused connected device. For type 1 it routes commands to destination 255 and
     * starts at step 0. For type 2 it starts at step 1000. For any other type the step is left
     * alone and m_highLevelCommands stays null.
     */
    public LoadcellZeroSettingsPresenter(int runModeId, AppEngine appEngine) {
        this.m_runModeId = runModeId;
        mAppEngine = appEngine;
        mNeedToShowProfile = false;
        mZeroCnfg = new ZeroConfig(0);
        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        mUiStep = m_device.getUIsteps();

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

    /**
     * Builds the option lists behind the View's selectors: four standard modes (0 to 3),
     * enable/disable lists, load cells 1 to 4, AZM range 0 to 255, AZM period from
     * AZM_PERIOD_MINIMUM to 255, and the band ranges. Each list is then registered under its
     * MODEL_ id.
     */
    protected void init() {
        m_listOfStandardMode = new Vector<>();

        m_listOfStandardMode.addElement(GenericDevice.standardModeToString(0));
        m_listOfStandardMode.addElement(GenericDevice.standardModeToString(1));
        m_listOfStandardMode.addElement(GenericDevice.standardModeToString(2));
        m_listOfStandardMode.addElement(GenericDevice.standardModeToString(3));
        m_listOfAzmEnable = UI_Steps.getEnableDisableListOfString();
        m_listOfMotionDetect = UI_Steps.getEnableDisableListOfString();
        m_listOfZeroOnPowerUp = UI_Steps.getEnableDisableListOfString();
        m_listOfLoadcellNum = UI_Steps.getRangeNumberInListOfString(1, 4);

        m_listOfAzmRangeInD = UI_Steps.getRangeNumberInListOfString(0, 255);
        m_listOfAzmPeroid = UI_Steps.getRangeNumberInListOfString(AZM_PERIOD_MINIMUM, 255);
        m_listOfZeroHighBand = UI_Steps.getRangeNumberInListOfString(1, 100);
        m_listOfZeroLowBand = UI_Steps.getRangeNumberInListOfString(1, 20);
        m_listOfPowerUpZeroHighBand = UI_Steps.getRangeNumberInListOfString(1, 25);
        m_listOfPowerUpZeroLowBand = UI_Steps.getRangeNumberInListOfString(1, 20);
        m_vectorModelMap.put(MODEL_STANDARD_MODE, m_listOfStandardMode);
        m_vectorModelMap.put(MODEL_AZM_ENABLE, m_listOfAzmEnable);
        m_vectorModelMap.put(MODEL_MOTION_DETECT, m_listOfMotionDetect);
        m_vectorModelMap.put(MODEL_ZERO_POWER_UP, m_listOfZeroOnPowerUp);
        m_vectorModelMap.put(MODEL_LOADCELL_NUM, m_listOfLoadcellNum);

        m_vectorModelMap.put(MODEL_AZM_RANGE_IN_D, m_listOfAzmRangeInD);
        m_vectorModelMap.put(MODEL_AZM_PERIOD, m_listOfAzmPeroid);
        m_vectorModelMap.put(MODEL_ZERO_HIGH_BAND, m_listOfZeroHighBand);
        m_vectorModelMap.put(MODEL_ZERO_LOW_BAND, m_listOfZeroLowBand);
        m_vectorModelMap.put(MODEL_POWER_UP_ZERO_HIGH_BAND, m_listOfPowerUpZeroHighBand);
        m_vectorModelMap.put(MODEL_POWER_UP_ZERO_LOW_BAND, m_listOfPowerUpZeroLowBand);


    }

    @Override
    public void create() {
    }

    /**
     * Resets both command statuses and marks the presenter busy. It fetches the device again,
     * because onChangeDevice calls stop() and start() after the focused device has changed. The UI
     * stays disabled until onProgress enables it.
     */
    @Override
    public void start() {
        mCmdCommunicationStatus = 0;
        mCmdErrorStatus = 0;
        setStatus(1);

        // Initialization phase
        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        mUiStep = m_device.getUIsteps(); 
        mZeroCnfg.init(0);

        m_rootView.enabledAllUiItems(false);
        if (m_device.getDeviceType() == 2) {
            mUiStep.setUiStep(1000);
            mNeedToShowProfile = false;
        } else if (m_device.getDeviceType() == 1) {
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            // Clears the I/O stream buffer before the step-0 read is queued.
            m_highLevelCommands.clearIoStreamBuf();
            setStatus(1);
            m_highLevelCommands.setDestID(255);
            mUiStep.setUiStep(0);
        }

        // createWorkerThread cancels any worker that is still running before it builds the new
        // one, so only one loop drives mUiStep.
        createWorkerThread();
        m_WorkerThread.executeTask();

    }

    /**
     * Blocks the caller, calling cancelTask(true) again and again until the worker reports that it
     * has terminated. Only then is the reference dropped.
     */
    @Override
    public void stop() {
        Log.info(" stop()");
        if (m_WorkerThread != null) {
            while (!m_WorkerThread.isTerminated()) {
                m_WorkerThread.cancelTask(true);
            }

            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());

        }

    }

    @Override
    public void destroy() {
    }

    @Override
    public void bindView(RootView rootView) {
        m_rootView = (View) rootView;
        m_rootView.enabledAllUiItems(false);

    }

    @Override
    public RootView getView() {
        return (RootView) m_rootView;
    }

    @Override
    public void unbindView(RootView rootView) {
    }

    /**
     * Restarts the presenter so that the new focused device is read from scratch.
     */
    @Override
    public void onChangeDevice() {
        m_isDeviceChanged = true;
        stop();
        start();
    }

    @Override
    public void viewRequestUpdate(int actType, int tabID) {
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
    }

    /**
     * Also reports the status to the application run mode under this presenter's run-mode id.
     */
    @Override
    public void setStatus(int stus) {
        m_status = stus;
        mAppEngine.getAppRunMode().setStatus(m_runModeId, m_status);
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

    /**
     * The worker picks up the new step on its next pass through the loop. For example,
     * nextAction(7) makes it write the view's values to the device.
     */
    @Override
    public void nextAction(int nextUiStep) {
        mUiStep.setUiStep(nextUiStep);

    }

    @Override
    public Vector<String> getModel(int modelId) {
        return m_vectorModelMap.get(modelId);
    }

    // ============== Own work thread========================
    public void createWorkerThread() {
        if (m_WorkerThread != null) {
            while (!m_WorkerThread.isTerminated()) {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
        }
        // doBackgroundTask loops until the task is cancelled. Steps that the switch does not
        // handle, such as 1, 2, 8, 1001, 4000 and 4007, do no work, so the worker idles until
        // nextAction or onProgress moves the step. Each handled step moves the step on before it
        // publishes, so it runs once per request.
        m_WorkerThread = new AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps>() {

            @Override
            public UI_Steps doBackgroundTask() {
                while (true) {
                    if (isTaskCancelled()) {
                        return mUiStep;
                    }
                    switch (mUiStep.getUiStep()) {

                    // Both reads are queued in one batch. Only the status returned by
                    // getZeroConfig decides between step 1 (success) and step 4000 (failure).
                    case 0: // Read the zero settings from the device
                        m_highLevelCommands.prepareBatchQuery();
                        m_highLevelCommands.getStandardModeAzmMotion(m_device);
                        mCmdCommunicationStatus = m_highLevelCommands.getZeroConfig(m_device);
                        if (mCmdCommunicationStatus == 0) {
                            mUiStep.setUiStep(1);
                        } else {
                            mUiStep.setUiStep(4000);
                        }
                        publishUpdateInfo(mUiStep);
                        break;

                    // The view's values go into the model for the load cell currently selected.
                    // The model is sent to the device, and if the send succeeds the batch is
                    // committed and awaited. The status from that wait overwrites the send status,
                    // so a failure at commit still reaches onProgress as an error. Success moves
                    // to step 8, and a failed send moves to step 4007.
                    case 7: // Push parameter from UI
                        updateFromViewToModel(m_rootView.getLoadcellNum());

                        int cmdErrorStatus = sendZeroSettingsToDevice();

                        mCmdCommunicationStatus = cmdErrorStatus;

                        if (mCmdCommunicationStatus == 0) {
                            m_highLevelCommands.commit(mUiStep);
                            mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                            mUiStep.setUiStep(8);

                        } else {
                            mUiStep.setUiStep(4007);
                        }
                        publishUpdateInfo(mUiStep);
                        break;

                    // Does no device I/O. It only flags onProgress to show the stored profile,
                    // then moves to step 1001 so that this case does not repeat.
                    case 1000: // Show the loaded profile
                        mUiStep.setUiStep(1001);
                        mNeedToShowProfile = true;
                        publishUpdateInfo(mUiStep);
                        break;

                    }
                } // end while
            }

            // Queues the standard-mode/AZM/motion write and the zero-config write in one batch. It
            // returns the batch's completion status, which is 0 on success.
            private int sendZeroSettingsToDevice() {
                int cmdErrorStatus;
                m_highLevelCommands.prepareBatchQuery();
                m_highLevelCommands.setStandardModeAzmMotion(m_device);
                m_highLevelCommands.setZeroConfig(m_device);
                cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                mCmdCommunicationStatus = cmdErrorStatus;
                return cmdErrorStatus;
            }


            // Runs after each publishUpdateInfo. An error is handled first and returns regardless
            // of the step. Moving to step 2 after step 1 or step 8 leaves the worker idle, and it
            // also lets isAllowUpdateViewToModel return true.
            @Override
            public void onProgress(List<UI_Steps> results) {
                Log.info(" onProgress()");

                if (mCmdCommunicationStatus != 0) {

                    m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg(mCmdCommunicationStatus));
                    m_rootView.enabledAllUiItems(false);
                    return;
                }

                // The load-cell index selected in the view decides which sensor's zero config is
                // displayed.
                int ld = m_rootView.getLoadcellNum();
                if (1 == mUiStep.getUiStep()) {

                    mUiStep.setUiStep(2);
                    updateFromModelTOView(ld);
                    m_rootView.enabledAllUiItems(true);
                } else if (8 == mUiStep.getUiStep()) {
                    setStatus(2);
                    mUiStep.setUiStep(2);
                    updateFromModelTOView(ld);
                    m_rootView.enabledAllUiItems(true);
                }

                // For a shown profile, every control is disabled except the load-cell number and
                // the standard mode, so the user can browse the profile but not edit it.
                if (mNeedToShowProfile) { 
                    mNeedToShowProfile = false;
                    mUiStep.setUiStep(2);
                    updateFromModelTOView(ld); 
                    m_rootView.enabledAllUiItems(false);
                    m_rootView.enabledLoadcellNumber(true);
                    m_rootView.enabledStandardMode(true);
                }

            }

            // Runs once doBackgroundTask returns, which only happens after cancellation, and marks
            // the presenter done.
            @Override
            public void onComplete(UI_Steps result) {
                setStatus(2);
            }

        };
    }

    // ============================================================
    @Override
    public void updateFromModelTOView(int loadcellNum) {
        ZeroConfig zeroCufg = null;
        ArrayList<Sensor> sensorList = m_device.getSensors();
        Sensor sensor = null;
        int selection;

        selection = (m_device.getMotionEnable()) ? 1 : 0;
        m_rootView.setMotionDetect(selection);
        selection = (m_device.getAzmEnable()) ? 1 : 0;
        m_rootView.setAzmEnable(selection);
        selection = (m_device.getZeroOnPowerUpEnable()) ? 1 : 0;
        m_rootView.setZeroOnPowerUp(selection);
        m_rootView.setStandardMode(m_device.getStandardMode());

        if ((loadcellNum < sensorList.size()) && (loadcellNum > -1)) {
            sensor = m_device.getSensor(loadcellNum);
            zeroCufg = sensor.getZeroConfig(m_device.getStandardMode());
            m_rootView.setLoadcellNum(loadcellNum);
            m_rootView.setAzmRangeInD(zeroCufg.getAzmCountByRange());
            int index = zeroCufg.getAzmPeriod();
            index = (index >= AZM_PERIOD_MINIMUM) ? (index - AZM_PERIOD_MINIMUM) : 0;
            m_rootView.setAzmPeroid(index);
            index = zeroCufg.getZeroHighBand();
            index = (index >= ZERO_BAND_MINIMUM) ? (index - ZERO_BAND_MINIMUM) : 0;
            m_rootView.setZeroHighBand(index);
            index = zeroCufg.getZeroLowBand();
            index = (index >= ZERO_BAND_MINIMUM) ? (index - ZERO_BAND_MINIMUM) : 0;
            m_rootView.setZeroLowBand(index);
            index = zeroCufg.getPowerUpZeroHighBand();
            index = (index >= ZERO_BAND_MINIMUM) ? (index - ZERO_BAND_MINIMUM) : 0;
            m_rootView.setPowerUpZeroHighBand(index);
            index = zeroCufg.getPowerUpZeroLowBand();
            index = (index >= ZERO_BAND_MINIMUM) ? (index - ZERO_BAND_MINIMUM) : 0;
            m_rootView.setPowerUpZeroLowBand(index);
        }
    }

    /**
     * The zero config is chosen by the standardMode argument, and the view's standard mode is
     * written to the device only afterwards. If the argument differs from the selection, the
     * values land in the config for the argument's mode.
     */
    @Override
    public void updateFromViewToModel(int loadcellNum, int standardMode) {
        ArrayList<Sensor> sensorList = m_device.getSensors();
        ZeroConfig zeroCnfg = null;
        Sensor sensor = null;
        // A selection index of 1 means enabled, and any other index means disabled.
        boolean motionDetect = (m_rootView.getMotionDetect() == 1);
        m_device.setMotionEnable(motionDetect);
        motionDetect = (m_rootView.getAzmEnable() == 1) ? true: false;
        m_device.setAzmEnable(motionDetect);
        motionDetect = (m_rootView.getZeroOnPowerUp() == 1) ? true : false;
        m_device.setZeroOnPowerUpEnable(motionDetect);

        if ((loadcellNum < sensorList.size()) && (loadcellNum > -1)) {
            sensor = m_device.getSensor(loadcellNum);
            zeroCnfg = sensor.getZeroConfig(standardMode);
            zeroCnfg.setAzmCountByRange(m_rootView.getAzmRangeInD());
            zeroCnfg.setAzmPeriod(m_rootView.getAzmPeroid() + AZM_PERIOD_MINIMUM);
            zeroCnfg.setZeroHighBand(m_rootView.getZeroHighBand() + ZERO_BAND_MINIMUM);
            zeroCnfg.setZeroLowBand(m_rootView.getZeroLowBand() + ZERO_BAND_MINIMUM);
            zeroCnfg.setPowerUpZeroHighBand(m_rootView.getPowerUpZeroHighBand() + ZERO_BAND_MINIMUM);
            zeroCnfg.setPowerUpZeroLowBand(m_rootView.getPowerUpZeroLowBand() + ZERO_BAND_MINIMUM);
        }
        int stdMode = m_rootView.getStandardMode();
        m_device.setStandardMode(stdMode);

    }

    /**
     * The view's standard mode is written before the config is chosen, so the values land in the
     * config for the newly selected mode. For example, if the view switches from mode 0 to mode 2,
     * mode 2's zero config receives the edited bands.
     */
    @Override
    public void updateFromViewToModel(int loadcellNum) {
        ArrayList<Sensor> sensorList = m_device.getSensors();
        ZeroConfig zeroCnfg = null;
        Sensor sensor = null;
        boolean motionDetect = (m_rootView.getMotionDetect() == 1);
        m_device.setMotionEnable(motionDetect);
        motionDetect = (m_rootView.getAzmEnable() == 1);
        m_device.setAzmEnable(motionDetect);
        motionDetect = (m_rootView.getZeroOnPowerUp() == 1);
        m_device.setZeroOnPowerUpEnable(motionDetect);
        int stdMode = m_rootView.getStandardMode();
        m_device.setStandardMode(stdMode);
        // An invalid load-cell index still updates the device-wide flags and the standard mode,
        // but no sensor config is changed.
        if ((loadcellNum < sensorList.size()) && (loadcellNum > -1)) {
            sensor = m_device.getSensor(loadcellNum);
            zeroCnfg = sensor.getZeroConfig(m_device.getStandardMode());
            zeroCnfg.setAzmCountByRange(m_rootView.getAzmRangeInD());
            zeroCnfg.setAzmPeriod(m_rootView.getAzmPeroid() + AZM_PERIOD_MINIMUM);
            zeroCnfg.setZeroHighBand(m_rootView.getZeroHighBand() + ZERO_BAND_MINIMUM);
            zeroCnfg.setZeroLowBand(m_rootView.getZeroLowBand() + ZERO_BAND_MINIMUM);
            zeroCnfg.setPowerUpZeroHighBand(m_rootView.getPowerUpZeroHighBand() + ZERO_BAND_MINIMUM);
            zeroCnfg.setPowerUpZeroLowBand(m_rootView.getPowerUpZeroLowBand() + ZERO_BAND_MINIMUM);
        }


    }

    /**
     * Returns false only at step 0 (read queued) and step 1 (read done but not yet shown), so the
     * view cannot overwrite the model with stale controls during a read. Every other step returns
     * true, including 2, 7 and the error steps.
     */
    @Override
    public boolean isAllowUpdateViewToModel() {
        boolean b = false;
        int uiStep = mUiStep.getUiStep();
        // Not allowed while the settings page is still being read from the device
        if ((0 != uiStep) && (1 != uiStep)) {
            b = true;
        }
        return b;
    }

} // end class
