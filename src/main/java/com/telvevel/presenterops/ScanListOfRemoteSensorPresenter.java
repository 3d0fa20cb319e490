/*
 * Reads up to four sensor scan-list rows from the focused device, shows one row at a time in the
 * view and writes edited rows back with a commit. start() chooses the first worker step from the
 * device type and launches a background task built by createDacConfigWorkerThread. That task loops
 * over the shared UI_Steps value, runs device commands for steps 0, 7 and 1000, and publishes
 * progress. onProgress then reads the status fields and row count left by the worker, fills the
 * view or shows an error, and moves the step on. bindView must be called before start(), because
 * start() and the worker use the bound view.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4A;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.sensors.ScanListOfSensor;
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
 * <p>Presenter for the scan list of remote sensors. Communication with the device
 * runs in a separate worker thread.</p>
 */
@SuppressWarnings("Duplicates")
public class ScanListOfRemoteSensorPresenter implements PresenterInterface<Device, RootView> {

    private static final Logger Log = LoggerFactory.getLogger(ScanListOfRemoteSensorPresenter.class);

    /**
     * Keys of m_vectorModelMap; the view passes them to getModel(int) to get the choice list for
     * each selector.
     */
    public static final int MODEL_SCANLIST_NUMBER = 0;
    public static final int MODEL_DEVICE_ID = 1;
    public static final int MODEL_SENSOR_ID = 2;

    /**
     * Last value given to setStatus: 1 while the worker is reading or writing, and 2 after a
     * commit or when the task completes.
     */
    private int m_status;

    private Vector<String> m_listOfScanListNumber;
    private Vector<String> m_listOfDeviceID;
    private Vector<String> m_listOfSensorID;


    /**
     * Filled once in init(); getModel returns null for any key that is not in the map.
     */
    private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();

    /**
     * Calls the presenter makes on its view. bindView casts the given RootView to this type, so a
     * view that does not implement it fails with ClassCastException.
     */
    public interface View {

        public void updateScanListNumber(Vector<String> model);
        public void setScanListNumber(int index);
        public int getScanListNumber();

        public void setDeviceID(int index);
        public int getDeviceID();

        public void setSensorID(int index);
        public int getSensorID();

        public void setLabelText(String msg);
        public void enabledAllUiItems(boolean isEnable);
        public void enabledCommitButton(boolean isEnable);
        public void enabledScanListNumber(boolean isEnable);
        public void showErrorMsg(String errorCodeMSg);
    }

    private View m_rootView;

    private int m_runModeId;


    private AppEngine mAppEngine;


    HighLevelCommandsInterface m_highLevelCommands;
    GenericDevice m_device;

    UI_Steps mUiStep;
    /**
     * Worker results that onProgress reads. mCmdCommunicationStatus holds the batch query result,
     * where 0 means success, and mCmdErrorStatus holds the code used for the error message.
     */
    int mCmdCommunicationStatus;
    int mCmdErrorStatus;
    boolean m_isDeviceChanged = true;

    boolean mNeedToShowProfile;

    /**
     * Number of scan-list rows read successfully in step 0, from 0 to 4. It limits the rows sent
     * in step 7 and the numbers the scan-list selector offers.
     */
    int m_availableNumScanListID;

    AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps> m_WorkerThread;


    /**
     * Takes the device that has focus at construction time. start() fetches it again, so a device
     * change made later is picked up on the next start.
     */
    public ScanListOfRemoteSensorPresenter(int runModeId, AppEngine appEngine) {
        m_runModeId = runModeId;
        mAppEngine = appEngine;
        mNeedToShowProfile = false;

        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        mUiStep = m_device.getUIsteps();

        // Device type 2 goes straight to step 1000, which shows the rows already held by the
        // device object without querying. Only for type 1 are high-level commands fetched and the
        // destination set to 255.
        if (2 == m_device.getDeviceType())
        {
            mUiStep.setUiStep(1000);
        }
        else if (1 == m_device.getDeviceType())
        {
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            m_highLevelCommands.setDestID(255);
        }

        m_WorkerThread = null;

        mUiStep = m_device.getUIsteps();
        init();
    }

