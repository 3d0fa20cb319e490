/*
 * JLabel subtype that only passes its text to the JLabel constructor.
 */
package com.telvevel.views;

import javax.swing.JLabel;

public class LabelView extends JLabel{
	public LabelView(String label){
		super(label);
	}
}
