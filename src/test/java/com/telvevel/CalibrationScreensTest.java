/*
 * Drives each load cell calibration screen through its steps as a user would, acting on the event
 * thread, then reads the device's table back through the program's own commands. The helpers
 * chain: begin opens a screen and selects the cell, and press clicks the action button and waits
 * for the next step. setCapacityCountbyAndZero and setTestWeight fill the fields between presses.
 * The assertions expect 10000 counts at no load and 20 more per unit of load, so 500 gives 20000.
 * One device session serves the whole class, so a table written by one test stays on the device
 * for the others.
 */
package com.telvevel;

import static com.telvevel.DeviceSession.actionButton;
import static com.telvevel.DeviceSession.button;
import static com.telvevel.DeviceSession.combo;
import static com.telvevel.DeviceSession.dialog;
import static com.telvevel.DeviceSession.field;
import static com.telvevel.DeviceSession.find;
import static com.telvevel.DeviceSession.labelAfter;
import static com.telvevel.DeviceSession.onEdt;
import static com.telvevel.DeviceSession.query;
import static com.telvevel.DeviceSession.screen;
import static com.telvevel.DeviceSession.setLoad;
import static com.telvevel.DeviceSession.waitCompleted;
import static com.telvevel.DeviceSession.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.sensors.SensorCalInfo;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.model.prototype.AppRunMode;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import org.junit.BeforeClass;
import org.junit.Test;

/** Load cell calibration screens, each driven by its action button as a user does. */
public class CalibrationScreensTest {

	@BeforeClass
	public static void startDevice() throws Exception {
		DeviceSession.start(0);
	}

	/** The calibration of a load cell, as the screen's presenter keeps it. */
	static SensorCalInfo calInfo(int loadcell) {
		// The cast requires the focused connected device to wrap a GenericDevice.
		return ((GenericDevice) AppEngine.getInstance().getFocusConnectedDevice().getDevice()).getSensorCalInfo(loadcell);
	}

	/**
	 * Presses the action button and waits for the step the device's answer leads to, and for the
	 * screen to show it: the button then names the next step.
	 */
	static void press(int loadcell, int nextStep) throws Exception {
		// The text is captured before the click so the wait can require both the presenter's new
		// step and a redrawn button.
		String text = actionButton().getText();
		onEdt(() -> actionButton().doClick());
		// waitFor polls every 50 ms and fails with an AssertionError after 10 s.
		waitFor(() -> calInfo(loadcell).getUiStep() == nextStep && !actionButton().getText().equals(text), 10000);
	}

	/** Opens the screen, selects the load cell and presses on to the step that follows. */
	static void begin(int runMode, int loadcell, int nextStep) throws Exception {
		// The cell is unloaded first so the zero step later reads the no-load count.
		setLoad(loadcell, 0);
		DeviceSession.openScreen(runMode);
		// The screen is touched only after it has enabled its action button.
		waitFor(() -> actionButton().isEnabled(), 10000);
		// The third combo box selects the load cell, and its index equals the load cell number.
		onEdt(() -> combo(2).setSelectedIndex(loadcell));
		press(loadcell, nextStep);
	}

	/** Capacity 1000, the third suggested countby (0.5), and zero with nothing loaded. */
	static void setCapacityCountbyAndZero(int loadcell) throws Exception {
		// Step order: the capacity goes in field 0 and a press leads to step 4. The countby goes
		// in combo 1 and a press leads to 6. A press with no input leads to 8, the zero step,
		// after which test weights are taken.
		onEdt(() -> field(0).setText("1000"));
		press(loadcell, 4);
		onEdt(() -> combo(1).setSelectedIndex(2));
		press(loadcell, 6);
		press(loadcell, 8);
	}

	/** Enters a test weight and waits until the device has taken it as a cal point. */
	static void setTestWeight(int loadcell, String weight) throws Exception {
		// Counting points before the click lets the wait require exactly one new point, since the
		// screen is already at step 8.
		int points = calInfo(loadcell).getNumberOfCalPoint();
		onEdt(() -> {
			field(1).setText(weight);
			actionButton().doClick();
		});
		waitFor(() -> calInfo(loadcell).getUiStep() == 8 && calInfo(loadcell).getNumberOfCalPoint() == points + 1, 10000);
	}

