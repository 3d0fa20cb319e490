/*
 * Holds one countby as a float value and as an integer value, together with its decimal point and
 * unit. The two setCountby overloads each change only their own field, so callers set both.
 * getNormalizedCountBy turns an integer countby and a decimal point into the float value.
 */
package com.telvevel.core.sensors;

public class MsiCountby {
	float fValue;
	int iValue;
	byte decPt;
	byte unit;
	
	public MsiCountby(){
		fValue  = 1.0f;
		iValue = 1;
		decPt = 0;
		unit = 0;
	}
	
	public void  setCountby(float fcb){
		fValue = fcb;
	}
	
	public float getCountbyFloat(){
		return fValue;
	}
	
	public void setCountby(int icb){
		iValue = icb;
	}
	
	public int getCountbyInt(){
		return iValue;
	}
	
	public void setDecimalPoint(byte dp){
		decPt = dp;
	}
	
	public byte getDecimalPoint(){
		return decPt;
	}
	
	public void setUnit(byte u){
		unit = u;
	}
	
	public byte getUnit(){
		return unit;
	}
	
	/**
	 * Divides by 10 once for each positive decimal place and multiplies by 10 once for each
	 * negative one. Example: 5 with dp 2 gives 0.05; 5 with dp -1 gives 50.
	 */
	public static float getNormalizedCountBy(int iV, byte dp){
		float fV = (float)iV;
		while(dp>0){
			fV = fV/10.0f;
			--dp;
		}
		while(dp<0){
			fV = fV*10.0f;
			++dp;
		}
		
		return fV;
	}
}
