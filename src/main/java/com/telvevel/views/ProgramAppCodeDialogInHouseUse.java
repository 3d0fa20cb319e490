/*
 * Shows a fixed-size, always-on-top dialog for a MenuPresenter with three actions. One sets a run
 * mode and sends a fixed command string through the presenter's stream. Two hand this dialog to a
 * TransferFilePresenter: one runs the plain file-transfer dialog, the other the assembly-number
 * variant. OK and Cancel reset the presenter's dialog status flag and dispose the dialog, while
 * the close box only resets the flag. The dialog is placed from the presenter's frame view, so
 * that frame must exist when the dialog is built.
 */
package com.telvevel.views;

import com.telvevel.presenters.MenuPresenter;
import com.telvevel.presenters.TransferFilePresenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class ProgramAppCodeDialogInHouseUse extends JDialog {
	
	private MenuPresenter m_menuPresenter;
	private TransferFilePresenter m_transferFilePresenter;
	private final JPanel contentPanel = new JPanel();

	
	public ProgramAppCodeDialogInHouseUse(MenuPresenter presenter) {
		
		super();
		
		setAlwaysOnTop(true);		
        
		this.m_menuPresenter = presenter;
		
		// One transfer presenter is created per dialog and is shared by both send buttons, so the
		// plain and assembly-number transfers go through the same object.
		this.m_transferFilePresenter = new TransferFilePresenter(this.m_menuPresenter, this.m_menuPresenter.getAppEngine());
		
		// activate the call back for when user press the upper right corner X button
		this.addWindowListener(new WindowAdapter()
        {
			@Override
			public void windowClosing(WindowEvent e)
            {
                // Only the status flag is reset here. JDialog's default close operation then hides
                // the window without disposing it, whereas OK and Cancel dispose it.
                m_menuPresenter.setSelectedProgramAppCodeDialogStatus(false);
            }
        });
			
		setTitle("Program App Code");			
    	Point parentLocationPt = m_menuPresenter.getFrameView().getLocation();
    	Dimension winSize = m_menuPresenter.getFrameView().getSize();

    	int dialogWidth = 450;
    	int dialogHeight = 300;
		// Centres the dialog over the frame and then shifts it. For example, a frame at (100, 50)
		// sized 1000 x 700 gives x_org 275 and y_org 200, so the dialog lands at (525, 350); a
		// frame narrower than 450 makes x_org negative.
		int x_org = (winSize.width-dialogWidth)/2;
		int y_org = (winSize.height-dialogHeight)/2;
	
		setBounds(parentLocationPt.x + x_org + 150, parentLocationPt.y + y_org+100, dialogWidth, dialogHeight);

		setResizable(false);				
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		
		JButton btnSendFile = new JButton("Send File");
		btnSendFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				m_transferFilePresenter.executeTransferFileDialog(ProgramAppCodeDialogInHouseUse.this);
			}
		});
		btnSendFile.setBounds(157, 112, 143, 23);
		contentPanel.add(btnSendFile);
		
		JButton btnGoToBootloader = new JButton("Go To Bootloader");
		btnGoToBootloader.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				m_menuPresenter.setRunMode(1000);				
				// The run mode is set before the fixed command string is sent through the
				// presenter's stream, and the dialog does not require this step before either send
				// button is used.
				m_menuPresenter.ioStreamSend("{30FF09=0199}");
			}
		});
		btnGoToBootloader.setBounds(157, 42, 143, 23);
		contentPanel.add(btnGoToBootloader);
		
		JButton m_btnSendFileBy = new JButton("Send File by Assembly Number");
		m_btnSendFileBy.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				// Passes this dialog, not the inner listener, to the transfer presenter, just as
				// the plain Send File button does.
				m_transferFilePresenter.executeTransferFileAssemblyNumberDialog(ProgramAppCodeDialogInHouseUse.this);
			}
		});
		m_btnSendFileBy.setBounds(61, 177, 310, 23);
		contentPanel.add(m_btnSendFileBy);
		
		JLabel lblStep = new JLabel("Step #1");
		lblStep.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblStep.setBounds(179, 11, 80, 23);
		contentPanel.add(lblStep);
		
		JLabel lblStep_1 = new JLabel("Step # 2");
		lblStep_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblStep_1.setBounds(179, 76, 80, 23);
		contentPanel.add(lblStep_1);
		

		// start of [OK] [Cancel] buttons
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		{
			JButton okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					m_menuPresenter.setSelectedProgramAppCodeDialogStatus(false);
					dispose();			
				}
			});
			okButton.setActionCommand("OK");
			buttonPane.add(okButton);
			// Enter now triggers OK, so pressing it closes the dialog the same way the OK button
			// does.
			getRootPane().setDefaultButton(okButton);
		}
		{
			JButton cancelButton = new JButton("Cancel");
			cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					m_menuPresenter.setSelectedProgramAppCodeDialogStatus(false);
					dispose();
				}
			});
			cancelButton.setActionCommand("Cancel");
			buttonPane.add(cancelButton);
		}	
		
		initStateOfDialog();	
	}

	
	private void initStateOfDialog() {

		
	}	

}
