/*
 * Presents and edits an RF device's settings. The constructor and start() take the focused
 * connected device and set a starting UI step from its device type. A background worker then polls
 * that shared step, reads or writes the RF settings through the high-level commands, and publishes
 * progress. The progress callback fills the view from the model, updateFromViewToModel copies
 * edits back, and nextAction then asks for a write. mUiStep is the state both threads share, and
 * start() must follow bindView because it calls the view at once.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.device.RFdevice;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.RootView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RFdeviceConfigPresenter implements PresenterInterface<Device, RootView> {
    private static final Logger Log = LoggerFactory.getLogger(RFdeviceConfigPresenter.class);
    /**
     * Keys for getModel(int); each one maps to an option list built in init().
     */
    public static final int MODEL_STATUS = 0;
    public static final int MODEL_CHANNEL = 1;
    public static final int MODEL_POWER_LEVEL = 2;
    public static final int MODEL_RF_DEV_TYPE = 3;

    /**
     * Last value passed to setStatus, which also forwards it to the app run mode under
     * m_runModeId.
     */
    private int m_status;

    private Vector<String> m_listOfEnable;
    private Vector<String> m_listOfChannel;
    private Vector<String> m_listOfPowerLevel;
    private Vector<String> m_listOfRfDevType;

    private Map<Integer, Vector<String>> m_vectorModelMap;
    private View m_rootView;

    private int m_runModeId;

    private AppEngine mAppEngine;
    HighLevelCommandsInterface m_highLevelCommands;
    GenericDevice m_device;
    RFdevice mRfDevice;
    UI_Steps mUiStep;
    int mCmdCommunicationStatus;
    int mCmdErrorStatus;
    boolean m_isDeviceChanged = true;
    /**
     * Set by the worker at step 1000 and cleared by onProgress, so the profile is shown once with
     * the controls disabled.
     */
    boolean mNeedToShowProfile;

    /**
     * Only one worker is kept at a time; createWorkerThread cancels any previous one before it
     * makes a new one.
     */
    AsyncTaskAbstract<UI_Steps, RFdevice, RFdevice> m_WorkerThread;

    public RFdeviceConfigPresenter(int runModeId, AppEngine appEngine) {
        m_vectorModelMap = new HashMap<>();
        m_runModeId = runModeId;
        mAppEngine = appEngine;

        mNeedToShowProfile = false;

        // Takes the device of whichever connection has focus; start() repeats this, so a later
        // change of focus is picked up there.
        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        mRfDevice = m_device.getRfDevice();
        mUiStep = m_device.getUIsteps();
        // Type 2 starts at step 1000, which only publishes the held settings, while type 1 starts
        // at step 0, which queries the device; any other type leaves the step and
        // m_highLevelCommands untouched.
        if (m_device.getDeviceType() == 2) {
            mUiStep.setUiStep(1000);
        } else if (m_device.getDeviceType() == 1) {
            // init commands
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            m_highLevelCommands.setDestID(255);

            // init Ui steps, which will be determined by Worker thread.
            mUiStep.setUiStep(0);
        }

        m_WorkerThread = null;
        init();
    }

    protected void init() {
        m_listOfEnable = UI_Steps.getEnableDisableListOfString();
        // The channel list starts at 12, matching the -12 and +12 offsets used when channel is
        // copied between view and model.
        m_listOfChannel = UI_Steps.getRangeNumberInListOfString(12, 23);

        m_listOfPowerLevel = UI_Steps.getRangeNumberInListOfString(0, 4);

        // The indexes 0 and 1 of these two entries are the values setRfDevType and getRfDevType
        // exchange with the view.
        m_listOfRfDevType = new Vector<String>();
        m_listOfRfDevType.addElement("XBee");
        m_listOfRfDevType.addElement("Other");

        m_vectorModelMap.put(Integer.valueOf(MODEL_STATUS), m_listOfEnable);
        m_vectorModelMap.put(Integer.valueOf(MODEL_CHANNEL), m_listOfChannel);
        m_vectorModelMap.put(Integer.valueOf(MODEL_POWER_LEVEL), m_listOfPowerLevel);
        m_vectorModelMap.put(Integer.valueOf(MODEL_RF_DEV_TYPE), m_listOfRfDevType);
    }

    public void create() {

    }

    /**
     * Needs a bound view, since it disables the controls at once; the status fields are reset so
     * onProgress does not show a stale error before a fresh worker starts.
     */
    public void start() {
        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        mRfDevice = m_device.getRfDevice();

        m_rootView.enabledAllUiItems(false);
        if (m_device.getDeviceType() == 2) {
            mNeedToShowProfile = false;
            mCmdCommunicationStatus = 0;
            mCmdErrorStatus = 0;
            // init Ui steps, which will be determined by Worker thread.
            mUiStep = m_device.getUIsteps();
            mUiStep.setUiStep(1000);
        } else if (m_device.getDeviceType() == 1) {
            mCmdCommunicationStatus = 0;
            mCmdErrorStatus = 0;

            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            // Drops any buffered stream data before the first query is sent.
            m_highLevelCommands.clearIoStreamBuf();

            setStatus(1);

            // init commands
            m_highLevelCommands.setDestID(255);

            // init Ui steps, which will be determined by Worker thread.
            mUiStep = m_device.getUIsteps();
            mUiStep.setUiStep(0);
        }

        // create new Worker thread
        createWorkerThread();
        // An empty parameter array is passed because the worker reads all it needs from the
        // presenter's fields.
        m_WorkerThread.executeTask(new UI_Steps[0]);
    }

    /**
     * Keeps requesting cancellation until the worker reports it has terminated, and does nothing
     * when there is no worker.
     */
    public void stop() {
        Log.info(" stop()");
        if (m_WorkerThread != null) {
            while (m_WorkerThread.isTerminated() == false) {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
        }
    }

    public void destroy() {
    }

    public void bindView(RootView view) {
        m_rootView = (View) view;
        m_rootView.enabledAllUiItems(false);
    }

    public void unbindView(RootView view) {
    }

    public RootView getView() {
        return (RootView) m_rootView;
    }

    public void onIoStreamChanged() {

    }

    public void setStatus(int status) {
        m_status = status;
        mAppEngine.getAppRunMode().setStatus(m_runModeId, status);
    }

    public int getStatus() {
        return m_status;
    }

    public void cancel() {

    }

    public void finish() {

    }

    /**
     * Called to move the shared step; setting 7 makes the worker write the model to the device.
     */
    public void nextAction(int action) {
        mUiStep.setUiStep(action);
    }

    public void setModel(Device model) {
    }

    public Device getModel() {
        return null;
    }

    /**
     * Returns null for an id that has no list, such as 4.
     */
    public Vector<String> getModel(int id) {
        return m_vectorModelMap.get(id);
    }

    public void createWorkerThread() {
        if (m_WorkerThread != null) {
            while (m_WorkerThread.isTerminated() == false) {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}",
                    Thread.activeCount());
        }

        // The worker loops until cancelled and acts only on steps 1000, 0 and 7, each of which
        // moves the step on; on any other step it keeps polling without doing work.
        m_WorkerThread = new AsyncTaskAbstract<UI_Steps, RFdevice, RFdevice>() {

            @Override
            public RFdevice doBackgroundTask() {
                int uistep;
                int cmdErrorStatus = 0;

                while (true) {
                    if (isCancelled()) {
                        break;
                    }

                    // Read fresh on each pass, because nextAction and onProgress change the step
                    // from outside this loop.
                    uistep = mUiStep.getUiStep();
                    switch (uistep) {
                        case 1000:
                            mUiStep.setUiStep(1001);
                            mNeedToShowProfile = true;

                            publishUpdateInfo(mRfDevice);
                            break;

                        case 0: {
                            // Batch read: queue the RF query, then block until it completes; the
                            // returned code picks the next step.
                            m_highLevelCommands.prepareBatchQuery();
                            m_highLevelCommands.getRFdevice(mRfDevice);
                            cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                            mCmdCommunicationStatus = cmdErrorStatus;
                            // Either of these two codes sends the step to 4000, which this loop
                            // does not handle, so the worker idles there; code 2996 also fetches
                            // the device's error status. Any other code moves to step 1 for
                            // onProgress.
                            if (2996 == mCmdCommunicationStatus) {
                                mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
                                mUiStep.setUiStep(4000);
                            } else if (2998 == mCmdCommunicationStatus) {
                                mUiStep.setUiStep(4000);
                                Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "
                                        + mCmdCommunicationStatus
                                        + " cmd error status= " + cmdErrorStatus);
                            } else {
                                mCmdErrorStatus = 0;
                                mUiStep.setUiStep(1);
                            }

                            // Published on every outcome; onProgress decides from
                            // mCmdCommunicationStatus whether to show an error.
                            publishUpdateInfo(mRfDevice);
                        }
                        break;

                        case 7:
                            m_highLevelCommands.prepareBatchQuery();

                            // Write path: flags the config for update, then sends and commits it
                            // in one batch; the codes are judged as in the read path, going to
                            // 4007 or to 8.
                            mRfDevice.setRequestUpdateConfig();
                            m_highLevelCommands.setRFdevice(mRfDevice);
                            m_highLevelCommands.commit(mRfDevice);
                            cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                            mCmdCommunicationStatus = cmdErrorStatus;
                            if (2996 == mCmdCommunicationStatus) {
                                mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
                                mUiStep.setUiStep(4007);
                            } else if (2998 == mCmdCommunicationStatus) {
                                mUiStep.setUiStep(4007);
                                Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "
                                        + mCmdCommunicationStatus
                                        + " cmd error status= " + cmdErrorStatus);
                            } else {
                                mCmdErrorStatus = 0;
                                mUiStep.setUiStep(8);
                            }

                            publishUpdateInfo(mRfDevice);
                            break;

                        default:
                            break;
                    }
                }

                return mRfDevice;
            }

            @Override
            public void onProgress(List<RFdevice> devices) {
                Log.info(" process()");

                // Any nonzero communication code is shown as an error here, whatever step the
                // worker chose.
                if (mCmdCommunicationStatus != 0) {
                    m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg(mCmdCommunicationStatus));
                    m_rootView.enabledAllUiItems(false);
                } else {
                    // Step 1 follows a completed read and step 8 a completed write; both move to
                    // the idle step 2, refill the view and enable editing.
                    if (1 == mUiStep.getUiStep()) {
                        mUiStep.setUiStep(2);
                        updateFromModelTOView(0);
                        m_rootView.enabledAllUiItems(true);
                    } else if (8 ==
                            mUiStep.getUiStep()) {
                        // Status 2 is also set by onComplete, so a completed write and a finished
                        // worker report the same status.
                        RFdeviceConfigPresenter.this.setStatus(2);
                        m_rootView.showNotificationMsg(
                                " New RF setting will take effect after you cycle power of device.");

                        mUiStep.setUiStep(2);
                        updateFromModelTOView(0);
                        m_rootView.enabledAllUiItems(true);
                    }

                    // Only step 1000 sets this flag, so the profile is shown read-only, with the
                    // controls left disabled.
                    if (mNeedToShowProfile) {
                        mNeedToShowProfile = false;
                        mUiStep.setUiStep(2);
                        updateFromModelTOView(0);
                        m_rootView.enabledAllUiItems(false);
                    }
                }

            }

            @Override
            public void onComplete(RFdevice result) {
                RFdeviceConfigPresenter.this.setStatus(2);
                m_rootView.enabledAllUiItems(true);
            }
        };
    }

    public void viewRequestUpdate(int actType, int n) {

    }

    /**
     * Stops the current worker first, so only the new device's worker runs once start() returns.
     */
    public void onChangeDevice() {
        m_isDeviceChanged = true;

        stop();
        start();
    }

    public void updateFromModelTOView(int actType) {
        int status;

        status = (this.mRfDevice.isDeviceEnabled() == true) ? 1 : 0;
        m_rootView.setStatus(status);

        status = this.mRfDevice.isAlwaysOnEnabled() ? 1 : 0;
        m_rootView.setAlwaysOn(status);

        // channels start at 12, the view shows them from index 0
        int i = this.mRfDevice.getChannel();
        // Example: channel 15 gives index 3, and any channel below 12 shows as index 0, which a
        // later save writes back as channel 12.
        if (i >= 12) {
            i -= 12;
        } else {
            i = 0;
        }
        m_rootView.setChannel(i);

        int devType = this.mRfDevice.getRfDevType();
        // Any nonzero type maps to index 1, so a stored 255 shows as the second entry of the type
        // list.
        if (0 == devType) {
            devType = 0;
        } else {
            devType = 1;
        }
        m_rootView.setRfDevType(devType);

        m_rootView.setPowerLevel(this.mRfDevice.getPowerLevel());
        m_rootView.setNetworkId(this.mRfDevice.getNetworkId());
    }

    public void updateFromViewToModel(int actType, int option) {

    }

    /**
     * Refuses view edits while the step is 0, with the read still running, or 1, with the read
     * done but not yet shown; once onProgress moves it to 2, edits are allowed.
     */
    public boolean isAllowUpdateViewToModel() {
        boolean bResult = true;
        int step = mUiStep.getUiStep();

        if (0 == step ||
                1 == step) {
            bResult = false;
        }

        return bResult;
    }

    public void updateFromViewToModel(int actType) {
        boolean bStatus;
        // The view reports 1 for enabled; any other value clears the flag.
        bStatus = (m_rootView.getStatus() == 1) ? true : false;
        mRfDevice.setDeviceEnable(bStatus);

        bStatus = (m_rootView.getAlwaysOn() == 1) ? true : false;
        mRfDevice.setAlwaysOnEnable(bStatus);

        // Reverses the read offset: index 3 becomes channel 15.
        mRfDevice.setChannel(m_rootView.getChannel() + 12);

        int devType;
        // Index 1 writes 255 and any other index writes 0, so a device type read as 7 shows as
        // index 1 and is saved back as 255.
        if (1 == m_rootView.getRfDevType()) {
            devType = 255;
        } else {
            devType = 0;
        }
        mRfDevice.setRfDevType(devType);

        mRfDevice.setPowerLevel(m_rootView.getPowerLevel());
        mRfDevice.setNetworkId(m_rootView.getNetworkId());
    }

    /**
     * bindView casts the given RootView to this interface, so a bound view must implement it;
     * channel and type values are list indexes, not raw model values.
     */
    public interface View {
        public void setStatus(int val);

        public int getStatus();
        public void setAlwaysOn(int val);

        public int getAlwaysOn();

        public void setChannel(int val);

        public int getChannel();

        public void setRfDevType(int val);

        public int getRfDevType();

        public void setPowerLevel(int val);

        public int getPowerLevel();

        public void setNetworkId(int val);

        public int getNetworkId();

        public void enabledAllUiItems(boolean bEnable);

        public void showErrorMsg(String msg);

        public void showNotificationMsg(String msg);
    }
}