    protected void init() {


        // The scan-list numbers offered run from 1 to 4, matching the row limit of step 0.
        m_listOfScanListNumber = UI_Steps.getRangeNumberInListOfString(1, 4);
        m_listOfDeviceID = UI_Steps.getRangeNumberInListOfString(0, 254);
        m_listOfSensorID = UI_Steps.getRangeNumberInListOfString(1, 16);

        m_vectorModelMap.put(MODEL_SCANLIST_NUMBER, m_listOfScanListNumber);
        m_vectorModelMap.put(MODEL_DEVICE_ID, m_listOfDeviceID);
        m_vectorModelMap.put(MODEL_SENSOR_ID, m_listOfSensorID);
    }


    @Override
    public void create() {

    }

    @Override
    public void start() {

        Log.info(" start()");


        setStatus(1);
        mCmdCommunicationStatus = 0;
        mCmdErrorStatus = 0;


        // The device and its steps are fetched again, so a restart after onChangeDevice works on
        // the newly focused device.
        m_device = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        mUiStep = m_device.getUIsteps();





        // The UI stays disabled until onProgress or onComplete enables it again.
        m_rootView.enabledAllUiItems(false);

        if (2 == m_device.getDeviceType()) {
            mNeedToShowProfile = false;
            mUiStep.setUiStep(1000);

        } else if (1 == m_device.getDeviceType()) {
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            m_highLevelCommands.clearIoStreamBuf();
            setStatus(1);

            m_highLevelCommands.setDestID(255);
            mUiStep.setUiStep(0);
        }


        // createDacConfigWorkerThread cancels any previous worker, and the new one runs only once
        // executeTask is called.
        createDacConfigWorkerThread();

        m_WorkerThread.executeTask();
    }

    @Override
    public void stop() {

        Log.info(" stop()");

        if (m_WorkerThread != null) {

            // cancelTask is repeated until the task reports that it has terminated, so stop()
            // blocks until the worker has ended.
            while (m_WorkerThread.isTerminated() == false) {
                m_WorkerThread.cancelTask(true);
            }

            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate()" + ",  number Active Thread= " + Thread.activeCount());
        }
    }

    @Override
    public void destroy() {

    }

