/*
 * Holds the working state of one calibration session for a sensor. That state covers the current
 * user-interface step, the device's reported status and error code, capacity, unit and count-by,
 * and up to five calibration points, each an ADC count with its value. Static codes name statuses,
 * errors and UI steps, and a fixed map turns an error code into a message. Beyond plain accessors,
 * a few methods derive results: rope names are reformatted for display, the status decides whether
 * values count as calibrated, and points 0 and 1 yield a constant-cal figure scaled to a tenth of
 * capacity.
 */
package com.telvevel.core.sensors;

import com.telvevel.core.common.CvsParser;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Fields have package access, so other classes in this package can write them directly and bypass
 * the index checks in setAdcCount and setValue.
 */
public class SensorCalInfo 
{
	int m_UI_step;
	int m_UI_step_before_problem;
	int m_cmdCommunicationStatus;
	int m_productID;
	int m_calTableNum;
	int m_sensorID;
	int m_cmdErrorStatus;
	float m_capacity;
	/**
	 * The count-by object also stores the unit, because setUnit and getUnit pass straight through
	 * to it.
	 */
	MsiCountby m_countby;
	int m_status;
	float m_temperature;
	/**
	 * Both arrays hold MAX_CAL_POINTS entries; indices 0 and 1 are the two points
	 * compute_constant_cal reads.
	 */
	int[] m_adcCnt = new int[5];
	float[] m_value = new float[5];
	int m_maxNumOfSuggestedCB;
	int m_suggestedCBSelection;
	int m_userWantedCBSelection;
	
	float m_userEnterWeight;
	
	float m_testWeightReadFromDevice;
	
	int m_currentAdcCount;
	float m_currentValue;
	
	int m_numberCalPoint;
	
	int m_constantCal;
	byte m_CCal_Enabled;
	
	byte m_temperatureZone;
	
	boolean m_isInLegalForTradeMode;
	
	/**
	 * Defaults to 0, which is ROPE_NUMERIC_SYSTEM_IMPERIAL, until setRopeNumberSystem is called.
	 */
	int m_ropeNumSys;
	
	/**
	 * Null until setRopeName is called; getRopeDisplayName reads its length, so a name must be set
	 * before display.
	 */
	String m_ropeName;
	
	public static final int STATUS_UNCAL = 0xFF;
	public static final int STATUS_COMPLETED = 254;//cal completed
    /**
     * STATUS_GOT_UNIT, STATUS_GOT_UNIT_CAP and STATUS_GOT_COUNTBY share 224, 223 and 221 with
     * CAL_ERROR_NEED_UNIT, CAL_ERROR_UNIT_CAP and CAL_ERROR_NEED_COUNTBY, so such a number only
     * has meaning once it is known whether it is a status or an error code.
     */
    public static final int STATUS_GOT_UNIT = 224;
    public static final int STATUS_GOT_UNIT_CAP = 223;
    public static final int STATUS_GET_COUNTBY = 222;
    public static final int STATUS_GOT_COUNTBY = 221;
    public static final int STATUS_INIT_CAL = 193;
    public static final int STATUS_GOT_ZERO = 0;
    	
	/* SensorCalError */
	public static final int CAL_ERROR_NOT_ALLOW = 255;
	public static final int CAL_ERROR_CANNOT_CHANGE_COUNTBY = 236;  /* cannot change counby again */
	public static final int CAL_ERROR_WRONG_CAL_SEQUENCE = 235;     /* wrong cal step */
	public static final int CAL_ERROR_INVALID_CAL_INFO = 234;       /* cal info invalid */
	public static final int CAL_ERROR_WRONG_SENSOR_ID = 233;        /* wrong sensor id */
	public static final int CAL_ERROR_LESS_THAN_4CNT_PER_D = 227;   /* less than 4 count per d */
	public static final int CAL_ERROR_DIFFERENT_VALUE_ON_SAME_LOAD = 226;/* diff value on the same load */
	public static final int CAL_ERROR_CANNOT_CHANGE_UNIT = 225;         /* cannot change unit again */
	public static final int CAL_ERROR_NEED_UNIT = 224;                  /* need unit */
	public static final int CAL_ERROR_UNIT_CAP  = 223;                  /* need unit and capacity */
	public static final int CAL_ERROR_NEED_COUNTBY = 221;
	public static final int CAL_ERROR_FAILED_CAL = 220;
	public static final int CAL_ERROR_TEST_LOAD_GT_CAPACITY  =  211;    /* greater than capacity */
	public static final int CAL_ERROR_TEST_LOAD_TOO_SMALL    =  210;    /* test load too small */
	public static final int CAL_ERROR_INVALID_CAPACITY       =  209;    /* invalid capacity */

