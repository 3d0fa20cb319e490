/*
 * Shows a small always-on-top progress window for a file transfer run by TransferFilePresenter,
 * which feeds it through the View callbacks: displayFileInfo fills the name and size labels, and
 * updateByteSent refreshes the sent-byte count. The constructor reads the main frame's location
 * and size from the presenter's menu presenter, so that presenter and its frame view must exist
 * before construction. Cancel tells the presenter and then disposes the window. The presenter can
 * relabel that button through changeCancelButtonText.
 */
package com.telvevel.views;

import com.telvevel.presenters.TransferFilePresenter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class TransferFileDialog extends JDialog implements TransferFilePresenter.View{

	private static final long serialVersionUID = -840703288770396974L;
	private final JPanel contentPanel = new JPanel();
	private JLabel m_lblFilesize;
	private JLabel m_lblCounts;
	private JLabel m_lblFileName;
	TransferFilePresenter m_presenter;
	private JButton m_cancelButton;
	
	
	public TransferFileDialog(TransferFilePresenter presenter) {
		setAlwaysOnTop(true);
		m_presenter = presenter;
		setTitle("Transfering file");
		Point parentLocationPt = m_presenter.getMenuPresenter().getFrameView().getLocation();
		Dimension winSize = m_presenter.getMenuPresenter().getFrameView().getSize();
		int dialogWidth = 414;
		int dialogHeight = 187;
		// The offsets centre the dialog over the frame. For a 1000x700 frame, xOrg is (1000-414)/2
		// = 293 and yOrg is (700-187)/2 = 256, and the extra 300 below then moves the dialog right
		// of centre. A frame narrower than the dialog gives a negative offset.
		int xOrg = (winSize.width - dialogWidth)/2;
		int yOrg = (winSize.height - dialogHeight)/2;
		setBounds(parentLocationPt.x+xOrg +300, parentLocationPt.y+yOrg , dialogWidth, dialogHeight);
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With a null layout, each label is placed by the absolute bounds that follow, so moving
		// or widening one means editing those numbers by hand.
		contentPanel.setLayout(null);
		
		JLabel lblFile = new JLabel("File:");
		lblFile.setHorizontalAlignment(SwingConstants.RIGHT);
		lblFile.setBounds(10, 11, 67, 14);
		contentPanel.add(lblFile);
		
		m_lblFileName = new JLabel("");
		m_lblFileName.setBounds(87, 11, 309, 14);
		contentPanel.add(m_lblFileName);
		
		JLabel lblSize = new JLabel("Size:");
		lblSize.setHorizontalAlignment(SwingConstants.RIGHT);
		lblSize.setBounds(10, 46, 67, 14);
		contentPanel.add(lblSize);
		
		m_lblFilesize = new JLabel("");
		m_lblFilesize.setBounds(87, 46, 141, 14);
		contentPanel.add(m_lblFilesize);
		
		JLabel lblProgress = new JLabel("Bytes Send:");
		lblProgress.setHorizontalAlignment(SwingConstants.RIGHT);
		lblProgress.setBounds(10, 71, 67, 14);
		contentPanel.add(lblProgress);
		
		m_lblCounts = new JLabel("");
		m_lblCounts.setBounds(87, 71, 154, 14);
		contentPanel.add(m_lblCounts);
		
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		
		m_cancelButton = new JButton("Cancel");
			m_cancelButton.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent arg0) {
					// The presenter learns of the cancel and of the dialog's closing before the
					// window is disposed.
					m_presenter.cancelTransferFile();
					m_presenter.setTransferFileDialogRunningStatus(false);
					dispose();
				}
			});
			m_cancelButton.setActionCommand("Cancel");
			buttonPane.add(m_cancelButton);
	}

	@Override
	public void updateByteSent(int bytesSent) {
		// Shows the raw count exactly as the presenter passes it, with no grouping or unit.
		m_lblCounts.setText(Integer.toString(bytesSent));
	}

	@Override
	public void displayFileInfo(String fileName , String fileSize) {
		// The size arrives as text, so any unit or rounding is up to the caller.
		m_lblFileName.setText(fileName);
		m_lblFilesize.setText(fileSize);
	}

	public void changeCancelButtonText(String text){
		// Lets the presenter relabel the button. Whatever the text says, the listener still
		// cancels the transfer, clears the running flag and disposes the dialog.
		m_cancelButton.setText(text);
	}
}
