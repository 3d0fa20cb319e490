/*
 * Holds the last known state and the configuration of one sensor: readings as floats and as
 * preformatted strings, status bytes, unit and countby settings, motion and lift thresholds,
 * calibration table ids, zero configurations and a total configuration. Most members simply store
 * and return values. A few derive values from packed bits: featureFlags carries the enabled flag
 * in bit 7 and the filter level in its low two bits, kept in step by setEnabled, setFilterLevel
 * and setFeatureFlags, while sysHWstatus_TripPoints supplies the trip point flags and the
 * legal-for-trade bit. Static helpers turn unit and value type codes into names and status bytes
 * into an error message.
 */
package com.telvevel.core.sensors;

import java.util.ArrayList;


public class GenericSensor implements Sensor{
	/**
	 * Fifteen names indexed by unit code 0 to 14, matching MAX_NUM_OF_UNIT.
	 */
	static final String[] UNIT_NAME_TABLE = {"lb", "kg", "Ton", "MTon", "oz", "gram", "kNewton",
							"V", "amp", "\u00B0C", "\u00B0F", "Kelvin", "Lux", "lbf", "kgf"};
	
	/**
	 * Ordered independently of SetPoint.VALUE_TYPE_NAMES, so a code meant for one table does not
	 * index the other.
	 */
	public static final String[] VALUE_TYPE_NAMES = {"Gross" , "Net", "Total", "Tare", "Zero", "Peak", "ADC count", "Current Mode", "Total Count", "Average"};
	public static final int MAX_NUM_ZERO_CONFIGATION = 3;
	public static final int MAX_NUM_OF_UNIT = 15;

	String name;

	int sensorType;
	int sampleRate;
	int filterLevel;
	/**
	 * Bit 7 mirrors enabled and bits 0 to 1 hold the filter level; the other bits are kept as
	 * given to setFeatureFlags.
	 */
	int featureFlags;
								
	boolean enabled;	
								
	int loadcellOpMode;
	
	int deviceID;
	int sensorID;
	int valueType;
	
	/**
	 * init gives the gross, net and tare strings a dashed placeholder; dataStr and the average and
	 * peak strings stay null until set.
	 */
	String dataStr;
	String grossWtStr;
	String netWtStr;
	String tareWtStr;
	String averageWtStr;
	String peakWtStr;

	int liftCntTtlCnt;

	int numLitSeg;
	
	byte runModes;
	byte sensorStatus;
	byte sensorStatus2;
	/**
	 * Bits 0 to 2 are the trip point flags read by getSetpoint and setSetpoint; bit 3 is the
	 * legal-for-trade flag.
	 */
	byte sysHWstatus_TripPoints;
	byte sysErrorCodeForUser;
	
	byte status;
	
	byte unit;
	
	byte cbDecimalPoint;
	int countBy;
	
	byte unitRefViewing; 
	byte cbDecimalPointRefViewing;
	int countByRefViewing;
	int setPointFlags;
	
	int noConnectCnt;
	
	float grossWt;
	float netWt;
	float tareWt;
	float totalWt;
	float peakWt;
	float averageWt;
	float zeroWt;		
	
	int adcCnt;
	
	int numTotal;
	
	/**
	 * Stored in 50 ms ticks, so 20 ticks is one second; the setters do no conversion.
	 */
	int motionDetectPeriod_50msTick;
	int motionThreshold_in_D;
	int pendingTime_50msTick;

	int overloadCount;
	int liftCount;
	int liftCountUser;
	int liftThreshold;
	int dropThreshold;
	int serviceStatus;
	int totalCount;
	
	int underloadThrshOfpctCap;
	float capacityForViewing;
	
	int activeCalTableID;
	/**
	 * Starts empty; the list is returned directly, so callers fill it.
	 */
	ArrayList<Integer>  calibratedTableIds;
	
	ArrayList<ZeroConfig> zeroConfigs;
	
	TotalConfig totalConfig;
	
	public GenericSensor(){
		init();
	}
	
	/**
	 * Sets the defaults that differ from Java's zero, false and null, and creates the zero
	 * configurations and the calibration id list; getZeroConfig needs zeroConfigs to exist.
	 */
	private void init(){
		grossWtStr = "-------";
		netWtStr   = "-------";
		tareWtStr  = "-------";
		
		name = "loadcell";
		
		sensorType = 0;
		
		sampleRate = 15;
		filterLevel = 1;
		
		enabled = false;
		
		activeCalTableID = 0;
		
		totalConfig = new TotalConfig();
		
		// One configuration per mode, numbered 0 to 2.
		createZeroConfigs(MAX_NUM_ZERO_CONFIGATION);
		
		calibratedTableIds = new ArrayList<Integer>(8);
	}
	
