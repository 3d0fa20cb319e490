/*
 * Defines the contract that sensor objects meet: a set of numeric codes and bit masks, plus paired
 * getters and setters for configuration, live readings and status. The constants show how raw
 * values are packed. They cover sensor type and value type codes, single-bit flags for run mode
 * and two status bytes, system status bits, unit codes, feature flags, and limits for names and
 * underload thresholds. Implementations hold the state behind the accessors. Callers combine the
 * masks with the byte-valued getters to test individual flags.
 */
package com.telvevel.core.sensors;

import java.util.ArrayList;

/**
 * Fields in an interface are implicitly public, static and final, so the written static final
 * modifiers below change nothing.
 */
public interface Sensor 
{
	/**********************************************************************************
	* 
	* Definitions for Type of sensors
	*
	************************************************************************************/
	static final int SENSOR_TYPE_LOADCELL =0x00;
	static final int SENSOR_TYPE_VOLTMON  =0x01;
	static final int SENSOR_TYPE_CURRENT  =0x02;
	static final int SENSOR_TYPE_TEMP     =0x03;
	static final int SENSOR_TYPE_LIGHT    =0x04;
	static final int SENSOR_TYPE_REMOTE_LOADCELL     =0x05;
	static final int SENSOR_TYPE_MATH_LOADCELL       =0x06;
	static final int SENSOR_TYPE_RCAL        =0x07;

	static final int SENSOR_TYPE_REMOTE_VOLT =0x08;
	static final int SENSOR_TYPE_REMOTE_TEMP =0x09;

	
	/**
	 * 0xFF lies outside the consecutive run 0x00 to 0x09 used by the real type codes, so it cannot
	 * be confused with one of them.
	 */
	static final int SENSOR_TYPE_UNDEFINED=0xFF;
	
	
	
	
	/**********************************************************************************
	* 
	* Definitions for Sensor Value Types
	*
	************************************************************************************/
	static final int VALUE_TYPE_GROSS = 0;
	static final int VALUE_TYPE_NET = 1;
	static final int VALUE_TYPE_TOTAL = 2;
	static final int VALUE_TYPE_TARE = 3;
	static final int VALUE_TYPE_ZERO = 4;
	static final int VALUE_TYPE_PEAK = 5;
	static final int VALUE_TYPE_ADC_COUNT = 6;
	static final int VALUE_TYPE_CUR_MODE = 7;
	static final int VALUE_TYPE_TOTAL_COUNT = 8;
	static final int VALUE_TYPE_AVERAGE_WT = 9;
	/**
	 * VALUE_TYPE_MAX equals VALUE_TYPE_AVERAGE_WT, the highest of the consecutive codes from 0, so
	 * a code is in range when it lies between 0 and VALUE_TYPE_MAX inclusive.
	 */
	static final int VALUE_TYPE_MAX= 9;
	/**
	 * VALUE_TYPE_FILTERED is zero, the same number as VALUE_TYPE_GROSS, so OR-ing it into a code
	 * leaves the code unchanged, whereas VALUE_TYPE_NON_FILTERED_bm sets bit 7.
	 */
	static final int VALUE_TYPE_FILTERED=0x00;
	
	
	
