/*
 * Builds a fixed 450x300 About box with a black background, a picture, a version line and a Close
 * button, all placed at absolute positions. The presenter is used only to find the main frame so
 * the dialog can be centered on it.
 */
package com.telvevel.views;

import com.telvevel.presenters.MenuPresenter;
import com.telvevel.views.stackpanel.StackPanelManager;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingConstants;

public class AboutDialog extends JDialog {
	MenuPresenter m_presenter;

	public AboutDialog(MenuPresenter presenter) {
		setBackground(Color.BLACK);
		setTitle("About");
		
		m_presenter = presenter;  
		
		// Centers over the main frame: for an 800x590 frame at (560, 245) the offsets are (175,
		// 145), and the dialog lands at (735, 390).
		Point parentLocationPt = m_presenter.getFrameView().getLocation();
		
		Dimension winSize = m_presenter.getFrameView().getSize();
	    
	    int dialogWidth = 450, dialogHeight = 300;
	    int xOrg = (winSize.width - dialogWidth)/2;
	    int yOrg = (winSize.height - dialogHeight)/2;
	    setBounds(parentLocationPt.x+xOrg, parentLocationPt.y+yOrg, dialogWidth, dialogHeight);
		setResizable(false);
		// The image comes from StackPanelManager's class resources.
		ImageIcon about_icon = new ImageIcon(StackPanelManager.class.getResource("resource/ScaleCoreConnect_about_1.png"));;
		
		getContentPane().setBackground(Color.black);
		// Null layout: the image fills the top 200 pixels, the version line sits at 202 to 226 and
		// the button at 237.
		getContentPane().setLayout(null);
		{
			JLabel lblImageLabel = new JLabel("");
			lblImageLabel.setHorizontalAlignment(SwingConstants.CENTER);
			lblImageLabel.setIcon(about_icon);
			lblImageLabel.setBackground(Color.BLACK);
			lblImageLabel.setBounds(0, 0, 434, 200);
			getContentPane().add(lblImageLabel);
		}
		{
			JLabel lblNewLabel = new JLabel("ScaleCore Connect Version 02.02");
			lblNewLabel.setHorizontalAlignment(SwingConstants.CENTER);
			lblNewLabel.setBackground(Color.BLACK);
			lblNewLabel.setForeground(Color.WHITE);
			lblNewLabel.setFont(new Font("Tahoma", Font.BOLD, 13));
			lblNewLabel.setBounds(0, 202, 434, 24);
			getContentPane().add(lblNewLabel);
		}
		{
			JButton btnOK = new JButton("Close");
			btnOK.addActionListener(new ActionListener() {
				@Override
				public void actionPerformed(ActionEvent arg0) {
					// Close only disposes the dialog; nothing is reported back to the presenter.
					dispose();
					
				}
			});
			btnOK.setBackground(CustomColor.LIGHT_YELLOW_GREEN);
			btnOK.setFont(new Font("Tahoma", Font.BOLD, 13));
			// x 171 with width 89 puts the button's center near 215, about the middle of the
			// 434-wide labels.
			btnOK.setBounds(171, 237, 89, 23);
			getContentPane().add(btnOK);
		}
		
	}
}
