/*
 * Shows a fixed-size, always-on-top dialog that takes the user through two steps on behalf of a
 * MenuPresenter. The first button sets a run mode and sends a fixed command string through the
 * presenter's stream. The second hands the dialog to a TransferFilePresenter, which runs a
 * file-transfer dialog. OK and Cancel reset the presenter's dialog status flag and dispose the
 * dialog, while the close box only resets the flag. The presenter must already have a frame view,
 * because the dialog is placed from that frame's location and size.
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

public class ProgramAppCodeDialog extends JDialog {
	
	private MenuPresenter m_presenter;
	/**
	 * Built once per dialog from the menu presenter and its app engine, so every Send File click
	 * in one dialog goes through the same transfer presenter.
	 */
	private TransferFilePresenter m_transferFilePresenter;
	private final JPanel contentPanel = new JPanel();

	
	public ProgramAppCodeDialog(MenuPresenter presenter) {
		
		super();
		
		setAlwaysOnTop(true);		
        
		this.m_presenter = presenter;
		
		this.m_transferFilePresenter = new TransferFilePresenter(this.m_presenter, this.m_presenter.getAppEngine());
		
		// activate the call back for when user press the upper right corner X button
		this.addWindowListener(new WindowAdapter()
        {
			@Override
			public void windowClosing(WindowEvent e)
            {
                // Only the status flag is reset here. JDialog's default close operation then hides
                // the window without disposing it, unlike the OK and Cancel buttons.
                m_presenter.setSelectedProgramAppCodeDialogStatus(false);
            }
        });
			
		setTitle("Program App Code");			
    	Point parentLocationPt = m_presenter.getFrameView().getLocation();
    	Dimension winSize = m_presenter.getFrameView().getSize();

    	int dialogWidth = 450;
    	int dialogHeight = 300;
		// Centres the dialog over the frame and then shifts it. For example, a frame at (100, 50)
		// sized 1000 x 700 gives x_org 275 and y_org 200, so the dialog lands at (675, 350); a
		// frame narrower than 450 makes x_org negative.
		int x_org = (winSize.width-dialogWidth)/2;
		int y_org = (winSize.height-dialogHeight)/2;
	
		setBounds(parentLocationPt.x + x_org+300, parentLocationPt.y + y_org+100, dialogWidth, dialogHeight);

		setResizable(false);				
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		contentPanel.setLayout(null);
		
		JButton btnSendFile = new JButton("Send File");
		btnSendFile.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				
				m_transferFilePresenter.executeTransferFileDialog(ProgramAppCodeDialog.this);
			}
		});
		btnSendFile.setBounds(150, 141, 143, 23);
		contentPanel.add(btnSendFile);
		
		JButton btnGoToBootloader = new JButton("Go To Bootloader");
		btnGoToBootloader.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {				

				// The run mode is set before the fixed command string goes out through the
				// presenter's stream, and nothing in the dialog checks that this step ran before
				// Send File is used.
				m_presenter.setRunMode(1000);				
				m_presenter.ioStreamSend("{30FF09=0199}");
			}
		});
		btnGoToBootloader.setBounds(150, 71, 143, 23);
		contentPanel.add(btnGoToBootloader);
		
		JLabel lblStep = new JLabel("Step #1");
		lblStep.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblStep.setBounds(172, 40, 80, 23);
		contentPanel.add(lblStep);
		
		JLabel lblStep_1 = new JLabel("Step # 2");
		lblStep_1.setFont(new Font("Tahoma", Font.PLAIN, 14));
		lblStep_1.setBounds(172, 105, 80, 23);
		contentPanel.add(lblStep_1);
		

		// start of [OK] [Cancel] buttons
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		{
			JButton okButton = new JButton("OK");
			okButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					
					m_presenter.setSelectedProgramAppCodeDialogStatus(false);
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
					
					m_presenter.setSelectedProgramAppCodeDialogStatus(false);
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
