package com.telvevel;

import static org.junit.Assert.assertTrue;

import com.telvevel.views.stackpanel.StackPanel;

import java.awt.Component;

import org.junit.Test;

public class StartTest {

	/** The program exits when the machine has no serial port, so the stand-in provides one. */
	@Test
	public void mainWindowShowsStackPanelAndAutoConnectModule() throws Exception {
		DeviceSession.start(0);
		Component[] left = DeviceSession.s_window.getLeftMainRootView().getComponents();
		assertTrue(left.length == 1 && left[0] instanceof StackPanel && left[0].isShowing());
		assertTrue(DeviceSession.s_window.getCategoryLabel().getText().equals("Auto Connect Device"));
		assertTrue(DeviceSession.s_window.getRightMainRootView().getComponent(0).isShowing());
	}
}