	/**********************************************************************************
	* 
	* Definitions for Value Type bit masks
	*
	************************************************************************************/
	static final int VALUE_TYPE_CAL_BARGRAPH_bm = 0x40;
	/**
	 * The two flag masks take bits 7 and 6, above the six bits kept by VALUE_TYPE_MASK_bm, so
	 * either flag can ride on a value type code without altering it.
	 */
	static final int VALUE_TYPE_NON_FILTERED_bm = 0x80;
	/**
	 * Masking recovers the bare code: VALUE_TYPE_NON_FILTERED_bm | VALUE_TYPE_NET is 0x81, and
	 * 0x81 & 0x3F gives 1 again; six bits leave room for codes up to 63.
	 */
	static final int VALUE_TYPE_MASK_bm =0x3F;

		
	/**********************************************************************************
	* 
	* Definitions for Run mode
	*
	************************************************************************************/
    static final int RUN_MODE_ENABLED=0x80;//Bit[7]
    /**
     * The run-mode flags take one bit each from 0x80 down to 0x01. getRunModes returns a signed
     * byte, so with RUN_MODE_ENABLED set the byte is negative and widens to 0xFFFFFF80; test with
     * (modes & RUN_MODE_ENABLED) != 0 rather than comparing the byte with 0x80.
     */
    static final int RUN_MODE_IN_CAL=0x40;//Bit[6]
    static final int RUN_MODE_NORMAL_ACTIVE=0x20;//Bit[5]
    static final int RUN_MODE_PEAK_HOLD_ENABLED=0x10;//Bit[4]
    static final int RUN_MODE_PENDING_ZERO=0x08;//Bit[3]
    static final int RUN_MODE_PENDING_TARE=0x04;//Bit[2]
    static final int RUN_MODE_PENDING_TOTAL=0x02;//Bit[1]
    static final int RUN_MODE_ZERO_ON_POWERUP=0x01;//Bit[0]

	
    /**********************************************************************************
	* 
	* Definitions for Sensor Status
	*
	************************************************************************************/
	static final int STATUS_GOT_VALID_WEIGHT = 0x80;//Bit[7]
	/**
	 * Each status flag owns one bit, so several can be set together: STATUS_GOT_VALID_WEIGHT |
	 * STATUS_MOTION is 0xA0, and masking that with STATUS_MOTION gives 0x20 rather than zero.
	 */
	static final int STATUS_GOT_CAL_WEIGHT = 0x40;//Bit[6]
	static final int STATUS_MOTION = 0x20;//Bit[5]
	static final int STATUS_COZ = 0x10;//Bit[4]
	static final int STATUS_OK_TO_TOTAL = 0x08;//Bit[3]
	static final int STATUS_HAS_NEW_TOTAL = 0x04;//Bit[2]
	static final int STATUS_OVERLOAD = 0x02;//Bit[1]
	static final int STATUS_UNDERLOAD = 0x01;//Bit[0]

	
	/**********************************************************************************
	* 
	* Definitions for Sensor Status 2
	*
	************************************************************************************/
	static final int STATUS2_UN_CAL=0x80;
	/**
	 * This second group also fills all eight bits from 0x80 to 0x01, one flag per bit, so the same
	 * bitwise-AND test applies because of sign extension at bit 7.
	 */
	static final int STATUS2_INPUTS_DISABLED=0x40;
	static final int STATUS2_OVER_RANGE=0x20;
	static final int STATUS2_UNER_RANGE=0x10;
	static final int STATUS2_NET_MODE=0x08;
	static final int STATUS2_WRONG_MATH_EXPRESSION=0x04;
	static final int STATUS2_ADC_BUSY=0x02;
	static final int STATUS2_GOT_NEW_PEAK_VALUE=0x01;			
	
    
    /**********************************************************************************
	* 
	* Definitions for System Board H/W Status
	*
	************************************************************************************/
	static final int SYS_HW_STATUS_ANNC_UNDER_VOLTAGE     =0x80;
	/**
	 * The hardware bits occupy 0xE0 and the system status values below occupy 0x1F, so the two
	 * groups never overlap and can share one byte.
	 */
	static final int SYS_HW_STATUS_ANNC_OVER_TEMPERATURE  =0x40;
	static final int SYS_HW_STATUS_ANNC_UNDER_TEMPERATURE =0x20;
    
    /**********************************************************************************
	* 
	* Definitions for System Status
	*
	************************************************************************************/
	static final int SYS_STATUS_ANNC_HIRES_MODE=0x10;
	static final int SYS_STATUS_LEGAL_FOR_TRADE_DEVICE=0x08;
    /**
     * The mask keeps the low three bits as a number from 0 to 7; for 0x0D it gives 5, while bit
     * 0x08 separately reports SYS_STATUS_LEGAL_FOR_TRADE_DEVICE.
     */
    static final int SYS_STATUS_SETPOINT_MASK=0x07;
            
    
    
