/*
 * Checks that the meter and terminal screens follow a running device session. Each test opens a
 * screen and finds its widgets by their first texts or by type. It then acts through buttons,
 * typed keys or the simulated load and polls until the screen shows the result. The meter test's
 * steps build on each other in order: zero, then tare, then net/gross, then unit.
 */
package com.telvevel;

import static com.telvevel.DeviceSession.button;
import static com.telvevel.DeviceSession.find;
import static com.telvevel.DeviceSession.onEdt;
import static com.telvevel.DeviceSession.screen;
import static com.telvevel.DeviceSession.setLoad;
import static com.telvevel.DeviceSession.waitFor;

import com.telvevel.model.prototype.AppRunMode;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.util.function.Supplier;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextArea;

import org.junit.BeforeClass;
import org.junit.Test;

/** The meter and the terminal, which follow the device as it runs. */
public class MonitorsTest {

	/**
	 * Started once, and both tests use this session.
	 */
	@BeforeClass
	public static void startDevice() throws Exception {
		DeviceSession.start(0);
	}

	/**
	 * Polls for up to 10 seconds until the trimmed text equals expected. If waitFor gives up with
	 * an AssertionError, it is replaced by one that quotes what is actually shown.
	 */
	static void waitShown(Supplier<String> shown, String expected) throws Exception {
		try {
			waitFor(() -> expected.equals(shown.get().trim()), 10000);
		} catch (AssertionError e) {
			throw new AssertionError("shows \"" + shown.get() + "\", expected \"" + expected + "\"");
		}
	}

	static void click(String text) throws Exception {
		onEdt(() -> button(text).doClick());
	}

	@Test
	public void meterFollowsTheLoadAndItsKeysChangeTheDevice() throws Exception {
		setLoad(0, 100);
		DeviceSession.openScreen(AppRunMode.RUN_MODE_METER_DISPLAY);
		JLabel gross = find(screen(), JLabel.class, l -> l.getText().equals("GrossWt"));
		JLabel net = find(screen(), JLabel.class, l -> l.getText().equals("NetWt"));
		JLabel tare = find(screen(), JLabel.class, l -> l.getText().equals("TareWt"));
		JLabel mode = find(screen(), JLabel.class, l -> l.getText().equals("Gross"));
		JLabel unit = find(screen(), JLabel.class, l -> l.getText().equals("Unit"));
		waitShown(gross::getText, "100");

		click("ZERO");
		waitShown(gross::getText, "0");
		setLoad(0, 150);
		// The zero taken at a load of 100 is subtracted, so a load of 150 shows as 50.
		waitShown(gross::getText, "50");

		click("TARE");
		// Tare takes the 50 shown, so net reads 0 and the mode label switches to Net.
		waitShown(tare::getText, "50");
		waitShown(net::getText, "0");
		waitShown(mode::getText, "Net");

		click("NET/GROSS");
		waitShown(mode::getText, "Gross");

		// Only a change is checked, so the test works whichever unit was shown first.
		String before = unit.getText();
		click("UNIT");
		waitFor(() -> !unit.getText().equals(before), 10000);

		// the list of load cells shows each one's ADC count: load cell 2 with a load of 40
		setLoad(1, 40);
		JList<?> loadcells = find(screen(), JList.class, l -> true);
		waitFor(() -> rendered(loadcells, 1).contains("10800"), 10000);
	}

	/** The texts a list row shows. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	static String rendered(JList list, int row) {
		// Asks the list's own renderer for the row's component, drawn as not selected and not
		// focused. It then joins the texts of all labels inside it, each followed by '|'.
		Container cell = (Container) list.getCellRenderer().getListCellRendererComponent(list,
				list.getModel().getElementAt(row), row, false, false);
		StringBuilder texts = new StringBuilder();
		for (JLabel label : DeviceSession.all(cell, JLabel.class)) texts.append(label.getText()).append('|');
		return texts.toString();
	}

	@Test
	public void terminalSendsTypedCharactersAndShowsTheAnswer() throws Exception {
		DeviceSession.openScreen(AppRunMode.RUN_MODE_TERMINAL);
		JTextArea terminal = find(screen(), JTextArea.class, t -> true);
		onEdt(() -> {
			for (char ch : "{30FF01?}".toCharArray()) {
				terminal.dispatchEvent(new KeyEvent(terminal, KeyEvent.KEY_TYPED, System.currentTimeMillis(), 0,
						KeyEvent.VK_UNDEFINED, ch));
			}
		});
		// Both the echoed typed text and the device's answer must appear, in that order.
		waitFor(() -> terminal.getText().contains("{30FF01?}{013001r0;202;"), 10000);
	}
}
