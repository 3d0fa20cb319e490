/*
 * Checks that each settings screen writes what is entered to the device. Most tests go through
 * commit: open the screen, wait until Commit is enabled, enter values, press Commit and wait for
 * the screen to finish. They then read the device back through query, expecting 0, into a fresh
 * GenericDevice, ProductInfo or RealtimeClock. The read values are compared with what was entered,
 * often worked out from a combo index. All tests run on the one session started for the class.
 */
package com.telvevel;

import static com.telvevel.DeviceSession.all;
import static com.telvevel.DeviceSession.button;
import static com.telvevel.DeviceSession.combo;
import static com.telvevel.DeviceSession.dialog;
import static com.telvevel.DeviceSession.find;
import static com.telvevel.DeviceSession.onEdt;
import static com.telvevel.DeviceSession.query;
import static com.telvevel.DeviceSession.screen;
import static com.telvevel.DeviceSession.waitCompleted;
import static com.telvevel.DeviceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.device.ProductInfo;
import com.telvevel.core.device.RealtimeClock;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.model.prototype.AppRunMode;

import java.awt.EventQueue;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The settings screens (configuration, load cells, inputs/outputs): each commits what is entered. */
public class SettingsScreensTest {

	@BeforeClass
	public static void startDevice() throws Exception {
		DeviceSession.start(0);
	}

	/** Opens the screen, waits until it has read the device, enters values, presses Commit. */
	static void commit(int runMode, Runnable enterValues) throws Exception {
		DeviceSession.openScreen(runMode);
		// Commit is looked up twice because it may not exist yet right after opening. A disabled
		// Commit means the screen has not finished reading.
		waitFor(() -> button("Commit") != null && button("Commit").isEnabled(), 10000);
		// The values and the click run as one event-thread task, so nothing else on that thread
		// runs between them.
		onEdt(() -> {
			enterValues.run();
			button("Commit").doClick();
		});
		waitCompleted(runMode);
	}

	@Test
	public void mathChannelCommitsExpressionAndEnable() throws Exception {
		commit(AppRunMode.RUN_MODE_LOADCELL_MATH, () -> {
			find(screen(), JTextField.class, f -> true).setText("0+1+2");
			combo(0).setSelectedIndex(1);
		});
		// A fresh object, so the assertions see what the device returns and not the screen's own
		// copy.
		GenericDevice read = new GenericDevice();
		// 0 is expected back from each query, with the values read landing in read.
		assertEquals(0, query(c -> c.getMathChannel(0, read.getMathChannels())));
		assertEquals(0, query(c -> c.getSensorFeatures(4, read.getSensors())));
		assertEquals("0+1+2", read.getMathChannels().get(0).getMathExprs());
		// Enabling math channel 0 through combo 0 is read back as sensor 4's enable flag.
		assertTrue(read.getSensors().get(4).isEnabled());
	}

	@Test
	public void meterFeaturesCommitsTheMaximumNumberOfLoadCells() throws Exception {
		commit(AppRunMode.RUN_MODE_METER_FEATURES, () -> combo(4).setSelectedIndex(1));
		GenericDevice read = new GenericDevice();
		assertEquals(0, query(c -> c.getMeterFeatures(read.getMeterFeatures())));
		// the combo shows the count less one
		assertEquals(2, read.getMeterFeatures().getMaxNumSensor());
	}

	@Test
	public void dacCommitsTheProbedChannelsSettings() throws Exception {
		commit(AppRunMode.RUN_MODE_DAC_CONFIG, () -> {
			List<JTextField> fields = all(screen(), JTextField.class);
			fields.get(1).setText("500"); // max sensor value
			fields.get(5).setText("2000"); // max DAC count
			// Picked by its contents: two items, the second being Manual.
			find(screen(), JComboBox.class, c -> c.getItemCount() == 2 && "Manual".equals(c.getItemAt(1))).setSelectedIndex(1);
		});
		GenericDevice read = new GenericDevice();
		assertEquals(0, query(c -> {
			c.getDacHighLevel(0, read.getDacs());
			c.getDacLowLevel(0, read.getDacs());
		}));
		assertEquals(500f, read.getDac(0).getSensorValueAtMaxSpan(), 0.001);
		assertEquals(2000, read.getDac(0).getDacCountAtMaxSpan());
		assertTrue(read.getDac(0).isManualMode());
		// Choosing Manual must leave calibration mode off.
		assertFalse(read.getDac(0).isInCalMode());
	}

