/*
 * Starts the program against the device with product 0, then checks what auto discovery produced.
 * The list must hold exactly one entry, whose description names the test port, and that entry must
 * be selected. It must also be the focused connected device, with device ID 1.
 */
package com.telvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.telvevel.model.prototype.AppEngine;

import javax.swing.JList;

import org.junit.Test;

public class AutoConnectTest {

	@Test
	public void discoveryListsAndSelectsTheDevice() throws Exception {
		DeviceSession.start(0);
		JList<?> list = DeviceSession.find(DeviceSession.s_window.getRightMainRootView(), JList.class, l -> true);
		assertEquals(1, list.getModel().getSize());
		assertTrue(list.getModel().getElementAt(0).toString().startsWith("Generic ScaleCore; comm:" + DeviceSession.PORT + ";"));
		assertEquals(0, list.getSelectedIndex());
		AppEngine engine = AppEngine.getInstance();
		assertSame(engine.getListOfConnectedDevice().get(0), engine.getFocusConnectedDevice());
		assertEquals(1, engine.getFocusConnectedDevice().getProductInfo().getDeviceID());
	}
}
