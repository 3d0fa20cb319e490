/*
 * Builds a fixed table of suggested countbys when constructed and serves it in three ways: as
 * display strings in key order, as a key lookup from decimal point and integer countby, and as the
 * entry for a key. The keys run from 0 without gaps, so a key is also the index of that countby in
 * the list getSuggestedCB returns.
 */
package com.telvevel.core.sensors;

import java.util.HashMap;
import java.util.Vector;

public class CountbyTable {
	/**
	 * Keys 0 to 23 in build order; the loops below walk 0 to size()-1 and depend on there being no
	 * gaps.
	 */
	HashMap<Integer, MsiCountby> m_suggestedCbMap = new HashMap<Integer, MsiCountby>();

	

	
	public CountbyTable(){
		genCountbyTable();
	}
	
	// countbys 1, 2 and 5 for each decimal point from 4 down to -3
	private void genCountbyTable(){
		// dpf is the value of one count at the current decimal point: 0.0001 at dp 4, and ten
		// times larger at each lower dp. Example: at dp 2 dpf is 0.01, so the 5 entry gets float
		// countby 0.05. Eight decimal points times three countbys make 24 entries.
		float dpf = 0.0001f;
		byte dp = 4;
		int key = 0;
		for(; dp>-4; dp--){
			MsiCountby cb1 = new MsiCountby();
			cb1.setDecimalPoint(dp);
			cb1.setCountby(1);
			cb1.setCountby(1* dpf);
			m_suggestedCbMap.put(key, cb1);
			++key;
					
			MsiCountby cb2 = new MsiCountby();
			cb2.setDecimalPoint(dp);
			cb2.setCountby(2);
			cb2.setCountby(2* dpf);
			m_suggestedCbMap.put(key, cb2);
			++key;

			MsiCountby cb5 = new MsiCountby();
			cb5.setDecimalPoint(dp);
			cb5.setCountby(5);
			cb5.setCountby(5* dpf);
			m_suggestedCbMap.put(key, cb5);
			++key;
			
			dpf *= 10.0f;
		}
	}
	
	public Vector<String> getSuggestedCB(){
		Vector<String> listOfCbString = new Vector<String>();
		String tmpStr;
		String fmtStr = "%.";
		
		for(int key=0; key<m_suggestedCbMap.size(); key++){
			MsiCountby value = m_suggestedCbMap.get(key);
			tmpStr = fmtStr;
			int dp = (int)value.getDecimalPoint();
			// A decimal point of zero or below formats with no decimals. Example: dp -1 with
			// countby 2 has float value 20 and prints "20"; dp 3 with countby 1 prints "0.001".
			if(value.getDecimalPoint() > 0){
				tmpStr = fmtStr + (dp) + "f";				
			}else{
				tmpStr = fmtStr + "0f";		
			}
			listOfCbString.add(String.format(tmpStr, value.getCountbyFloat()));
		}
		
		return listOfCbString;
	}
	
	/**
	 * Linear search that matches the integer countby (1, 2 or 5), not the float value, and returns
	 * -1 when no entry matches.
	 */
	public int findKeyOfCountby(byte dp, int iCountby){
		for(int key=0; key<m_suggestedCbMap.size(); key++){
			MsiCountby value = m_suggestedCbMap.get(key);
			if(dp == value.getDecimalPoint()){
				if(iCountby == value.getCountbyInt()){
					return key;
				}
			}
		}
		
		return -1;
	}
	
	public MsiCountby getCountby(int key){
		return m_suggestedCbMap.get(key);
	}
}