    /**********************************************************************************
	* 
	* Definitions for Unit
	*
	************************************************************************************/
	static final byte UNIT_LB=0;
	/**
	 * Unit codes run from 0 to 14 without gaps and are bytes, matching the byte type of getUnit,
	 * setUnit and the RefViewing unit accessors.
	 */
	static final byte UNIT_KG=1;
	static final byte UNIT_TON=2;
	static final byte UNIT_MTON=3;
	static final byte UNIT_OZ=4;
	static final byte UNIT_GRAM=5;
	static final byte UNIT_KNWT=6;
	static final byte UNIT_V=7;
	static final byte UNIT_AMP=8;
	static final byte UNIT_TEMP_C=9;
	static final byte UNIT_TEMP_F=10;
	static final byte UNIT_TEMP_K=11;
	static final byte UNIT_LIGHT=12;
	static final byte UNIT_LBF=13;
	static final byte UNIT_KGF=14;	
	
	/**********************************************************************************
	* 
	* Definitions for Scalecore local realloadcell
	*
	************************************************************************************/
	static final byte MAX_NUM_SCALECORE_LOCAL_REAL_LOADCELL = 4;
	/**
	 * 4 + 1 is a constant expression equal to 5 that fits in a byte, so Java narrows it from int
	 * without a cast; it stays one above MAX_NUM_SCALECORE_LOCAL_REAL_LOADCELL if that value
	 * changes.
	 */
	static final byte MAX_NUM_SCALECORE_LOCAL_LOADCELL = MAX_NUM_SCALECORE_LOCAL_REAL_LOADCELL + 1;
	
	
	
	/**********************************************************************************
	* 
	* Definitions for Sensor Name
	*
	************************************************************************************/
	static final byte SENSOR_NAME_MAX_LENGTH = 20;
	
	
	/**********************************************************************************
	* 
	* Definitions for  Feature Flags
	*
	************************************************************************************/
	static final int FEATURE_FLAGS_ENABLED = 0x80;
	/**
	 * The enabled flag is bit 7 and the filter setting is the low two bits, giving four levels
	 * from 0 to 3; flags 0x82 mean enabled with filter level 2.
	 */
	static final int FEATURE_FLAGS_FILTER_MASK = 0x03;
	
	/**********************************************************************************
	* 
	* Definitions for  Underload Threshold
	*
	************************************************************************************/
	static final byte UNDERLOAD_THRESHOLD_PCT_OF_CAPACITY_MIN = -100;
	/**
	 * The range is -100 to 90 inclusive; both ends fit in a signed byte, although
	 * setUnderloadThreshold below takes an int.
	 */
	static final byte UNDERLOAD_THRESHOLD_PCT_OF_CAPACITY_MAX = 90;
	
	
	
	/**
	 * From here on the accessors come in get and set pairs over state the implementation keeps;
	 * the abstract modifier is implied in an interface.
	 */
	public abstract String getName();
	/**
	 * SENSOR_NAME_MAX_LENGTH gives 20, but this interface itself puts no length check on setName.
	 */
	public abstract void setName(String name);
	
	public abstract void setEnabled(boolean status);
	public abstract boolean isEnabled();
	
	public abstract void setFeatureFlags(int flags);
	public abstract int getFeatureFlags();
	
	public abstract void setFilterLevel(int level);
	public abstract int getFilterLevel();
	
	public abstract void setSampleRate(int rate);
	public abstract int getSampleRate();
	
	public abstract void setMotionDetectPeriod(int period);
	public abstract int getMotionDetectPeriod();
	
	public abstract void setMotionThreshold_D(int threshold);
	public abstract int getMotionThreshold_D();
	
	public abstract void setPendingTime(int pt);
	public abstract int getPendingTime();
	
	public abstract void setCapacityForViewing(float capacity);
	public abstract float getCapacityForViewing();
	
	public abstract void setUnderloadThreshold(int threshold);
	public abstract int getUnderloadThreshold();
	
	public abstract int getSensorType();
	public abstract void setSensorType(int type);
	
	public abstract int getDeviceID();
	public abstract void setDeviceID(int id);
	
	public abstract int getSensorID();
	public abstract void setSensorID(int id);
	
	/**
	 * If a value type carries VALUE_TYPE_CAL_BARGRAPH_bm or VALUE_TYPE_NON_FILTERED_bm, mask it
	 * with VALUE_TYPE_MASK_bm before comparing with the VALUE_TYPE_ codes.
	 */
	public abstract int getValueType();
	public abstract void setValueType(int type);
	
	public abstract String getDataString();
	public abstract void setDataString(String str);
	