	public static final int CAL_ERROR_CANNOT_CHANGE_CAPACITY = 208;   /* cannot change capacity */


	
	public static final int CAL_ERROR_LOST_COMMUNICATION = 176; /* lost communication */
	public static final int CAL_ERROR_FEATURE_NOT_SUPPORT = 31; 
	public static final int CAL_ERROR_NO_ERROR = 0;   /* no error */
	
	
	/***********************************************************
    *** UI steps
    ************************************************************/
    public static final int UI_STEP_GET_ALL_CALTABLE_INFO = -4;
    public static final int UI_STEP_GOT_ALL_CALTABLE_INFO = -3;
    public static final int UI_STEP_CHANGED_CALTABLE_NUM = -2;
    public static final int UI_STEP_CHANGED_NUMERICAL_SYS = -1;
    /**
     * Table selection and load-cell selection share values: both select steps are 0 and both got
     * steps are 1, so a step number alone does not say which of the two is meant.
     */
    public static final int UI_STEP_SELECT_CALTABLE_NUM = 0;
    public static final int UI_STEP_GOT_CALTABLE_NUM = 1;
    public static final int UI_STEP_SELECT_LOADCELL_ID = 0;
    public static final int UI_STEP_GOT_LOADCELL_ID = 1;
    public static final int UI_STEP_SELECT_UNIT_CAP = 2;
    public static final int UI_STEP_GOT_UNIT_CAP = 3;
    public static final int UI_STEP_SELECT_COUNTBY = 4;
    public static final int UI_STEP_GOT_COUNTBY = 5;
    public static final int UI_STEP_UNLOAD_TEST_WEIGHT = 6;
    public static final int UI_STEP_UNLOADED_TEST_WEIGHT = 7;
    public static final int UI_STEP_LOAD_TEST_WEIGHT = 8;
    public static final int UI_STEP_LOADED_TEST_WEIGHT = 9;
    public static final int UI_STEP_SAVE_AND_EXIT = 10;
    public static final int UI_STEP_DISCARD_AND_EXIT = 11;
    /**
     * This step is negative like the cal-table info steps, while the start and advance steps sit
     * at 13 and 199 and UI_STEP_UNDEFINED at 200.
     */
    public static final int UI_STEP_WAIT_FOR_USER_RESOLVED_PROBLEM = -12;
    public static final int UI_STEP_START_A_NEW_CAL = 13;
    public static final int UI_STEP_ADVANCE_CAL_STEP = 199;
    public static final int UI_STEP_UNDEFINED = 200;
    
    public static final int ROPE_NUMERIC_SYSTEM_IMPERIAL  = 0;
    public static final int ROPE_NUMERIC_SYSTEM_METRIC    = 1;
    public static final int ROPE_NUMERIC_SYSTEM_UNDEFINED = 2;
    
	
    public static final byte CCAL_ENABLED_OFF = 0; 
    public static final byte CCAL_ENABLED_ON  = 1;
    

    
    /**
     * Must equal the length of m_adcCnt and m_value, both created with 5 entries, because the
     * point accessors use it as their only bound.
     */
    public static final int MAX_CAL_POINTS = 5;
    
   
    
    /**
     * getSuggestedCB reads this map by keys 0 to size minus 1, so entries must use consecutive
     * keys starting at 0.
     */
    HashMap<Integer, MsiCountby> m_suggestedCbMap;
    
	/**
	 * Indexed by sensor ID, so only IDs 0 to 3 have a default table, mapping to tables 0, 3, 6 and
	 * 7 in that order.
	 */
	public static final int[] DEFAULT_CAL_TABLE_NUMER = {0,3,6,7};
	
	/***********************************************************
	*** map of command error code and message.
	*** 
	************************************************************/
	private static final Map<Integer,String> mCmdErrorCodeNameMap = creatCmdErrorCodeNameMap() ;
    
