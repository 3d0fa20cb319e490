/*
 * Defines the run-mode numbers that identify each application module and the task status codes,
 * plus a lazily created shared instance that tracks the current and previous run mode and a status
 * per mode. The numbers are grouped by range: device settings 1–7, profiles 80–81, load cell
 * settings 100–105, calibration 200–204, I/O 300–301, and tools 1000–1001. AppModulesManager
 * receives instances as run-mode events and switches on getRunMode().
 */
package com.telvevel.model.prototype;

import java.util.HashMap;
import java.util.Map;

public class AppRunMode
{
	/**
	 * These are the values stored by setStatus; getStatus reports 0, the idle value, for a mode
	 * that has none.
	 */
	public static final int STATUS_TASK_IDLE    = 0;
	public static final int STATUS_TASK_BUSY    = 1;
	public static final int STATUS_TASK_COMPLETED  = 2;
	
	/**
	 * RUN_MODE_UNDEFINED has the value 0, the same as STATUS_TASK_IDLE.
	 */
	public static final int RUN_MODE_UNDEFINED = 0;
	public static final int RUN_MODE_AUTO_CONNECT = 1;
	public static final int RUN_MODE_PRODUCT_INFO = 2;
	public static final int RUN_MODE_DAC_CONFIG = 3;
	public static final int RUN_MODE_RF_CONFIG = 4;
	public static final int RUN_MODE_METER_FEATURES = 5;
	public static final int RUN_MODE_SCANLIST = 6;
	public static final int RUN_MODE_REALTIME_CLOCK = 7;
	

	public static final int RUN_MODE_LOAD_PROFILE = 80;
	public static final int RUN_MODE_SET_PROFILE = 81;

	public static final int RUN_MODE_LOADCELL_GENERAL_SETTINGS = 100;
	public static final int RUN_MODE_LOADCELL_ZERO_SETTINGS = 101;
	public static final int RUN_MODE_LOADCELL_TOTAL_SETTINGS = 102;
	public static final int RUN_MODE_LOADCELL_MATH = 103;
	public static final int RUN_MODE_LOADCELL_MAINTENANCE = 104;
	public static final int RUN_MODE_LOADCELL_CAL_RECORDS = 105;

	public static final int RUN_MODE_LOADCELL_FULL_CALIBRATION = 200;
	public static final int RUN_MODE_LOADCELL_RE_CALIBRATION = 201;
	public static final int RUN_MODE_LOADCELL_FULL_C_CALIBRATION = 202;
	public static final int RUN_MODE_LOADCELL_RE_C_CALIBRATION = 203;
	public static final int RUN_MODE_MULTI_LOADCELL_EQ_WEIGHT_CAL = 204;
	
	
	public static final int RUN_MODE_IO_SETPOINT = 300;
	public static final int RUN_MODE_IO_STREAM_STRING = 301; 

	
	
	
	public static final int RUN_MODE_TERMINAL = 1000;
	
	public static final int RUN_MODE_METER_DISPLAY = 1001;
	
	
	
	
	/**
	 * Status per mode, keyed by run-mode number; it stays empty until setStatus is called.
	 */
	private Map<Integer, Integer> m_runModeStatus = new HashMap<Integer, Integer>();
	private int m_runMode;
	private int m_prvRunMode;

	
	/**
	 * Created on the first getInstance call; because the constructor is public, other instances
	 * with their own state can also exist.
	 */
	public static AppRunMode instance;
	public static AppRunMode getInstance()
	{
		if (null == instance)
		{
			instance = new AppRunMode();
		}
		return instance;
	}
	
	
	/**
	 * Both fields start at auto connect, the same starting value AppModulesManager.init gives its
	 * own indices.
	 */
	public AppRunMode()
	{
		this.m_prvRunMode = AppRunMode.RUN_MODE_AUTO_CONNECT;
		this.m_runMode = AppRunMode.RUN_MODE_AUTO_CONNECT;
	}
	
	
	public int getRunMode(){return m_runMode;}

	
	public void setRunMode(int runMode){m_runMode = runMode;}

	
	public int getPrvRunMode(){return m_prvRunMode;}

	
	public void setPrvRunMode(int runMode){m_prvRunMode = runMode;}

	
	/**
	 * Copies the current mode into the previous one and leaves the current mode unchanged.
	 */
	public void setCurRunModeToPrvRunMode(){m_prvRunMode = m_runMode;}

	
	/**
	 * Returns false for every mode.
	 */
	public boolean needToWarnBeforSwitch(int runMode){return false;}

	
	public void setStatus(int runMode, int status){m_runModeStatus.put(runMode, status);}
	
	
	/**
	 * Unboxing a missing entry throws NullPointerException, which is caught, so the default 0 is
	 * returned. Example: after setStatus(200, 1), getStatus(200) gives 1 and getStatus(201) gives
	 * 0.
	 */
	public int getStatus(int runMode)
	{
		int status = 0;
		try
		{
			try
			{
				status = m_runModeStatus.get(runMode);
			}
			catch (NullPointerException e)
			{
			}
		}
		catch (Throwable e)
		{
		}
		return status;
	}

}
