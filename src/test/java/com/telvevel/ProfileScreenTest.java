/*
 * Checks that a screen showing a profiled device, rather than the connected one, has every button,
 * text field and combo box disabled.
 */
package com.telvevel;

import static com.telvevel.DeviceSession.all;
import static com.telvevel.DeviceSession.onEdt;
import static com.telvevel.DeviceSession.waitFor;
import static org.junit.Assert.assertFalse;

import com.telvevel.core.device.ConnectedDevice;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.model.prototype.AppRunMode;
import com.telvevel.presenters.AppEnginePresenter;

import java.awt.Container;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.Test;

public class ProfileScreenTest {

	@Test
	public void screenShowingAProfileHasItsControlsDisabled() throws Exception {
		DeviceSession.start(0);
		// Runs on the event dispatch thread: creates a profile, names it PROF1 and selects it as
		// profile 0.
		onEdt(() -> {
			ConnectedDevice profile = AppEngine.getInstance().createdNewProfiledDevice();
			profile.getProductInfo().setUserModelName("PROF1");
			AppEnginePresenter.selectProfiledDevice(0);
		});
		DeviceSession.openScreen(AppRunMode.RUN_MODE_PRODUCT_INFO);
		Container screen = DeviceSession.screen();
		List<JTextField> fields = all(screen, JTextField.class);
		// Seeing PROF1 in the first field shows that the screen is displaying the profile.
		waitFor(() -> "PROF1".equals(fields.get(0).getText()), 10000);
		// A short pause lets further screen updates land before the enabled states are checked.
		Thread.sleep(300);
		for (JComponent control : all(screen, JComponent.class)) {
			if (control instanceof AbstractButton || control instanceof JTextField
					|| control instanceof JComboBox) {
				assertFalse(control.toString(), control.isEnabled());
			}
		}
	}
}