	@Test
	public void rfCommitsChannelAndNetworkId() throws Exception {
		commit(AppRunMode.RUN_MODE_RF_CONFIG, () -> {
			combo(0).setSelectedIndex(3); // channels are listed from 12
			find(screen(), JTextField.class, f -> true).setText("77");
		});
		// the note to cycle the device's power
		waitFor(() -> dialog() != null, 10000);
		// Closing the note keeps it from being found by later dialog() waits.
		onEdt(() -> dialog().dispose());
		GenericDevice read = new GenericDevice();
		assertEquals(0, query(c -> c.getRFdevice(read.getRfDevice())));
		// Index 3 in a list starting at 12 gives channel 15.
		assertEquals(15, read.getRfDevice().getChannel());
		assertEquals(77, read.getRfDevice().getNetworkId());
	}

	@Test
	public void loadcellGeneralCommitsNameAndFilter() throws Exception {
		commit(AppRunMode.RUN_MODE_LOADCELL_GENERAL_SETTINGS, () -> {
			find(screen(), JTextField.class, f -> true).setText("Cell{1},A");
			combo(2).setSelectedIndex(3); // filter High
		});
		GenericDevice read = new GenericDevice();
		assertEquals(0, query(c -> {
			c.getSensorName(0, read.getSensors());
			c.getSensorFeatures(0, read.getSensors());
		}));
		// The braces and the comma entered are not kept in the stored name.
		assertEquals("Cell1A", read.getSensor(0).getName());
		assertEquals(3, read.getSensor(0).getFilterLevel());
		assertEquals(7, read.getSensor(0).getSampleRate());
	}

	@Test
	public void loadcellZeroCommitsAzmAndZeroBand() throws Exception {
		commit(AppRunMode.RUN_MODE_LOADCELL_ZERO_SETTINGS, () -> {
			combo(5).setSelectedIndex(1); // AZM enabled
			combo(7).setSelectedIndex(2); // zero high band, listed from 1
		});
		GenericDevice read = new GenericDevice();
		assertEquals(0, query(c -> {
			c.getStandardModeAzmMotion(read);
			c.getZeroConfig(read);
		}));
		assertTrue(read.getAzmEnable());
		// Index 2 in a list starting at 1 gives a zero high band of 3.
		assertEquals(3, read.getSensor(0).getZeroConfig(read.getStandardMode()).getZeroHighBand());
	}

	@Test
	public void loadcellTotalCommitsAcceptWindow() throws Exception {
		commit(AppRunMode.RUN_MODE_LOADCELL_TOTAL_SETTINGS, () -> {
			List<JTextField> fields = all(screen(), JTextField.class);
			fields.get(0).setText("10");
			fields.get(1).setText("900");
		});
		GenericDevice read = new GenericDevice();
		assertEquals(0, query(c -> c.getTotalConfig(0, read.getSensors())));
		// Both ends of the accept window are read back as floats, within 0.001.
		assertEquals(10f, read.getSensor(0).getTotalConfig().getTotalOnAcceptLowerWt(), 0.001);
		assertEquals(900f, read.getSensor(0).getTotalConfig().getTotalOnAcceptUpperWt(), 0.001);
	}

	@Test
	public void loadcellMaintenanceCommitsLiftThreshold() throws Exception {
		commit(AppRunMode.RUN_MODE_LOADCELL_MAINTENANCE, () -> combo(0).setSelectedIndex(4));
		GenericDevice read = new GenericDevice();
		assertEquals(0, query(c -> c.getLiftDropThreshold(0, read.getSensors())));
		// Index 4 of combo 0 is stored as a lift threshold of 4.
		assertEquals(4, read.getSensor(0).getLiftThreshold());
	}

