/*
 * Maps a clicked load cell sub item to a run mode and announces it: index 0 to 5 becomes run mode
 * 100 to 105, set on the shared AppEngine run mode object, which is then published on the run mode
 * event bus.
 */
package com.telvevel.views.stackpanel;

import com.telvevel.model.prototype.AppEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the body view of the stack panel item Loadcells
 *
 */
public class LoadcellPanelBodyView extends StackPanelItemBodyViewAbstract {
	
	private static final Logger m_logger = LoggerFactory.getLogger(LoadcellPanelBodyView.class);
	
	@Override
	public void onSelectedItem(int itemID) {
		boolean okToSendEvent = true;
		highlightSelectedItem(itemID);
		
		m_seletedItemIndex = itemID;
		m_logger.info("onSelectedItem() {} ", itemID);
		int runMode = 0;
		switch (m_seletedItemIndex) {
		case 0:
			runMode = 100;
			break;
		case 1:
			runMode = 101;
			break;
		case 2:
			runMode = 102;
			break;
		case 3:
			runMode = 103;
			break;
		case 4:
			runMode = 104;
			break;
		case 5:
			runMode = 105;
			break;
		default:
			okToSendEvent = false;
			break;
		}

		// The previous mode is not saved first; an index past 5 only highlights and logs, sending
		// nothing.
		if(okToSendEvent){
			AppEngine.getInstance().getAppRunMode().setRunMode(runMode);
			AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());
		}
		
	}
	
	
}
