/*
 * Body view for connected devices that highlights the clicked entry, records its index and passes
 * that index to the presenter's connected device selection.
 */
package com.telvevel.views.stackpanel;

import com.telvevel.presenters.AppEnginePresenter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This is the body view of the stack panel item Connected Devices
 *
 */
public class ConnectedDevicePanelBodyView extends StackPanelItemBodyViewAbstract {
	
	private static final Logger m_logger = LoggerFactory.getLogger(ConnectedDevicePanelBodyView.class);

	public ConnectedDevicePanelBodyView() {
		super();
	}

	@Override
	public void onSelectedItem(int itemID) {
		highlightSelectedItem(itemID);
		m_seletedItemIndex = itemID;
		m_logger.info("onSelectedItem() {} ", itemID);

		// Item IDs follow the engine's connected device list order, so the index is passed on
		// unchanged.
		AppEnginePresenter.selectConnectedDevice(itemID);
	}
	
}
