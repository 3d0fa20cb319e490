/*
 * Body view for the monitor modes: clicking index 0 (Terminal) or 1 (Meter) sets run mode 1000 or
 * 1001 on the shared AppEngine run mode object and publishes it on the run mode event bus.
 */
package com.telvevel.views.stackpanel;

import com.telvevel.model.prototype.AppEngine;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the body view of the stack panel item View Modes
 *
 */
public class ViewModesPanelBodyView extends StackPanelItemBodyViewAbstract {

	private static final Logger m_logger = LoggerFactory.getLogger(ViewModesPanelBodyView.class);

	@Override
	public void onSelectedItem(int itemID) {
		boolean okToSendEvent = true;
		highlightSelectedItem(itemID);
		m_seletedItemIndex = itemID;
		int runMode = 0;
		switch (m_seletedItemIndex) {
		case 0:
			runMode = 1000;
			break;
		case 1:
			runMode = 1001;
			break;
		default:
			okToSendEvent = false;
			break;
		}

		// The log line follows the switch but still runs for every click, including indexes that
		// send no event.
		m_logger.info("onSelectedItem() {} ", itemID);
		if(okToSendEvent){
			AppEngine.getInstance().getAppRunMode().setRunMode(runMode);
			AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());
		}

	}

}