	private void createZeroConfigs(int numMode){
		zeroConfigs = new ArrayList<ZeroConfig>(numMode);
		for( int i=0; i<numMode; i++){
			ZeroConfig zeroConfig = new ZeroConfig(i);
			zeroConfigs.add(zeroConfig);
		}
	}
	
	public int getSensorType(){
		return sensorType;
	}
	
	public void setSensorType(int type){
		sensorType = type;
	}

	
	public String getName(){
		return name;
	}
	
	public void setName(String name){
		this.name = name;
	}
	
	public int getDeviceID() {
		return deviceID;
	}
	
	public void setDeviceID(int deviceID) {
		this.deviceID = deviceID;
	}
	
	public int getSensorID(){
		return sensorID;
	}
	
	public void setSensorID(int sensorID){
		this.sensorID = sensorID;
	}
	
	public int getValueType(){
		return valueType;
	}
	
	
	public void setValueType(int valueType){
		this.valueType = valueType;
	}

	public String getDataString() {
		return dataStr;
	}
	
	public void setDataString(String dataStr){
		this.dataStr	= dataStr;
	}
	
	public int getLiftCount() {
		return liftCount;
	}
	
	public void setLiftCount(int liftCount) {
		this.liftCount = liftCount;
	}
	
	public int getTotalCount(){
		return totalCount;
	}
	
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	
	public int getNumberLitSegment(){
		return numLitSeg;
	}
	
	public void setNumberLitSegment(int numLitSeg){
		this.numLitSeg = numLitSeg;
	}
	
	public byte getRunModes(){
		return runModes;
	}
	
	public void setRunModes(byte runModes){
		this.runModes = runModes;
	}
	
	public byte getSensorStatus(){
		return sensorStatus;
	}
	
	public void setSensorStatus(byte sensorStatus){
		this.sensorStatus = sensorStatus;
	}

	public byte getSensorStatus2(){
		return sensorStatus2;
	}
	
	public void setSensorStatus2(byte sensorStatus2){
		this.sensorStatus2 = sensorStatus2;
	}
	
	public byte getSysHWstatus_TripPoints(){
		return sysHWstatus_TripPoints;
	}
	
	public void setSysHWstatus_TripPoints(byte sysHwTrip){
		this.sysHWstatus_TripPoints = sysHwTrip;
	}

	public byte getSysErrorCode(){
		return sysErrorCodeForUser;
	}
	
	public void setSysErrorCode(byte sysErrCode){
		this.sysErrorCodeForUser = sysErrCode;
	}
	
	public int getNoConnectCount(){
		return noConnectCnt;
	}
	
	public void setNoConnectCount(int count){
		this.noConnectCnt = count;
	}
	
	public float getGrossWt(){
		return grossWt;
	}
	
	public void setGrossWt(float grossWt){
		this.grossWt = grossWt;
	}
	
	public float getNetWeight(){
		return netWt;
	}
	
	public void setNetWeight(float netWt){
		this.netWt = netWt;
	}
	
	public float getTareWeight(){
		return tareWt;
	}
	
	public void setTareWeight(float tareWt){
		this.tareWt = tareWt;
	}
	
	public float getTotalWeight(){
		return totalWt;
	}
	
	public void setTotalWeight(float totalWt){
		this.totalWt = totalWt;
	}

	public float getPeakWeight(){
		return peakWt;
	}
	
	public void setPeakWeight(float peakWt){
		this.peakWt = peakWt;
	}
	
	public int getAdcCount(){
		return adcCnt;
	}

	public void setAdcCount(int adcCount){
		this.adcCnt = adcCount;
	}
	
	public int getNumberOfTotal(){
		return numTotal;
	}

	public void setNumberOfTotal(int numTotal){
		this.numTotal = numTotal;
	}

	public int getLiftNtotalCount(){
		return liftCntTtlCnt;
	}

	public void setLiftNtotalCount(int liftNtotalCnt){
		this.liftCntTtlCnt = liftNtotalCnt;
	}
	
	public byte getUnit(){
		return unit;
	}

	public void setUnit(byte unit){
		this.unit = unit;
	}
	
	public float getZeroWeight(){
		return zeroWt;
	}

	public void setZeroWeight(float zeroWt){
		this.zeroWt = zeroWt;
	}
		
	public int getCountBy(){
		return countBy;
	}

	public void setCountBy(int countBy){
		this.countBy = countBy;
	}
	
	public byte getCbDecimalPoint(){
		return cbDecimalPoint;
	}

