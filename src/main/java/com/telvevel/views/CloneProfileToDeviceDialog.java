/*
 * Builds a fixed-layout modal dialog where the user picks a profile and a target device from two
 * lists supplied by the presenter, then asks the presenter to clone one onto the other. The
 * constructor lays out the widgets, wires the Clone button and shows the dialog. The View methods
 * let the presenter read the chosen indexes, enable or disable the inputs, and pop up messages.
 * Because the dialog is modal and made visible inside its own constructor, the constructor does
 * not return until the dialog is closed.
 */
package com.telvevel.views;

import com.telvevel.presenters.CloneProfileToDevicePresenter;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

public class CloneProfileToDeviceDialog extends JDialog implements CloneProfileToDevicePresenter.View {
	private final JPanel contentPanel = new JPanel();
	
	JComboBox<String> m_profileComboBox;
	JComboBox<String> m_targetDeviceComboBox;
	JButton m_cloneBtn;
	CloneProfileToDevicePresenter m_presenter;
	/**
	 * Holds the dialog itself so the anonymous listener below, whose own this is the listener, can
	 * pass the dialog as the View.
	 */
	CloneProfileToDeviceDialog m_this;

	/**
	 * Create the dialog.
	 */
	public CloneProfileToDeviceDialog(CloneProfileToDevicePresenter presenter) {
		setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
		setAlwaysOnTop(true);
		m_this = this;
		m_presenter = presenter;
		setTitle("Clone Profile to Device");
		Point parentLocationPt = m_presenter.getMenuPresenter().getFrameView().getLocation();
		Dimension winSize = m_presenter.getMenuPresenter().getFrameView().getSize();
		int dialogWidth = 455;
		int dialogHeight = 338;
		// Centers the dialog on the parent frame: a 1055 by 738 frame gives offsets (1055-455)/2 =
		// 300 and (738-338)/2 = 200, while a frame smaller than the dialog gives negative offsets
		// and pushes the dialog past the frame's top-left corner.
		int xOrg = (winSize.width - dialogWidth)/2;
		int yOrg = (winSize.height - dialogHeight)/2;
		setBounds(parentLocationPt.x + xOrg, parentLocationPt.y + yOrg, dialogWidth, dialogHeight);
		setResizable(false);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With a null layout every child sits at its setBounds pixels, which is why resizing is
		// turned off.
		contentPanel.setLayout(null);
		
		JLabel lblTargetDevice = new JLabel("Target Devices");
		lblTargetDevice.setFont(new Font("Tahoma", Font.PLAIN, 15));
		lblTargetDevice.setHorizontalAlignment(SwingConstants.CENTER);
		lblTargetDevice.setBounds(276, 47, 124, 23);
		contentPanel.add(lblTargetDevice);
		
		JLabel lblTo = new JLabel("TO:");
		lblTo.setHorizontalAlignment(SwingConstants.CENTER);
		lblTo.setBounds(191, 73, 58, 14);
		contentPanel.add(lblTo);
		
		JLabel lblProfiles = new JLabel("Profiles");
		lblProfiles.setFont(new Font("Tahoma", Font.PLAIN, 15));
		lblProfiles.setHorizontalAlignment(SwingConstants.CENTER);
		lblProfiles.setBounds(20, 47, 124, 23);
		contentPanel.add(lblProfiles);
		
		m_cloneBtn = new JButton("Clone");
		m_cloneBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// Selected positions are passed as they are, so an empty combo box sends -1.
				m_presenter.cloneProfileToDevice(getSelectedProfileIndex(), 
						getSelectedDestDeviceIndex(),
						m_this);
			}	// actionPerformed
		});	// addActionListener
		m_cloneBtn.setBounds(187, 134, 70, 23);
		contentPanel.add(m_cloneBtn);
		
		JLabel lblSelectedAProfile = new JLabel("Clone a Selected Profile to a Selected Target Device.");
		lblSelectedAProfile.setHorizontalAlignment(SwingConstants.CENTER);
		lblSelectedAProfile.setFont(new Font("Tahoma", Font.PLAIN, 15));
		lblSelectedAProfile.setBounds(10, 11, 419, 24);
		contentPanel.add(lblSelectedAProfile);
		// Model 0 supplies the profiles and model 1 the target devices, and positions in these
		// models are the indexes sent to the presenter.
		m_profileComboBox = new JComboBox<String>(m_presenter.getModel(0));
		m_profileComboBox.setBounds(20, 70, 161, 20);
		contentPanel.add(m_profileComboBox);
		m_targetDeviceComboBox = new JComboBox<String>(m_presenter.getModel(1));
		m_targetDeviceComboBox.setBounds(262, 70, 154, 20);
		contentPanel.add(m_targetDeviceComboBox);
		
		JLabel lblStatus = new JLabel("");
		lblStatus.setBounds(20, 181, 396, 35);
		contentPanel.add(lblStatus);		

		// setModal(true) sets the default application-wide modality, replacing the document
		// modality set at the top, and it makes the following setVisible block until the dialog
		// closes.
		setModal(true);
		setVisible(true);
	}

	@Override
	public int getSelectedProfileIndex() {
		return m_profileComboBox.getSelectedIndex();
	}

	@Override
	public int getSelectedDestDeviceIndex() {
		return m_targetDeviceComboBox.getSelectedIndex();
	}

	@Override
	public void enabledAllUiItems(boolean enabled) {
		m_profileComboBox.setEnabled(enabled);
		m_targetDeviceComboBox.setEnabled(enabled);
		m_cloneBtn.setEnabled(enabled);
	}

	@Override
	public void showErrorMsg(String msg) {
		// The message box is modal and parented on this dialog, so it appears over it and blocks
		// until dismissed.
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void showNotificationMsg(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Note", JOptionPane.INFORMATION_MESSAGE);
	}
}
