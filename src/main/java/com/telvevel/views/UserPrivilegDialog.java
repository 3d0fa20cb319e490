/*
 * A modal dialog that lets the user switch between normal and administrator privilege after
 * entering a password. The radio buttons start from AppEngine's current admin flag. Pressing Enter
 * in the password field or clicking Set runs validatePasswordAndConfigureUserMode, which writes
 * the chosen mode back to AppEngine only when the password matches; otherwise it shows an error
 * and leaves the dialog open. Cancel closes the dialog without touching the privilege. The
 * constructor reads the frame view from MenuPresenter to centre itself, so that view must exist
 * first.
 */
package com.telvevel.views;

import com.telvevel.model.prototype.AppEngine;
import com.telvevel.presenters.MenuPresenter;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;

public class UserPrivilegDialog extends JDialog {
	
	MenuPresenter m_presenter;
	/**
	 * Holds this dialog so the anonymous listeners can dispose it and use it as the parent of the
	 * error message.
	 */
	JDialog m_thisDialog;
	private JPasswordField m_passwordField;
	private JRadioButton m_rdbtnNormalUserMode;
	private JRadioButton m_rdbtnAdminstratorMode;

	public UserPrivilegDialog(MenuPresenter presenter) {
		// Application-modal: while the dialog is shown, the application's other windows get no
		// input until it is disposed.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setAlwaysOnTop(true);
		m_presenter  = presenter;
		m_thisDialog = this;
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent arg0) {
			}
		});
		
		setTitle("User Privileges");
		Point parentLocationPt = m_presenter.getFrameView().getLocation();
		Dimension winSize = m_presenter.getFrameView().getSize();
		int dialogWidth = 450;
		int dialogHeight = 300;
		// Centres the dialog over the frame. A 1000x700 frame at (100,50) gives offsets
		// (1000-450)/2 = 275 and (700-300)/2 = 200, so the dialog sits at (375,250).
		int xOrg = (winSize.width - dialogWidth)/2;
		int yOrg = (winSize.height - dialogHeight)/2;
		setBounds(parentLocationPt.x+xOrg, parentLocationPt.y+yOrg , dialogWidth, dialogHeight);
		setResizable(false);
		getContentPane().setLayout(null);
		
		JLabel lblPassword = new JLabel("Password:");
		lblPassword.setFont(new Font("Tahoma", Font.PLAIN, 13));
		lblPassword.setBounds(36, 153, 71, 14);
		getContentPane().add(lblPassword);
		
		m_passwordField = new JPasswordField();
		m_passwordField.addKeyListener(new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {
				// The Enter key is caught as a released '\n' key character, which makes Enter act
				// like the Set button.
				if(e.getKeyChar() == '\n'){
					if (validatePasswordAndConfigureUserMode()){
						m_thisDialog.dispose();
					}
				}
			}
		});
		m_passwordField.setBounds(121, 150, 178, 20);
		getContentPane().add(m_passwordField);
		
		JButton btnSet = new JButton("Set");
		btnSet.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
				if (validatePasswordAndConfigureUserMode()){
			       m_thisDialog.dispose();
				}
			}
		});
		btnSet.setBounds(322, 149, 89, 23);
		getContentPane().add(btnSet);
		
		JButton btnCancel = new JButton("Cancel");
		btnCancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent arg0) {
		       m_thisDialog.dispose();
			}
		});
		btnCancel.setBounds(182, 204, 89, 23);
		getContentPane().add(btnCancel);
		
		JLabel lblPleaseSelectUser = new JLabel("Please Select User Privilege Mode then enter Password.");
		lblPleaseSelectUser.setFont(new Font("Tahoma", Font.PLAIN, 15));
		lblPleaseSelectUser.setBounds(10, 11, 414, 36);
		getContentPane().add(lblPleaseSelectUser);
		
		m_rdbtnNormalUserMode = new JRadioButton("Normal User Mode");
		m_rdbtnNormalUserMode.setSelected(true);
		m_rdbtnNormalUserMode.setFont(new Font("Tahoma", Font.PLAIN, 13));
		m_rdbtnNormalUserMode.setBounds(121, 67, 178, 23);
		getContentPane().add(m_rdbtnNormalUserMode);
		
		m_rdbtnAdminstratorMode = new JRadioButton("Administrator Mode");
		m_rdbtnAdminstratorMode.setFont(new Font("Tahoma", Font.PLAIN, 13));
		m_rdbtnAdminstratorMode.setBounds(121, 105, 178, 23);
		getContentPane().add(m_rdbtnAdminstratorMode);
		
		ButtonGroup userModeRBgroup = new ButtonGroup();
		userModeRBgroup.add(m_rdbtnNormalUserMode);
		userModeRBgroup.add(m_rdbtnAdminstratorMode);
		
		// Administrator is preselected when the flag is already set, so pressing Set without
		// changing the choice keeps the current mode.
		if(AppEngine.getInstance().isUserHasAdminPrivilege()){
			m_rdbtnAdminstratorMode.setSelected(true);
		}

	}
	
	private boolean validatePasswordAndConfigureUserMode(){
		char [] userPassword = m_passwordField.getPassword();
		char [] masterPassword = new char[]{'c','h','a','n','g','e','m','e'};
		boolean isPass = true;
		// Lengths are compared first, and only input of equal length reaches the
		// element-by-element check. An empty field therefore fails.
		if (userPassword.length != masterPassword.length){
			isPass = false;
		}
		else
			isPass = Arrays.equals(userPassword, masterPassword);
		
		// wipe the reference password from memory after the comparison
		Arrays.fill(masterPassword, ' ');
		
		if(isPass){
			// On success the flag follows the radio choice, so a correct password with Normal
			// selected also removes admin privilege.
			AppEngine.getInstance().setUserAdminPrivilege(m_rdbtnAdminstratorMode.isSelected());
		}
		else{
			// On failure AppEngine is left unchanged, and returning false keeps the dialog open
			// for another try.
			JOptionPane.showMessageDialog(m_thisDialog, " Wrong Password ! Try Again." ,"Error" , JOptionPane.ERROR_MESSAGE);
		}
		return isPass;	
	}
}
