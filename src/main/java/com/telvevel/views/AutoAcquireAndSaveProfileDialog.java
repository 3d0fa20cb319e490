/*
 * Acquires a profile from a newly created profiled device on a background thread as soon as the
 * dialog is built, then saves it to a text file and reports the outcome. The worker pauses
 * background data transmission, runs acquireProfileFromDevice, turns transmission back on and
 * hands the result to the event dispatch thread through invokeLater. There the status decides
 * between an error message and saveProfile. Either way the presenter's acquire-profile flag is
 * cleared, a refresh event is published and the dialog disposes itself. The status, device and
 * acquirer fields are written by the worker and read in that event-thread step.
 */
package com.telvevel.views;

import com.telvevel.core.comm.MemoryConnection;
import com.telvevel.core.device.DeviceProfileManager;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.model.prototype.ActivityResultEvent;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.presenters.MenuPresenter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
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
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

public class AutoAcquireAndSaveProfileDialog extends JDialog {

	private final JPanel contentPanel = new JPanel();
	public JLabel m_FinishedMsgLabel;
	DeviceProfileManager m_devProfileAcquirer;
	int mCmdErrorStatus;
	GenericDevice m_profileDevice;
	private MenuPresenter m_menuPresenter;
	JDialog m_thisDialog;

	public AutoAcquireAndSaveProfileDialog(MenuPresenter presenter) {
		setAlwaysOnTop(true);
		m_menuPresenter = presenter;
		m_thisDialog = this;
		// Closing the window only clears the presenter's flag; it neither stops the worker nor
		// disposes the dialog here.
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent arg0) {
				m_menuPresenter.setSelectedAcquireProfileDialogStatus(false);
			}
		});
		
		
		setTitle("Acquire Profile");
		setBounds(100, 100, 450, 300);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);

		m_FinishedMsgLabel = new JLabel("Busy.....");
		m_FinishedMsgLabel.setFont(new Font("Tahoma", Font.BOLD, 12));
		m_FinishedMsgLabel.setBounds(91, 112, 271, 50);
		contentPanel.add(m_FinishedMsgLabel);

		{
			JPanel buttonPane = new JPanel();
			buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
			getContentPane().add(buttonPane, BorderLayout.SOUTH);

			{
				JButton cancelButton = new JButton("Cancel");
				cancelButton.addActionListener(new ActionListener() {
					public void actionPerformed(ActionEvent e) {
						// Cancel does not stop the worker thread, so its result step still runs
						// later, saving the profile and publishing the refresh event.
						m_menuPresenter.setSelectedAcquireProfileDialogStatus(false);
						dispose();
					}					
				});
				cancelButton.setActionCommand("Cancel");
				buttonPane.add(cancelButton);
			}
		}
		
		// Acquisition is started from the constructor, so it begins before the dialog is even
		// shown.
		initStateOfDialog();
	}

	private void initStateOfDialog() {
		mCmdErrorStatus = 0;
		Thread acquireProfileThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// turn off the bg data xmit.
				AppEngine.getInstance().setAllowBackgroundXmitData(false);
	
				 try {
					 // One-second wait after switching off background transmission; an interrupt
					 // just ends the wait early.
					 Thread.sleep(1000);
				 } catch (InterruptedException e) {
				 	}
	
				// create the profile acquirer.
				m_profileDevice = (GenericDevice )AppEngine.getInstance().
						createdNewProfiledDevice().getDevice();
				m_devProfileAcquirer = new DeviceProfileManager(
						AppEngine.getInstance().getHighLevelCommands(),
						m_profileDevice);
	
				// Transmission is re-enabled only after this call returns; if the call throws, the
				// thread ends here, so transmission stays off and the result step never runs.
				mCmdErrorStatus = m_devProfileAcquirer.acquireProfileFromDevice();
				AppEngine.getInstance().setAllowBackgroundXmitData(true);
				// create the dialog box with the results
				Runnable showMsgRunnable = new Runnable() {
					@Override
					public void run() {
						// Only status 2998 is handled as a failure; every other value, including
						// 0, goes on to saving.
						if (2998 == mCmdErrorStatus) {
							m_FinishedMsgLabel.setText("Failed to Acquir Profile.");
							// paintImmediately is needed because this code runs on the event
							// thread, where a normal repaint would wait until the runnable
							// returns.
							m_FinishedMsgLabel.paintImmediately(m_FinishedMsgLabel.getVisibleRect());
							JOptionPane.showMessageDialog(m_thisDialog,
									"Failed to Acquired Profile.", "Error",
									JOptionPane.ERROR_MESSAGE);
							m_FinishedMsgLabel.setText("Failed to Acquir Profile.");
							m_FinishedMsgLabel.paintImmediately(m_FinishedMsgLabel.getVisibleRect());							
						} else {
							// saveProfile returns null after showing its own error; the label then
							// stays at "Busy....." and the device keeps its old profile name.
							String fileName = saveProfile(m_devProfileAcquirer);
							if (fileName != null) {
								m_FinishedMsgLabel.setText("Successfully Acquired Profile.");
								m_FinishedMsgLabel.paintImmediately(m_FinishedMsgLabel.getVisibleRect());							
								m_profileDevice.setProfileName(fileName);
							}

						}
						
						// This sleep runs on the event thread, so the final label stays on screen
						// for one second with the UI unresponsive before the dialog closes.
						try {
							 Thread.sleep(1000);
						 } catch (InterruptedException e) {
						 	}
						// changer the menu tree display.
						m_menuPresenter.setSelectedAcquireProfileDialogStatus(false);
						// fire and event to refresh the menu.
						ActivityResultEvent.getInstance().setEventType(4);
						// The event object is a shared singleton, which is why its type is set
						// just before it is published asynchronously.
						AppEngine.getInstance().getActivityResultEventBus()
								.publishAsync(ActivityResultEvent.getInstance());
						// close the dialog
						dispose();
					}

				};
				SwingUtilities.invokeLater(showMsgRunnable);
			}
		});
		acquireProfileThread.start();
	}

	/**
	 * Writes a header line and the command log to profile_<serial>.txt. It returns the name
	 * without its extension, e.g. serial 12345 gives "profile_12345". A serial of 0 counts as
	 * unset. Any exception shows an error message and returns null.
	 */
	private String saveProfile(DeviceProfileManager acquirer)
	{
		if(0 != m_profileDevice.getProductInfo().getProductSerialNumber())
		{		
			try
			{
				String filePath = "S:\\Departments\\00-Seattle\\Production Support\\ProductSerialNumber\\profile_";
				File file = new File(filePath + m_profileDevice.getProductInfo().getProductSerialNumber() + ".txt");
				// if file doesn't exists, then create it
				if (!file.exists())
				{
					file.createNewFile();
				}
			
				// FileOutputStream opens the file for overwriting, so an earlier profile for the
				// same serial is replaced, not appended to.
				FileOutputStream fos = new FileOutputStream(file);
			 	OutputStreamWriter out = new OutputStreamWriter(fos, "UTF-8"); 
				try {
				SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd");
			 	Date today = new Date(); 
			 	String dateStr = dateFmt.format(today);
			 	String fileName = file.getName();
			 	// Cuts at the last '.' (char code 46) to drop ".txt"; the dotPos > 0 check leaves
			 	// a name whose only dot is its first character untouched.
			 	int dotPos = fileName.lastIndexOf(46);
			 	if(dotPos > 0)
			 	{
			 		fileName = fileName.substring(0,dotPos);
			 	}

				// The CRC-32 covers only the ASCII bytes of the command log, not the header. It is
				// written as eight uppercase hex digits, e.g. 0x1A2B becomes 00001A2B.
				CRC32 crc32 = new CRC32();
				byte[] bBuf = MemoryConnection.stringToASCIIBytes(acquirer.getCmdResultLogString());
				crc32.update(bBuf);
				
				long crc32V = crc32.getValue();
				// The header has an empty CUSTOMER value, the serial in brackets and the date as
				// yyyy-MM-dd, and ends with a newline before the log text.
				out.write("IML*MSI SCALECORE PROFILE RECORD CRC32=" +
						String.format("%08X", crc32V) +
						" CUSTOMER=\""+ "" + "\"" +
						" SERIALNUM=[" + m_profileDevice.getProductInfo().getProductSerialNumber() + "]" +
						" Date=" + dateStr + "\n"); 

				out.write(acquirer.getCmdResultLogString());
				// The finally block still closes the writer after this return; if closing throws,
				// the outer catch shows the error and returns null instead.
				return fileName;
				} finally {
			 	out.close();
				}
			}catch(Exception excep){
				JOptionPane.showMessageDialog(this,
					"Failed to Save Profile.",
					"Error",
					JOptionPane.ERROR_MESSAGE);
				return null;
			}
		}
		else
		{
			JOptionPane.showMessageDialog(this,
				"Please Enter Product Serial Number Then Reacquired Profile.",
				"Error: Missed Product Serial Number",
				JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}
}
