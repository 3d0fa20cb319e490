package com.telvevel;

import static com.telvevel.DeviceSession.all;
import static com.telvevel.DeviceSession.find;
import static com.telvevel.DeviceSession.onEdt;
import static com.telvevel.DeviceSession.query;
import static com.telvevel.DeviceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.telvevel.core.device.ProductInfo;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.model.prototype.AppRunMode;
import com.telvevel.views.RootView;

import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

public class ConfigurationScreensTest {

	@BeforeClass
	public static void startDevice() throws Exception {
		DeviceSession.start(0);
	}

	static RootView screen() {
		return (RootView) DeviceSession.s_window.getRightMainRootView().getComponent(0);
	}

	static JButton button(String text) {
		return find(screen(), JButton.class, b -> b.getText().equals(text));
	}

	@Test
	public void productInfoCommitsWhatTheUserEnters() throws Exception {
		AppEngine.getInstance().setUserAdminPrivilege(true);
		DeviceSession.openScreen(AppRunMode.RUN_MODE_PRODUCT_INFO);
		waitFor(() -> button("Commit").isEnabled(), 10000);
		List<JTextField> fields = all(screen(), JTextField.class);
		assertEquals("SC100", fields.get(0).getText());
		assertEquals("1000", fields.get(1).getText());
		assertTrue(fields.get(1).isEnabled());
		onEdt(() -> {
			fields.get(0).setText("ABCDEFGH");
			fields.get(1).setText("4321");
			find(screen(), JComboBox.class, c -> c.getItemCount() == ProductInfo.MODEL_CODE_NAMES.length).setSelectedIndex(2);
			button("Commit").doClick();
		});
		waitFor(() -> AppEngine.getInstance().getAppRunMode().getStatus(AppRunMode.RUN_MODE_PRODUCT_INFO) == 2, 10000);
		ProductInfo info = new ProductInfo();
		assertEquals(0, query(c -> c.getProductInfo(info)));
		assertEquals("ABCDEF", info.getUserModelName());
		assertEquals(4321, info.getPcbSerialNumber());
		assertEquals(0xcc, info.getUserModelCode());
		assertEquals(1, info.getDeviceID());
	}
}
