/*
 * Runs the rope calibration screens and the meter of the device started with 15, and checks the
 * cal tables and totals the device stores. Screens are stepped through press, which clicks the
 * action button and waits for the step number kept in the first scratch cal info. Full and c-cal
 * runs name a rope and set capacity, countby and zero, while re-cal runs pick a calibrated rope
 * and zero. Each calibration test reads its table back into a fresh GenericDevice and checks both
 * points.
 */
package com.telvevel;

import static com.telvevel.DeviceSession.actionButton;
import static com.telvevel.DeviceSession.all;
import static com.telvevel.DeviceSession.button;
import static com.telvevel.DeviceSession.combo;
import static com.telvevel.DeviceSession.field;
import static com.telvevel.DeviceSession.find;
import static com.telvevel.DeviceSession.labelAfter;
import static com.telvevel.DeviceSession.onEdt;
import static com.telvevel.DeviceSession.query;
import static com.telvevel.DeviceSession.screen;
import static com.telvevel.DeviceSession.setLoad;
import static com.telvevel.DeviceSession.waitCompleted;
import static com.telvevel.DeviceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.sensors.SensorCalInfo;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.model.prototype.AppRunMode;

import javax.swing.JLabel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rope (cal table) screens of a product 15 device. */
public class TensionScreensTest {

	@BeforeClass
	public static void startDevice() throws Exception {
		DeviceSession.start(15);
	}

	/** The tension screens keep their calibration steps in the first cal info. */
	static SensorCalInfo session() {
		return ((GenericDevice) AppEngine.getInstance().getFocusConnectedDevice().getDevice()).getSensorScratchCalInfos().get(0);
	}

	/** Presses the action button; the screen shows the next step when the button names it. */
	static void press(int nextStep) throws Exception {
		// The text is captured first so that the wait also requires the button to relabel, not
		// just the step to change.
		String text = actionButton().getText();
		onEdt(() -> actionButton().doClick());
		waitFor(() -> session().getUiStep() == nextStep && !actionButton().getText().equals(text), 10000);
	}

	static void open(int runMode) throws Exception {
		// The load is set to zero before opening, so the zero step records the unloaded count.
		setLoad(0, 0);
		DeviceSession.openScreen(runMode);
		// the screen first reads every rope table's header and shows the rope
		waitFor(() -> actionButton().isEnabled() && session().getUiStep() == 0
				&& (all(screen(), JTextField.class).size() == 1 ? combo(0).getItemCount() > 0 : !field(2).getText().isEmpty()), 10000);
	}

	/** Selects the rope table and names it 3/4" 6 x 19, then sets capacity, countby and zero. */
	static void setUpRopeAndZero(int table) throws Exception {
		onEdt(() -> {
			combo(2).setSelectedIndex(table);
			combo(3).setSelectedIndex(0); // imperial
			field(2).setText("3");
			field(3).setText("4");
			field(4).setText("6");
			field(5).setText("19");
		});
		// The steps reached are 2 after the rope, 4 after the capacity of 1000, 6 after countby,
		// and 8 after zero.
		press(2);
		onEdt(() -> field(0).setText("1000"));
		press(4);
		onEdt(() -> combo(1).setSelectedIndex(2)); // 0.5
		press(6);
		press(8);
	}

	/** Re-calibrations pick a calibrated rope from the list, then zero. */
	static void selectRopeAndZero(int ropeIndex) throws Exception {
		onEdt(() -> combo(0).setSelectedIndex(ropeIndex));
		press(6);
		press(8);
	}

	static void enterWeight(String weight) throws Exception {
		onEdt(() -> {
			field(all(screen(), JTextField.class).size() == 1 ? 0 : 1).setText(weight); // re-cal screens have one field
			actionButton().doClick();
		});
	}

	static void finish(int runMode) throws Exception {
		// Finish is pressed only once step 8 holds exactly one new cal point.
		waitFor(() -> session().getUiStep() == 8 && session().getNumberOfCalPoint() == 1, 10000);
		onEdt(() -> button("Finish").doClick());
		waitCompleted(runMode);
	}

	static SensorCalInfo readTable(int table) {
		// Reads the table's points and rope description into a fresh device, and each query must
		// return 0.
		GenericDevice read = new GenericDevice();
		assertEquals(0, query(c -> {
			c.getCalTableCalInfo(table, read.getSensorCalInfos());
			c.getCalTableRopeDescription(table, read.getSensorCalInfos());
		}));
		return read.getSensorCalInfos().get(table);
	}

	static void assertSecondPoint(SensorCalInfo table, int adc, float value) {
		// Point 0 is the unloaded zero and must be 10000 counts in each test that uses this.
		assertEquals(10000, table.getAdcCount(0));
		assertEquals(adc, table.getAdcCount(1));
		assertEquals(value, table.getValue(1), 0.001);
	}

	@Test
	public void fullCalibrationOfARopeTable() throws Exception {
		open(AppRunMode.RUN_MODE_LOADCELL_FULL_CALIBRATION);
		setUpRopeAndZero(2);
		setLoad(0, 500);
		enterWeight("500");
		finish(AppRunMode.RUN_MODE_LOADCELL_FULL_CALIBRATION);

		SensorCalInfo table = readTable(2);
		// A weight of 500 entered at a load of 500 is stored as the second point at 20000 counts.
		assertSecondPoint(table, 20000, 500f);
		// The four rope fields 3, 4, 6 and 19 are stored as two digits each.
		assertEquals("03040619", table.getRopeName());
	}

