/*
 * Provides an editor panel whose Insert button wraps the typed text in '^' delimiters and passes
 * it to the parent StreamStringConfigView through formatEditorUpdateFormat. For example, Total
 * becomes ^Total^ and an empty field gives ^^. The panel uses a fixed 474 by 160 absolute layout.
 */
package com.telvevel.views;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;

public class TextFormatterEditorPanel extends JPanel{
	JButton mInsertBtn;
	private StreamStringConfigView m_parent;
	private JTextField mTextField;
	public TextFormatterEditorPanel(StreamStringConfigView parent) {
		m_parent = parent;
         
		this.setBounds(0, 0, 474, 160);
		this.setBorder(new BevelBorder(BevelBorder.RAISED, null, null, null, null));
		this.setBackground(Color.LIGHT_GRAY);
		this.setLayout(null);
		
		JLabel lblWeightDigits = new JLabel("Text");
		lblWeightDigits.setBounds(228, 11, 42, 14);
		
		this.add(lblWeightDigits);
		
		mInsertBtn = new JButton("Insert");
		mInsertBtn.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				// The text is passed as typed, so a '^' inside it ends up between the delimiters
				// unchanged.
				m_parent.formatEditorUpdateFormat("^"+mTextField.getText()+"^");
			}
		});
		mInsertBtn.setBounds(350, 129, 89, 23);
		add(mInsertBtn);
		
		mTextField = new JTextField();
		mTextField.setBounds(112, 28, 264, 20);
		add(mTextField);
		mTextField.setColumns(10);
		
	}
}
