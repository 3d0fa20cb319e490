package com.telvevel.views;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.net.URL;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JWindow;

/**
 * Shows an image centred on the screen; the constructor returns after the given time.
 */
public class SplashWindow extends JWindow {

	public SplashWindow(URL image, Frame owner, int millis) {
		super(owner);
		getContentPane().add(new JLabel(new ImageIcon(image)), BorderLayout.CENTER);
		pack();
		setLocationRelativeTo(null);
		setVisible(true);
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