	@Test
	public void reCalibrationOfARopeTable() throws Exception {
		open(AppRunMode.RUN_MODE_LOADCELL_RE_CALIBRATION);
		selectRopeAndZero(1);
		setLoad(0, 400);
		enterWeight("400");
		finish(AppRunMode.RUN_MODE_LOADCELL_RE_CALIBRATION);

		// A load of 400 gives 18000 counts on table 1.
		assertSecondPoint(readTable(1), 18000, 400f);
	}

	@Test
	public void cCalOfARopeTable() throws Exception {
		open(AppRunMode.RUN_MODE_LOADCELL_FULL_C_CALIBRATION);
		setUpRopeAndZero(4);
		// No load is set and Finish is not pressed: the c-cal screen completes after the weight
		// alone.
		enterWeight("400");
		waitCompleted(AppRunMode.RUN_MODE_LOADCELL_FULL_C_CALIBRATION);

		assertSecondPoint(readTable(4), 18000, 400f);
	}

	@Test
	public void reCCalOfARopeTable() throws Exception {
		open(AppRunMode.RUN_MODE_LOADCELL_RE_C_CALIBRATION);
		// Rope list index 5 selects table 5, which is the table read back.
		selectRopeAndZero(5);
		enterWeight("300");
		waitCompleted(AppRunMode.RUN_MODE_LOADCELL_RE_C_CALIBRATION);

		assertSecondPoint(readTable(5), 18000, 300f);
	}

	/** Presses a meter key and waits until the meter's worker has sent it. */
	static void meterKey(String text, int step) throws Exception {
		onEdt(() -> button(text).doClick());
		waitFor(() -> uiStep() != step, 10000);
	}

	static int uiStep() {
		return ((GenericDevice) AppEngine.getInstance().getFocusConnectedDevice().getDevice()).getUIsteps().getUiStep();
	}

	/** Leaves the meter for a screen that reads once, then reads sensor 0 of the device. */
	static GenericDevice readSensorAfterLeavingTheMeter() throws Exception {
		DeviceSession.openScreen(AppRunMode.RUN_MODE_PRODUCT_INFO);
		waitFor(() -> button("Commit").isEnabled(), 10000);
		GenericDevice read = new GenericDevice();
		assertEquals(0, query(c -> {
			c.getSensorValue(0, read.getSensors(), 2);
			c.getSensorValue(0, read.getSensors(), 8);
			c.getActiveCalTableID(0, read.getSensors());
		}));
		return read;
	}

	/**
	 * The meter's reading label, found once by its dashes on the first open and reused afterwards.
	 */
	static JLabel s_reading;

	/** Opens the meter and waits until it shows a reading: it has then listed the ropes. */
	static void openMeter() throws Exception {
		// Clearing the old reading makes the wait below see a newly shown one.
		if (s_reading != null) onEdt(() -> s_reading.setText(""));
		DeviceSession.openScreen(AppRunMode.RUN_MODE_METER_DISPLAY);
		if (s_reading == null) s_reading = find(screen(), JLabel.class, l -> l.getText().equals("--------------"));
		// Step 2, a digit in the reading and eight listed ropes mark the meter as ready.
		waitFor(() -> uiStep() == 2 && s_reading.getText().matches(".*[0-9].*") && combo(0).getItemCount() == 8, 10000);
	}

	@Test
	public void meterTareTotalsNetGrossZeroesTheTotalAndTheRopeSelectsTheCalTable() throws Exception {
		setLoad(0, 300);
		openMeter();
		meterKey("AVERAGE", 101); // the TARE key
		setLoad(0, 500);
		meterKey("AVERAGE", 101);
		// Totals of 300 and 500 make 800 over 2, shown as an average of 400.
		waitFor(() -> "400".equals(labelAfter("Avg:")), 10000);
		GenericDevice read = readSensorAfterLeavingTheMeter();
		assertEquals(800f, read.getSensor(0).getTotalWeight(), 0.001);
		assertEquals(2, read.getSensor(0).getNumberOfTotal());

		openMeter();
		// Pressing this clears the total, so the shown average and the stored total both go to 0.
		meterKey("0 AVERAGE", 102); // the NET/GROSS key
		waitFor(() -> "0".equals(labelAfter("Avg:")), 10000);
		// Rope index 5 makes cal table 5 the active one, once uiStep leaves 104.
		onEdt(() -> combo(0).setSelectedIndex(5));
		waitFor(() -> uiStep() != 104, 10000);
		read = readSensorAfterLeavingTheMeter();
		assertEquals(0f, read.getSensor(0).getTotalWeight(), 0.001);
		assertEquals(5, read.getSensor(0).getActiveCalTableID());
	}

	@Test
	public void calRecordsListEachRopeTable() throws Exception {
		DeviceSession.openScreen(AppRunMode.RUN_MODE_LOADCELL_CAL_RECORDS);
		JTextArea text = find(screen(), JTextArea.class, t -> true);
		waitFor(() -> combo(0).isEnabled() && !text.getText().isEmpty(), 10000);
		// There is one entry per rope table, eight in all.
		assertEquals(8, combo(0).getItemCount());
		onEdt(() -> combo(0).setSelectedIndex(3));
		// Checked with no wait, so the text must change within the selection.
		assertTrue(text.getText(), text.getText().contains("Cal Table Number:3 Calibrated"));
	}
}