    /**
     * Builds the code-to-message table once, during class initialisation; the codes it reads are
     * compile-time constants, so they already hold their values when it runs.
     */
    private static Map<Integer,String> creatCmdErrorCodeNameMap()
    {
    	Map<Integer, String> sMap = new HashMap<Integer,String>();
    	
    	sMap.put(CAL_ERROR_NOT_ALLOW, "ERROR: NOT ALLOW CALIBRATION." );
    	sMap.put(CAL_ERROR_CANNOT_CHANGE_COUNTBY, "ERROR: CANNOT CHANGE COUNTBY AGAIN." );
    	sMap.put(CAL_ERROR_WRONG_CAL_SEQUENCE, "ERROR: WRONG CALIBRATION SEQUENCE." );
    	sMap.put(CAL_ERROR_INVALID_CAL_INFO, "ERROR: INVALID CALIBRATION INFO");
    	sMap.put(CAL_ERROR_WRONG_SENSOR_ID, "ERROR: WRONG SENSOR ID." );
    	sMap.put(CAL_ERROR_LESS_THAN_4CNT_PER_D, "ERROR: ADC COUNT LESS THAN 4CNT PER D." );
        sMap.put(CAL_ERROR_DIFFERENT_VALUE_ON_SAME_LOAD, "ERROR: DIFFERENT VALUE ON SAME LOAD." );
        sMap.put(CAL_ERROR_CANNOT_CHANGE_UNIT, "ERROR: CANNOT CHANGE UNIT." );
        sMap.put(CAL_ERROR_NEED_UNIT, "ERROR: NEED TO SELECT UNIT." );
        sMap.put(CAL_ERROR_UNIT_CAP, "ERROR: NEED UNIT AND CAPACITY." );
        sMap.put(CAL_ERROR_NEED_COUNTBY, "ERROR: NEED COUNTBY." );
        sMap.put(CAL_ERROR_FAILED_CAL, "ERROR: CALIBRATION FAILED." );
        sMap.put(CAL_ERROR_TEST_LOAD_GT_CAPACITY, "ERROR: TEST LOAD GREATER THAN CAPACITY." );
        sMap.put(CAL_ERROR_TEST_LOAD_TOO_SMALL, "ERROR: TEST LOAD TOO SMALL." );
        sMap.put(CAL_ERROR_INVALID_CAPACITY, "ERROR: INVALID CAPACITY." );
        sMap.put(CAL_ERROR_CANNOT_CHANGE_CAPACITY, "ERROR: CANNOT CHANGE CAPACITY." );
        sMap.put(CAL_ERROR_LOST_COMMUNICATION, "ERROR: LOST COMMUNICATION.");
        sMap.put(CAL_ERROR_FEATURE_NOT_SUPPORT, "ERROR: No Cal feature with this device.");
        sMap.put(CAL_ERROR_NO_ERROR, "NO_ERROR.");

        
        // The unmodifiable view makes any put or remove on the shared static map throw
        // UnsupportedOperationException.
        return Collections.unmodifiableMap(sMap);
    }
    
    public static String getErrorCodeMsg(int eCode)
    {
    	String errorMsg = mCmdErrorCodeNameMap.get(eCode);
    	// Codes with no entry, such as 999, fall back to " UnKnow Error.", so this method never
    	// returns null.
    	if(errorMsg==null){errorMsg = " UnKnow Error.";}
    	return errorMsg;
    }
	
	public SensorCalInfo()
	{
		// Starting capacity is 2000, so compute_constant_cal scales by 200 until setCapacity is
		// called.
		this.m_capacity = 2000.0f;
		
		m_suggestedCbMap =new HashMap<Integer, MsiCountby>();  
		m_countby = new MsiCountby();
		
		m_numberCalPoint = 0;
		this.m_sensorID = 0;
		this.m_calTableNum = 0;
		// UI_STEP_UNDEFINED is 200, which matches none of the numbered steps from -12 to 199.
		this.m_UI_step = UI_STEP_UNDEFINED;
	}
	
	public void setUiStep(int uiStep)
	{
		this.m_UI_step = uiStep;
	}
	
	public int getUiStep()
	{
		return m_UI_step;
	}
	
	public void setUiStepBeforeProblem(int uiStep)
	{
		this.m_UI_step_before_problem = uiStep;
	}
	
	public int getUiStepBeforeProblem()
	{
		return m_UI_step_before_problem;
	}
	
	public void setCmdCommunicationStatus(int cmdStatus)
	{
		this.m_cmdCommunicationStatus = cmdStatus;
	}
	
	public int getCmdCommunicationStatus()
	{
		return this.m_cmdCommunicationStatus;
	}
	
	public void setConstantCal(int cCal)
	{
		this.m_constantCal = cCal;
	}
	
	public int getConstantCal()
	{
		return this.m_constantCal;
	}
	
	public void setCCalEnabled(byte enabled)
	{
		this.m_CCal_Enabled = enabled;
	}
	
	public byte getCCalEnabled()
	{
		return this.m_CCal_Enabled;
	}
	
	public void setCalTableNum(int tableNum)
	{
		this.m_calTableNum = tableNum;
	}
	
	public int getCalTableNum()
	{
		return this.m_calTableNum;
	}
	
	public void setSensorID(int id)
	{
		this.m_sensorID = id;
	}
	
