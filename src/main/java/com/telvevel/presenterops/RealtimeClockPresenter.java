/*
 * Reads a device's real-time clock, shows it in a bound view, and writes user-chosen or
 * host-computer time back to the device. A background task loops every 50 ms on the shared step
 * held in mUiStep: step 0 queries the device, step 7 writes and reads back, and step 1000 only
 * republishes a profile's stored clock. Each pass may call publishUpdateInfo, and onProgress then
 * reads the shared status fields, updates the view, shows errors and parks the step at 2. bindView
 * must run before start, because start and onProgress call m_rootView.
 */
package com.telvevel.presenterops;

import com.telvevel.concurrent.AsyncTaskAbstract;
import com.telvevel.core.commands.CommandRespondCodes;
import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.device.Device;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.device.RealtimeClock;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.RootView;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RealtimeClockPresenter implements PresenterInterface<Device, RootView>
{

    /**
     * bindView casts the RootView to this interface, so the bound view must implement it. The
     * presenter moves each clock field through these getters and setters.
     */
    public static interface View
    {
        void setYear(int year);

        int getYear();

        void setMonth(int month);

        int getMonth();

        void setDay(int day);

        int getDay();

        void setHour(int hour);

        int getHour();

        void setMinute(int minute);

        int getMinute();

        void setSecond(int second);

        int getSecond();

        /**
         * Chooses the branch in updateFromViewToModel: overwrite the clock with host time, or copy
         * the six edited fields in.
         */
        boolean isSelectedComputerTime();
        void updateHostTime(String hostTimeString, String hostTimeAmPmString);

        void enabledAllUiItems(boolean isEnabled);
        void showErrorMsg(String msgString);

    }

    private static final Logger Log = LoggerFactory.getLogger(RealtimeClockPresenter.class);

    /**
     * Keys for getModel. Each one selects the number-string list that init builds for its range;
     * for example MODEL_0to59 selects the list built from 0 to 59.
     */
    public static final int MODEL_0to99 = 0;
    public static final int MODEL_0to59 = 1;
    public static final int MODEL_0to23 = 2;
    public static final int MODEL_1to31 = 3;
    public static final int MODEL_1to12 = 4;

    private Vector<String> m_listOf0to99;
    private Vector<String> m_listOf0to59;
    private Vector<String> m_listOf0to23;
    private Vector<String> m_listOf1to31;
    private Vector<String> m_listOf1to12;

    /**
     * Filled by init; getModel returns null for any key other than the five MODEL constants.
     */
    private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();

    private int m_status;

    private View m_rootView;


    private int m_runModeId;
    private AppEngine mAppEngine;

    HighLevelCommandsInterface m_highLevelCommands;
    GenericDevice m_device;

    RealtimeClock mRealtimeClock;
    /**
     * Scratch clock that the worker refreshes from the host calendar about once a second. Its year
     * is cut to two digits, so the strings below are built separately.
     */
    RealtimeClock mHostRealtimeClock;
    String mHostTimeString;
    String mHostTimeAmPmString;

    UI_Steps mUiStep;

    /**
     * Written by the worker after each batch and read by onProgress. Any nonzero value makes
     * onProgress disable the view. The value persists until the next batch, so every later publish
     * also disables the view.
     */
    int mCmdCommunicationStatus;
    int mCmdErrorStatus;

    boolean m_isDeviceChanged = true;
    /**
     * While true, the worker stops refreshing host time; onProgress clears it after showing the
     * profile clock.
     */
    boolean mNeedToShowProfile; //first time show Profile.
    /**
     * Handoff flag: the worker sets it after rebuilding the host strings, and onProgress clears it
     * once the view has them.
     */
    boolean mNeedToUpdateHostTime;
    boolean mIsSelectedComputerTime; //true select computer rt clock; false select device rt clock;

    AsyncTaskAbstract<RealtimeClock, RealtimeClock, RealtimeClock> m_WorkerThread;

    public RealtimeClockPresenter(int runModeId, AppEngine appEngine)
    {
        m_runModeId     = runModeId;
        mAppEngine      = appEngine;

        mNeedToShowProfile = false;

        m_device 		= (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        mRealtimeClock  = m_device.getRealtimeClock();

        mHostRealtimeClock = new RealtimeClock();
        // Only the 24-hour string is primed here; mHostTimeAmPmString stays null until the
        // worker's first refresh.
        mHostTimeString = updateHostRealtimeClock(mHostRealtimeClock);
        mNeedToUpdateHostTime = false;
        mIsSelectedComputerTime  = true;

        mUiStep         = m_device.getUIsteps();
        // Step 1000 skips all device commands and publishes the stored clock once. Step 0 reads
        // the clock from the device first. Device types other than 1 and 2 leave the step as it is
        // and set no command interface.
        if (m_device.getDeviceType() == 2) //profile device
        {
            mUiStep.setUiStep(1000);
        }
        else if (m_device.getDeviceType() == 1) //connected device
        {
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            m_highLevelCommands.setDestID(255);
            mUiStep.setUiStep(0);
        }

        m_WorkerThread  = null;

        //build MODEL
        init();

    }

    /**
     * Builds the five picker lists once and registers them under the MODEL keys.
     */
    protected void init()
    {
        m_listOf0to99 = UI_Steps.getRangeNumberInListOfString(0, 99);
        m_listOf0to59 = UI_Steps.getRangeNumberInListOfString(0, 59);
        m_listOf0to23 = UI_Steps.getRangeNumberInListOfString(0, 23);

        m_listOf1to31 = UI_Steps.getRangeNumberInListOfString(1, 31);
        m_listOf1to12 = UI_Steps.getRangeNumberInListOfString(1, 12);

        m_vectorModelMap.put(MODEL_0to99, m_listOf0to99);
        m_vectorModelMap.put(MODEL_0to59, m_listOf0to59);
        m_vectorModelMap.put(MODEL_0to23, m_listOf0to23);

        m_vectorModelMap.put(MODEL_1to31, m_listOf1to31);
        m_vectorModelMap.put(MODEL_1to12, m_listOf1to12);

    }


    @Override
    public void create()
    {
        return;
    }

    /**
     * Re-fetches the focused device and its clock, because onChangeDevice calls stop and then
     * start. The view stays disabled until onProgress sees a successful read. For a connected
     * device, status is set to 1 and the command stream buffer is cleared before the worker queues
     * its first read.
     */
    @Override
    public void start()
    {
        mCmdCommunicationStatus = 0;
        mCmdErrorStatus         = 0;

        m_device 		        = (GenericDevice) mAppEngine.getFocusConnectedDevice().getDevice();
        mRealtimeClock          = m_device.getRealtimeClock();
        m_rootView.enabledAllUiItems(false);

        mUiStep = m_device.getUIsteps();
        if (m_device.getDeviceType() == 2) //profile device
        {
            mUiStep.setUiStep(1000);
            mNeedToShowProfile = false;
        }
        else if (m_device.getDeviceType() == 1) //connected device
        {
            m_highLevelCommands = mAppEngine.getHighLevelCommands();
            m_highLevelCommands.clearIoStreamBuf();
            setStatus(1);
            m_highLevelCommands.setDestID(255);
            mUiStep.setUiStep(0);
        }

        // createWorkerThread cancels any previous worker first, so at most one worker runs the
        // loop.
        createWorkerThread();

        m_WorkerThread.executeTask(); //run background task

        return;
    }

    /**
     * Requests cancellation repeatedly until the worker reports terminated, then drops the
     * reference so the next start builds a new task.
     */
    @Override
    public void stop()
    {
        Log.info(" stop()");

        // close Worker Thread
        if (m_WorkerThread != null)
        {
            while (m_WorkerThread.isTerminated() == false)
            {
                m_WorkerThread.cancelTask(true);
            }
            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
        }

        return;
    }

    @Override
    public void destroy()
    {
        return;
    }

    /**
     * Controls stay disabled until the first read or profile display reaches onProgress.
     */
    @Override
    public void bindView(RootView view)
    {
        m_rootView = (View)view;
        m_rootView.enabledAllUiItems(false);

        return ;
    }

    @Override
    public RootView getView()
    {
        return (RootView)m_rootView;
    }

    @Override
    public void onIoStreamChanged()
    {
        return;
    }

    /**
     * Also forwards the status to the app run mode under m_runModeId. This class sets 1 when a
     * device read starts, and 2 after a commit or when the task completes.
     */
    @Override
    public void setStatus(int status)
    {
        m_status = status;
        mAppEngine.getAppRunMode().setStatus(m_runModeId, status);

        return;
    }

    @Override
    public int getStatus()
    {
        return  m_status;
    }

    @Override
    public void cancel()
    {
        return;
    }

    @Override
    public void finish()
    {
        return;
    }

    /**
     * The view drives the worker through this method. Requesting 7 makes the next loop pass write
     * mRealtimeClock to the device and read it back. Because the loop sleeps 50 ms per pass, a
     * step set here is picked up within about one pass.
     */
    @Override
    public void nextAction(int requestInfo)
    {
        mUiStep.setUiStep(requestInfo); //set jump STEP

        return;
    }

    @Override
    public Vector<String> getModel(int requestInfo)
    {
        return m_vectorModelMap.get(requestInfo);
    }

    public void createWorkerThread()
    {
        // close Worker Thread
        if (m_WorkerThread != null)
        {
            while (m_WorkerThread.isTerminated() == false)
            {
                m_WorkerThread.cancelTask(true);
            }

            m_WorkerThread = null;
            Log.info("m_WorkerThread terminate(),  number Active Thread= {}", Thread.activeCount());
        }


        // The loop communicates with onProgress only through shared fields; the published chunks
        // are ignored.
        m_WorkerThread = new AsyncTaskAbstract<RealtimeClock, RealtimeClock, RealtimeClock>()
        {

            @Override
            public RealtimeClock doBackgroundTask()
            {

                // The host-time counter refreshes on every 20th pass, so 20 × 50 ms gives a
                // refresh about once a second.
                final long sleepInterval = 50; // 50 milliseconds

                int cmdErrorStatus = 0;

                int millSecTickCnt = 0;

                while (isTaskCancelled() == false)
                {
                    switch (mUiStep.getUiStep())
                    {
                        // Outcome of the read. For 2996, the device-reported error code is saved
                        // and the step becomes 4000. For 2998, the step becomes 4000 and only the
                        // communication status is kept. Any other value moves the step to 1, which
                        // onProgress treats as read done when the status is 0.
                        case 0: //init: read the device clock

                            m_highLevelCommands.prepareBatchQuery();
                            m_highLevelCommands.getRealtimeClock(mRealtimeClock);
                            cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                            mCmdCommunicationStatus = cmdErrorStatus;

                            if (2996 == mCmdCommunicationStatus)
                            {
                                mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus(); //backup to mCmdErrorStatus
                                mUiStep.setUiStep(4000);
                            }
                            else if (2998 == mCmdCommunicationStatus)
                            {
                                mUiStep.setUiStep(4000);
                                Log.info("doInBackground() UI_STEP_INIT: cmd comm status= {} cmd error status= {}",
                                        mCmdCommunicationStatus, cmdErrorStatus);
                            }
                            else
                            {
                                mCmdErrorStatus = 0; //clear errorstatus
                                mUiStep.setUiStep(1);
                            }

                            publishUpdateInfo(mRealtimeClock);
                            break;

                        // Same pattern as step 0, but it queues the write, commit and read-back as
                        // one batch, and uses 4007 for failure and 8 for success.
                        case 7: //commit: write the clock and read it back
                            m_highLevelCommands.prepareBatchQuery();
                            m_highLevelCommands.setRealtimeClock(mRealtimeClock);
                            m_highLevelCommands.commit(mRealtimeClock);
                            m_highLevelCommands.interCmdDelay();

                            m_highLevelCommands.getRealtimeClock(mRealtimeClock);
                            cmdErrorStatus = m_highLevelCommands.waitForBatchQueryCompleted();
                            mCmdCommunicationStatus = cmdErrorStatus;

                            if(2996 == mCmdCommunicationStatus)
                            {
                                mUiStep.setUiStep(4007);
                                mCmdErrorStatus = m_highLevelCommands.getCmdErrorStatus(); //backup to mCmdErrorStatus
                            }
                            else if(2998 == mCmdCommunicationStatus)
                            {
                                mUiStep.setUiStep(4007);
                                Log.info("doInBackground() UI_STEP_INIT: cmd comm status= {} cmd error status= {}",
                                        mCmdCommunicationStatus, cmdErrorStatus);
                            }
                            else
                            {
                                mCmdErrorStatus = 0; //clear errorstatus
                                mUiStep.setUiStep(8);
                            }

                            publishUpdateInfo(mRealtimeClock);
                            break;

                        // Moving to 1001 makes this branch run only once; 1001 then falls to
                        // default and idles.
                        case 1000: //profile init
                            mUiStep.setUiStep(1001);
                            mNeedToShowProfile = true;

                            publishUpdateInfo(mRealtimeClock);
                            break;

                        // Steps 1, 2, 8, 1001, 4000 and 4007 do nothing here; onProgress moves
                        // them on.
                        default:
                            break;

                    } //switch (mUiStep.getUiStep())

                    //loop delay;
                    try
                    {
                        // An interrupt is only printed; the loop ends when isTaskCancelled is
                        // checked again.
                        Thread.sleep(sleepInterval);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }


                    // Host-time refresh is suspended from step 1000 until onProgress has shown the
                    // profile.
                    if(mNeedToShowProfile == false) //update when normal operation
                    {
                        //refresh the host clock display about once a second
                        if( ++millSecTickCnt > 19)
                        {
                            millSecTickCnt = 0; //clear
                            mHostTimeString = updateHostRealtimeClock(mHostRealtimeClock);
                            // This string is derived from mHostRealtimeClock after its year was
                            // cut, which is why getRealtimeClockAmPmString reads the year from the
                            // calendar.
                            mHostTimeAmPmString = getRealtimeClockAmPmString(mHostRealtimeClock);
                            mNeedToUpdateHostTime = true;
                            publishUpdateInfo(mRealtimeClock);
                        }

                    }
                }

                return mRealtimeClock;
            }

            @Override
            public void onProgress(List<RealtimeClock> chunks)
            {
                Log.info(" onProgress()");

                // Host time is pushed first, whatever the command state.
                if(mNeedToUpdateHostTime == true)
                {
                    m_rootView.updateHostTime(mHostTimeString, mHostTimeAmPmString);
                    mNeedToUpdateHostTime = false;
                }

                // For step 4000 or 4007 the step is reset to 2 and a message is shown. With 2998
                // the message lookup uses 2998 itself; otherwise it uses the saved device error
                // code. For example, status 2996 shows the text for mCmdErrorStatus.
                if(mCmdCommunicationStatus != 0)
                {
                    int uiStep = mUiStep.getUiStep();
                    if((4000 == uiStep)
                            ||(4007 == uiStep))
                    {
                        mUiStep.setUiStep(2);
                        int err = mCmdCommunicationStatus ;
                        if (2998 != mCmdCommunicationStatus)
                        {
                            err = mCmdErrorStatus;
                        }
                        m_rootView.showErrorMsg( CommandRespondCodes.getCommandErrorCodeMsg(err) );

                    }
                    m_rootView.enabledAllUiItems(false);
                }
                else //batch is OK , process completed
                {
                    // Step 1 means the read succeeded: the clock is shown and the controls are
                    // enabled. Step 8 means the commit succeeded: status becomes 2 and the
                    // read-back values are shown.
                    if( 1 == mUiStep.getUiStep() )
                    {
                        mUiStep.setUiStep(2);

                        updateFromModelTOView(0);
                        m_rootView.enabledAllUiItems(true);
                    }
                    else if (8 == mUiStep.getUiStep())
                    {
                        //commit done
                        setStatus(2);
                        mUiStep.setUiStep(2);

                        updateFromModelTOView(0);
                        m_rootView.enabledAllUiItems(true);
                    }

                    // A profile's clock is shown, but the controls stay disabled.
                    if ( mNeedToShowProfile == true)
                    {
                        mNeedToShowProfile = false;
                        mUiStep.setUiStep(2);
                        updateFromModelTOView(0);
                        m_rootView.enabledAllUiItems(false);
                    }
                }

            }

            // When the task finishes, status is set to 2 and the controls are enabled again.
            @Override
            public void onComplete(RealtimeClock result)
            {
                // change UI
                setStatus(2);

                m_rootView.enabledAllUiItems(true);
            }
        };
    }


    /**
     * In computer-time mode, mRealtimeClock gets the current host time with a two-digit year, and
     * the values are echoed to the view. Otherwise the six view fields are copied in. Step 7
     * writes whatever mRealtimeClock holds, so this method decides the committed values.
     */
    @Override
    public void updateFromViewToModel(int step)
    {
        mIsSelectedComputerTime = m_rootView.isSelectedComputerTime();
        if(mIsSelectedComputerTime)
        {
            updateHostRealtimeClock(mRealtimeClock); //update Host clock to Device
            m_rootView.setYear(mRealtimeClock.year);
            m_rootView.setMonth(mRealtimeClock.month);
            m_rootView.setDay(mRealtimeClock.day);

            m_rootView.setHour(mRealtimeClock.hour);
            m_rootView.setMinute(mRealtimeClock.minute);
            m_rootView.setSecond(mRealtimeClock.second);
        }
        else
        {
            mRealtimeClock.year     = m_rootView.getYear();
            mRealtimeClock.month    = m_rootView.getMonth();
            mRealtimeClock.day      = m_rootView.getDay();
            mRealtimeClock.hour     = m_rootView.getHour();
            mRealtimeClock.minute   = m_rootView.getMinute();
            mRealtimeClock.second   = m_rootView.getSecond();
        }

    }

    /**
     * Does nothing; only the single-argument form moves view values into the clock.
     */
    @Override
    public void updateFromViewToModel(int index, int stepMode)
    {

    }

    /**
     * The step argument is ignored; all six fields are pushed every time.
     */
    @Override
    public void updateFromModelTOView(int step)
    {

        m_rootView.setYear(mRealtimeClock.year);
        m_rootView.setMonth(mRealtimeClock.month);
        m_rootView.setDay(mRealtimeClock.day);

        m_rootView.setHour(mRealtimeClock.hour);
        m_rootView.setMinute(mRealtimeClock.minute);
        m_rootView.setSecond(mRealtimeClock.second);

        return;
    }

    /**
     * Returns false only at steps 0 and 1. It returns true for every other step, including 7 and
     * the error steps 4000 and 4007.
     */
    @Override
    public boolean isAllowUpdateViewToModel()
    {
        int uiStep = mUiStep.getUiStep();
        //not allowed while the device clock is still being read
        if (uiStep != 0 && 1 != uiStep)
        {
            return true;
        }
        return false;
    }


    @Override
    public void viewRequestUpdate(int actType, int index)
    {

    }

    @Override
    public void unbindView(RootView view)
    {

    }

    /**
     * Restarting rebinds to the newly focused device and repeats the initial read or profile
     * display.
     */
    @Override
    public void onChangeDevice()
    {
        m_isDeviceChanged = true; //Model is changed
        //Reset worker Thread
        stop();
        start();
    }

    @Override
    public void setModel(Device model)
    {

    }

    /**
     * The device is not exposed through this method; it always returns null.
     */
    @Override
    public Device getModel()
    {
        return null;
    }

    /**
     * Fills the given clock from the host calendar, adding 1 to the month because Calendar months
     * start at 0. The string is built before the year is cut, and its fields are unpadded. For
     * example, 2024-03-05 09:07:03 gives "2024-3-5  9:7:3" and leaves year 24 in the clock.
     */
    private String updateHostRealtimeClock(RealtimeClock realtimeClock)
    {
        GregorianCalendar gcalendar = new GregorianCalendar();

        realtimeClock.year = gcalendar.get(Calendar.YEAR);
        realtimeClock.month = (gcalendar.get(Calendar.MONTH) + 1); // 0 is first month
        realtimeClock.day = gcalendar.get(Calendar.DAY_OF_MONTH);
        realtimeClock.hour = gcalendar.get(Calendar.HOUR_OF_DAY);
        realtimeClock.minute = gcalendar.get(Calendar.MINUTE);
        realtimeClock.second = gcalendar.get(Calendar.SECOND);

        String timeStr = realtimeClock.year + "-" + realtimeClock.month + "-" + realtimeClock.day
                + "  " + realtimeClock.hour + ":" + realtimeClock.minute + ":" + realtimeClock.second;


        //keep only the last two digits of the year
        String yearStr = Integer.toString(realtimeClock.year);
        int len = yearStr.length();
        // For a four-digit year this keeps the last two digits, so 2024 becomes 24.
        yearStr = yearStr.substring(len-2, len);
        realtimeClock.year = Integer.parseInt(yearStr);

        return timeStr;
    }

    /**
     * Builds a 12-hour string. Hours 12 to 23 are PM, and 13 to 23 lose 12: 17:05 becomes "5:5 …
     * PM", 12:30 stays 12 PM, and 0:15 stays "0:15 … AM". The year comes from the calendar because
     * the clock's year has been cut to two digits.
     */
    private String getRealtimeClockAmPmString(RealtimeClock realtimeClock)
    {
        GregorianCalendar gcalendar = new GregorianCalendar();

        int year = gcalendar.get(Calendar.YEAR);
        int hour = realtimeClock.hour;
        String ampmStr = "AM";
        // hour > 11 means noon or later.
        if(hour > (12-1))
        {
            ampmStr = "PM";
        }

        if( hour > 12 )
        {
            hour = hour - 12 ;
        }



        String timeStr = year + "-" + realtimeClock.month + "-" + realtimeClock.day
                + "  " + hour + ":" + realtimeClock.minute + ":" + realtimeClock.second + "  " + ampmStr;


        return timeStr;
    }


}
