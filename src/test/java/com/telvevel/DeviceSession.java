package com.telvevel;

import com.telvevel.core.device.ConnectedDevice;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.model.prototype.AppModulesManager;
import com.telvevel.model.prototype.AppRunMode;
import com.telvevel.prototype.views.ScusPCAppMainFrame;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

/**
 * Test helper: starts the device stand-in (stubs/scalecore-device), then the program as main()
 * does, and waits for its auto discovery to select the device.
 */
public class DeviceSession {
	public static final String PORT = "/dev/ttyUSB90";
	public static File s_loadsFile;
	public static ScusPCAppMainFrame s_window;
	private static Process s_device;

	public static void start(int productId) throws Exception {
		s_loadsFile = File.createTempFile("loads", ".txt");
		ProcessBuilder pb = new ProcessBuilder("stubs/scalecore-device");
		pb.environment().put("SCALECORE_PORT", PORT);
		pb.environment().put("SCALECORE_PRODUCT", Integer.toString(productId));
		pb.environment().put("SCALECORE_LOADS", s_loadsFile.getPath());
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
	}

	public static void setLoad(int loadcell, double load) throws Exception {
		Files.write(s_loadsFile.toPath(), (loadcell + " " + load + "\n").getBytes());
	}

	/** Opens a screen as a stack-panel item does: publishes its run mode. */
	public static void openScreen(int runMode) throws Exception {
		EventQueue.invokeAndWait(() -> {
			AppEngine.getInstance().getAppRunMode().setRunMode(runMode);
			AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());
		});
	}

	public static void waitFor(BooleanSupplier condition, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
			Thread.sleep(50);
		}
	}

	@SuppressWarnings("unchecked")
	public static <T extends Component> T find(Container root, Class<T> type, Predicate<T> match) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c) && match.test((T) c)) return (T) c;
			if (c instanceof Container) {
				T found = find((Container) c, type, match);
				if (found != null) return found;
			}
		}
		return null;
	}
}