	public int getSensorID()
	{
		return this.m_sensorID;
	}
	
	public void setProductID(int id)
	{
		this.m_productID = id;
	}
	
	public int getProductID()
	{
		return this.m_productID;
	}
	
	public void setCmdErrorStatus(int error)
	{
		this.m_cmdErrorStatus = error;
	}
	
	public int getCmdErrorStatus()
	{
		return this.m_cmdErrorStatus;
	}
	
	public void setUnit(byte unit)
	{
		this.m_countby.setUnit(unit);
	}
	
	public byte getUnit()
	{
		return this.m_countby.getUnit();
	}
	
	public void setCapacity(float cap)
	{
		this.m_capacity = cap;
	}
	
	public float getCapacity()
	{
		return this.m_capacity;
	}
	
	public void setStatus(int stat)
	{
		this.m_status = stat;
	}
	
	public int getStatus()
	{
		return this.m_status;
	}
	
	public void setTemperature(float temp)
	{
		this.m_temperature = temp;
	}
	
	public float getTemperature()
	{
		return this.m_temperature;
	}
	
	public void setLegalForTradeStatus(boolean b)
	{
		this.m_isInLegalForTradeMode = b;
	}
	
	public boolean isLegalForTradeMode()
	{
		return this.m_isInLegalForTradeMode;
	}
	
	public void setTemperatureZone(byte zone)
	{
		this.m_temperatureZone = zone;
	}
	
	public byte getTemperatureZone()
	{
		return this.m_temperatureZone;
	}
	
	public void setAdcCount(int index, int adcCn)
	{
		// Indices at or above MAX_CAL_POINTS are ignored without error, so a sixth point is
		// silently dropped.
		if(index < MAX_CAL_POINTS)
		{
			this.m_adcCnt[index] = adcCn;
		}
	}
	
	public int getAdcCount(int index)
	{
		// Out-of-range indices read as 0, which looks the same as a stored count of 0.
		int adc = 0;
		if(index < MAX_CAL_POINTS)
		{
			adc = this.m_adcCnt[index];
		}
		return adc;
	}
	
	public void setValue(int index, float v)
	{
		if(index < MAX_CAL_POINTS)
		{
			this.m_value[index] = v;
		}
	}
	
	public float getValue(int index)
	{
		float v = 0.0f;
		if(index < MAX_CAL_POINTS)
		{
			v = this.m_value[index];
		}
		return v;
	}
	
	public MsiCountby getCountby()
	{
		// Returns the held object itself, so changes made through it alter this session's count-by
		// and unit.
		return m_countby;
	}
	
	public HashMap<Integer, MsiCountby> getSuggestedCbMap()
	{
		return m_suggestedCbMap;
	}
	
	public Vector<String> getSuggestedCB()
	{
		Vector<String> listOfCbString = new Vector<String>();
		
		// With keys 0, 1 and 2 the list gets three strings in key order, regardless of the map's
		// own iteration order.
		for(int key = 0; key < m_suggestedCbMap.size(); key++)
		{
			MsiCountby value = m_suggestedCbMap.get(key);
			// Float.toString gives the shortest decimal that round-trips, so 0.5f becomes "0.5"
			// and 10f becomes "10.0".
			listOfCbString.add(Float.toString(value.getCountbyFloat()));
		}
		
		return listOfCbString;
	}
	
	public void setSuggestedCB(int key, MsiCountby cb)
	{
		// put replaces an existing key, so calling again with the same key keeps only the newest
		// count-by.
		m_suggestedCbMap.put(key, cb);
	}
	
	public void setMaxNumberOfSuggestedCB(int maxNum)
	{
		m_maxNumOfSuggestedCB = maxNum;
	}
	
	public int getMaxNumberOfSuggestedCB()
	{
		return m_maxNumOfSuggestedCB;
	}
	
	public void setSuggestedCBSelection(int cbSelection)
	{
		m_suggestedCBSelection = cbSelection;
	}
	
	public int getSuggestedCBSelection()
	{
		return m_suggestedCBSelection;
	}
	
	public void setUserWantedCBSelection(int cbSelection)
	{
		m_userWantedCBSelection = cbSelection;
	}
	
	public int getUserWantedCBSelection()
	{
		return m_userWantedCBSelection;
	}
	
	public void setUserEnterWeight(float w)
	{
		m_userEnterWeight = w;
	}
	
	public float getUserEnterWeight()
	{
		return m_userEnterWeight;
	}
	
	public void setTestWeightFromDevice(float w)
	{
		m_testWeightReadFromDevice = w;
	}
	
