/*
 * Holds the in-memory model of one device: product identity, per-channel objects (sensors, set
 * points, DACs, scan lists, math channels, stream listeners, print strings and formatters,
 * calibration tables) and scalar settings such as standard mode and the motion, AZM and
 * zero-on-power-up flags. The constructor builds every collection with a fixed starting count, and
 * several indexed getters grow their list on demand instead of failing. Getters hand out the live
 * lists and objects, so callers edit the device state in place. getChangeNextUnit combines the
 * standard mode, the product ID and the UI focus sensor to pick the next display unit.
 */
package com.telvevel.core.device;

import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.io.Dac;
import com.telvevel.core.io.PrintString;
import com.telvevel.core.io.PrintStringFormatter;
import com.telvevel.core.io.SetPoint;
import com.telvevel.core.io.StreamListener;
import com.telvevel.core.sensors.GenericSensor;
import com.telvevel.core.sensors.ScanListOfSensor;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;

public class GenericDevice implements Device
{
	/**
	 * Display names for the standard modes, indexed by the value held in standardMode;
	 * standardModeToString relies on this order.
	 */
	public static final String[] STANDARD_MODE_NAMES = 
	{
		"Industry", "NTEP", "OIML", "One Unit"
	};
	
	int mDeviceType = 1;
	String mDeviceName = "Device name";
	String mProfileName = "";
	public ProductInfo mProductInfo ;
    ArrayList<Sensor> mSensors ;
    ArrayList<SetPoint> mSetPoints; 
    ArrayList<Dac> mDacs; 
    ArrayList<ScanListOfSensor> mScanListOfSensors; 
    ArrayList<MathChannel> mMathChannels;
    ArrayList<StreamListener> mStreamListeners;
    ArrayList<PrintString> mPrintStrings;
    ArrayList<PrintStringFormatter> mPrintStringFormatters;
    ArrayList<SensorCalInfo> mCalInfos;
    ArrayList<SensorCalInfo> mScratchCalInfos;
    UI_Steps mUiStep; 
    RFdevice mRfDevice;
    SystemFeatures mSystemFeatures;
    MeterFeatures mMeterFeatures;
    RealtimeClock mRealtimeClock;
    
    /**
     * Stored apart from mSetPoints: the constructor creates eight set points but this count stays
     * 0 until setNumSetPoint is called, and nothing here keeps the two in step.
     */
    int numSetPoint = 0;
    int standardMode;
    boolean motionEnable;
    boolean azmEnable;
    boolean zeroOnPowerUpEnable;
    boolean hasRealtimeClock;
    
    
    int mCommunicationStatus;
    int mPrintStatus;
    /**
     * Sub-objects are created before the collections. The counts passed below (16 sensors, 8 set
     * points, 2 DACs, 4 scan lists, 2 math channels, 3 listeners, 3 print strings, 7 formatters, 8
     * calibration tables) are the sizes every getter sees until a create method or a growing
     * getter changes them.
     */
    public GenericDevice()
    {
    	mUiStep = new UI_Steps();
    	
    	mProductInfo = new ProductInfo();
    	
    	mRfDevice = new RFdevice();
    	
    	mSystemFeatures = new SystemFeatures();
    	
    	mMeterFeatures = new MeterFeatures();
    	mRealtimeClock = new RealtimeClock();
    	hasRealtimeClock = false;
    	createSensors(16);
    	createSetPoints(8);
    	createDacs(2);
    	createScanListOfSensors(4);
    	createMathChannels(2);
    	createStreamListener(3);
    	createPrintStrings(3);
    	createPrintStringFormatters(7);
    	createCalInfos(8);
    }
    
    
    /**
     * Builds two lists of the same length from distinct SensorCalInfo objects, so edits to the
     * scratch list returned by getSensorScratchCalInfos never touch the entries in mCalInfos.
     */
    private void createCalInfos(int numbCalTable)
    {
    	mCalInfos = new ArrayList<SensorCalInfo>(numbCalTable);
		int i = 0;
		for ( i= 0; i < numbCalTable; i++)
		{
			SensorCalInfo calInfo = new SensorCalInfo();
			mCalInfos.add(calInfo);
		}
		
		mScratchCalInfos = new ArrayList<SensorCalInfo>(numbCalTable);
		for ( i= 0; i < numbCalTable; i++)
		{
			SensorCalInfo calInfo = new SensorCalInfo();
			mScratchCalInfos.add(calInfo);
		}
    }
    /**
     * Replaces the whole sensor list with numSensor new GenericSensor objects; a list or sensor
     * handed out before is no longer part of the device. With zero, the list is empty and
     * getSensor and getChangeNextUnit throw IndexOutOfBoundsException on any index.
     */
    public void createSensors(int numSensor)
    {
		mSensors = new ArrayList<Sensor>(numSensor);
		for ( int i= 0; i < numSensor; i++)
		{
			GenericSensor sensor = new GenericSensor();
			mSensors.add(sensor);
		}
    }
    
