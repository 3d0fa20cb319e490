/*
 * Reads a device profile in the background and offers to save it as a text file with a checksummed
 * header line. The constructor builds a small dialog with a busy label and a Cancel button, then
 * starts a worker thread that turns off background data transmission, fills a new profiled device
 * through DeviceProfileManager and posts the outcome back to the event thread. That runnable
 * reports failure or saves the profile, clears the presenter's acquire-dialog flag, publishes an
 * ActivityResultEvent and disposes the dialog. The device, acquirer and status fields are written
 * by the worker before it posts the runnable that reads them.
 */
package com.telvevel.views;

import com.telvevel.core.comm.MemoryConnection;
import com.telvevel.core.device.DeviceProfileManager;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.model.prototype.ActivityResultEvent;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.presenters.MenuPresenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.CRC32;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.filechooser.FileNameExtensionFilter;

public class AcquireProfileDialog extends JDialog {

	private MenuPresenter m_presenter;
	private final JPanel contentPanel = new JPanel();
	/**
	 * Starts as a busy notice and is rewritten with the result once the worker finishes.
	 */
	public JLabel m_FinishedMsgLabel;
	/**
	 * Holds the result of acquireProfileFromDevice; 2998 selects the failure branch and any other
	 * value selects the save branch.
	 */
	int mCmdErrorStatus;
	JDialog m_thisDialog;
	DeviceProfileManager m_devProfileAcquirer;
	GenericDevice m_profileDevice;

