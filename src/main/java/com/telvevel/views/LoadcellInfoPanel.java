/*
 * Fixed header row naming the columns of a load cell status line: an empty icon slot, then name,
 * weight, unit, mode and ADC count.
 */
package com.telvevel.views;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class LoadcellInfoPanel extends JPanel
{
	
	public LoadcellInfoPanel()
	{
		super();
		setBackground(Color.LIGHT_GRAY);
		// Children are placed by absolute bounds; the rightmost label ends at x 636, inside the
		// 640-pixel width set below.
		setLayout(null);
		
		// Empty text keeps a 35 by 35 slot at the left edge; nothing here sets an icon on it.
		JLabel m_iconLabel = new JLabel("");
		m_iconLabel.setBounds(0, 10, 35, 35);
		add(m_iconLabel);
		
		// A null layout gives no useful preferred size, so this explicit 640 by 49 size is what a
		// parent layout uses to size the row.
		this.setPreferredSize(new Dimension(640 , 49));
		JLabel lblLoadcellname = new JLabel("Load Cell Name");
		lblLoadcellname.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblLoadcellname.setBounds(42, 11, 109, 35);
		add(lblLoadcellname);
		
		JLabel lblWeight = new JLabel("Weight");
		lblWeight.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblWeight.setHorizontalAlignment(SwingConstants.RIGHT);
		lblWeight.setBounds(151, 11, 159, 35);
		add(lblWeight);
		
		JLabel lblUnit = new JLabel("Unit");
		lblUnit.setHorizontalAlignment(SwingConstants.LEFT);
		lblUnit.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblUnit.setBounds(320, 11, 72, 35);
		add(lblUnit);
		
		JLabel lblMode = new JLabel("Mode");
		lblMode.setHorizontalAlignment(SwingConstants.RIGHT);
		lblMode.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblMode.setBounds(402, 11, 55, 35);
		add(lblMode);
		
		JLabel lblAdc = new JLabel("ADC:");
		lblAdc.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAdc.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblAdc.setBounds(467, 11, 45, 35);
		add(lblAdc);
		
		JLabel lblAdccount = new JLabel("AdcCount");
		lblAdccount.setHorizontalAlignment(SwingConstants.RIGHT);
		lblAdccount.setFont(new Font("Tahoma", Font.BOLD, 12));
		lblAdccount.setBounds(518, 11, 118, 35);
		add(lblAdccount);
	}// end of contructor

}