	public float getTestWeightFromDevice()
	{
		return m_testWeightReadFromDevice;
	}
	
	public void setCurrentAdcCount(int adcCnt)
	{
		m_currentAdcCount = adcCnt;
	}
	
	public int getCurrentAdcCount()
	{
		return m_currentAdcCount;
	}
	
	public void setCurrentValue(float value)
	{
		m_currentValue = value;
	}
	
	public float getCurrentValue()
	{
		return m_currentValue;
	}
	
	public void setNumberOfCalPoint(int cp)
	{
		m_numberCalPoint = cp;
	}
	
	public int getNumberOfCalPoint()
	{
		return m_numberCalPoint;
	}
	
	public int autoIncrementNumCalPoint()
	{
		// Increments before returning, so the first call on a fresh session returns 1.
		m_numberCalPoint++;
		return m_numberCalPoint;
	}
	
	public int getRopeNumberSystem()
	{
		return m_ropeNumSys;
	}
	
	public void setRopeNumberSystem(int numSys)
	{
		m_ropeNumSys = numSys;
	}
	
	public String getRopeName()
	{
		return m_ropeName;
	}
	
	public void setRopeName(String name)
	{
		m_ropeName = name;
	}
	
	public String getRopeDisplayName()
	{
		String displayName = m_ropeName;
		
		// Only an eight-character name that CvsParser.isNumeric accepts is reformatted; any other
		// name is returned as stored.
		if(m_ropeName.length() == 8 && CvsParser.isNumeric(m_ropeName))
		{
			if(ROPE_NUMERIC_SYSTEM_IMPERIAL == m_ropeNumSys)
			{
				// Imperial splits the digits 2-2-2-2, so "12345678" becomes 12/34"56x78.
				displayName = m_ropeName.substring(0, 2)+"/"+m_ropeName.substring(2, 4)+"\""+
				    m_ropeName.substring(4, 6)+"x"+m_ropeName.substring(6);
			}else if(ROPE_NUMERIC_SYSTEM_METRIC == m_ropeNumSys)
			{
				// Metric splits the digits 4-2-2, so "12345678" becomes 1234mm56x78;
				// ROPE_NUMERIC_SYSTEM_UNDEFINED or any other value leaves the name unchanged.
				displayName = m_ropeName.substring(0, 4)+"mm"+m_ropeName.substring(4, 6)+"x"+
				    m_ropeName.substring(6);
			}
		}
		
		return displayName;
	}
	
	public boolean isValueValid()
	{
		// True for STATUS_COMPLETED or for any status strictly between STATUS_GOT_ZERO and
		// STATUS_INIT_CAL, so 254 and 100 pass while 0, 193, 224 and STATUS_UNCAL at 255 fail.
		if(this.m_status == SensorCalInfo.STATUS_COMPLETED ||
				(this.m_status > SensorCalInfo.STATUS_GOT_ZERO && this.m_status < SensorCalInfo.STATUS_INIT_CAL &&
				 this.m_status != SensorCalInfo.STATUS_UNCAL))
		{//Is Calibrated
			return true;
		}
		
		return false;
	}
	
	public static int getDefaultCalTableNumber(int sensorID)
	{
		// A sensor ID outside 0 to 3 throws ArrayIndexOutOfBoundsException; ID 2 gives table 6.
		return DEFAULT_CAL_TABLE_NUMER[sensorID];
	}
	
	/**
	 * Derives counts per unit from the slope between point 0 and point 1, scales it to a tenth of
	 * capacity and truncates. With counts 1000 and 21000 at values 0 and 100, the slope is 20000 /
	 * 100 = 200, and a capacity of 2000 gives 200 × 200 = 40000.
	 */
	public static int compute_constant_cal(SensorCalInfo calInfo)
	{

	  float fV = 0.0f;
	  int dADCcnt = 0;
	  //Compute the constant cal from the zero point and the second cal point.

	  dADCcnt = calInfo.getAdcCount(1)-calInfo.getAdcCount(0);
	  fV = calInfo.getValue(1)-calInfo.getValue(0);
	  // A value span below 0.00001, which includes zero and negative spans, is replaced by 1 so
	  // the division never uses zero; the result is then the count difference times the scale.
	  if(fV < 0.00001f)
	  {
	    fV = 1.0f;
	  }
	  fV = (float)dADCcnt / fV;

	  //scale the counts per unit to 10% of capacity
	  fV *= (calInfo.getCapacity() * 0.1f);
	  // The int cast truncates toward zero, so 40000.9 becomes 40000 and -12.7 becomes -12.
	  dADCcnt = (int)fV;

	  return dADCcnt;

	}
}