	static SensorCalInfo readTable(int loadcell) {
		GenericDevice read = new GenericDevice();
		// A fresh GenericDevice receives the table, so the presenter's copy is not compared with
		// itself. A status of 0 means the batch query succeeded.
		assertEquals(0, query(c -> c.getSensorCalInfo(loadcell, read.getSensorCalInfos())));
		return read.getSensorCalInfo(loadcell);
	}

	static void assertPoints(SensorCalInfo table, int adc0, float value0, int adc1, float value1) {
		assertEquals(adc0, table.getAdcCount(0));
		assertEquals(value0, table.getValue(0), 0.001);
		assertEquals(adc1, table.getAdcCount(1));
		assertEquals(value1, table.getValue(1), 0.001);
	}

	static String shownCCal() {
		return labelAfter("Constant Cal Number:");
	}

	/** A full calibration of the load cell, one test weight a point, each placed as the load. */
	static void fullCalibration(int loadcell, int... weights) throws Exception {
		// The first press takes a new full calibration to step 2.
		begin(AppRunMode.RUN_MODE_LOADCELL_FULL_CALIBRATION, loadcell, 2);
		setCapacityCountbyAndZero(loadcell);
		for (int weight : weights) {
			setLoad(loadcell, weight);
			setTestWeight(loadcell, Integer.toString(weight));
		}
		onEdt(() -> button("Finish").doClick());
		// waitCompleted also drains the event queue, so the result is on screen before labels are
		// read.
		waitCompleted(AppRunMode.RUN_MODE_LOADCELL_FULL_CALIBRATION);
	}

	@Test
	public void fullCalibrationStoresZeroAndTestWeight() throws Exception {
		fullCalibration(0, 500);

		SensorCalInfo table = readTable(0);
		// A zero at no load gives 10000 counts, and 500 gives 10000 + 20 × 500 = 20000.
		assertPoints(table, 10000, 0f, 20000, 500f);
		// The number on screen must equal the one computed from the table the device stored.
		assertEquals(Integer.toString(SensorCalInfo.compute_constant_cal(table)), shownCCal());
	}

	@Test
	public void reCalibrationKeepsCapacityAndTakesNewPoints() throws Exception {
		// Re-calibration starts at step 6 and skips capacity and countby. The capacity checked
		// later, 10000, is the one the cell already had, not the 1000 a full calibration enters.
		begin(AppRunMode.RUN_MODE_LOADCELL_RE_CALIBRATION, 1, 6);
		press(1, 8);
		setLoad(1, 500);
		setTestWeight(1, "500");
		onEdt(() -> button("Finish").doClick());
		waitCompleted(AppRunMode.RUN_MODE_LOADCELL_RE_CALIBRATION);

		SensorCalInfo table = readTable(1);
		assertEquals(10000f, table.getCapacity(), 0.001);
		assertPoints(table, 10000, 0f, 20000, 500f);
	}

	@Test
	public void fullCCalTakesTheConstantCalNumber() throws Exception {
		// In a C-cal the number typed into field 1 replaces a placed load. The expected second
		// point of 400 at 18000 counts follows the same rule: 10000 + 20 × 400.
		begin(AppRunMode.RUN_MODE_LOADCELL_FULL_C_CALIBRATION, 2, 2);
		setCapacityCountbyAndZero(2);
		onEdt(() -> {
			field(1).setText("400");
			actionButton().doClick();
		});
		waitCompleted(AppRunMode.RUN_MODE_LOADCELL_FULL_C_CALIBRATION);

		// the device's cal shunt stands for the number entered
		SensorCalInfo table = readTable(2);
		assertPoints(table, 10000, 0f, 18000, 400f);
		assertEquals(Integer.toString(SensorCalInfo.compute_constant_cal(table)), shownCCal());
	}

	@Test
	public void reCCalTakesTheConstantCalNumber() throws Exception {
		begin(AppRunMode.RUN_MODE_LOADCELL_RE_C_CALIBRATION, 3, 6);
		press(3, 8);
		onEdt(() -> {
			field(1).setText("400");
			actionButton().doClick();
		});
		waitCompleted(AppRunMode.RUN_MODE_LOADCELL_RE_C_CALIBRATION);

		assertPoints(readTable(3), 10000, 0f, 18000, 400f);
	}

