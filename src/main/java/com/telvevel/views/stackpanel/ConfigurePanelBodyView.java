/*
 * Maps a clicked configuration sub item to a run mode and announces it: index 0 to 6 becomes run
 * mode 1 to 7 (index plus one), set on the shared AppEngine run mode object, which is then
 * published on the run mode event bus.
 */
package com.telvevel.views.stackpanel;

import com.telvevel.model.prototype.AppEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the body view of the stack panel item Configuration
 *
 */
public class ConfigurePanelBodyView extends StackPanelItemBodyViewAbstract {
	
	private static final Logger m_logger = LoggerFactory.getLogger(ConfigurePanelBodyView.class);
	
	@Override
	public void onSelectedItem(int itemID) {
		boolean okToSendEvent = true;
		highlightSelectedItem(itemID);
		m_seletedItemIndex = itemID;
		m_logger.info("onSelectedItem() {} ", itemID);
		int runMode = 0;
		switch (m_seletedItemIndex) {
		case 0:
			runMode = 1;
			break;
		case 1:
			runMode = 2;
			break;
		case 2:
			runMode = 3;
			break;
		case 3:
			runMode = 4;
			break;
		case 4:
			runMode = 5;
			break;
		case 5:
			runMode = 6;
			break;
		case 6:
			runMode = 7;
			break;
		default:
			okToSendEvent = false;
			break;
		}

		// No previous mode is recorded here before the change; an index past 6 only highlights and
		// logs.
		if(okToSendEvent){
			AppEngine.getInstance().getAppRunMode().setRunMode(runMode);
			AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());
		}
		
	}
	
}
