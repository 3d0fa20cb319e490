/*
 * Holds the settings of one set point: the sensor it watches, whether it is enabled, the
 * comparison logic, the kind of value compared, the comparison value, the hysteresis in countbys
 * and the relay output mode. Settings arrive either field by field through the setters or packed
 * in one int that marshalIntToCmpLogicVType splits into the enabled flag, logic, relay mode and
 * value type. The static helpers turn codes into display names and give a fallback name for codes
 * past the end of their table. copy transfers every field, isDefined included, from one instance
 * to another.
 */
package com.telvevel.core.io;

public class SetPoint {
	/**
	 * Bit 7 of the packed int read by marshalIntToCmpLogicVType.
	 */
	public static final int ENABLED_MASK = 0x80;
	/**
	 * Logic codes index LOGIC_NAMES; code 0 has no logic of its own and maps to "?".
	 */
	public static final int CMP_LOGIC_LESS_THAN = 2;
	public static final int CMP_LOGIC_GREATER_THAN = 1;
	
	/**
	 * Value type codes index VALUE_TYPE_NAMES. VALUE_TYPE_MASK keeps three bits, so codes 5 to 7
	 * can be unpacked but have no name and map to "Undefined".
	 */
	public static final int VALUE_TYPE_NET_GROSS = 0;
	public static final int VALUE_TYPE_GROSS = 1;
	public static final int VALUE_TYPE_TOTAL = 2;
	public static final int VALUE_TYPE_TOTAL_CNT = 3;
	public static final int VALUE_TYPE_LIFT_CNT = 4;
	public static final int VALUE_TYPE_MASK = 0x7;
		
	public static final int MAX_HYSTERESIS_RANGE = 99;
	
	public static final int RELAY_OUTPUT_MODE_COIL  = 0;
	public static final int RELAY_OUTPUT_MODE_LATCH = 1;
	/**
	 * A bit mask for bit 3 of the packed int, not a mode value; the mode values 0 and 1 index
	 * RELAY_OUTPUT_MODE_NAME.
	 */
	public static final int RELAY_OUTPUT_MODE_MASK = 0x8;
	
	
	
	public static final String[] VALUE_TYPE_NAMES = {"Net Gross" , "Gross", "Total", "Total Count", "Lift Count"};
	public static final String[] LOGIC_NAMES = {"?", "Greater than", "Less than"};
	public static final String[] RELAY_OUTPUT_MODE_NAME = {"Coil", "Latch"};
	
	int setPointNum = 0;
	int sensorID = 0;
	boolean enabled = false;
	int comparisonLogic = 1;
	int valueType = VALUE_TYPE_NET_GROSS;
	
	/**
	 * Counted in countbys, not in weight units.
	 */
	int hysteresisCB = 3; // default 3cbs
	
	float comparisonValue = 500.0f;
	
	/**
	 * Not set explicitly, so it starts at 0, which is RELAY_OUTPUT_MODE_COIL.
	 */
	int relayOutputMode;
	
	/**
	 * Changed only by setIsDefined and copy; marshalIntToCmpLogicVType leaves it alone.
	 */
	boolean isDefined = false;
	
	public SetPoint(){
		
	}
	
	public void setSetPointNum(int spNum){
		setPointNum = spNum;
	}
	
	public int getSetPointNum(){
		return setPointNum;
	}
	public void setSensorID(int id){
		sensorID = id;
	}
	
	public int getSensorID(){
		return sensorID;
	}
	
	public void setEnabled(boolean b){
		enabled = b;
	}
	
	public boolean getEnabled(){
		return enabled;
	}
	
	public void setCmpLogic(int logic){
		comparisonLogic = logic;
	}
	
	public int getCmpLogic(){
		return comparisonLogic;
	}
	
	public void setValueType(int type){
		valueType = type;
	}
	
	public int getValueType(){
		return valueType;
	}
	
	public void setCmpValue(float v){
		comparisonValue = v;
	}
	
	public float getCmpValue(){
		return comparisonValue;
	}
	
	public void setHysteresisCB(int hyst){
		hysteresisCB = hyst;
	}
	
	public int getHysteresisCB(){
		return hysteresisCB;
	}
	
	public int getRelayOutputMode(){
		return relayOutputMode;
	}
	
	public void setRelayOutputMode(int mode){
		relayOutputMode = mode;
	}
	
	public void setIsDefined(boolean b){
		isDefined = b;
	}
	
	public boolean isDefined(){
		return isDefined;
	}
	
	// Unpacks enabled flag (bit 7), compare logic (bits 4-5), relay mode (bit 3) and value type (bits 0-2)
	public void marshalIntToCmpLogicVType(int cmpVtype){
		if( (cmpVtype&ENABLED_MASK) == ENABLED_MASK){
			enabled = true;
		}else{
			enabled = false;
		}
		
		// Two bits wide. Example: 0xA9 gives enabled (bit 7), logic (0xA9>>4)&3 = 2 (less than),
		// latch mode (bit 3 set) and value type 1 (gross); bit 6 is ignored.
		comparisonLogic = (cmpVtype>>4) & 3;
		
		valueType = cmpVtype & VALUE_TYPE_MASK;
		
		if( (cmpVtype&RELAY_OUTPUT_MODE_MASK) == RELAY_OUTPUT_MODE_MASK){
			relayOutputMode = RELAY_OUTPUT_MODE_LATCH;
		}else{
			relayOutputMode = RELAY_OUTPUT_MODE_COIL;
		}
	}
	
	/**
	 * Only the upper bound is checked, so the code must be non-negative; the same holds for the
	 * two helpers below.
	 */
	public static String valueTypeToString(int type){
		if(type < VALUE_TYPE_NAMES.length){
			return VALUE_TYPE_NAMES[type];
		}else{
			return "Undefined";
		}
	}
	
	public static String compareLogicToString(int logic){
		if(logic < LOGIC_NAMES.length){
			return LOGIC_NAMES[logic];
		}else{
			return "?";
		}
	}
	
	public static String relayOutputModeToString(int mode){
		if(mode < RELAY_OUTPUT_MODE_NAME.length){
			return RELAY_OUTPUT_MODE_NAME[mode];
		}else{
			return "?";
		}
	}
	
	
	/**
	 * Both arguments must be non-null; each value passes through the target's setter, so nothing
	 * is validated on the way.
	 */
	public static void copy(SetPoint fromSP, SetPoint toSP){
		toSP.setCmpLogic( fromSP.getCmpLogic());
		toSP.setCmpValue( fromSP.getCmpValue());
		toSP.setEnabled( fromSP.getEnabled());
		toSP.setHysteresisCB( fromSP.getHysteresisCB());
		toSP.setSensorID( fromSP.getSensorID());
		toSP.setSetPointNum( fromSP.getSetPointNum());
		toSP.setValueType( fromSP.getValueType());
		toSP.setRelayOutputMode( fromSP.getRelayOutputMode());
		
		toSP.setIsDefined( fromSP.isDefined());
	}

}
