/*
 * Drives a DAC configuration screen. It reads each DAC channel's settings from the focused
 * connected device into the device's Dac list, shows one channel at a time in a bound View, and
 * writes edited settings back to the device. A background worker loops on the device's UI_Steps
 * value and does the work for step 0 (probe channels), step 7 (send and commit) and step 1000
 * (show the Dacs already held), then publishes so onProgress can update the view or show an error.
 * The step value, mCmdCommunicationStatus and m_availableNumDacChannel are shared between the
 * worker and those callbacks. bindView must be called before start, because start and the
 * callbacks use the view.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper30;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.io.Dac;
import com.telvevel.core.sensors.GenericSensor;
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
 * Presenter for DAC settings. Besides the device model, it offers fixed string lists through
 * getModel(int) to fill the view's selectors.
 */
public  class DacConfigPresenter implements PresenterInterface<Device,RootView>
{

    private static final Logger Log = LoggerFactory.getLogger(DacConfigPresenter.class);

    /**
     * Keys into m_vectorModelMap for getModel(int); each key selects one list built in init.
     */
    public static final int MODEL_DAC_CHANNLE = 0;
    public static final int MODEL_STATUS = 1;
    public static final int MODEL_OPERATION_MODE = 2;
    public static final int MODEL_SENSOR_ID = 3;
    public static final int MODEL_UNIT = 4;
    public static final int MODEL_VALUE_TYPE = 5;
    public static final int MODEL_OUTPUT_MODE = 6;

    /**
     * Last value passed to setStatus; setStatus also records it in the app run mode under
     * m_runModeId.
     */
    private int  m_status;
    private Vector<String> m_listOfDacChannel;
    private Vector<String> m_listOfSensorID;
    private Vector<String> m_listOfValueType;
    private Vector<String> m_listOfStatus;
    private Vector<String> m_listOfOperationMode;
    private Vector<String> m_listOfUnit;
    private Vector<String> m_listOfOutputMode;
    /**
     * Maps each MODEL_ key to its list. getModel returns null for any other key.
     */
    private Map<Integer,Vector<String>> m_vectorModelMap = new HashMap<>();

    /**
     * Set only by bindView, which casts the RootView to View, so the bound view must implement
     * both.
     */
    private View m_rootView;
    private int m_runModeId;

    AppEngine mAppEngine;
    HighLevelCommandsInterface m_highLevelCommands;
    GenericDevice m_device;
    UI_Steps mUiStep;
    /**
     * Status of the latest device exchange. The worker writes it and onProgress reads it; any
     * nonzero value makes onProgress show an error and disable the view.
     */
    int mCmdCommunicationStatus;
    int mCmdErrorStatus;
    boolean m_isDeviceChanged=true;

    /**
     * Set by the worker at step 1000 and cleared by onProgress once it has shown the cached Dacs.
     */
    boolean mNeedToShowProfile;

    /**
     * Number of channels found by the probe at step 0, or at step 1000 the number of defined Dacs.
     * It bounds the channel selector and how many channels are sent at step 7.
     */
    int m_availableNumDacChannel;

    /**
     * Current background worker. createDacConfigWorkerThread replaces it and stop clears it.
     */
    AsyncTaskAbstract<UI_Steps,UI_Steps,UI_Steps> m_WorkerThread;

    public DacConfigPresenter(final int actID,final AppEngine  engine)
    {
        m_runModeId=actID ;
        mAppEngine=engine  ;
        mNeedToShowProfile=false;
        // The cast requires the focused device to be a GenericDevice.
        m_device=(GenericDevice)mAppEngine.getFocusConnectedDevice().getDevice();
        mUiStep  = m_device.getUIsteps();
        // Type 2 skips device queries and starts at step 1000, which only shows the Dacs the
        // device already holds. Type 1 gets the command interface, addresses destination 255 and
        // starts at step 0, the channel probe. For any other type neither branch runs, so the step
        // and m_highLevelCommands stay as they were.
        if( m_device.getDeviceType() == 2 )
        {
            mUiStep.setUiStep(1000);
        }else if( m_device.getDeviceType() == 1 )
        {
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            m_highLevelCommands.setDestID( 255 );
            mUiStep.setUiStep(0);
        }
        m_WorkerThread=null;
        init();
    }