	public void setCbDecimalPoint(byte cbDecimalPoint){
		this.cbDecimalPoint = cbDecimalPoint;
	}
	
	public static String getUnitName(int unit){
		// Same bound as unitToString below; a negative unit throws instead of returning
		// "Undefined".
		if(unit <= 14){
			return UNIT_NAME_TABLE[unit];
		}else{
			return "Undefined";
		}
	}
	
	/**
	 * A mode at or past the list size falls back to the mode 0 configuration; stdMode must not be
	 * negative.
	 */
	public ZeroConfig getZeroConfig(int stdMode){
		if(stdMode < zeroConfigs.size()){
			return zeroConfigs.get(stdMode);
		}else{
			return zeroConfigs.get(0);
		}
	}
	
	public static String valueTypeToString(int type){
		if(type < VALUE_TYPE_NAMES.length){
			return VALUE_TYPE_NAMES[type];
		}else{
			return "Undefined";
		}
	}
	
	public static String unitToString(int unit){
		if(unit < 15){
			return UNIT_NAME_TABLE[unit];
		}else{
			return "Undefined";
		}
	}
	
	
	public String getGrossWeightString(){
		return grossWtStr;
	}
	
	public void setGrossWeightString(String grossWtStr){
		this.grossWtStr = grossWtStr;
	}
	
	public String getNetWeightString(){
		return netWtStr;
	}
	
	public void setNetWeightString(String netWtStr){
		this.netWtStr = netWtStr;
	}
	
	public String getTareWeightString(){
		return tareWtStr;
	}

	public void setTareWeightString(String tareWtStr){
		this.tareWtStr = tareWtStr;
	}
	
	// Low 3 bits of the HW status byte hold the trip point flags
	public int getSetpoint(){
		// Calling this changes state: the current trip bits are ORed into setPointFlags and
		// stored, so a bit stays set until setSetpoint replaces the flags. Example: flags 0 and a
		// status byte of 0x0D give 5.
		int sp =sysHWstatus_TripPoints & 0x07;
		setPointFlags = setPointFlags | sp;
		return setPointFlags;
	}
	
	/**
	 * Replaces the stored flags with the given value plus the trip bits currently in the status
	 * byte.
	 */
	public void setSetpoint(int setPointFlag){		
		int s = sysHWstatus_TripPoints & 0x07;
		this.setPointFlags = setPointFlag | s;
	}

	public void setEnabled(boolean b){
		enabled = b;
		if(enabled){
			// Keeps bit 7 of featureFlags equal to the enabled flag.
			featureFlags |= 0x80;
		}else{
			featureFlags &= ~0x80;
		}
	}

	public boolean isEnabled(){
		return enabled;
	}
	
	public void setFilterLevel(int level){
		// Only the low two bits are kept, so a level of 6 becomes 2; the other feature bits are
		// untouched.
		filterLevel = level & 3;
		featureFlags &= ~3;
		featureFlags |= filterLevel;
	}
	
	public int getFilterLevel(){
		return filterLevel;
	}	
	
	public void setSampleRate(int sampleRate){
		this.sampleRate	= sampleRate;
	}
	
	public int getSampleRate(){
		return sampleRate;
	}

	/**
	 * Stores the whole value, then runs both setters so enabled and filterLevel match it. Those
	 * setters rewrite the same bits with the same values, so featureFlags ends equal to the input;
	 * 0x83 gives enabled, level 3 and flags 0x83.
	 */
	public void setFeatureFlags(int features){
		featureFlags = features;
		
		if((featureFlags & 0x80) == 0x80){
			setEnabled(true);
		}else{
			setEnabled(false);
		}
		
		int filterlevel = featureFlags & 3;
		setFilterLevel(filterlevel);
	}
	
	
	public int getFeatureFlags(){
		return featureFlags;
	}

	public void setMotionDetectPeriod(int mntPeriod50mSecTick){
		motionDetectPeriod_50msTick = mntPeriod50mSecTick;
	}
	
	public int getMotionDetectPeriod() {
		return motionDetectPeriod_50msTick;
	}
	
	public void setMotionThreshold_D(int mntThreshold_D) {
		this.motionThreshold_in_D = mntThreshold_D;
	}
		
	public int getMotionThreshold_D() {
		return motionThreshold_in_D;
	}
	
	public void setPendingTime(int tick50mSec){
		pendingTime_50msTick = tick50mSec;
	}
	
	public int getPendingTime(){
		return pendingTime_50msTick;
	}
	public int getOverloadCount(){
		return overloadCount;
	}
	
	public void setOverloadCount(int overloadCount){
		this.overloadCount = overloadCount;
	}
	
	public int getUserLiftCount(){
		return liftCountUser;
	}
	
