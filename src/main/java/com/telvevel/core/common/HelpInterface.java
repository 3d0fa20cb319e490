/*
 * Declares calls to set and show a current button ID and toggle display.
 */
package com.telvevel.core.common;

public interface HelpInterface {

	void setCurrentID(String btnID);
	
	void setDisplayed(boolean state);
	
	void showCurrentID(String btnID);
}
