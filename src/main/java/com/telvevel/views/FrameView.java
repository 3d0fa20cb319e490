/*
 * Window type whose start and stop hooks do nothing here.
 */
package com.telvevel.views;

import javax.swing.JFrame;

public class FrameView extends JFrame{

	public void start() {
	}

	public void stop() {
		
	}
}
