package com.telvevel.core.device;

import com.telvevel.core.commands.UI_Steps;
import com.telvevel.core.io.Dac;
import com.telvevel.core.io.PrintString;
import com.telvevel.core.io.PrintStringFormatter;
import com.telvevel.core.io.SetPoint;
import com.telvevel.core.io.StreamListener;
import com.telvevel.core.sensors.ScanListOfSensor;
import com.telvevel.core.sensors.Sensor;
import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;

/**
 * Holds one device's configuration. DeviceProfileManager casts the Device it receives to
 * GenericDevice, so only that implementation can be passed there.
 */
public interface Device {
	/************************
	 * general settings
	 ***************************************/
	// $standard <standard mode>
	public static final int STANDAR_MODE_INDUSTRY = 0;
	/**
	 * These are the codes accepted by setStandardMode and returned by getStandardMode.
	 */
	public static final int STANDAR_MODE_NTEP = 1;
	public static final int STANDAR_MODE_OIML = 2;
	public static final int STANDAR_MODE_ONE_UNIT = 3;

	// maximum number of sensor within the system
	public static final int MAX_NUM_SENSOR = 16;
	// maximum number of set points within the device
	public static final int MAX_NUM_SETPOINT = 8;
	// maximum number of Dacs within the device
	public static final int MAX_NUM_DAC_CHANNEL = 2;
	// maximum number of scanlist available for sensor, similar of totalizer
	public static final int MAX_NUM_SENSOR_SCANLIST = 4;
	// number of math channel within the device
	public static final int MAX_NUM_MATH_CHANNEL = 2;
	public static final int SCALECORE_MATH_CHANNEL_HOST_SENSOR_ID = 4;// platform
																		// is
																		// LC4x,TC4x,SGcard
	// number of stream listener within the device
	public static final int MAX_NUM_STREAM_LISTENER = 3;
	// number of print Str $formatters<formatter #> within the device
	public static final int MAX_NUM_PRINT_STRING_FORMATTER = 7;
	// number of cal table within the device
	public static final int MAX_NUMB_CAL_TABLE = 8;

	// *****************************************************************************
	// device can be real or profile
	public static final int DEVICE_TYPE_REAL_LOCAL = 0;// LocalCompoundDevice
	/**
	 * These are the values used by setDeviceType and getDeviceType.
	 */
	public static final int DEVICE_TYPE_REAL_REMOTE = 1;// just a placeholder,
														// may not need this
	public static final int DEVICE_TYPE_PROFILE = 2;
	public static final int DEVICE_TYPE_VIRTUAL = 3;// just a placeholder, may
													// not need this
	// *****************************************************************************

	public static final int SYS_ERROR_UNDER_VOLTAGE = 31;
	/**
	 * These are the codes carried by setPrintStatus and getPrintStatus, where 0 means no error.
	 */
	public static final int PRINT_STATUS_INIT_COMMAND = 4000;
	public static final int PRINT_STATUS_NO_ERROR = 0;
	public static final int PRINT_STATUS_ERROR_INVALID_STRING_FORMATTER = 25;
	public static final int PRINT_STATUS_ERROR_FORMATTER_EXPECT_DIGIT = 26;
	public static final int PRINT_STATUS_ERROR_FORMATTER_WIDTH_TOO_BIG = 27;
	public static final int PRINT_STATUS_ERROR_FORMATTER_GEN_STRING_TOO_LONG = 28;
	public static final int PRINT_STATUS_ERROR_ZERO_IN_PRINT_STRING_COMPOSITE = 32;
	public static final int PRINT_STATUS_ERROR_OUT_OF_PRINT_STRING_OBJECT = 33;

	/**
	 * DeviceProfileManager keeps the ProductInfo it gets in its constructor and fills that object
	 * in place. Replacing it here afterwards leaves the manager on the old object.
	 */
	public void setProductInfo(ProductInfo productInfo);

	public ProductInfo getProductInfo();

	public int getProductID();

	public String getProductName(int ID);

	public void setProductID(int productID);

	public String getSerialNumber();

	/**
	 * DeviceProfileManager addresses channels 0 to MAX_NUM_DAC_CHANNEL - 1.
	 */
	public Dac getDac(int channel);

	public void removeDac(int channel);

	public ArrayList<Dac> getDacs();

	public RFdevice getRfDevice();

	public SystemFeatures getSystemFeatures();

	public MeterFeatures getMeterFeatures();

	public Sensor getSensor(int sensorID);

	public ArrayList<Sensor> getSensors();

	/**
	 * DeviceProfileManager addresses indices 0 to MAX_NUM_SENSOR_SCANLIST - 1.
	 */
	public ScanListOfSensor getSensorScanList(int i);

	public ArrayList<ScanListOfSensor> getSensorsScanList();

	public MathChannel getMathChannel(int channel);

	public ArrayList<MathChannel> getMathChannels();

	public StreamListener getStreamListener(int listener);

	public ArrayList<StreamListener> getStreamListeners();

	public PrintString getPrintString(int prtStrId);

	public ArrayList<PrintString> getPrintStrings();

	public PrintStringFormatter getPrintStringFormatter(int formatterId);

	public ArrayList<PrintStringFormatter> getPrintStringFormatters();

	public void setDeviceID(int deviceID);

	public int getDeviceID();

	public void setDeviceType(int type);

	public int getDeviceType();

	public void setDeviceName(String name);

	public String getDeviceName();
	
	public void setProfileName(String name);

	public String getProfileName();

	public SetPoint getSetPoint(int i);

	public ArrayList<SetPoint> getSetPoints();

	public void setNumSetPoint(int numSetPoint);

	public int getNumSetPoint();

	public void setMotionEnable(boolean motionEnable);

	public boolean getMotionEnable();

	public void setAzmEnable(boolean azmEnable);

	public boolean getAzmEnable();

	public void setZeroOnPowerUpEnable(boolean zeroOnPowerUpEnable);

	public boolean getZeroOnPowerUpEnable();

	public void setStandardMode(int standardMode);

	/**
	 * DeviceProfileManager reads and writes only the getSensorCalInfos list, never the scratch
	 * list.
	 */
	public SensorCalInfo getSensorCalInfo(int i);

	public ArrayList<SensorCalInfo> getSensorCalInfos();

	public ArrayList<SensorCalInfo> getSensorScratchCalInfos();

	public int getStandardMode();

	public UI_Steps getUIsteps();

	public int getChangeNextUnit();

	public int getCommunicationStatus();

	public void setCommunicationStatus(int status);

	public int getPrintStatus();

	public void setPrintStatus(int status);

	public RealtimeClock getRealtimeClock();

	// FIXME: replace by $timedate
	public void setRealtimeClock(RealtimeClock realtimeClock);

	// this function is for MSI4x format devices. LocalDevice doesn't have this
	// function
	// but Device doesn't know
	public boolean hasRealtimeClock();

	/**
	 * This sets the flag that hasRealtimeClock reports.
	 */
	public void setHasRealtimeClock(boolean hasRealtimeClock);
}