    /**
     * Discards the old list like createSensors; it does not change numSetPoint.
     */
    public void createSetPoints(int numSetPoint)
    {
		mSetPoints = new ArrayList<SetPoint>(numSetPoint);
		for ( int i= 0; i < numSetPoint; i++)
		{
	    	SetPoint setPoint = new SetPoint();
	    	mSetPoints.add(setPoint);
		}
    }
    /**
     * Same replace-all pattern as createSensors; the create methods below work the same way.
     */
    public void createDacs(int numChannel)
    {
		mDacs = new ArrayList<Dac>(numChannel);
		for ( int i= 0; i < numChannel; i++)
		{
	    	Dac dac = new Dac();
	    	mDacs.add(dac);
		}
    }
    public void createScanListOfSensors(int numScanlist)
    {
		mScanListOfSensors = new ArrayList<ScanListOfSensor>(numScanlist);
		for ( int i= 0; i < numScanlist; i++)
		{
	    	ScanListOfSensor sc = new ScanListOfSensor();
	    	mScanListOfSensors.add(sc);
		}
    }
    
    public void createMathChannels(int numChannel)
    {
    	mMathChannels = new ArrayList<MathChannel>(numChannel);
		for ( int i= 0; i < numChannel; i++)
		{
			MathChannel mc = new MathChannel();
			mMathChannels.add(mc);
		}
	}
    
    public void createStreamListener(int numListener)
    {
    	mStreamListeners = new ArrayList<StreamListener>(numListener);
		for ( int i= 0; i < numListener; i++)
		{
			StreamListener sln = new StreamListener();
			mStreamListeners.add(sln);
		}
	}
    
    public void createPrintStrings(int numListener)
    {
    	mPrintStrings = new ArrayList<PrintString>(numListener);
		for ( int i= 0; i < numListener; i++)
		{
			PrintString ps = new PrintString();
			mPrintStrings.add(ps);
		}
	}
    
    public void createPrintStringFormatters(int numFormatter)
    {
    	mPrintStringFormatters = new ArrayList<PrintStringFormatter>(numFormatter);
		for ( int i= 0; i < numFormatter; i++)
		{
			PrintStringFormatter fm = new PrintStringFormatter();
			mPrintStringFormatters.add(fm);
		}
	}
	@Override
	public String getSerialNumber() {
		return null;
	}

	@Override
	public Sensor getSensor(int index) {
		return mSensors.get(index);
	}
	/**
	 * Device and product IDs live in mProductInfo, so after setProductInfo these read and write
	 * the new object.
	 */
	@Override
	public void setDeviceID(int id) {
		mProductInfo.setDeviceID(id);
	}

	@Override
	public int getDeviceID() {
		return mProductInfo.getDeviceID();
	}

	@Override
	public int getProductID() {
		return mProductInfo.getProductID();
	}
	@Override
	public void setProductID(int id) 
	{
		mProductInfo.setProductID(id);
		
	}

    /**
     * Returns the live list; adding or removing sensors through it changes the device directly.
     */
    @Override
    public ArrayList<Sensor> getSensors(){return mSensors;}

    /**
     * Static lookup; an ID at or past the end of the name table yields "Undefined".
     */
    @Override
    public String getProductName(int id){  return ProductInfo.getProductName(id);}

    @Override
	public SetPoint getSetPoint(int index) {
		return mSetPoints.get(index);
	}
	
	@Override
	public ArrayList<SetPoint> getSetPoints()
	{
		return mSetPoints;
	}
	
	@Override
	public void setNumSetPoint(int numSetpoint)
	{
		numSetPoint = numSetpoint;
	}
	
	@Override
	public int getNumSetPoint()
	{
		return numSetPoint;
	}
	
	@Override
	public void setMotionEnable(boolean enable)
	{
		motionEnable = enable;
	}
	
	@Override
	public boolean getMotionEnable()
	{
		return motionEnable;
	}
	
	@Override
	public void setAzmEnable(boolean enable)
	{
		azmEnable = enable;
	}
	
	@Override
	public boolean getAzmEnable()
	{
		return azmEnable;
	}
	
	@Override
	public void setZeroOnPowerUpEnable(boolean enable)
	{
		zeroOnPowerUpEnable = enable;
	}
	
	@Override
	public boolean getZeroOnPowerUpEnable()
	{
		return zeroOnPowerUpEnable;
	}
	
	@Override
	public void setStandardMode(int mode)
	{
		standardMode = mode;
	}
	
	@Override
	public int getStandardMode()
	{
		return standardMode;
	}
	
