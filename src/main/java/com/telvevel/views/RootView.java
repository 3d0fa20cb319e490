package com.telvevel.views;

import javax.swing.JPanel;

/**
 * Base class for the views.
 *
 */
public class RootView extends JPanel
{
	/**
	 * Empty by default; subclasses override start and stop as needed.
	 */
	public void start() {}
	public void stop() {}
}
