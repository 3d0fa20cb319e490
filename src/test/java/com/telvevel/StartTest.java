package com.telvevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvevel.model.prototype.AppEngine;
import com.telvevel.model.prototype.AppModulesManager;
import com.telvevel.prototype.views.ScusPCAppMainFrame;
import com.telvevel.views.stackpanel.StackPanel;

import java.awt.Component;
import java.awt.EventQueue;

import org.junit.Test;

public class StartTest {

	@Test
	public void mainWindowShowsStackPanelAndAutoConnectModule() throws Exception {
		final ScusPCAppMainFrame[] window = new ScusPCAppMainFrame[1];
		EventQueue.invokeAndWait(() -> {
			window[0] = new ScusPCAppMainFrame();
			window[0].getMainFrame().setVisible(true);
			new AppModulesManager(window[0]);
			AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());
		});
		Component[] left = window[0].getLeftMainRootView().getComponents();
		assertTrue(left.length == 1 && left[0] instanceof StackPanel && left[0].isShowing());
		assertEquals("Auto Connect Device", window[0].getCategoryLabel().getText());
		assertEquals(1, window[0].getRightMainRootView().getComponentCount());
		assertTrue(window[0].getRightMainRootView().getComponent(0).isShowing());
	}
}