	/**
	 * Maps a mode to its name, e.g. 2 gives "OIML"; a mode of 4 or more yields "Undefined".
	 */
	public static String standardModeToString(int mode)
	{
		String modeString = "Undefined";
		
		if (mode < STANDARD_MODE_NAMES.length)
		{
			modeString = STANDARD_MODE_NAMES[mode];
		}
		
		return modeString;
	}
	
	/**
	 * Stores the given reference rather than a copy, so later ID calls act on the caller's object.
	 */
	@Override
	public void setProductInfo(ProductInfo info)
	{
		mProductInfo = info;
	}
	
	@Override
	public ProductInfo getProductInfo()
	{
		return mProductInfo;
	}

	@Override
	public UI_Steps getUIsteps() {
		return mUiStep;
	}
	
	/**
	 * Only sensor IDs below 4 have a calibration table; the table number comes from
	 * SensorCalInfo.getDefaultCalTableNumber and indexes mCalInfos. Higher IDs return null, so
	 * callers must check.
	 */
	@Override
	public SensorCalInfo getSensorCalInfo(int sensorID)
	{
		SensorCalInfo calInfo = null;
		
		if (sensorID < 4)
		{	
			int calTableNum = SensorCalInfo.getDefaultCalTableNumber(sensorID);
			calInfo = mCalInfos.get(calTableNum);
		}
		
		return calInfo;
	}
	
	@Override
	public ArrayList<SensorCalInfo> getSensorCalInfos()
	{
		return mCalInfos;
	}


	/**
	 * An index past the end appends one new Dac and returns it. It lands at position size(), not
	 * at index, so with two DACs getDac(5) returns what becomes entry 2, and a second getDac(5)
	 * appends yet another.
	 */
	@Override
	public Dac getDac(int index) {
		if (index < mDacs.size())
		{
			return mDacs.get(index);
		}
		Dac dac = new Dac();
		mDacs.add(dac);
		return dac;
	}
	
	/**
	 * Indexes past the end are ignored; a removal shifts the later DACs down by one, so their
	 * indexes change.
	 */
	@Override
	public void removeDac(int index)
	{
		if (index < mDacs.size())
			mDacs.remove(index);
	}
	@Override
	public ArrayList<Dac> getDacs() {
		return mDacs;
	}


	/**
	 * Grows the list the same way as getDac.
	 */
	@Override
	public ScanListOfSensor getSensorScanList(int index) {
		if (index < mScanListOfSensors.size())
		{
			return mScanListOfSensors.get(index);
		}
		ScanListOfSensor sc = new ScanListOfSensor();
		mScanListOfSensors.add(sc);
		return sc;
	}
	

	
	@Override
	public ArrayList<ScanListOfSensor> getSensorsScanList() {
		return mScanListOfSensors;
	}


	@Override
	public RFdevice getRfDevice() {
		return mRfDevice;
	}
	/**
	 * Reads the unit of the sensor picked by the UI focus and returns the unit to switch to,
	 * without changing the sensor. Mode 2 or 3 keeps the unit; mode 1 sends 0 to 1 and any other
	 * unit to 0; in any other mode the product ID decides. The focus ID must be a valid index into
	 * mSensors.
	 */
	@Override
	public int getChangeNextUnit() 
	{
		int unit = mSensors.get(mUiStep.getFocusSensorID()).getUnit();
		int nextUnit = unit;
		// standard modes: 0 = Industry, 1 = NTEP, 2 = OIML, 3 = One Unit
		if (2 == standardMode ||
				3 == standardMode)
		{
			nextUnit = unit;
		}
		else if (1 == standardMode)
	    {
			if (unit == 0)
			{
				nextUnit = 1;
			}
			else
			{
				nextUnit = 0;
			}
		}
	    else
	    {
			// The listed products toggle between 0 and 1 like mode 1, DynaClamp cycles its tension
			// units, and every other product uses the five-step cycle.
			int prdID = getProductID();
			if (ProductInfo.ID_CHALLENGER3 == prdID ||
					ProductInfo.ID_DSC == prdID ||
					ProductInfo.ID_HD == prdID ||
					ProductInfo.ID_HLI ==  prdID ||
					ProductInfo.ID_PORTAWEIGH2 ==  prdID ||   
					ProductInfo.ID_8004_METER ==  prdID 
					)
			{
				if (unit == 0)
				{
					nextUnit = 1;
				}
				else
				{
					nextUnit = 0;
				}
			}
			else if ( ProductInfo.ID_DYNACLAMP == prdID)
			{
				nextUnit = tensionUnitChange(unit);
			}
			else
			{
				nextUnit = fiveUnitChange(unit);
			}
		}
		
		return nextUnit;
	}