    @Override
    public void bindView(RootView view) {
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
    public void onIoStreamChanged() {

    }

    @Override
    public void setStatus(int status) {
        m_status = status;
        // Mirrors the status into the app run mode under this presenter's run-mode ID.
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

    @Override
    public void nextAction(int action) {

        // The worker reads this step on its next pass; step 7 makes it send the rows and commit.
        mUiStep.setUiStep(action);
    }


    //////////////////////////////////
    @Override
    public void updateFromViewToModel(int index, int value) {

    }

    @Override
    public void updateFromModelTOView(int index) {

        ArrayList<ScanListOfSensor> lists = m_device.getSensorsScanList();


        // An index outside the device's row list is ignored. The label is 1-based, so index 0
        // shows "Scan List Number: 1".
        if ((index < lists.size()) && (index > -1)) {
            ScanListOfSensor scanL = lists.get(index);

            m_rootView.setLabelText("Scan List Number: " + (index + 1));
            m_rootView.setScanListNumber(index);
            m_rootView.setDeviceID(scanL.getDeviceID());
            m_rootView.setSensorID(scanL.getSensorID());
        }
    }


    @Override
    public void updateFromViewToModel(int index) {
        ArrayList<ScanListOfSensor> lists = m_device.getSensorsScanList();

        if ((index < lists.size()) && (index > -1)) {
            ScanListOfSensor scanL = lists.get(index);
            // The row's position becomes its scan-list ID, so the second row gets ID 1.
            scanL.setScanListID(index);

            scanL.setDeviceID(m_rootView.getDeviceID());
            scanL.setSensorID(m_rootView.getSensorID());
        }
    }


    @Override
    public void onChangeDevice() {
        m_isDeviceChanged = true;

        // stop() waits for the old worker to end before start() builds a new one for the focused
        // device.
        stop();
        start();
    }

    @Override
    public Vector<String> getModel(int id) {
        return m_vectorModelMap.get(id);
    }

    @Override
    public boolean isAllowUpdateViewToModel() {
        return false;
    }

    @Override
    public void viewRequestUpdate(int model_id, int prev_index) {

    }

    //////////////////////////////////

    public void createDacConfigWorkerThread() {

        if (m_WorkerThread != null) {

            while (m_WorkerThread.isTerminated() == false) {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;

            Log.info("m_WorkerThread terminate()" + ",  number Active Thread= " + Thread.activeCount());
        }

        m_WorkerThread = new AsyncTaskAbstract<UI_Steps, UI_Steps, UI_Steps>() {

            @Override
            public UI_Steps doBackgroundTask() {

                int cmdStatus = 0;
                // Runs until cancelled. A step with no case here, such as 1, 2, 8, 1001 or 4000,
                // makes the loop repeat without action until onProgress or nextAction changes the
                // step.
                while (true) {

                    if (isTaskCancelled()) {
                        return mUiStep;
                    }

                    switch (mUiStep.getUiStep()) {
                        case 0: {

                            m_availableNumScanListID = 0;

                            // read scan list rows until the device reports an error or the row limit is reached
                            while (!isCancelled()) {

                                // Each pass queries the row at index m_availableNumScanListID into
                                // the device's scan list.
                                m_highLevelCommands.prepareBatchQuery();
                                m_device.getSensorScanList(m_availableNumScanListID);
                                m_highLevelCommands.getScanListOfSensor(m_availableNumScanListID, m_device.getSensorsScanList());

                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    Thread.currentThread().interrupt();
                                    return mUiStep;
                                }

                                cmdStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                                mCmdCommunicationStatus = cmdStatus;
                                mCmdErrorStatus = cmdStatus;


                                // On 2996 the message code comes from getCmdErrorStatus. On 2998
                                // reading stops at step 4000, and because mCmdCommunicationStatus
                                // stays nonzero, onProgress shows an error.
                                if (2996 == mCmdCommunicationStatus) {
                                    mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
                                    cmdStatus = mCmdErrorStatus;
                                } else if (2998 == mCmdCommunicationStatus) {
                                    mUiStep.setUiStep(4000);

                                    Log.info("doInBackground() UI_STEP_INIT: cmd comm status= " + mCmdCommunicationStatus
                                            + " cmd error status= " + cmdStatus
                                            + " Num ScanList ID = " + m_availableNumScanListID
                                    );
                                    break;
                                }

                                // A failed row ends reading at step 1. For example, if row 2 fails
                                // after rows 0 and 1 succeeded, the count stays 2 and the status
                                // is cleared, so onProgress offers two rows. If row 0 fails, the
                                // status stays set and onProgress shows that error.
                                if (cmdStatus != 0) {
                                    if (m_availableNumScanListID > 0) {
                                        Log.info("doInBackground() UI_STEP_INIT: cmd comm status= " + mCmdCommunicationStatus
                                                + " cmd error status= " + cmdStatus
                                                + " Num ScanList ID = " + m_availableNumScanListID
                                        );

                                        mCmdCommunicationStatus = 0; // clear cmd error status
                                    }


                                    mUiStep.setUiStep(1);
                                    break;
                                }

                                Log.info("doInBackground() UI_STEP_INIT: " + CommandDescriptorMapper4A.buildCmdString(m_device.getSensorScanList(m_availableNumScanListID)));


                                // When the fourth row (index 3) succeeds, the count reaches 4 and
                                // reading stops at step 1.
                                m_availableNumScanListID++;
                                if (m_availableNumScanListID >= 4) {
                                    mUiStep.setUiStep(1);
                                    break;
                                }
                            }

                            // Published once per read, whatever the outcome; onProgress decides
                            // whether to show the rows or an error.
                            publishUpdateInfo(mUiStep);
                            break;
                        }


                        case 7: {

                            // Copies the view's current selection into the selected row before all
                            // rows are sent.
                            updateFromViewToModel(m_rootView.getScanListNumber());

                            m_highLevelCommands.prepareBatchQuery();
                            sendScanListToDevice();

                            // Commits only if every send left the status at 0. If the commit
                            // itself returns nonzero, the step still becomes 8, but onProgress
                            // shows the error instead of refreshing.
                            if (mCmdCommunicationStatus == 0) {
                                m_highLevelCommands.commit(mUiStep);
                                mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted();

                                mUiStep.setUiStep(8);
                            } else {
                                // The nonzero status makes onProgress show the error and disable
                                // the UI.
                                mUiStep.setUiStep(4007);
                            }
                            publishUpdateInfo(mUiStep);

                            break;
                        }

                        case 1000: {
                            // Step 1001 has no case, so the loop idles, and this flag is what
                            // makes onProgress show the stored rows.
                            mUiStep.setUiStep(1001);
                            mNeedToShowProfile = true;
                            publishUpdateInfo(mUiStep);
                            break;
                        }
                    }
                }
            }

            @Override
            public void onComplete(UI_Steps result) {
                // Runs after doBackgroundTask returns on cancellation or interrupt, and leaves the
                // UI enabled.
                setStatus(2);
                m_rootView.enabledAllUiItems(true);
            }


            @Override
            public void onProgress(List<UI_Steps> value) {
                Log.info(" onProgress()");

                int cmdErrorStatus = 0;


                // An error takes precedence over the step: the message uses mCmdErrorStatus,
                // except for status 2998, where the communication status itself is the message
                // code.
                if (mCmdCommunicationStatus != 0) {
                    cmdErrorStatus = mCmdCommunicationStatus;


                    // except for status 2998 the device error status carries the message code
                    if (2998 != mCmdCommunicationStatus) {
                        cmdErrorStatus = mCmdErrorStatus;
                    }

                    m_rootView.showErrorMsg(CommandRespondCodes.getCommandErrorCodeMsg(cmdErrorStatus));
                    m_rootView.enabledAllUiItems(false);
                }
                else {


                    // After reading, the scan-list selector is rebuilt from 1 to the row count, so
                    // a count of 3 offers 1 to 3. Step 2 then leaves the worker idle.
                    if (1 == mUiStep.getUiStep()) {

                        m_rootView.updateScanListNumber(UI_Steps.getRangeNumberInListOfString(1, m_availableNumScanListID));
                        mUiStep.setUiStep(2);

                        updateFromModelTOView(m_rootView.getScanListNumber());
                        m_rootView.enabledAllUiItems(true);
                    }
                    else if (8 == mUiStep.getUiStep()) {
                        // A commit finished without error, so the run status returns to 2 and the
                        // selected row is shown again from the device's list.
                        setStatus(2);

                        mUiStep.setUiStep(2);

                        updateFromModelTOView(m_rootView.getScanListNumber());
                        m_rootView.enabledAllUiItems(true);
                    }

                    // Path for step 1000: the count is taken from the device's list size, and only
                    // the scan-list selector is enabled, so rows can be browsed but not edited or
                    // committed.
                    if (true == mNeedToShowProfile) {

                        mNeedToShowProfile = false;

                        mUiStep.setUiStep(2);

                        ArrayList<ScanListOfSensor> lists = m_device.getSensorsScanList();

                        m_availableNumScanListID = lists.size();
                        updateFromModelTOView(m_rootView.getScanListNumber());
                        m_rootView.enabledAllUiItems(false);
                        m_rootView.enabledScanListNumber(true);
                    }

                }
            }

            private void sendScanListToDevice() {

                ArrayList<ScanListOfSensor> lists = m_device.getSensorsScanList();

                // Sends only rows that were read and still exist. For example, a count of 4 with a
                // list of 3 rows sends 3.
                int lastAvailableID = m_availableNumScanListID;
                if (lastAvailableID > lists.size()) {
                    lastAvailableID = lists.size();
                }

                for (int i = 0; i < lastAvailableID; i++) {

                    // Thread.interrupted() also clears the interrupt flag, so later waits in case
                    // 7 are not interrupted by it.
                    if (Thread.interrupted()) {
                        break;
                    }

                    mCmdCommunicationStatus = m_highLevelCommands.setScanListOfSensor(i, lists);

                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }

                    // The wait result replaces the status returned by setScanListOfSensor, so only
                    // the completed query decides success.
                    int cmdStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                    mCmdCommunicationStatus = cmdStatus;
                    mCmdErrorStatus = cmdStatus;

                    if (2996 == mCmdCommunicationStatus) {
                        cmdStatus = m_highLevelCommands.getCmdErrorStatus();
                        mCmdErrorStatus = cmdStatus;
                    } else if (2998 == mCmdCommunicationStatus) {
                        mUiStep.setUiStep(4000);

                        Log.info("doInBackground() UI_STEP_INIT: cmd comm status= " + mCmdCommunicationStatus
                                + " cmd error status= " + mCmdErrorStatus
                                + " Num ScanList ID = " + i
                        );
                        break;
                    }

                    // Error status 3, or any other nonzero status, ends sending without setting a
                    // new step. After the loop, only mCmdCommunicationStatus decides whether case 7 commits.
                    if (3 == mCmdErrorStatus || 0 != mCmdCommunicationStatus) {

                        Log.info("doInBackground() Committ: Done: cmd comm status= " + mCmdCommunicationStatus
                                + " cmd error status= " + mCmdErrorStatus
                        );
                        break;
                    }
                }

            }

        };
    }

}