    protected void init()
    {
        // Initial channel list. updateFromModelTOView later refreshes the view's selector from the
        // probed count, while this map entry keeps these values.
        m_listOfDacChannel = UI_Steps.getRangeNumberInListOfString(0,1);
        m_listOfSensorID  = UI_Steps.getRangeNumberInListOfString(1,16);

        // Each label's position equals the code passed to valueTypeToString. A selected index can
        // therefore be stored straight into the Dac, as updateFromViewToModel does.
        m_listOfValueType = new Vector<>();
        m_listOfValueType.addElement(GenericSensor.valueTypeToString(0));
        m_listOfValueType.addElement(GenericSensor.valueTypeToString(1));
        m_listOfValueType.addElement(GenericSensor.valueTypeToString(2));
        m_listOfValueType.addElement(GenericSensor.valueTypeToString(3));
        m_listOfValueType.addElement(GenericSensor.valueTypeToString(4));
        m_listOfValueType.addElement(GenericSensor.valueTypeToString(5));
        m_listOfValueType.addElement(GenericSensor.valueTypeToString(6));
        m_listOfValueType.addElement(GenericSensor.valueTypeToString(7));

        m_listOfStatus =  new Vector<>();
        // Index 0 is Disabled and index 1 is Enabled, matching the 0/1 that both update methods
        // use for Dac.isEnabled.
        m_listOfStatus.addElement("Disabled");
        m_listOfStatus.addElement("Enabled");

        m_listOfOperationMode =  new Vector<>();
        // Index 1 means manual mode in both update methods.
        m_listOfOperationMode.addElement("Normal");
        m_listOfOperationMode.addElement("Manual");

        // Uses the same layout as the value types, where position equals code, for unit codes 0 to
        // 12.
        m_listOfUnit = new Vector<>();
        m_listOfUnit.addElement(GenericSensor.unitToString(0));
        m_listOfUnit.addElement(GenericSensor.unitToString(1));
        m_listOfUnit.addElement(GenericSensor.unitToString(2));
        m_listOfUnit.addElement(GenericSensor.unitToString(3));
        m_listOfUnit.addElement(GenericSensor.unitToString(4));
        m_listOfUnit.addElement(GenericSensor.unitToString(5));
        m_listOfUnit.addElement(GenericSensor.unitToString(6));
        m_listOfUnit.addElement(GenericSensor.unitToString(7));
        m_listOfUnit.addElement(GenericSensor.unitToString(8));
        m_listOfUnit.addElement(GenericSensor.unitToString(9));
        m_listOfUnit.addElement(GenericSensor.unitToString(10));
        m_listOfUnit.addElement(GenericSensor.unitToString(11));
        m_listOfUnit.addElement(GenericSensor.unitToString(12));

        m_listOfOutputMode = new Vector<>();
        m_listOfOutputMode.addElement("0V to 5V");
        m_listOfOutputMode.addElement("0V to 10V");
        m_listOfOutputMode.addElement("+/- 5V");
        m_listOfOutputMode.addElement("+/- 10V");
        m_listOfOutputMode.addElement("4-20mA");
        m_listOfOutputMode.addElement("0-20mA");
        m_listOfOutputMode.addElement("0-24mA");

        m_vectorModelMap.put(MODEL_DAC_CHANNLE,m_listOfDacChannel);
        m_vectorModelMap.put(MODEL_STATUS,m_listOfStatus);
        m_vectorModelMap.put(MODEL_OPERATION_MODE,m_listOfOperationMode);
        m_vectorModelMap.put(MODEL_SENSOR_ID,m_listOfSensorID);
        m_vectorModelMap.put(MODEL_UNIT,m_listOfUnit);
        m_vectorModelMap.put(MODEL_VALUE_TYPE,m_listOfValueType);
        m_vectorModelMap.put(MODEL_OUTPUT_MODE,m_listOfOutputMode);
    }

    @Override
    public void create()
    {

    }

    @Override
    public void start()
    {
        Log.info(" start()");
        setStatus(1);
        mCmdCommunicationStatus=0;
        mCmdErrorStatus=0;
        // Reads the focused device again, so a restart from onChangeDevice picks up a newly
        // focused device.
        m_device=(GenericDevice)mAppEngine.getFocusConnectedDevice().getDevice();
        mUiStep  = m_device.getUIsteps();
        // Selects channel 0 first; this needs bindView to have run.
        m_rootView.setDacChannel(0);
        if( m_device.getDeviceType() == 2 ) {
            mUiStep.setUiStep(1000);
            mNeedToShowProfile=false;
        }else if( m_device.getDeviceType() == 1 ) {
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            m_highLevelCommands.clearIoStreamBuf();
            setStatus(1);
            m_highLevelCommands.setDestID(255);
            mUiStep.setUiStep(0);
        }
        // Replaces any running worker and then starts the new one.
        createDacConfigWorkerThread();
        m_WorkerThread.executeTask();
    }