	/**
	 * Adds one, then folds 4 to 6 onto 6 and 7 or more onto 0, giving the cycle 0, 1, 2, 3, 6. For
	 * example 3 becomes 4 and then 6, 6 becomes 7 and then 0, and 5 also goes to 6.
	 */
	private int fiveUnitChange(int unit) 
	{
		int nextUnit = unit;
		
		nextUnit++;
		if (nextUnit > 6)
		{
			nextUnit = 0;
		}
		else if (nextUnit > 3)
		{
			nextUnit = 6;
		}
		return nextUnit;
	}
	
	/**
	 * Sends 13 to 14 and 14 to 6; any other unit, including 6, goes to 13, so the loop is 13, 14,
	 * 6, 13.
	 */
	private int tensionUnitChange(int unit) 
	{
		int nextUnit;
		if (13 == unit)
		{
			nextUnit = 14;
		}
		else if (14 == unit)
		{
			nextUnit = 6;
		}
		else
		{
			nextUnit = 13;
		}
		return nextUnit;
	}
	
	/**
	 * Grows on demand like getDac; the print string, formatter and stream listener getters below
	 * do the same.
	 */
	@Override
	public MathChannel getMathChannel(int index)
	{
		if (index < mMathChannels.size())
		{
			return mMathChannels.get(index);
		}
		MathChannel mc = new MathChannel();
		mMathChannels.add(mc);
		return mc;
	}

	@Override
	public ArrayList<MathChannel> getMathChannels() {
		return mMathChannels;
	}

	@Override
	public PrintString getPrintString(int index)
	{
		if (index < mPrintStrings.size())
		{
			return mPrintStrings.get(index);
		}
		PrintString ps = new PrintString();
		mPrintStrings.add(ps);
		return ps;
	}
	

	@Override
	public ArrayList<PrintString> getPrintStrings() {
		return mPrintStrings;
	}

	@Override
	public PrintStringFormatter getPrintStringFormatter(int index)
	{
		if (index < mPrintStringFormatters.size())
		{
			return mPrintStringFormatters.get(index);
		}
		PrintStringFormatter fm = new PrintStringFormatter();
		mPrintStringFormatters.add(fm);
		return fm;
	}
	

	@Override
	public ArrayList<PrintStringFormatter> getPrintStringFormatters() {
		return mPrintStringFormatters;
	}

	@Override
	public StreamListener getStreamListener(int index)
	{
		if (index < mStreamListeners.size())
		{
			return mStreamListeners.get(index);
		}
		StreamListener sln = new StreamListener();
		mStreamListeners.add(sln);
		return sln;
	}

	@Override
	public ArrayList<StreamListener> getStreamListeners() {
		return mStreamListeners;
	}
	@Override
	public void setDeviceType(int deviceType) {
		mDeviceType = deviceType;
	}

	@Override
	public int getDeviceType() {
		return mDeviceType;
	}
	@Override
	public void setDeviceName(String name) {
		mDeviceName = name;
	}

	@Override
	public String getDeviceName() {
		return mDeviceName;
	}
	@Override
	public void setProfileName(String name) {
		mProfileName = name;
	}

	@Override
	public String getProfileName() {
		return mProfileName;
	}

	@Override
	public SystemFeatures getSystemFeatures() {
		return mSystemFeatures;
	}
	@Override
	public int getCommunicationStatus() {
		return mCommunicationStatus;
	}
	@Override
	public void setCommunicationStatus(int status) {
		mCommunicationStatus = status;
		
	}
	
	@Override
	public MeterFeatures getMeterFeatures() {
		return mMeterFeatures;
	}
	
	@Override
	public ArrayList<SensorCalInfo> getSensorScratchCalInfos()
	{
		return mScratchCalInfos;
	}
	@Override
	public int getPrintStatus() {
		return mPrintStatus;
	}
	@Override
	public void setPrintStatus(int status) {
		mPrintStatus = status;
		
	}
	@Override
	public RealtimeClock getRealtimeClock() {
		return mRealtimeClock;
	}

	/**
	 * Copies the six date and time fields into the existing clock instead of replacing it, so a
	 * reference from getRealtimeClock stays valid and sees the new values; rtc itself is not kept.
	 */
	@Override
	public void setRealtimeClock(RealtimeClock rtc) {

		mRealtimeClock.year = rtc.year;
		mRealtimeClock.month = rtc.month;
		mRealtimeClock.day = rtc.day;
		mRealtimeClock.hour = rtc.hour;
		mRealtimeClock.minute = rtc.minute;
		mRealtimeClock.second = rtc.second;
		
	}
	@Override
	public boolean hasRealtimeClock() {
		return false;
	}
	@Override
	public void setHasRealtimeClock(boolean isRtcAvialable) {
		
	}
}
