/*
 * Maps a clicked input/output sub item to a run mode and announces it: index 0 or 1 becomes run
 * mode 300 or 301, the current mode is saved as the previous one, the new mode is set on the
 * shared AppEngine run mode object and that object is published on the run mode event bus.
 */
package com.telvevel.views.stackpanel;

import com.telvevel.model.prototype.AppEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the body view of the stack panel item Input Output
 *
 */
public class InputOutputPanelBodyView extends StackPanelItemBodyViewAbstract {
	
	private static final Logger m_logger = LoggerFactory.getLogger(InputOutputPanelBodyView.class);
	
	@Override
	public void onSelectedItem(int itemID) {
		boolean okToSendEvent = true;
		highlightSelectedItem(itemID);
		
		m_seletedItemIndex = itemID;
		m_logger.info("onSelectedItem() {} ", itemID);
		int runMode = 0;
		switch (m_seletedItemIndex) {
		case 0:
			runMode = 300;
			break;
		case 1:
			runMode = 301;
			break;
		default:
			okToSendEvent = false;
			break;
		}

		if(okToSendEvent){
			// Any other index skips this block, so the saved previous mode is left untouched.
			AppEngine.getInstance().getAppRunMode().setCurRunModeToPrvRunMode();
			AppEngine.getInstance().getAppRunMode().setRunMode(runMode);
			AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());
		}
		
	}
	
}