	/**
	 * The string and float forms of a weight are separate accessors, for example
	 * getGrossWeightString and getGrossWt, and this interface does not tie one to the other.
	 */
	public abstract String getGrossWeightString();
	public abstract void setGrossWeightString(String str);
	
	public abstract String getNetWeightString();
	public abstract void setNetWeightString(String str);
	
	public abstract String getTareWeightString();
	public abstract void setTareWeightString(String str);
	
	public abstract String getAverageWeightString();
	public abstract void setAveragetWeightString(String str);
	
	public abstract String getPeakWeightString();
	public abstract void setPeakWeightString(String str);
	
	public abstract int getOverloadCount();
	public abstract void setOverloadCount(int count);
	
	public abstract int getLiftCount();
	public abstract void setLiftCount(int count);
	
	public abstract int getUserLiftCount();
	public abstract void setUserLiftCount(int count);
	
	public abstract int getLiftThreshold();
	public abstract void setLiftThreshold(int threshold);
	
	public abstract int getDropThreshold();
	public abstract void setDropThreshold(int threshold);
	
	public abstract int getServiceStatus();
	public abstract void setServiceStatus(int status);
	
	public abstract int getTotalCount();
	public abstract void setTotalCount(int count);
	
	public abstract int getNumberLitSegment();
	public abstract void setNumberLitSegment(int num);
	
	public abstract byte getRunModes();
	public abstract void setRunModes(byte modes);
	
	public abstract byte getSensorStatus();
	public abstract void setSensorStatus(byte status);
	
	public abstract byte getSensorStatus2();
	public abstract void setSensorStatus2(byte status);
	
	public abstract byte getSysHWstatus_TripPoints();
	public abstract void setSysHWstatus_TripPoints(byte tp);
	
	public abstract byte getSysErrorCode();
	public abstract void setSysErrorCode(byte code);
	
	public abstract int getSetpoint();
	public abstract void setSetpoint(int setpoint);
	
	public abstract int getNoConnectCount();
	public abstract void setNoConnectCount(int count);
	
	public abstract float getGrossWt();
	public abstract void setGrossWt(float wt);
	
	public abstract float getNetWeight();
	public abstract void setNetWeight(float wt);
	
	public abstract float getTareWeight();
	public abstract void setTareWeight(float wt);
	
	public abstract float getTotalWeight();
	public abstract void setTotalWeight(float wt);
	
	public abstract float getPeakWeight();
	public abstract void setPeakWeight(float wt);
	
	public abstract float getAverageWeight();
	public abstract void setAverageWeight(float wt);
	
	public abstract float getZeroWeight();
	public abstract void setZeroWeight(float wt);
	
	public abstract int getAdcCount();
	public abstract void setAdcCount(int count);
	
	public abstract int getNumberOfTotal();
	public abstract void setNumberOfTotal(int total);
	
	public abstract int getLiftNtotalCount();
	public abstract void setLiftNtotalCount(int total);
	
	/**
	 * getUnit and setUnit carry UNIT_ codes as bytes; the RefViewing unit, count-by and
	 * decimal-point accessors further down are declared as a separate set.
	 */
	public abstract byte getUnit();
	public abstract void setUnit(byte unit);
	
	public abstract int getCountBy();
	public abstract void setCountBy(int cb);
	
	public abstract byte getCbDecimalPoint();
	public abstract void setCbDecimalPoint(byte cbdp);
	
	public abstract byte getUnitRefViewing();
	public abstract void setUnitRefViewing(byte unit);
	
	public abstract int getCountByRefViewing();
	public abstract void setCountByRefViewing(int cb);
	
	public abstract byte getCbDecimalPointRefViewing();
	public abstract void setCbDecimalPointRefViewing(byte cbdp);
	
	public abstract ZeroConfig getZeroConfig(int index);
	
	public abstract void setLoadcellOpMode(int mode);
	public abstract int getLoadcellOpMode();
	
	public abstract TotalConfig getTotalConfig();
	
	/**
	 * Legal-for-trade state has a getter but no setter in this interface, so callers can only read
	 * it.
	 */
	public abstract boolean isInLegalForTradeMode();
	
	public abstract void setActiveCalTableID(int caltableID);
	public abstract int getActiveCalTableID();
	
	public abstract ArrayList<Integer> getCalibratedTableIds();
	public abstract int getSelectedIndexOfListOfCalTable();
	

	
	
}