    @Override
    public void stop()
    {
        Log.info(" stop()");
        if( m_WorkerThread != null )
        {
            // Keeps requesting cancellation until the worker reports it has terminated, so stop
            // blocks until then and two workers never run against the same step value.
            while( !m_WorkerThread.isTerminated()  )
            {
                m_WorkerThread.cancelTask( true );
            }
            m_WorkerThread=null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}",
                     Thread.activeCount());
        }
    }

    @Override
    public void destroy()
    {

    }

    @Override
    public void bindView(RootView iView)
    {
        // All items start disabled. onProgress enables them only after a successful load or write,
        // and onComplete enables them when the task ends.
        m_rootView=(View)iView;
        m_rootView.enabledAllUiItems(false);
    }

    @Override
    public RootView getView()
    {
        return (RootView)m_rootView;
    }

    @Override
    public void unbindView(RootView iView)
    {

    }

    @Override
    public void onIoStreamChanged()
    {

    }

    @Override
    public void setStatus(int status)
    {
        m_status=status;
        // The run mode tracks status per m_runModeId. start sets 1, and a committed write or the
        // end of the worker sets 2.
        mAppEngine.getAppRunMode().setStatus(m_runModeId,status);
    }

    @Override
    public int getStatus()
    {
        return m_status;
    }

    @Override
    public void cancel()
    {

    }

    @Override
    public void finish()
    {

    }

    @Override
    public void nextAction(int actType)
    {
        // Sets the step the worker acts on next. A value of 7, for example, makes the next worker
        // pass send the selected channel to the device.
        mUiStep.setUiStep(actType);
    }

    @Override
    public Vector<String> getModel(int id)
    {
        // Returns null for an id that is not one of the MODEL_ constants.
        return m_vectorModelMap.get(id);
    }

    @Override
    public void setModel(Device iModel)
    {

    }

    @Override
    public Device getModel()
    {
        // Always returns null; data reaches the view through the View methods and getModel(int).
        return null ;
    }

    public void createDacConfigWorkerThread()
    {

        // Uses the same cancel-and-wait as stop, so calling start again never leaves an older
        // worker running.
        if( m_WorkerThread != null )
        {
            while( !m_WorkerThread.isTerminated()  )
            {
                m_WorkerThread.cancelTask( true );
            }
            m_WorkerThread=null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}",
                     Thread.activeCount());
        }
        m_WorkerThread = new AsyncTaskAbstract<UI_Steps,UI_Steps,UI_Steps>(){
            @Override
            public UI_Steps doBackgroundTask()
            {
                // Polls the step every 20 ms. A step with no case, such as 2 after a load or an
                // error step, just idles until a new step is set or the task is cancelled.
                while(!isTaskCancelled())
                {
                    switch ( mUiStep.getUiStep()  )
                    {
                        case 0:

                            // probe DAC channels one by one until the device reports an error
                            m_availableNumDacChannel = 0;
                            // Each pass requests one channel's high-level and low-level settings
                            // as a batch.
                            while( !isTaskCancelled() )
                            {

                                m_highLevelCommands.prepareBatchQuery();

                                mCmdCommunicationStatus= m_highLevelCommands.getDacHighLevel(
                                        m_availableNumDacChannel, m_device.getDacs());

                                mCmdCommunicationStatus = m_highLevelCommands.getDacLowLevel(
                                        m_availableNumDacChannel, m_device.getDacs());

                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                // The batch result replaces the request statuses and is the only
                                // status used to judge this channel.
                                int cmdErrorStatus= m_highLevelCommands.waitForBatchQueryCompleted();

                                mCmdCommunicationStatus = cmdErrorStatus;

                                // On 2996 the channel is judged by getCmdErrorStatus instead. On
                                // 2998 the probe ends at step 4000 with the status left nonzero,
                                // so onProgress shows an error.
                                if (2996 == mCmdCommunicationStatus) {
                                    cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();

                                }else if (2998 == mCmdCommunicationStatus) {
                                    mUiStep.setUiStep(4000);
                                    Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "
                                            + mCmdCommunicationStatus
                                            + " cmd error status= " + cmdErrorStatus
                                            + " Num DAC channel = "
                                            + m_availableNumDacChannel);
                                    // Leaves only the probe loop; the step is still published
                                    // below.
                                    break;
                                }
                                // A failing channel marks the end of the list. Example: channels 0
                                // and 1 answer and channel 2 fails, so removeDac(2) runs, the
                                // count stays 2 and the step becomes 1. If channel 0 fails,
                                // nothing is removed and the nonzero status is kept, so onProgress
                                // reports an error instead of loading.
                                if (cmdErrorStatus != 0)
                                {
                                    if (m_availableNumDacChannel > 0) {
                                        m_device.removeDac(m_availableNumDacChannel);
                                        Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "
                                                + mCmdCommunicationStatus
                                                + " cmd error status= " + cmdErrorStatus
                                                + " Num DAC channel = "
                                                + m_availableNumDacChannel);
                                        // Clearing the status makes the expected failure past the
                                        // last channel count as success.
                                        mCmdCommunicationStatus = 0;
                                    }
                                    mUiStep.setUiStep( 1);
                                    break;
                                }
                                else
                                {
                                    Log.info("doInBackground() UI_STEP_INIT: "
                                            +
                                            CommandDescriptorMapper30.buildCmdString(m_device.getDac(m_availableNumDacChannel)));

                                   // After the increment, the count is the next channel index to
                                   // probe.
                                   m_availableNumDacChannel++;
                                }
                            }
                            publishUpdateInfo(mUiStep);
                            break;
                        // Step 7 copies the view's selected channel into its Dac, sends every
                        // probed channel, and commits only if all sends succeeded.
                        case 7:
                            updateFromViewToModel( m_rootView.getDacChannel() );
                            m_highLevelCommands.prepareBatchQuery();
                            // Reset here so a status left by an earlier step is not taken for a
                            // send failure.
                            mCmdCommunicationStatus = 0;
                            sendDacCnfgToDevice();
                            int sendStatus = mCmdCommunicationStatus;
                            int cmdErrorStatus=m_highLevelCommands.waitForBatchQueryCompleted();
                            // A failure from the send loop takes precedence over the final wait.
                            // The commit is attempted only when both are 0.
                            mCmdCommunicationStatus = (sendStatus != 0) ? sendStatus : cmdErrorStatus;
                            if (mCmdCommunicationStatus == 0)
                            {
                                mCmdCommunicationStatus = m_highLevelCommands.commit(mUiStep);
                                // onProgress checks the wait result after the commit, so a failed
                                // commit is still shown as an error even though the step is 8.
                                mCmdCommunicationStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                                mUiStep.setUiStep(8);
                            }
                            else
                            {
                                // Step 4007 has no case, so the worker idles and onProgress shows
                                // the error.
                                mUiStep.setUiStep(4007);
                            }
                            publishUpdateInfo(mUiStep);
                            break;
                        // Used for type 2 devices: moves to 1001 and flags onProgress to show the
                        // Dacs already held, with no device query.
                        case 1000:
                            mUiStep.setUiStep( 1001);
                            mNeedToShowProfile=true;
                            publishUpdateInfo(mUiStep);
                            break;
                    }
                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }// ___while(!isTaskCancelled())
                return mUiStep;
            }
            @Override
            public void onProgress( List<UI_Steps> values)
            {
                Log.info(" process()");
                // A nonzero status wins over the step. The message comes from CommandRespondCodes,
                // the view is disabled and the step is left unchanged.
                if( mCmdCommunicationStatus !=  0 )
                {
                    m_rootView.showErrorMsg(CommandRespondCodes.getCommunicationErrorCodeMsg(mCmdCommunicationStatus));
                    m_rootView.enabledAllUiItems(false);
                    return;
                }
                // Step 1 (probe done) and step 8 (write committed) both refresh the selected
                // channel, move to idle step 2 and enable the view. Only step 8 also sets status
                // 2.
                if( 1 == mUiStep.getUiStep() )
                {
                    updateFromModelTOView(m_rootView.getDacChannel() );
                    mUiStep.setUiStep( 2 );
                    m_rootView.enabledAllUiItems(true);
                }else if( 8 == mUiStep.getUiStep() ){
                    updateFromModelTOView(m_rootView.getDacChannel() );
                    setStatus( 2 );
                    mUiStep.setUiStep( 2 );
                    m_rootView.enabledAllUiItems(true);
                }
                // Recounts channels from the Dacs marked defined. It then shows the selected one
                // with profile items disabled and only the channel selector enabled.
                if( mNeedToShowProfile )
                {
                    mNeedToShowProfile=false;
                    mUiStep.setUiStep( 2 );
                    ArrayList<Dac> dac = m_device.getDacs();
                    m_availableNumDacChannel=0;
                    for( Dac dac1: dac  )
                    {
                        if(dac1.isDefined())
                        {
                            m_availableNumDacChannel++;
                        }
                    }
                    updateFromModelTOView(m_rootView.getDacChannel() );
                    m_rootView.enabledAllUiItemsOfProfile(false);
                    m_rootView.enabledDacChannel(true);
                }
            }
            @Override
            public void onComplete(UI_Steps param)
            {
                // When the background task finishes, for example after cancellation, status
                // becomes 2 and every view item is enabled again.
                setStatus( 2 );
                m_rootView.enabledAllUiItems(true);
            }

            private void sendDacCnfgToDevice()
            {
                ArrayList<Dac> dac=m_device.getDacs();
                // Sends no more than the probed count and never past the end of the Dac list. For
                // example, a count of 3 with two Dacs sends channels 0 and 1.
                int maxChannel = m_availableNumDacChannel  ;
                if( maxChannel > dac.size() )
                {
                    maxChannel = dac.size();
                }
                // Thread.interrupted also clears the interrupt flag. An interrupted sleep ends the
                // loop the same way, and the last status stays in place.
                for( int channel=0;channel < maxChannel && ( !Thread.interrupted() ); channel++ )
                {
                    mCmdCommunicationStatus= m_highLevelCommands.setDacHighLevel(channel,dac);
                    mCmdCommunicationStatus= m_highLevelCommands.setDacLowLevel(channel,dac);
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        break;
                    }
                    // Waits after each channel, so the first failing channel stops the loop with
                    // its status in mCmdCommunicationStatus.
                    int cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                    mCmdCommunicationStatus = cmdErrorStatus;
                    if (cmdErrorStatus != 0)
                    {
                        Log.info("doInBackground() Committ: Done: cmd comm status= "
                                + mCmdCommunicationStatus + " cmd error status= "
                                + cmdErrorStatus);
                        break;
                    }
                }
            }

        };//__m_WorkerThread
    }

    @Override
    public void updateFromModelTOView(int modelNumber)
    {
        ArrayList<Dac> dac  = m_device.getDacs();
        // Indices outside the Dac list are ignored and the view is left unchanged.
        if  (modelNumber >= dac.size() || modelNumber<=-1 )
        {
            return ;
        }
        Dac  dac1 = dac.get(modelNumber);
        // Builds a label such as "Dac Channel: 1, Calibrated, In Cal mode". An uncalibrated
        // channel that is not in cal mode gives "Dac Channel: 0, unCal " with a trailing space.
        String calStats=", unCal";
        String calModeStats=" ";
        if(dac1.isCalibrated())
        {
            calStats=", Calibrated";
        }
        if(dac1.isInCalMode())
        {
            calModeStats=", In Cal mode";
        }
        m_rootView.setLabelText("Dac Channel: "+modelNumber+calStats+calModeStats);

        // Turns the channel count into the selector's upper value. A count of 3 passes 2, and a
        // count of 0 passes 0 rather than -1.
        int maxChannel = m_availableNumDacChannel  ;
        if( maxChannel > 0 )
        {
            maxChannel--;
        }
        m_rootView.updateDacChannelNumber( UI_Steps.getRangeNumberInListOfString(0,maxChannel ) );

        m_rootView.setDacChannel( modelNumber );

        // The 0/1 values match the order of m_listOfStatus and m_listOfOperationMode.
        int statusID = 0;
        if( dac1.isEnabled() ) statusID = 1;
        m_rootView.setStatus(  statusID );

        int operationModeID =0 ;
        if(dac1.isManualMode()) operationModeID=1  ;
        m_rootView.setOperationMode( operationModeID );

        m_rootView.setSensorID( dac1.getSensorID() );

        m_rootView.setValueType(  dac1.getSensorValueTypeOnly() );

        m_rootView.setValueTypeToNonFiltered( dac1.isSensorValueTypeNoneFiltered() );

        m_rootView.setUnit( dac1.getSensorUnit() );

        m_rootView.setMinSensorValue( dac1.getSensorValueAtMinSpan() );

        m_rootView.setMaxSensorValue( dac1.getSensorValueAtMaxSpan() );

        m_rootView.setDacOffset( dac1.getOffset() );

        m_rootView.setDacGain( dac1.getGain() );

        m_rootView.setMinDacCount( dac1.getDacCountAtMinSpan() );

        m_rootView.setMaxDacCount( dac1.getDacCountAtMaxSpan() );

        m_rootView.setOutputMode(dac1.getDacOutputMode());
    }

    @Override
    public void updateFromViewToModel( int modelNumber )
    {
        ArrayList<Dac> dac  = m_device.getDacs();
        // Out-of-range indices are ignored, so nothing in the model changes.
        if  (modelNumber >= dac.size() || modelNumber<=-1 )
        {
            return ;
        }
        Dac  dac1 = dac.get(modelNumber);

        // Sets the Dac's channel field from its list position, keeping the two in step before the
        // Dac is sent.
        dac1.setChannel(modelNumber);

        // Only index 1 means enabled or manual; any other value from the view clears the flag.
        boolean enable = m_rootView.getStatus() == 1;
        dac1.setEnabled(enable);

        boolean isManual = m_rootView.getOperationMode()==1;
        dac1.setManualMode(isManual);

        dac1.setSensorID(m_rootView.getSensorID());

        dac1.setSensorValueTypeOnly(m_rootView.getValueType());

        dac1.setSensorValueTypeToNoneFiltered(m_rootView.isValueTypeNonFiltered());

        dac1.setSensorUnit(m_rootView.getUnit()  );

        dac1.setSensorValueAtMinSpan(m_rootView.getMinSensorValue());

        dac1.setSensorValueAtMaxSpan(m_rootView.getMaxSensorValue() );

        dac1.setOffset( m_rootView.getDacOffset()  );

        dac1.setGain( m_rootView.getDacGain()  );

        dac1.setDacCountAtMinSpan( m_rootView.getMinDacCount()  );

        dac1.setDacCountAtMaxSpan(  m_rootView.getMaxDacCount()  );

        dac1.setDacOutputMode(  m_rootView.getOutputMode()  );
    }

    @Override
    public boolean isAllowUpdateViewToModel()
    {
        return false;
    }

    @Override
    public void onChangeDevice()
    {
        m_isDeviceChanged=true;
        // stop waits for the old worker to end. start then reads the focused device again and
        // begins again from its first step.
        stop();
        start();
    }

    @Override
    public void updateFromViewToModel(int actId, int val)
    {

    }

    @Override
    public void viewRequestUpdate(int reqConfiguration, int from)
    {

    }

    /**
     * Operations the presenter needs from the screen: get and set each DAC field of the selected
     * channel, refresh the channel selector, enable or disable groups of items, and show an error
     * message.
     */
    public interface View
    {
        public void updateDacChannelNumber(Vector<String> channelNumber);
        public void setDacChannel(int channelNumber);
        public int getDacChannel();
        public void setDacOffset(int value);
        public int getDacOffset();
        public void setDacGain(int value);
        public int getDacGain();
        public void setMinDacCount(int value);
        public int getMinDacCount();
        public void setMaxDacCount(int value);
        public int getMaxDacCount();
        public void setMinSensorValue(float value);
        public float getMinSensorValue();
        public void setMaxSensorValue(float value);
        public float getMaxSensorValue();
        public void setOperationMode(int     id);
        public int getOperationMode();
        public void setSensorID(int id);
        public int getSensorID();
        public void setStatus(int    id);
        public int   getStatus();
        public void setUnit(int    id);
        public int   getUnit();
        public void setValueType(int id);
        public int   getValueType();
        public void  setValueTypeToNonFiltered(boolean val);
        public boolean isValueTypeNonFiltered();
        public void  setLabelText(String val);
        public int getOutputMode();
        public void setOutputMode(int value);


        public  void  enabledAllUiItems(boolean iFlag);
        public  void  enabledAllUiItemsOfProfile(boolean iFlag);
        public  void  enabledCommitButton(boolean iFlag);
        public  void  enabledDacChannel(boolean iFlag);

        public void showErrorMsg(String errMsg);
    }
}
