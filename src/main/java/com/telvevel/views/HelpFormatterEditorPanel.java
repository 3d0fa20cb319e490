/*
 * Raised grey panel showing one fixed hint that explains how the buttons above insert tokens into
 * the print string formatter. It has no controls or listeners; the stored parent reference is only
 * kept.
 */
package com.telvevel.views;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.BevelBorder;

public class HelpFormatterEditorPanel extends JPanel {
	private StreamStringConfigView m_parent;
	private JLabel lblClickAboveButtons;
	
	public HelpFormatterEditorPanel(StreamStringConfigView parent) {
		m_parent = parent;

		// Same 474 by 160 size, border and colour as the other editor panels, so they can take
		// turns in one spot.
		setBounds(0, 0, 474, 160);
		setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		setBackground(Color.LIGHT_GRAY);
		setLayout(null);  // custom position of the components

		// put help label on the page 
		lblClickAboveButtons = new JLabel("Click above buttons to insert tokens into print string formatter.");
		lblClickAboveButtons.setBounds(23, 11, 441, 14);
		add(lblClickAboveButtons);
	}
}
