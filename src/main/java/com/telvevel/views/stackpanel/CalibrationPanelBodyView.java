/*
 * Maps a clicked calibration sub item to a run mode and announces it: index 0 to 4 becomes run
 * mode 200 to 204, the current mode is first saved as the previous one, then the new mode is set
 * on the shared AppEngine run mode object, which is published on the run mode event bus.
 */
package com.telvevel.views.stackpanel;

import com.telvevel.model.prototype.AppEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the body view of the stack panel item Calibration
 *
 */
public class CalibrationPanelBodyView extends StackPanelItemBodyViewAbstract {
	
	private static final Logger m_logger = LoggerFactory.getLogger(CalibrationPanelBodyView.class);
	
	@Override
	public void onSelectedItem(int itemID) {
		boolean okToSendEvent = true;
		highlightSelectedItem(itemID);
		
		m_seletedItemIndex = itemID;
		m_logger.info("onSelectedItem() {} ", itemID);
		int runMode = 0;
		switch (m_seletedItemIndex) {
		case 0:
			runMode = 200;
			break;
		case 1:
			runMode = 201;
			break;
		case 2:
			runMode = 202;
			break;
		case 3:
			runMode = 203;
			break;
		case 4:
			runMode = 204;
			break;
		default:
			okToSendEvent = false;
			break;
		}

		if(okToSendEvent){
			// Saving before overwriting keeps the mode that was active before calibration; an
			// index past 4 only highlights and logs, sending nothing.
			AppEngine.getInstance().getAppRunMode().setCurRunModeToPrvRunMode();
			AppEngine.getInstance().getAppRunMode().setRunMode(runMode);
			AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());
		}
		
	}
	
}
