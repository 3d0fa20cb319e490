/*
 * Shows live meter readings for the engine's focused connected device through a bound View, and
 * runs device commands from a background polling loop. start() reloads the device, sensors and
 * step object, picks behaviour by device type, then creates and runs the worker; stop() cancels
 * the worker until it reports terminated. UI actions only write a step number or focus sensor into
 * the shared UI_Steps object. The worker reads that step, sends the matching command batch, resets
 * the step to 2 and publishes the focus sensor. onProgress turns the shared status fields into an
 * error message or a view refresh. bindView must run before start(), because start() uses the
 * view.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.commands.mapper.CommandDescriptorMapper4C;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.SensorCalInfo;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.RootView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MeterDisplayPresenter implements PresenterInterface<Device, RootView>
{
    private static final Logger Log = LoggerFactory.getLogger(MeterDisplayPresenter.class);

    /**
     * Index of the sensor published by step 1000, the only step a profile device (type 2) runs.
     */
    public static final int MODEL_SENSOR_ID = 0;
    /**
     * Kept as the nested View type; bindView casts the incoming RootView to it and getView casts
     * it back.
     */
    private View m_rootView;

    /**
     * Local copy of the status; setStatus also forwards it to the app run mode.
     */
    private int m_status;

    /**
     * Key under which setStatus reports this presenter's status to the app run mode.
     */
    private int m_runModeId;

    /**
     * Set only for device type 1 and null for type 2, so every worker step that calls it belongs
     * to the non-profile path.
     */
    HighLevelCommandsInterface m_highLevelCommands;
    GenericDevice m_device;
    private AppEngine mAppEngine;

    /**
     * Indexed by the focus sensor id held in mUiStep, both when reading tare status and when
     * choosing the sensor to publish.
     */
    ArrayList<Sensor> mSensors;
    Sensor mSensor;
    /**
     * Shared by the UI thread and the worker: nextAction and viewRequestUpdate write the step or
     * focus sensor, and the worker reads the step and resets it to 2 after each command.
     */
    UI_Steps mUiStep;
    /**
     * Rope display names rebuilt by buildCalTableNames, in the same order as sensor 0's calibrated
     * table ids.
     */
    private Vector<String> m_listOfRopeName;
    /**
     * Result of the last batch wait. It is written by the worker and read by onProgress; 0 means
     * success, 2996 means a device error code was fetched into mCmdErrorStatus, and 2998 is shown
     * directly as the message code.
     */
    int mCmdCommunicationStatus;
    int mCmdErrorStatus;
    boolean m_isDeviceChanged = true;
    /**
     * True for device type 2. It makes onProgress show a fixed message and skips the periodic
     * refresh in the worker.
     */
    boolean m_isAProfile = false;
    /**
     * Set after buildCalTableNames; onProgress pushes the names to the view once and then clears
     * it.
     */
    boolean m_isNeedToUpdateRopeNames = false;


    /**
     * Null until start(); replaced by createWorkerThread and cleared by stop().
     */
    AsyncTaskAbstract<UI_Steps, Sensor, Sensor> m_WorkerThread;
    
    
    /**
     * Caches the focused device's sensors and step object and sets the starting step by device
     * type: 1000 for type 2, 0 for type 1. For any other type the command interface stays null and
     * the step is left as it was.
     */
    public MeterDisplayPresenter(int runMode, AppEngine ae)
    {
        m_runModeId = runMode;
        mAppEngine = ae;
        
        
        m_device = (GenericDevice)mAppEngine.getFocusConnectedDevice().getDevice();
        mSensors = m_device.getSensors();
        mUiStep = m_device.getUIsteps();
        if( m_device.getDeviceType() == 2)
        {
            m_isAProfile = true;
            m_highLevelCommands = null;
            mUiStep.setUiStep(1000);
        }
        else if( m_device.getDeviceType() == 1)
        {
            m_isAProfile = false;
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            m_highLevelCommands.setDestID(255);
            mUiStep.setUiStep(0); 
        }
        
        m_WorkerThread = null;
        m_listOfRopeName = new Vector<String>();
    }

    
    @Override
    public void create()
    {
    }

    /**
     * Reloads everything from the engine, because the focused device may have changed
     * (onChangeDevice calls stop then start). The UI stays disabled until a successful onProgress
     * enables it again.
     */
    @Override
    public void start()
    {
        mCmdCommunicationStatus = 0;
        mCmdErrorStatus  = 0;
                
        m_device = (GenericDevice)mAppEngine.getFocusConnectedDevice().getDevice();
        mSensors = m_device.getSensors();
        mUiStep = m_device.getUIsteps();
        
        // Needs m_rootView, so bindView must already have been called.
        m_rootView.changeModel(m_device);
        m_rootView.enabledAllUiItems(false);
 
        if( m_device.getDeviceType() == 2)
        {
            m_isAProfile = true;
            m_highLevelCommands = null;
            mUiStep.setUiStep(1000);
        }
        else if( m_device.getDeviceType() == 1)
        {
            m_isAProfile = false;
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            // Clears stale stream data before the first batch of the new worker is queued.
            m_highLevelCommands.clearIoStreamBuf();
            setStatus(1);
            m_highLevelCommands.setDestID(255);
            
            // Step 0 makes the worker's first pass run the one-time queries before the regular
            // reads.
            mUiStep.setUiStep(0); 
        }
        
        // createWorkerThread also cancels any worker that is still alive, so calling start twice
        // leaves a single loop running.
        createWorkerThread();        
        m_WorkerThread.executeTask();
    }

    /**
     * Calls cancelTask repeatedly until the task reports terminated, then drops the reference. A
     * second call does nothing because of the null check.
     */
    @Override
    public void stop()
    {
        Log.info(" stop()");
        if( m_WorkerThread != null)
        {
            while(!m_WorkerThread.isTerminated() )
            {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
        }
    }

    @Override
    public void destroy()
    {
    }

 
    @Override
    public void bindView(RootView view)
    {
        // The argument must also implement the nested View interface, or this cast throws
        // ClassCastException.
        m_rootView = (View) view;
        m_rootView.enabledAllUiItems(false);
        
    }

    @Override
    public RootView getView()
    {
        return (RootView) m_rootView;
    }

 
    
    @Override
    public void updateFromModelTOView(int sensorId)
    {
    }

    @Override
    public void updateFromViewToModel(int sensorId, int actId)
    {
    }

    @Override
    public void onIoStreamChanged()
    {
    }


    /**
     * Stores the status and reports it to the app run mode under m_runModeId. start() sets 1 for
     * type-1 devices, and onComplete sets 2.
     */
    @Override
    public void setStatus(int status)
    {
        m_status = status;
        mAppEngine.getAppRunMode().setStatus(m_runModeId, status);
    }


    @Override
    public int getStatus()
    {
        return (m_status);
    }


    /**
     * Restarts the worker against whatever device is now focused.
     */
    @Override
    public void onChangeDevice()
    {
        m_isDeviceChanged = true;
        stop();
        start();        
    }


    /**
     * Returns false only while the step is 0 or 1, that is during the initial queries. For
     * example, step 2 gives true and step 0 gives false.
     */
    @Override
    public boolean isAllowUpdateViewToModel()
    {
        int step = mUiStep.getUiStep();
        if( step != 0 && 1 != step)
        {
            return true;
        }
        return false;
    }


    /**
     * Only actType 104 is handled. n indexes sensor 0's calibrated table ids, which
     * buildCalTableNames fills in the same order as the rope names, so n matches the view's rope
     * selection. For example, with ids [3, 5] and n = 1, table 5 becomes active and step 104 makes
     * the worker send it. An out-of-range n throws from ArrayList.get.
     */
    @Override
    public void viewRequestUpdate(int actType, int n)
    {
        if(104 == actType)
        {
            Sensor sensor = m_device.getSensor(0);
            ArrayList<Integer> calTableIds = sensor.getCalibratedTableIds();
            int calTableId = calTableIds.get(n);
            sensor.setActiveCalTableID(calTableId);
            mUiStep.setUiStep(actType);
        }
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
    public void updateFromViewToModel(int sensorId)
    {
    }


    @Override
    public void unbindView(RootView view)
    {
    }


    @Override
    public Device getModel()
    {
        return m_device;
    }


    @Override
    public void setModel(Device model)
    {
    }


    /**
     * 2000 copies the view's sensor id into the focus without changing the step. Any other id
     * becomes the worker's next step, except that 101 is redirected as described below.
     */
    @Override
    public void nextAction(int actId)
    {
        if(2000 == actId)
        {
            mUiStep.setFocusSensorID(m_rootView.getSensorID());
        }
        else if(101 == actId )
        {
            Sensor sensor = mSensors.get(mUiStep.getFocusSensorID());
            
            // If bit value 8 of the focus sensor's status2 is set, step 102 runs instead of 101.
            // For example, status2 0x0C gives 0x0C & 8 = 8, so step 102; 0x04 gives 0, so step
            // 101.
            if( (sensor.getSensorStatus2() & 8) == 8 )
            {
                mUiStep.setUiStep(102);
            }
            else
            {
                mUiStep.setUiStep(actId);
            }
        }  
        else
        {
            mUiStep.setUiStep(actId);
        }
        

    } 
    
    
    @Override
    public Vector<String> getModel(int actId)
    {
        return null;
    }
    
    
    
    
    
    

    /**
     * Callbacks the presenter drives: enable or disable the UI, show messages, and push device
     * data and rope names.
     */
    public interface View
    {
        public void showErrorMsg(String x);
        public void showNotificationMsg(String x);
        
        public void enabledAllUiItems(boolean f);
        
        public void changeModel(Device model);
        public void setSensorID(int sensorId);
        public int getSensorID();
        public void updateData(Device model);
        public void updateRopeName(Vector<String> ropeName);
        public void setRopeNameSelectedIndex(int index);
    }


    /**
     * Tears down any existing worker the same way stop() does, then builds a new task without
     * starting it; start() calls executeTask.
     */
    public void createWorkerThread()
    {      
        if( m_WorkerThread != null)
        {
            while(!m_WorkerThread.isTerminated() )
            {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
        }
        
        m_WorkerThread = new AsyncTaskAbstract<UI_Steps, Sensor, Sensor>()
        {      
            // Loops until cancelled. While the engine allows background transmission, each pass
            // prepares a batch, runs the current step, sleeps 50 ms, and for non-profile devices
            // refreshes every ninth pass.
            @Override
            public Sensor doBackgroundTask()
            {
                // Counts passes, not milliseconds: it goes 1 to 8 with no refresh, reaches 9 (>
                // 8), refreshes and resets to 0, so a refresh happens about every 450 ms of sleep.
                int millSecTickCnt = 0;
                int cmdErrorStatus = 0;
                
                while(!isCancelled())
                { 
                    if(mAppEngine.isAllowBackgroundXmitData())
                    {
                        // Null for profile devices, so no batch is prepared on that path.
                        if( m_highLevelCommands != null)
                        { 
                            m_highLevelCommands.prepareBatchQuery();
                        }
                        
                        switch( mUiStep.getUiStep() )
                        {       
                            // Step 0 has no break: the one-time queries and the regular reads go
                            // into one batch, followed by a single wait.
                            case 0:
                                queryAllSensorsInfoOneTime();
                                // falls through to the regular query
                           
                            case 5:
                                queryAllSensorsInfo(); 
                                cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                                mCmdErrorStatus = 0;
                                mCmdCommunicationStatus = cmdErrorStatus;
                                // Result 2996 means the device answered with an error, so the
                                // command error code is fetched. On any other result
                                // mCmdErrorStatus is cleared. After every result the
                                // step returns to 2, so each command step runs only once.
                                if(2996 == mCmdCommunicationStatus)
                                { 
                                    mCmdErrorStatus = cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
                                }
                                else if(2998 == mCmdCommunicationStatus)
                                {
                                    mUiStep.setUiStep(4000);
                                    Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus +" cmd error status= " +cmdErrorStatus);
                                }
                                
                                /* move to display */
                                 mUiStep.setUiStep(2);
                                 // The sensor is read after the step reset, using the focus id at
                                 // that moment, which nextAction may have changed meanwhile.
                                 Sensor sensor = mSensors.get(mUiStep.getFocusSensorID());
                                 publishUpdateInfo(sensor);
                                break;
                                
                            case 100:
                                // Zeroes the focus sensor. The status handling and reset to step 2
                                // below follow the same pattern as step 5.
                                m_highLevelCommands.zero(mUiStep.getFocusSensorID());
                                cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                                mCmdErrorStatus = 0;
                                mCmdCommunicationStatus = cmdErrorStatus;
                                if(2996 == mCmdCommunicationStatus)
                                { 
                                    mCmdErrorStatus = cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
                                }
                                else if(2998 == mCmdCommunicationStatus)
                                {
                                    mUiStep.setUiStep(4000);
                                    Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus +" cmd error status= " +cmdErrorStatus);
                                }
                                /* move to display */
                                 mUiStep.setUiStep(2);
                                 sensor = mSensors.get(mUiStep.getFocusSensorID());
                                 publishUpdateInfo(sensor);
                                break;
                                
                            case 101:
                                // Product 15 uses the total command in place of tare.
                                if( m_device.getProductID() == 15)
                                {
                                    m_highLevelCommands.total(mUiStep.getFocusSensorID());
                                }
                                else
                                {     
                                    m_highLevelCommands.tare(mUiStep.getFocusSensorID());
                                }
                                cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                                mCmdErrorStatus = 0;
                                mCmdCommunicationStatus = cmdErrorStatus;
                                if(2996 == mCmdCommunicationStatus)
                                { 
                                    mCmdErrorStatus = cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
                                }
                                else if(2998 == mCmdCommunicationStatus)
                                {
                                    mUiStep.setUiStep(4000);
                                    Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus +" cmd error status= " +cmdErrorStatus);
                                }
                                /* move to display */
                                 mUiStep.setUiStep(2);
                                 sensor = mSensors.get(mUiStep.getFocusSensorID());
                                 publishUpdateInfo(sensor);
                                break;
                               
                            case 102:
                                // Product 15 uses zero-total in place of toggling net and gross;
                                // nextAction sends tared sensors here instead of to 101.
                                if( m_device.getProductID() == 15)
                                {
                                    m_highLevelCommands.zeroTotal(mUiStep.getFocusSensorID());
                                }
                                else
                                {     
                                    m_highLevelCommands.toggleNetGross(mUiStep.getFocusSensorID());
                                }
                                cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                                mCmdErrorStatus = 0;
                                mCmdCommunicationStatus = cmdErrorStatus;
                                if(2996 == mCmdCommunicationStatus)
                                { 
                                    mCmdErrorStatus = cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
                                }
                                else if(2998 == mCmdCommunicationStatus)
                                {
                                    mUiStep.setUiStep(4000);
                                    Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus +" cmd error status= " +cmdErrorStatus);
                                }
                                
                                /* move to display */
                                 mUiStep.setUiStep(2);
                                 sensor = mSensors.get(mUiStep.getFocusSensorID());
                                 publishUpdateInfo(sensor);
                                break;
                               
 
                            case 103:
                                sensor = mSensors.get(mUiStep.getFocusSensorID());
                                // The unit to send comes from the device's getChangeNextUnit, not
                                // from the view.
                                int unit = m_device.getChangeNextUnit();
                                m_highLevelCommands.setUnit(mUiStep.getFocusSensorID(), unit);
                                cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                                mCmdErrorStatus = 0;
                                mCmdCommunicationStatus = cmdErrorStatus;
                                if(2996 == mCmdCommunicationStatus)
                                { 
                                    mCmdErrorStatus = cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
                                }
                                else if(2998 == mCmdCommunicationStatus)
                                {
                                    mUiStep.setUiStep(4000);
                                    Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus +" cmd error status= " +cmdErrorStatus);
                                }
                                /* move to display */
                                 mUiStep.setUiStep(2);
                                 sensor = mSensors.get(mUiStep.getFocusSensorID());
                                 publishUpdateInfo(sensor);
                                break;
                            
                                
                            case 104:
                                 // Sends sensor 0's active calibration table, set earlier by
                                 // viewRequestUpdate, then reads back sensor 0's view settings in
                                 // the same batch.
                                 sensor = mSensors.get(0);
                                 m_highLevelCommands.setActiveCalTableID(0, mSensors);
                                 m_highLevelCommands.getSensorCustomerViewSettings(0, mSensors);
                                 cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                                 mCmdErrorStatus = 0;
                                 mCmdCommunicationStatus = cmdErrorStatus;
                                 if(2996 == mCmdCommunicationStatus)
                                 { 
                                     mCmdErrorStatus = cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
                                 }
                                 else if(2998 == mCmdCommunicationStatus)
                                 {
                                     mUiStep.setUiStep(4000);
                                     Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus +" cmd error status= " +cmdErrorStatus);
                                 }                                
                                 /* move to display */
                                 mUiStep.setUiStep(2);
                                 sensor = mSensors.get(mUiStep.getFocusSensorID());
                                 publishUpdateInfo(sensor);
                                 break;
                                
                                
                            case 1000:
                                // Moving to 1001 makes this publish happen once; later passes
                                // match no case and only sleep.
                                mUiStep.setUiStep(1001);
                                sensor = mSensors.get(MODEL_SENSOR_ID);
                                publishUpdateInfo(sensor);
                                break;
                            
                               
                        }
                        
                        /* pause before the next poll */                      
                        try
                        {
                            // An interrupt is only printed; the loop ends only through the
                            // isCancelled check.
                            Thread.sleep(50); 
                        }
                        catch (InterruptedException e) 
                        {
                            e.printStackTrace();
                        }
                        
                        // refresh display
                        if(m_isAProfile == false)
                        {
                            millSecTickCnt++;
                            if(millSecTickCnt > 8)
                            {
                                millSecTickCnt = 0;
                                // The refresh opens its own batch because the one from the top of
                                // this pass has already been waited on or left unused.
                                m_highLevelCommands.prepareBatchQuery();
                                queryAllSensorsInfo(); 
                                cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                                mCmdErrorStatus = 0;
                                mCmdCommunicationStatus = cmdErrorStatus;
                                if(2996 == mCmdCommunicationStatus)
                                { 
                                    mCmdErrorStatus = cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
                                }
                                else if(2998 == mCmdCommunicationStatus)
                                {
                                    mUiStep.setUiStep(4000);
                                    Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus +" cmd error status= " +cmdErrorStatus);
                                }
                                 Sensor sensor = mSensors.get(mUiStep.getFocusSensorID());
                                 publishUpdateInfo(sensor);
                            }                            
                        }
                    } 
                }             
                // Returns the sensor last chosen by onProgress, which is null if no successful
                // update has happened yet.
                return mSensor;
            }          

            // Pushes the communication status to the device first, then chooses one view outcome:
            // the profile message, an error message, or a data refresh.
            public void onProgress(List<Sensor> snsr)
            {
                Log.info(" onProgress()");
 
                m_device.setCommunicationStatus(mCmdCommunicationStatus);
                
                if(m_isAProfile)
                {
                    m_rootView.showErrorMsg(" Profile N/A Meter ");
                    m_rootView.enabledAllUiItems(false);
                    return;
                }
                
                if( mCmdCommunicationStatus != 0)
                {        
                    // 2998 is shown as the message code itself. Any other nonzero result uses the
                    // device error code, with 1 mapped to 31; for example, comm 2996 with error 1
                    // shows the message for 31.
                    int errorCode = mCmdCommunicationStatus;
                    if(mCmdCommunicationStatus != 2998)
                    {
                        errorCode = mCmdErrorStatus;
                        if( errorCode == 1)
                            errorCode = 31;               
                    }

                    m_rootView.showErrorMsg(CommandRespondCodes.getCommandErrorCodeMsg(errorCode));
                    m_rootView.enabledAllUiItems(false);
                }
                else  if( mCmdErrorStatus == 1 || mCmdErrorStatus == 0)
                {
                     /* get active sensor */                
                        mSensor = mSensors.get(mUiStep.getFocusSensorID());
                        m_rootView.setSensorID(mUiStep.getFocusSensorID());

                        // Rope names go to the view only once per rebuild, together with the
                        // sensor's selected table index.
                        if( m_isNeedToUpdateRopeNames)
                        {
                            m_rootView.updateRopeName(m_listOfRopeName);
                            int tmp = mSensor.getSelectedIndexOfListOfCalTable();
                            m_rootView.setRopeNameSelectedIndex(tmp);
                            m_isNeedToUpdateRopeNames = false;
                        }
                        
                        m_rootView.updateData(m_device);
                        m_rootView.enabledAllUiItems(true);  
                    }
                    else
                    {        
                        // Reached when communication succeeded but the error field holds a code
                        // other than 0 or 1.
                        m_rootView.showErrorMsg(CommandRespondCodes.getCommandErrorCodeMsg(mCmdErrorStatus));
                        m_rootView.enabledAllUiItems(false);
                    }
            }
            
            // Marks status 2 and re-enables the UI after the background task returns.
            public void onComplete(Sensor result)
            {
                setStatus(2);
                m_rootView.enabledAllUiItems(true);
            }
            
            // Product 15 reads only sensor 0 through the tension query set; other products read
            // four ADC channels and five gross/net/tare values.
            protected void queryAllSensorsInfo()
            {               
                if(m_device.getProductID() == 15)
                {
                    queryAllSensorInfo_tension();
                }
                else
                {
                    queryAllSensorInfo_normal();
                }
            }
            
            private void queryAllSensorInfo_normal()
            {
                int i;
                // ADC reads for sensors 0 to 3 are queued together with one delay after them,
                // while the gross/net/tare loop below waits after each sensor.
                for(i=0; i < 4; i++ )
                {
                    m_highLevelCommands.getLoadcellADC(i, mSensors);
                }
                m_highLevelCommands.interCmdDelay();
                /* query gross net tare for all sensors */
                for(i=0; i < 5; i++ )
                { 
                    m_highLevelCommands.getSensorGrossNetTar(i, mSensors);
                    m_highLevelCommands.interCmdDelay();
                }               
            }
            
            private void queryAllSensorInfo_tension()
            {
                m_highLevelCommands.getLoadcellADC(0, mSensors);
                m_highLevelCommands.interCmdDelay();
                m_highLevelCommands.getSensorGrossNetTar(0, mSensors);
                m_highLevelCommands.interCmdDelay();
                // The extra values 9 and 5 are read from sensor 0 in addition to ADC and
                // gross/net/tare.
                m_highLevelCommands.getSensorValue(0, mSensors, 9);
                m_highLevelCommands.interCmdDelay();
                m_highLevelCommands.getSensorValue(0, mSensors, 5);
            }
            
            
            // Queued into the batch that step 0 prepared. It reads names, features and view
            // settings for sensors 0 to 4 and set points 0 to 7, and for product 15 also the
            // calibration tables and their names.
            protected void queryAllSensorsInfoOneTime()
            {   
                int i;
                for(i=0; i < 5; i++ )
                { 
                    m_highLevelCommands.getSensorName(i, mSensors);
                    m_highLevelCommands.getSensorFeatures(i, mSensors);
                    m_highLevelCommands.getSensorCustomerViewSettings(i, mSensors);
                    m_highLevelCommands.interCmdDelay();
                       
                }
                
                // get setpoint setting
                for(i=0; i < 8; i++ )
                { 
                    m_highLevelCommands.getSetPoint(i, m_device.getSetPoints());
                }
                m_highLevelCommands.interCmdDelay();
                
                /*  get Cal table headers */
                if(m_device.getProductID() == 15)
                { 
                    queryCalInfos();
                    buildCalTableNames();
                }        
            }
             
            // Reads calibration table headers and rope descriptions from index 0 up to 8 tables,
            // waiting on each one. It stops early on a communication failure (step 4000) or on an
            // error, and sets step 1 in the error case.
            protected void queryCalInfos()
            {            
                 m_highLevelCommands.getActiveCalTableID( 0, mSensors);

                 int cmdErrorStatus = 0;
                 int numCalTable = 0;
                 
                 
                 
                 while(!isCancelled())
                 {
                        // Both results are written into the device's cal info list, which must
                        // hold an entry at numCalTable for the log line below.
                        m_highLevelCommands.getCalTableHeaderInfo(numCalTable,  m_device.getSensorCalInfos());                   
                        m_highLevelCommands.getCalTableRopeDescription(numCalTable,  m_device.getSensorCalInfos());
                                         
                        /* short pause */                         
                        try
                        {
                            Thread.sleep(10); 
                        }
                        catch (InterruptedException e) 
                        {
                            e.printStackTrace();
                        }
                                
                        cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                        mCmdCommunicationStatus = cmdErrorStatus;
                        if(2996 == mCmdCommunicationStatus)
                        { 
                            cmdErrorStatus = m_highLevelCommands.getCmdErrorStatus();
                        }
                        else if(2998 == mCmdCommunicationStatus)
                        {
                            mUiStep.setUiStep(4000);
                            Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus +" cmd error status= " +cmdErrorStatus+" Number of calTable = "+numCalTable);
                                
                            break;
                        }
                                
                        // An error after at least one table was read ends the scan and clears the
                        // status, so the view is not shown an error for it. For example, tables 0
                        // to 2 succeed and index 3 fails, so the scan stops with status 0. A
                        // failure at index 0 keeps its status.
                        if( cmdErrorStatus != 0 )
                        {        
                            if( (numCalTable > 0) )
                            {
                                Log.info("doInBackground() UI_STEP_INIT: cmd comm status= "+mCmdCommunicationStatus +" cmd error status= " +cmdErrorStatus+" Number of calTable = "+numCalTable);
                                cmdErrorStatus = mCmdCommunicationStatus = 0;
                            }
                            
                               
                            mUiStep.setUiStep(1);
                            break;
                         }
                                
                         Log.info("doInBackground() UI_STEP_INIT: setpoint num= "+numCalTable +": "+CommandDescriptorMapper4C.buildCmdString(m_device.getSensorCalInfos().get(numCalTable)));
 
                         numCalTable++; 
                         // Caps the scan at eight tables, indexes 0 to 7.
                         if( numCalTable >= 8 )
                             break;                                      
                 }
            }
        };
    }

    /**
     * Rebuilds sensor 0's calibrated table ids and the rope-name list in the same order, taking
     * only cal infos with status 254. For example, statuses [254, 0, 254] for tables 0, 1 and 2
     * give ids [0, 2], so selecting rope index 1 activates table 2. The flag at the end makes
     * onProgress send the names once.
     */
    private void buildCalTableNames()
    {
        Sensor sensor = m_device.getSensor(0);
        ArrayList<Integer> calTableIds = sensor.getCalibratedTableIds(); 
        calTableIds.clear();
        m_listOfRopeName.clear();
        
        for( SensorCalInfo calInfo : m_device.getSensorCalInfos() )
        {       
            if( calInfo.getStatus() == 254)
            {
                m_listOfRopeName.add(calInfo.getRopeDisplayName());
                calTableIds.add(calInfo.getCalTableNum());
            }
        }
        m_isNeedToUpdateRopeNames = true;   
    }

}