	public AcquireProfileDialog(MenuPresenter presenter) {
		setAlwaysOnTop(true);
		m_presenter = presenter;
		m_thisDialog = this;
		
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent arg0) {
				// Closing with the window button clears the presenter's flag, as Cancel and
				// completion do.
				m_presenter.setSelectedAcquireProfileDialogStatus(false);
			}
		});
		
		setTitle("Acquire Profile");
		
		Point parentLocationPt = m_presenter.getFrameView().getLocation();
		
		Dimension winSize = m_presenter.getFrameView().getSize();
	    
	    int dialogWidth = 450, dialogHeight = 300;
	    int xOrg = (winSize.width - dialogWidth)/2;
	    int yOrg = (winSize.height - dialogHeight)/2;
	    // Centered on the main frame the same way as the About dialog.
	    setBounds(parentLocationPt.x+xOrg, parentLocationPt.y+yOrg, dialogWidth, dialogHeight);
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		
		m_FinishedMsgLabel = new JLabel("Busy.....");
		m_FinishedMsgLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		m_FinishedMsgLabel.setBounds(91, 112, 271, 50);
		contentPanel.add(m_FinishedMsgLabel);
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		{
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					// Disposing does not stop the worker thread, so its result runnable still runs
					// afterwards.
					m_presenter.setSelectedAcquireProfileDialogStatus(false);	
					dispose();
				}
			});
			cancelButton.setActionCommand("Cancel");
			buttonPane.add(cancelButton);
		}
		
		// Called last so the worker starts only once the label and buttons exist.
		initStateOfDialog();
	}
	
	private void initStateOfDialog() {
		mCmdErrorStatus = 0;

		Thread acquireProfileThread = new Thread(new Runnable() {

			@Override
			public void run() {
				// Background transmission is switched off, followed by a one-second pause before
				// any profile command is sent; it is switched back on after acquisition.
				AppEngine.getInstance().setAllowBackgroundXmitData(false);
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
				}
				// A fresh profiled device from the engine takes the product ID of the currently
				// focused connected device, so the profile is read for that product.
				m_profileDevice = (GenericDevice)AppEngine.getInstance().createdNewProfiledDevice().getDevice();
				m_profileDevice.setProductID(AppEngine.getInstance().getFocusConnectedDevice().getProductInfo().getProductID());
				m_devProfileAcquirer = new DeviceProfileManager(AppEngine.getInstance().getHighLevelCommands(), m_profileDevice);
				mCmdErrorStatus = m_devProfileAcquirer.acquireProfileFromDevice();
				AppEngine.getInstance().setAllowBackgroundXmitData(true);
				Runnable showMsgRunnable = new Runnable() {

					public void run() {
						if (2998 == mCmdErrorStatus) {
							m_FinishedMsgLabel.setText("Failed to Acquir Profile.");
							// paintImmediately pushes the text to the screen at once, because the
							// event thread is about to block in the message box, or in the file
							// chooser on the success path.
							m_FinishedMsgLabel.paintImmediately(m_FinishedMsgLabel.getVisibleRect());
							JOptionPane.showMessageDialog(m_thisDialog, "Failed to Acquired Profile.", "Error",
									JOptionPane.ERROR_MESSAGE);
							m_FinishedMsgLabel.setText("Failed to Acquir Profile.");
							m_FinishedMsgLabel.paintImmediately(m_FinishedMsgLabel.getVisibleRect());
						} else {
							m_FinishedMsgLabel.setText("Successfully Acquired Profile.");
							m_FinishedMsgLabel.paintImmediately(m_FinishedMsgLabel.getVisibleRect());
							// On success the device's profile name becomes the saved file's base
							// name; a cancelled or failed save leaves it unchanged.
							String fileName = saveProfile(m_devProfileAcquirer);
							if (null != fileName) {
								m_profileDevice.setProfileName(fileName);
							}
						}
						try {
							// This pause runs on the event thread, so the final message stays
							// visible for a second before the dialog closes.
							Thread.sleep(1000);
						} catch (InterruptedException e) {
						}
						m_presenter.setSelectedAcquireProfileDialogStatus(false);
						// The shared ActivityResultEvent singleton is tagged with type 4 and
						// published asynchronously on both the failure and the success path.
						ActivityResultEvent.getInstance().setEventType(4);
						AppEngine.getInstance().getActivityResultEventBus().publishAsync(ActivityResultEvent.getInstance());
						dispose();

					}
				};

				SwingUtilities.invokeLater(showMsgRunnable);

			}
		});

		acquireProfileThread.start();
		
	}
	
	/**
	 * Returns the saved file's name without its extension. Returns null if the user cancels or any
	 * error occurs; an error also shows a message.
	 */
	private String saveProfile(DeviceProfileManager acquirer) {
		JFileChooser fileDialog = new JFileChooser();
		fileDialog.setApproveButtonText("Save Profile");
		fileDialog.setDialogTitle("Please Save Profile.");
		FileNameExtensionFilter fileFilter = new FileNameExtensionFilter(
				"TEXT FILES", "txt", "text");
		fileDialog.setFileFilter(fileFilter);
		fileDialog.setSelectedFile(null);

		// An open dialog relabelled with a Save Profile button lets the user pick or type the
		// target file.
		int option = fileDialog.showOpenDialog(m_thisDialog);

		if (option != JFileChooser.APPROVE_OPTION) {
			return null;
		} else {
			try {
				File file = fileDialog.getSelectedFile();
				String filePath = file.getAbsolutePath();
				// Appends .txt when it is missing; the check is case-sensitive, so profile.TXT
				// becomes profile.TXT.txt.
				if (false == filePath.endsWith(".txt")) {
					filePath += ".txt";
					file = new File(filePath);
				}
				if (file.exists() == false) {
					// An existing file is truncated by the FileOutputStream below, so a previous
					// profile with that name is replaced.
					file.createNewFile();
				}
				FileOutputStream fos = new FileOutputStream(file);
				OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8");
				try {
					SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
					Date today = new Date();
					String dateStr = dateFmt.format(today);

					String fileName = file.getName();
					// Strips the last extension for the returned name: profile.txt gives profile,
					// while a name like .txt, whose only dot is first, is kept as is.
					int dotPos = fileName.lastIndexOf('.');
					if ( dotPos > 0) {
						fileName = fileName.substring(0, dotPos);
					}
					// The CRC32 covers only the ASCII bytes of the command log, not the header
					// line, and is printed as eight zero-padded uppercase hex digits, so 0x1A2B
					// becomes 00001A2B.
					CRC32 crc32 = new CRC32();
					byte [] bBuf = MemoryConnection.stringToASCIIBytes(acquirer.getCmdResultLogString());
					crc32.update(bBuf);
					long crc32V = crc32.getValue();
					out.write("IML*MSI SCALECORE PROFILE RECORD CRC32="
							+ String.format("%08X", crc32V) + " CUSTOMER=\"\" SERIALNUM=[] Date=" + dateStr + "\n");
					// The log body follows the header unchanged.
					out.write(acquirer.getCmdResultLogString());
					return fileName;
				} finally {
					// The writer is closed before the return value leaves, and a failure in close
					// still reaches the catch below.
					out.close();
				}
			} catch (Exception e) {
				// Any error shows a message and falls through to return null.
				JOptionPane.showMessageDialog(this,
					"Failed to Save Profile.",
					"Error",
					JOptionPane.ERROR_MESSAGE);
			}
		}
		return null;
	}

}
