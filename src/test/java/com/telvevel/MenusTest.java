/*
 * Exercises each menu of the running program as a user would: find the item in the menu bar, click
 * it later so a modal dialog does not block the test, wait for the dialog by title, then work its
 * controls. Results are checked in AppEngine state, in saved files, through batch queries to the
 * device, and in the bytes the device has received. All tests share one device session started
 * once for the class, so tests that move the stream focus move it back.
 */
package com.telvevel;

import static com.telvevel.DeviceSession.all;
import static com.telvevel.DeviceSession.find;
import static com.telvevel.DeviceSession.onEdt;
import static com.telvevel.DeviceSession.query;
import static com.telvevel.DeviceSession.screen;
import static com.telvevel.DeviceSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.telvevel.core.device.ProductInfo;
import com.telvevel.model.comm.SerialConnection;
import com.telvevel.model.comm.SerialPortSetting;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.model.prototype.AppRunMode;
import com.telvevel.presenters.AppEnginePresenter;
import com.telvevel.views.TerminalView;

import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.CRC32;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menus, each used as a user does: menu item, then the dialog it opens. */
public class MenusTest {

	@BeforeClass
	public static void startDevice() throws Exception {
		DeviceSession.start(0);
	}

	/**
	 * Searches the direct items of every top-level menu by trimmed text. getItem returns null for
	 * separators, which are skipped, and items inside submenus are not searched.
	 */
	static JMenuItem menuItem(String text) {
		JMenuBar bar = DeviceSession.s_window.getMainFrame().getJMenuBar();
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenu menu = bar.getMenu(m);
			for (int i = 0; i < menu.getItemCount(); i++) {
				if (menu.getItem(i) != null && menu.getItem(i).getText().trim().equals(text)) return menu.getItem(i);
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Clicks without waiting, as the click may open a modal dialog. */
	static void clickLater(AbstractButton button) {
		// invokeLater returns at once, whereas a doClick that opens a modal dialog would not
		// return until that dialog closed.
		EventQueue.invokeLater(button::doClick);
	}

	static JDialog dialog(String title) throws Exception {
		// Polls for a showing JDialog with exactly this title, for up to 20 s.
		waitFor(() -> showing(title) != null, 20000);
		return showing(title);
	}

	static JDialog showing(String title) {
		for (Window w : Window.getWindows()) {
			if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
		}
		return null;
	}

	static JButton button(JDialog dialog, String text) {
		return find(dialog, JButton.class, b -> text.equals(b.getText()));
	}

	/** Answers the file chooser the program shows with the given file. */
	static void chooseFile(String title, File file) throws Exception {
		// approveSelection on the event thread acts like pressing the chooser's approve button.
		JFileChooser chooser = find(dialog(title), JFileChooser.class, c -> true);
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** Program > Acquire Profile from Device, saved to the file. */
	static void acquireProfile(File file) throws Exception {
		clickLater(menuItem("Acquire Profile from Device"));
		chooseFile("Please Save Profile.", file);
		// The acquisition counts as finished once the "Acquire Profile" dialog is no longer
		// showing.
		waitFor(() -> showing("Acquire Profile") == null, 20000);
	}

	static File tempFile(String name) throws Exception {
		// Each call makes a new temp directory, so file names never clash between tests.
		File dir = Files.createTempDirectory("profiles").toFile();
		return new File(dir, name);
	}

	@Test
	public void acquireProfileSavesTheDeviceSettingsAndListsTheProfile() throws Exception {
		int profiles = AppEngine.getInstance().getListOfProfiledDevice().size();
		File file = tempFile("acquired.txt");
		acquireProfile(file);

		// The first line is a header carrying the CRC32 of the second line as eight upper-case hex
		// digits: a CRC of 0x1A2B is written "00001A2B". The second line holds the device's
		// replies, the product info frame among them.
		String[] lines = new String(Files.readAllBytes(file.toPath()), StandardCharsets.US_ASCII).split("\n");
		CRC32 crc = new CRC32();
		crc.update(lines[1].getBytes(StandardCharsets.US_ASCII));
		assertTrue(lines[0], lines[0].startsWith("IML*MSI SCALECORE PROFILE RECORD CRC32=" + String.format("%08X", crc.getValue())));
		assertTrue(lines[1].contains("{013003r1;203;SC100;1000;2000}"));
		assertEquals(profiles + 1, AppEngine.getInstance().getListOfProfiledDevice().size());
		// The profile name is the file name without its extension: "acquired.txt" gives
		// "acquired".
		assertEquals("acquired", AppEngine.getInstance().getListOfProfiledDevice().get(profiles).getDevice().getProfileName());
	}

	@Test
	public void openProfileLoadsASavedProfileAndRefusesOtherFiles() throws Exception {
		File file = tempFile("opened.txt");
		acquireProfile(file);
		// The count is taken after acquiring, because acquiring adds a profile of its own.
		int profiles = AppEngine.getInstance().getListOfProfiledDevice().size();

		clickLater(menuItem("Open Profile"));
		chooseFile("open profile file", file);
		waitFor(() -> AppEngine.getInstance().getListOfProfiledDevice().size() == profiles + 1, 10000);
		// Focusing the opened profile makes the product info screen show its model name, SC100, in
		// the first text field.
		onEdt(() -> AppEnginePresenter.selectProfiledDevice(profiles));
		DeviceSession.openScreen(AppRunMode.RUN_MODE_PRODUCT_INFO);
		waitFor(() -> "SC100".equals(all(screen(), JTextField.class).get(0).getText()), 10000);

		File other = tempFile("other.txt");
		// A hand-written file with the profile header line. The program must refuse it with "Wrong
		// File Type" and must not add a profile.
		Files.write(other.toPath(), "IML*MSI SCALECORE PROFILE RECORD CRC32=00000000\n{013003r1}".getBytes());
		clickLater(menuItem("Open Profile"));
		chooseFile("open profile file", other);
		JOptionPane refusal = find(dialog("Wrong File Type"), JOptionPane.class, p -> true);
		assertEquals("This file is not a valid ScaleCore Profile.", refusal.getMessage());
		onEdt(() -> showing("Wrong File Type").dispose());
		assertEquals(profiles + 1, AppEngine.getInstance().getListOfProfiledDevice().size());
	}

	@Test
	public void cloneProfileWritesTheProfileBackToTheDevice() throws Exception {
		acquireProfile(tempFile("clone.txt"));
		int profile = AppEngine.getInstance().getListOfProfiledDevice().size() - 1;
		// The device's model name is changed to OTHER through a direct query and commit. Reading
		// SC100 afterwards therefore shows the clone really wrote the profile back.
		ProductInfo changed = new ProductInfo();
		assertEquals(0, query(c -> c.getProductInfo(changed)));
		changed.setUserModelName("OTHER");
		assertEquals(0, query(c -> {
			c.setProductInfo(changed);
			c.commit(changed);
		}));

		clickLater(menuItem("Clone Profile to Device"));
		JDialog clone = dialog("Clone Profile to Device");
		// The profile just acquired is the last in the profiled list, so its index is size - 1.
		onEdt(() -> all(clone, JComboBox.class).get(0).setSelectedIndex(profile));
		clickLater(button(clone, "Clone"));
		JOptionPane done = find(dialog("Note"), JOptionPane.class, p -> true);
		assertEquals("Successfully Cloned Profile.", done.getMessage());
		onEdt(() -> showing("Note").dispose());
		onEdt(() -> clone.dispose());

		ProductInfo read = new ProductInfo();
		assertEquals(0, query(c -> c.getProductInfo(read)));
		assertEquals("SC100", read.getUserModelName());
	}

	@Test
	public void userPrivilegesNeedTheRightPassword() throws Exception {
		// Starting in user mode lets the test see the privilege change.
		AppEngine.getInstance().setUserAdminPrivilege(false);
		clickLater(menuItem("User Privileges"));
		JDialog privileges = dialog("User Privileges");
		JPasswordField password = find(privileges, JPasswordField.class, f -> true);
		onEdt(() -> {
			find(privileges, JRadioButton.class, b -> b.getText().equals("Administrator Mode")).setSelected(true);
			password.setText("wrong");
		});
		// A wrong password must raise the Error dialog with its message and leave admin privilege
		// off.
		clickLater(button(privileges, "Set"));
		assertNotNull(find(dialog("Error"), JOptionPane.class, p -> " Wrong Password ! Try Again.".equals(p.getMessage())));
		onEdt(() -> showing("Error").dispose());
		assertFalse(AppEngine.getInstance().isUserHasAdminPrivilege());

		onEdt(() -> password.setText("changeme"));
		clickLater(button(privileges, "Set"));
		waitFor(() -> showing("User Privileges") == null, 10000);
		assertTrue(AppEngine.getInstance().isUserHasAdminPrivilege());
		DeviceSession.openScreen(AppRunMode.RUN_MODE_PRODUCT_INFO);
		// The second text field on the product info screen, the PCB serial number, becomes enabled
		// once admin privilege is on.
		waitFor(() -> all(screen(), JTextField.class).get(1).isEnabled(), 10000); // the PCB serial number
	}

	@Test
	public void aboutShowsItsDialog() throws Exception {
		clickLater(menuItem("About"));
		JDialog about = dialog("About");
		onEdt(() -> about.dispose());
	}

	/**
	 * ISO-8859-1 maps each byte to one char, so binary traffic survives and endsWith compares byte
	 * for byte.
	 */
	static String received() {
		try {
			return new String(Files.readAllBytes(DeviceSession.s_receivedFile.toPath()), StandardCharsets.ISO_8859_1);
		} catch (java.io.IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	@Test
	public void programAppCodeGoesToTheBootloaderAndSendsTheFile() throws Exception {
		clickLater(menuItem("Program App Code"));
		JDialog program = dialog("Program App Code");
		// Going to the bootloader must switch the run mode and the right pane to the terminal, and
		// the device must then receive the frame checked below.
		onEdt(() -> button(program, "Go To Bootloader").doClick());
		assertEquals(AppRunMode.RUN_MODE_TERMINAL, AppEngine.getInstance().getAppRunMode().getRunMode());
		assertTrue(screen() instanceof TerminalView);
		waitFor(() -> received().endsWith("{30FF09=0199}"), 10000);

		StringBuilder code = new StringBuilder();
		// 30 S-record lines ending in CRLF, so the check can match the whole file at the end of
		// the received bytes.
		for (int i = 0; i < 30; i++) code.append("S1130000").append(i).append("ABCDEF\r\n");
		File file = tempFile("app.s19");
		Files.write(file.toPath(), code.toString().getBytes(StandardCharsets.US_ASCII));
		clickLater(button(program, "Send File"));
		chooseFile("open file to send", file);
		// The device must have received a "u" followed directly by the file's exact bytes.
		waitFor(() -> received().endsWith("u" + code), 10000);
		waitFor(() -> showing("Transfering file") == null, 10000);
		onEdt(() -> button(program, "OK").doClick());
	}

	/** Clicks a label of the left stack panel: a header or an entry of a list. */
	static void clickLeft(String text) throws Exception {
		JLabel label = find(DeviceSession.s_window.getLeftMainRootView(), JLabel.class,
				l -> l.isShowing() && text.equals(l.getText().trim()));
		assertNotNull(text, label);
		onEdt(() -> {
			// A pressed, released and clicked event at (1,1) with one click, sent in that order as
			// a real mouse click produces them, because a label has no doClick.
			for (int id : new int[] { MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED }) {
				label.dispatchEvent(new MouseEvent(label, id, System.currentTimeMillis(), 0, 1, 1, 1, false));
			}
		});
	}

	static String categoryRight() {
		return DeviceSession.s_window.getCategoryLabelRight().getText();
	}

	@Test
	public void selectingAProfileOrADeviceInTheListsFocusesIt() throws Exception {
		acquireProfile(tempFile("listed.txt"));
		DeviceSession.openScreen(AppRunMode.RUN_MODE_PRODUCT_INFO);

		waitFor(() -> find(DeviceSession.s_window.getLeftMainRootView(), JLabel.class,
				l -> l.isShowing() && "listed".equals(l.getText().trim())) != null, 10000);
		clickLeft("listed");
		// The focus has moved to the profile once the focused device reports type 2 and its
		// profile name.
		waitFor(() -> AppEngine.getInstance().getFocusConnectedDevice().getDevice().getDeviceType() == 2, 10000);
		assertEquals("listed", AppEngine.getInstance().getFocusConnectedDevice().getDevice().getProfileName());
		waitFor(() -> categoryRight().startsWith("Profile: listed for Generic ScaleCore"), 10000);

		// The header is clicked first so the device entry is showing, since clickLeft only finds
		// showing labels.
		clickLeft("Connected Devices");
		clickLeft("Generic ScaleCore");
		waitFor(() -> AppEngine.getInstance().getFocusConnectedDevice() == AppEngine.getInstance().getListOfConnectedDevice().get(0), 10000);
		waitFor(() -> categoryRight().equals(" Generic ScaleCore , id= 1"), 10000);
	}

	@Test
	public void configureChangesTheSerialSettingsAndTheStreamReconnects() throws Exception {
		SerialConnection connection = AppEngine.getInstance().getSerialConnection(AppEngine.getInstance().getFocusIoStreamIndex());
		clickLater(menuItem("Configure"));
		JDialog setup = dialog("Communication Setup");
		// The dialog preselects the focused stream, so the serial settings changed below belong to
		// the device's own connection.
		clickLater(button(setup, "Configure Stream")); // the focused stream is preselected
		JDialog serial = dialog("Serial Port Setup");
		onEdt(() -> {
			// The first combo box sets the baud rate and the second sets flow control. The radio
			// buttons set parity, data bits and stop bits.
			all(serial, JComboBox.class).get(0).setSelectedItem("9600");
			all(serial, JComboBox.class).get(1).setSelectedItem("None");
			for (String choice : new String[] { "Even", "7 data bits", "2 stop bits" }) {
				find(serial, JRadioButton.class, b -> b.getText().equals(choice)).setSelected(true);
			}
			button(serial, "OK").doClick();
		});
		onEdt(() -> button(setup, "OK").doClick());

		SerialPortSetting setting = connection.getSetting();
		assertEquals(9600, setting.baudRate);
		assertEquals(0, setting.flowControl);
		// Even parity is code 2, its index in SerialPortSetting's parity names, and flow control
		// "None" is code 0.
		assertEquals(2, setting.parity);
		assertEquals(7, setting.dataBits);
		assertEquals(2, setting.stopBits);
		assertTrue(connection.isConnected());
		assertTrue(AppEngine.getInstance().getFocusIoStream().getDescription().contains("baudrate=9600"));
		assertEquals(0, query(c -> c.getProductInfo(new ProductInfo()))); // the device still answers
	}

	static void selectStream(int index) throws Exception {
		clickLater(menuItem("Select Stream Port"));
		JDialog select = dialog("Select Stream Port");
		onEdt(() -> {
			// The combo index is the stream's position in the stream name list, which the dialog
			// hands to the presenter unchanged.
			all(select, JComboBox.class).get(0).setSelectedIndex(index);
			button(select, "OK").doClick();
		});
	}

	@Test
	public void selectStreamPortMovesTheTerminalToTheChosenStream() throws Exception {
		int device = AppEngine.getInstance().getFocusIoStreamIndex();
		// Picks another stream: 1 if the device is on 0, otherwise 0. At least two stream names
		// must exist, or get(other) throws.
		int other = device == 0 ? 1 : 0;
		String otherName = AppEngine.getInstance().getComStreamNames().get(other);
		DeviceSession.openScreen(AppRunMode.RUN_MODE_TERMINAL);
		selectStream(other);
		assertEquals(other, AppEngine.getInstance().getFocusIoStreamIndex());
		waitFor(() -> DeviceSession.s_window.getCategoryLabel().getText().contains(otherName), 10000);

		selectStream(device);
		// Switching back restores the device's stream as the focus for the later tests.
		waitFor(() -> DeviceSession.s_window.getCategoryLabel().getText().contains(DeviceSession.PORT), 10000);
		assertEquals(device, AppEngine.getInstance().getFocusIoStreamIndex());
	}

	static long readersOf(String port) {
		// Counts the live threads whose name is "EventThread " followed by the port.
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("EventThread " + port)).count();
	}

	@Test
	public void selectingTheDevicesOwnStreamAgainKeepsOneReaderAndEveryReplyWhole() throws Exception {
		File before = tempFile("before.txt");
		acquireProfile(before);
		// Reselecting the stream that is already focused must leave exactly one such thread. A
		// second acquisition must then record the same replies as the first, byte for byte.
		selectStream(AppEngine.getInstance().getFocusIoStreamIndex());
		assertEquals(1, readersOf(DeviceSession.PORT));

		File after = tempFile("after.txt");
		acquireProfile(after);
		String replies = new String(Files.readAllBytes(before.toPath()), StandardCharsets.US_ASCII).split("\n")[1];
		assertEquals(replies, new String(Files.readAllBytes(after.toPath()), StandardCharsets.US_ASCII).split("\n")[1]);
	}
}