	@Test
	public void setpointCommitsEnableAndValue() throws Exception {
		// a comparison value that is not a number is refused with a message, not stored as 0
		DeviceSession.openScreen(AppRunMode.RUN_MODE_IO_SETPOINT);
		waitFor(() -> button("Commit") != null && button("Commit").isEnabled(), 10000);
		onEdt(() -> find(screen(), JTextField.class, f -> true).setText("12a"));
		// Posted without waiting, so this thread is free to find and close the refusal message
		// that the click opens.
		EventQueue.invokeLater(button("Commit")::doClick);
		waitFor(() -> dialog() != null, 10000);
		onEdt(() -> dialog().dispose());
		// The refusal leaves Commit enabled.
		assertTrue(button("Commit").isEnabled());
		// Switching the setpoint while the text is still 12a also shows a message, and the
		// selection goes back to 0.
		EventQueue.invokeLater(() -> combo(2).setSelectedIndex(1)); // the setpoint number
		waitFor(() -> dialog() != null, 10000);
		onEdt(() -> dialog().dispose());
		onEdt(() -> assertEquals(0, combo(2).getSelectedIndex()));

		onEdt(() -> {
			// With a valid value, enabling through combo 5 and committing now succeeds.
			find(screen(), JTextField.class, f -> true).setText("123.5");
			combo(5).setSelectedIndex(1);
			button("Commit").doClick();
		});
		waitCompleted(AppRunMode.RUN_MODE_IO_SETPOINT);
		GenericDevice read = new GenericDevice();
		read.getSetPoint(0);
		assertEquals(0, query(c -> c.getSetPoint(0, read.getSetPoints())));
		// 123.5 must come back as entered, not rounded.
		assertEquals(123.5f, read.getSetPoint(0).getCmpValue(), 0.001);
		assertTrue(read.getSetPoint(0).getEnabled());
	}

	@Test
	public void calRecordsShowEachLoadCellsTable() throws Exception {
		DeviceSession.openScreen(AppRunMode.RUN_MODE_LOADCELL_CAL_RECORDS);
		JTextArea text = find(screen(), JTextArea.class, t -> true);
		// An enabled combo 0 marks the screen as done reading the records.
		waitFor(() -> combo(0).isEnabled(), 10000);
		assertTrue(text.getText(), text.getText().contains("Load Cell Number:1 Calibrated,  Capacity: 10000.0"));
		// Checked with no wait, so choosing another load cell must rewrite the text within the
		// selection change.
		onEdt(() -> combo(0).setSelectedIndex(1));
		assertTrue(text.getText(), text.getText().contains("Load Cell Number:2 Calibrated"));
		assertTrue(text.getText(), text.getText().contains("(30000, 1000.0)"));
	}

	@Test
	public void streamStringCommitsListenerAndFormatter() throws Exception {
		commit(AppRunMode.RUN_MODE_IO_STREAM_STRING, () -> {
			// These checks run inside the commit task on the event thread, before Commit is
			// pressed.
			button("Preview Composite Formatters").doClick();
			assertEquals("18", all(screen(), JTextField.class).get(0).getText());
			assertEquals("12345.79\r\n" + "\r\n", find(screen(), JTextArea.class, t -> true).getText()); // formatter 1, then [8]
			combo(3).setSelectedIndex(5); // destination id of listener 1
			all(screen(), JTextField.class).get(1).setText("L6N"); // a left-justified load cell name
			// Preview renders field 1's formatter into the second text area.
			button("Preview").doClick();
			assertEquals("NameOf", all(screen(), JTextArea.class).get(1).getText());
			// Field 1 is set again, so the committed formatter is ABC and not the previewed one.
			all(screen(), JTextField.class).get(1).setText("ABC"); // formatter 1
		});
		GenericDevice read = new GenericDevice();
		read.getStreamListener(0);
		read.getPrintStringFormatter(0);
		assertEquals(0, query(c -> {
			c.getStreamListener(0, read.getStreamListeners());
			c.getPrintStringFormatter(0, read.getPrintStringFormatters());
		}));
		// Combo 3 index 5 reads back as destination id 5.
		assertEquals(5, read.getStreamListener(0).getDestID());
		assertEquals("ABC", read.getPrintStringFormatter(0).getFormatter());
	}

