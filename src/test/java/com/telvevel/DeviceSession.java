package com.telvevel;

import com.telvevel.core.commands.HighLevelCommandsInterface;
import com.telvevel.core.device.ConnectedDevice;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.model.prototype.AppModulesManager;
import com.telvevel.model.prototype.AppRunMode;
import com.telvevel.prototype.views.ScusPCAppMainFrame;
import com.telvevel.views.RootView;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Test helper: starts the device stand-in (stubs/scalecore-device), then the program as main()
 * does, and waits for its auto discovery to select the device.
 */
public class DeviceSession {
	public static final String PORT = "/dev/ttyUSB90";
	public static File s_loadsFile;
	/** What the device stand-in has received. */
	public static File s_receivedFile;
	public static ScusPCAppMainFrame s_window;
	private static Process s_device;

	public static void start(int productId) throws Exception {
		s_loadsFile = File.createTempFile("loads", ".txt");
		ProcessBuilder pb = new ProcessBuilder("stubs/scalecore-device");
		pb.environment().put("SCALECORE_PORT", PORT);
		pb.environment().put("SCALECORE_PRODUCT", Integer.toString(productId));
		pb.environment().put("SCALECORE_LOADS", s_loadsFile.getPath());
		s_receivedFile = File.createTempFile("received", ".bin");
		pb.environment().put("SCALECORE_RECEIVED", s_receivedFile.getPath());
		s_device = pb.start();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> s_device.destroy()));
		BufferedReader err = new BufferedReader(new InputStreamReader(s_device.getErrorStream()));
		String line;
		while ((line = err.readLine()) != null && !line.contains("up on")) {
			System.err.println(line);
		}
		if (line == null) throw new IllegalStateException("device stand-in did not start");

		EventQueue.invokeAndWait(() -> {
			s_window = new ScusPCAppMainFrame();
			s_window.getMainFrame().setVisible(true);
			new AppModulesManager(s_window);
			AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());
		});
		waitFor(() -> AppEngine.getInstance().getAppRunMode().getStatus(AppRunMode.RUN_MODE_AUTO_CONNECT) == 2
				&& !AppEngine.getInstance().getListOfConnectedDevice().isEmpty(), 30000);
		ConnectedDevice device = AppEngine.getInstance().getListOfConnectedDevice().get(0);
		waitFor(() -> AppEngine.getInstance().getFocusConnectedDevice() == device, 10000);
		// the focus is set on the event thread, which then reopens the commands on its stream
		EventQueue.invokeAndWait(() -> {});
	}

	private static final double[] s_loads = new double[4];

	/** Places a load on a load cell of the stand-in; the others keep theirs. */
	public static void setLoad(int loadcell, double load) throws Exception {
		s_loads[loadcell] = load;
		StringBuilder lines = new StringBuilder();
		for (int i = 0; i < s_loads.length; i++) lines.append(i).append(' ').append(s_loads[i]).append('\n');
		Files.write(s_loadsFile.toPath(), lines.toString().getBytes());
	}

	/** Opens a screen as a stack-panel item does: publishes its run mode. */
	public static void openScreen(int runMode) throws Exception {
		EventQueue.invokeAndWait(() -> {
			AppEngine.getInstance().getAppRunMode().setRunMode(runMode);
			AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());
		});
	}

	/** Runs queries through the program's own HighLevelCommands and returns the batch status. */
	public static int query(java.util.function.Consumer<HighLevelCommandsInterface> queries) {
		HighLevelCommandsInterface commands = AppEngine.getInstance().getHighLevelCommands();
		commands.prepareBatchQuery();
		queries.accept(commands);
		return commands.waitForBatchQueryCompleted();
	}

	/** Runs on the event thread, as a user's click or typing would. */
	public static void onEdt(Runnable action) throws Exception {
		EventQueue.invokeAndWait(action);
	}

	public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	/** The screen shown in the right pane. */
	public static RootView screen() {
		return (RootView) s_window.getRightMainRootView().getComponent(0);
	}

	@SuppressWarnings("unchecked")
	public static JComboBox<String> combo(int index) {
		return all(screen(), JComboBox.class).get(index);
	}

	public static JButton button(String text) {
		return find(screen(), JButton.class, b -> b.getText().equals(text));
	}

	/** On a calibration screen, the button that takes the user on; its text names the step. */
	public static JButton actionButton() {
		return find(screen(), JButton.class, b -> !b.getText().isEmpty());
	}

	public static JTextField field(int index) {
		return all(screen(), JTextField.class).get(index);
	}

	/**
	 * Waits until the screen of the run mode reports its task completed (status 2). A presenter
	 * sets it first in onComplete, on the event thread, then shows the result: wait for that too.
	 */
	public static void waitCompleted(int runMode) throws Exception {
		waitFor(() -> AppEngine.getInstance().getAppRunMode().getStatus(runMode) == 2, 10000);
		EventQueue.invokeAndWait(() -> {});
	}

	/** The text of the label that follows the one showing the caption on the screen. */
	public static String labelAfter(String caption) {
		List<JLabel> labels = all(screen(), JLabel.class);
		JLabel header = find(screen(), JLabel.class, l -> l.getText().equals(caption));
		return labels.get(labels.indexOf(header) + 1).getText();
	}

	/** The dialog the program shows, if any. */
	public static JDialog dialog() {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
		}
		return null;
	}

	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
		return all(root, type).stream().filter(match).findFirst().orElse(null);
	}

	/** Every component of the type below root, in the order they were added. */
	public static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) found.add(type.cast(c));
			if (c instanceof Container) found.addAll(all((Container) c, type));
		}
		return found;
	}
}