	public void setUserLiftCount(int liftCountUser){
		this.liftCountUser= liftCountUser;
	}	

	public int getLiftThreshold(){
		return liftThreshold;
	}
	
	public void setLiftThreshold(int liftThreshold){
		this.liftThreshold = liftThreshold;
	}
	
	public int getDropThreshold(){
		return dropThreshold;
	}
	
	public void setDropThreshold(int dropThreshold){
		this.dropThreshold = dropThreshold;
	}
	
	public int getServiceStatus(){
		return serviceStatus;
	}
	
	public void setServiceStatus(int serviceStatus){
		this.serviceStatus = serviceStatus;
	}
	
	public int getLoadcellOpMode(){
		return loadcellOpMode;
	}
	
	public void setLoadcellOpMode(int loadcellOpMode){
		this.loadcellOpMode = loadcellOpMode;
	}
	
	public TotalConfig getTotalConfig(){
		return totalConfig;
	}
	
	public void setCapacityForViewing(float capacity){
		this.capacityForViewing = capacity;
	}
	
	public float getCapacityForViewing(){
		return capacityForViewing;
	}
	
	public void setUnderloadThreshold(int pctOfCap){
		this.underloadThrshOfpctCap = pctOfCap;
	}
	
	public int getUnderloadThreshold(){
		return underloadThrshOfpctCap;
	}

	
	public byte getUnitRefViewing(){
		return unitRefViewing;
	}

	public void setUnitRefViewing(byte unit){
		unitRefViewing = unit;
	}
	
	public int getCountByRefViewing(){
		return countByRefViewing;
	}

	public void setCountByRefViewing(int countBy){
		countByRefViewing = countBy;
	}
	
	public byte getCbDecimalPointRefViewing(){
		return cbDecimalPointRefViewing;
	}

	public void setCbDecimalPointRefViewing(byte cbDecimalPoint){
		cbDecimalPointRefViewing = cbDecimalPoint;
	}
	
	/**
	 * The checks run in priority order and the first match wins: disabled (status2 bit 6 set or
	 * run mode bit 7 clear), uncalibrated (status2 bit 7), overload (status bit 1), underload
	 * (status bit 0), ADC busy (status2 bit 1), over range (status2 bit 5), under range (status2
	 * bit 4). Returns null when none apply. Example: run mode 0x80 and status 0x03 give
	 * "Overload", because overload is checked before underload.
	 */
	public static String getSensorErrorMessage(int runMode, int lcStatus, int lcStatus2) {
		String errorMsg = null;
		
		if( ((lcStatus2&0x40) == 0x40) || ((runMode&0x80) != 0x80) ){
			errorMsg = "Disabled";
		}else{
			if((lcStatus2&0x80) == 0x80){
				errorMsg = "UnCal";
				
			}else{
				if((lcStatus&0x02) == 0x02){
					errorMsg = "Overload";
				}else if((lcStatus&0x01) == 0x01){
					errorMsg = "Underload";						
				}else if((lcStatus2&0x02) == 0x02){
					errorMsg = "ADC busy";
				}else if((lcStatus2&0x20) == 0x20){
					errorMsg = "OverRange";
				}else if((lcStatus2&0x10) == 0x10){
					errorMsg = "UnderRange";
				}

			}
			
		}

		return errorMsg;
	}
	
	@Override
	public boolean isInLegalForTradeMode() {
		boolean b = false;
		if( (0x08 & sysHWstatus_TripPoints) == 0x08 ){
			b = true;
		}
		
		return b;
	}

	@Override
	public void setActiveCalTableID(int calTableID){
		activeCalTableID = calTableID;
	}

	@Override
	public int getActiveCalTableID(){
		return activeCalTableID;
	}
	
	
	@Override
	public ArrayList<Integer> getCalibratedTableIds(){
		return calibratedTableIds;
	}
	
	@Override
	public int getSelectedIndexOfListOfCalTable(){
		int i = 0;
		for(Integer calTableNum : calibratedTableIds){
			if(calTableNum == activeCalTableID){
				break;
			}
			++i;
		}	
		
		return i;
	}
	
	public float getAverageWeight(){
		return averageWt;
	}
	
	public void setAverageWeight(float averageWt){
		this.averageWt = averageWt;
	}
	

	public String getAverageWeightString(){
		return averageWtStr;
	}
	
	public void setAveragetWeightString(String averageWtStr){
		this.averageWtStr = averageWtStr;
	}
	

	public String getPeakWeightString(){
		return peakWtStr;
	}
	
	public void setPeakWeightString(String peakWtStr){
		this.peakWtStr = peakWtStr;
	}
}