	@Test
	public void scanListCommitsRemoteDeviceAndSensor() throws Exception {
		commit(AppRunMode.RUN_MODE_SCANLIST, () -> {
			combo(2).setSelectedIndex(5);
			// Combo 2 sets the remote device id and combo 0 sets the sensor id, and each index
			// reads back as the same number.
			combo(0).setSelectedIndex(2);
		});
		GenericDevice read = new GenericDevice();
		assertEquals(0, query(c -> c.getScanListOfSensor(0, read.getSensorsScanList())));
		assertEquals(5, read.getSensorScanList(0).getDeviceID());
		assertEquals(2, read.getSensorScanList(0).getSensorID());
	}

	@Test
	public void dateTimeCommitsTypedTime() throws Exception {
		commit(AppRunMode.RUN_MODE_REALTIME_CLOCK, () -> {
			// Unchecking this makes the screen use the typed date and time.
			find(screen(), JCheckBox.class, b -> b.getText().equals("Use Computer Time")).setSelected(false);
			combo(1).setSelectedIndex(2); // March
			combo(3).setSelectedIndex(4);
		});
		RealtimeClock read = new RealtimeClock();
		assertEquals(0, query(c -> c.getRealtimeClock(read)));
		// Month index 2 reads back as month 3, so months count from 1. Hour index 4 reads back as
		// 4.
		assertEquals(3, read.getMonth());
		assertEquals(4, read.getHour());
	}

	@Test
	public void deviceErrorIsShownAndTheReopenedScreenCommits() throws Exception {
		DeviceSession.openScreen(AppRunMode.RUN_MODE_REALTIME_CLOCK);
		waitFor(() -> button("Commit").isEnabled(), 10000);
		onEdt(() -> {
			find(screen(), JCheckBox.class, b -> b.getText().equals("Use Computer Time")).setSelected(false);
			combo(1).setSelectedIndex(1); // February
			combo(2).setSelectedIndex(30); // the 31st: the device refuses it
			button("Commit").doClick();
		});
		waitFor(() -> dialog() != null, 10000);
		assertNotNull(find(dialog(), JOptionPane.class, p -> p.getMessageType() == JOptionPane.ERROR_MESSAGE));
		onEdt(() -> dialog().dispose());

		// Moving to another screen first makes the next opening of the clock screen a new one.
		DeviceSession.openScreen(AppRunMode.RUN_MODE_SCANLIST);
		// Reuses the whole commit test on the reopened clock screen.
		dateTimeCommitsTypedTime();
	}

	@Test
	public void productInfoCommitsWhatTheUserEnters() throws Exception {
		// Admin privilege is set first, and the test then expects the serial number field to be
		// enabled.
		AppEngine.getInstance().setUserAdminPrivilege(true);
		DeviceSession.openScreen(AppRunMode.RUN_MODE_PRODUCT_INFO);
		waitFor(() -> button("Commit").isEnabled(), 10000);
		List<JTextField> fields = all(screen(), JTextField.class);
		// These are the initial values the started device reports.
		assertEquals("SC100", fields.get(0).getText());
		assertEquals("1000", fields.get(1).getText());
		assertTrue(fields.get(1).isEnabled());
		onEdt(() -> {
			fields.get(0).setText("ABCDEFGH");
			fields.get(1).setText("4321");
			// The model code combo is found by its item count matching MODEL_CODE_NAMES.
			find(screen(), JComboBox.class, c -> c.getItemCount() == ProductInfo.MODEL_CODE_NAMES.length).setSelectedIndex(2);
			button("Commit").doClick();
		});
		waitCompleted(AppRunMode.RUN_MODE_PRODUCT_INFO);
		ProductInfo info = new ProductInfo();
		assertEquals(0, query(c -> c.getProductInfo(info)));
		// Eight characters are entered and six are kept: the user model name is cut to six.
		assertEquals("ABCDEF", info.getUserModelName());
		assertEquals(4321, info.getPcbSerialNumber());
		// Model code index 2 reads back as 0xcc, and the device id stays 1.
		assertEquals(0xcc, info.getUserModelCode());
		assertEquals(1, info.getDeviceID());
	}
}