	@Test
	public void testWeightOverCapacityShowsTheDeviceErrorAndCanBeRetried() throws Exception {
		// A weight of 1500 exceeds the capacity of 1000 set just before, so the screen shows the
		// device's error text. After the dialog is dismissed the screen returns to step 8, and a
		// valid 500 is then accepted.
		begin(AppRunMode.RUN_MODE_LOADCELL_FULL_CALIBRATION, 0, 2);
		setCapacityCountbyAndZero(0);
		setLoad(0, 500);
		onEdt(() -> {
			field(1).setText("1500");
			actionButton().doClick();
		});
		waitFor(() -> dialog() != null, 10000);
		assertNotNull(find(dialog(), JOptionPane.class,
				p -> p.getMessage().equals(SensorCalInfo.getErrorCodeMsg(SensorCalInfo.CAL_ERROR_TEST_LOAD_GT_CAPACITY))));
		onEdt(() -> dialog().dispose());
		waitFor(() -> calInfo(0).getUiStep() == 8, 10000);

		setTestWeight(0, "500");
	}

	@Test
	public void cancelLeavesTheOldTableLive() throws Exception {
		// The table is read before the calibration starts, so the same capacity, status and first
		// two points afterwards show that nothing was committed.
		SensorCalInfo before = readTable(3);
		begin(AppRunMode.RUN_MODE_LOADCELL_FULL_CALIBRATION, 3, 2);
		setCapacityCountbyAndZero(3);
		onEdt(() -> button("Cancel").doClick());
		waitCompleted(AppRunMode.RUN_MODE_LOADCELL_FULL_CALIBRATION);
		assertNotNull(find(screen(), JLabel.class, l -> l.getText().equals("Load Cell Calibration Cancelled.")));

		SensorCalInfo after = readTable(3);
		assertEquals(before.getCapacity(), after.getCapacity(), 0.001);
		assertEquals(before.getStatus(), after.getStatus());
		assertArrayEquals(new int[] { before.getAdcCount(0), before.getAdcCount(1) },
				new int[] { after.getAdcCount(0), after.getAdcCount(1) });
	}

	@Test
	public void multiLoadcellCalibrationCalibratesTheSelectedCellsWithOneWeight() throws Exception {
		// an older calibration of load cell 3 with a third point
		fullCalibration(2, 250, 500);
		assertEquals(500f, readTable(2).getValue(2), 0.001);

		setLoad(2, 0);
		setLoad(3, 0);
		DeviceSession.openScreen(AppRunMode.RUN_MODE_MULTI_LOADCELL_EQ_WEIGHT_CAL);
		waitFor(() -> actionButton().isEnabled(), 10000);
		onEdt(() -> {
			// The checkbox labels count from 1: cell index 0 is deselected, and indexes 2 and 3
			// are selected, matching the loads placed.
			find(screen(), JCheckBox.class, b -> b.getText().equals("1")).setSelected(false);
			find(screen(), JCheckBox.class, b -> b.getText().equals("3")).setSelected(true);
			find(screen(), JCheckBox.class, b -> b.getText().equals("4")).setSelected(true);
		});
		press(2, 2);
		onEdt(() -> field(0).setText("1000"));
		press(2, 4);
		onEdt(() -> combo(1).setSelectedIndex(2));
		press(2, 6);
		press(2, 8);
		setLoad(2, 250);
		setLoad(3, 250);
		// With 500 entered and each selected cell carrying 250, the assertions expect each table
		// to store 250 at 15000 counts: 10000 + 20 × 250.
		setTestWeight(2, "500");
		onEdt(() -> button("Finish").doClick());
		waitCompleted(AppRunMode.RUN_MODE_MULTI_LOADCELL_EQ_WEIGHT_CAL);

		SensorCalInfo table = readTable(2);
		assertPoints(table, 10000, 0f, 15000, 250f);
		// The third point of the earlier calibration must be cleared, not kept.
		assertEquals(0, table.getAdcCount(2));
		assertEquals(0f, table.getValue(2), 0.001);
		assertPoints(readTable(3), 10000, 0f, 15000, 250f);
	}
}
