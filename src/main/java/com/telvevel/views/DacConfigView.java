/*
 * Swing panel that edits the settings of one DAC channel at a time and exchanges them with a
 * presenter as plain values. Combo boxes get their items from numbered presenter models and report
 * their selected index. Text fields show numbers and parse them back, falling back to zero on bad
 * input. Choosing another channel makes the presenter store the old channel's fields and then load
 * the new one's. Commit locks the controls before handing off to the presenter, which drives the
 * view through the setters, getters and enable methods.
 */
package com.telvevel.views;

import com.telvevel.presenterops.DacConfigPresenter;
import com.telvevel.presenterops.PresenterInterface;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DacConfigView extends RootView implements DacConfigPresenter.View
{
	private final static Logger m_logger = LoggerFactory.getLogger(DacConfigView.class);
	private PresenterInterface m_presenter;
	private javax.swing.JPanel m_uiPanel;
	private javax.swing.JLabel m_Dac_Channel_header_label;
	private javax.swing.JLabel m_UnitLabel;
	private javax.swing.JLabel m_sensorID_label;

	private javax.swing.JComboBox<String> m_UnitComboBox;
	private javax.swing.JComboBox<String> m_sensorIDComboBox;	
	private javax.swing.JComboBox<String> m_DacChannelComboBox;
	private javax.swing.JComboBox<String> m_valueTypeComboBox;
	private javax.swing.JComboBox<String> m_enabledComboBox;
	private javax.swing.JComboBox<String> m_OperationModeComboBox;
	private javax.swing.JComboBox<String> mDacOutputModecomboBox;
	
	
	private JTextField m_minSensorValueTextField;
	private javax.swing.JLabel m_minSensorValueLabel;
	private javax.swing.JButton mCommitButton;
	/**
	 * Index of the channel whose values the fields currently show; the channel listener saves
	 * under this index before it loads the newly chosen one.
	 */
	private int m_preDacChannel;
	
	/**
	 * False while the constructor runs, so the channel listener ignores any event fired while the
	 * combo boxes are being built; it is set true as the constructor's last step.
	 */
	public boolean m_isDoneConstructedView = false;
	private JTextField m_MaxSensorValueTextField;
	private JTextField m_DacOffsetTextField;
	private JTextField m_DacGainTextField;
	private JTextField m_MinDacCountTextField;
	private JTextField m_MaxDacCountTextField;
	private JCheckBox m_chckbxNotFilteredSensor;
	
	public DacConfigView(PresenterInterface parent)
	{
		this.m_presenter = parent;
		// Null layout: every component is placed by its own setBounds rectangle, so moving or
		// resizing one means editing its numbers.
		setLayout(null);
		setBounds(0, 38, 643, 501);
		setBackground(CustomColor.BACKGROUND);

		m_uiPanel = new javax.swing.JPanel();
		m_uiPanel.setBackground(CustomColor.BACKGROUND);
		m_uiPanel.setBounds(0, 0, 565, 416);
		add(m_uiPanel);
		m_uiPanel.setLayout(null);

		m_Dac_Channel_header_label = new javax.swing.JLabel("DAC Channel : ");
		m_Dac_Channel_header_label.setFont(new Font("Tahoma", Font.BOLD, 11));
		m_Dac_Channel_header_label.setBounds(170, 11, 254, 22);
		m_uiPanel.add(m_Dac_Channel_header_label);

		JLabel lblSetPointId = new JLabel("DAC Channel");
		lblSetPointId.setBounds(21, 54, 120, 14);
		m_uiPanel.add(lblSetPointId);

		m_UnitLabel = new javax.swing.JLabel("Unit");
		m_UnitLabel.setBounds(21, 120, 120, 14);
		m_uiPanel.add(m_UnitLabel);

		// Each combo box takes its items from a presenter model picked by number, and the getters
		// and setters below work on the selected index into that model.
		m_UnitComboBox = new javax.swing.JComboBox(m_presenter.getModel(4));
		// The unit model must hold at least one item, since selecting index 0 on an empty combo
		// box throws IllegalArgumentException.
		m_UnitComboBox.setSelectedIndex(0);
		m_UnitComboBox.setBounds(21, 134, 120, 20);
		m_uiPanel.add(m_UnitComboBox);

		m_sensorID_label = new javax.swing.JLabel("Source Sensor ID");
		m_sensorID_label.setBounds(447, 54, 108, 14);
		m_uiPanel.add(m_sensorID_label);

		m_sensorIDComboBox = new javax.swing.JComboBox(m_presenter.getModel(3));
		m_sensorIDComboBox.setBounds(446, 69, 98, 20);
		m_uiPanel.add(m_sensorIDComboBox);

		m_DacChannelComboBox = new javax.swing.JComboBox(m_presenter.getModel(0));
		m_preDacChannel = 0;
		// The channel view starts on index 0, matching the remembered channel, so the channel
		// model also needs at least one entry here.
		m_DacChannelComboBox.setSelectedIndex(m_preDacChannel);

		ActionListener cbActionListener = new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				if (m_isDoneConstructedView)
				{
					m_logger.info("DacChannelComboBox = {} ", e.toString());
					m_logger.info("pre selected index = {} ", m_preDacChannel);
					int newIndex = m_DacChannelComboBox.getSelectedIndex();
					m_logger.info("new selected index = {} ", newIndex);
					// An index of -1 means nothing is selected, e.g. after updateDacChannelNumber
					// empties the list; the remembered channel is then kept.
					if (newIndex >= 0)
					{
						// Reselecting the shown channel does nothing. Otherwise the old channel's
						// edits are pushed to the model first and only then is the new channel
						// loaded; the reverse order would overwrite the unsaved fields. Example:
						// moving from index 0 to 2 saves channel 0, loads channel 2 and remembers
						// 2.
						if (m_preDacChannel != newIndex)
						{
							m_presenter.updateFromViewToModel(m_preDacChannel);
							m_presenter.updateFromModelTOView(newIndex);
							
							m_preDacChannel = newIndex;
						}
					}

				}
			}
		};
		m_DacChannelComboBox.addActionListener(cbActionListener);
		m_DacChannelComboBox.setBounds(21, 69, 120, 20);
		m_uiPanel.add(m_DacChannelComboBox);

		m_minSensorValueLabel = new javax.swing.JLabel("Min Sensor Value");
		m_minSensorValueLabel.setBounds(310, 120, 114, 14);
		m_uiPanel.add(m_minSensorValueLabel);

		m_minSensorValueTextField = new javax.swing.JTextField();
		// Starting texts (0, 1000, 0, 1, 0, 4095) are shown only until the presenter writes a
		// channel's values through the setters.
		m_minSensorValueTextField.setText("0");
		m_minSensorValueTextField.setBounds(310, 134, 98, 20);
		m_uiPanel.add(m_minSensorValueTextField);
		m_minSensorValueTextField.setColumns(10);

		JLabel valueTypeLabel = new javax.swing.JLabel("Value Type");
		valueTypeLabel.setBounds(174, 120, 98, 14);
		m_uiPanel.add(valueTypeLabel);

		m_valueTypeComboBox = new javax.swing.JComboBox(m_presenter.getModel(5));
		m_valueTypeComboBox.setBounds(170, 134, 113, 20);
		m_uiPanel.add(m_valueTypeComboBox);

		mCommitButton = new javax.swing.JButton("Commit");
		mCommitButton.setForeground(Color.white);
		mCommitButton.setBackground(Color.red);
		mCommitButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(java.awt.event.ActionEvent event)
			{
				// Controls are disabled before the presenter is told to commit, so nothing can be
				// edited mid-commit; they stay disabled until enabledAllUiItems or
				// enabledCommitButton turns them back on.
				enabledAllUiItems(false);
				m_presenter.nextAction(7);
			}
		});
		mCommitButton.setBounds(212, 338, 146, 23);
		m_uiPanel.add(mCommitButton);

		m_enabledComboBox = new javax.swing.JComboBox(m_presenter.getModel(1));
		m_enabledComboBox.setBounds(170, 69, 114, 20);
		m_uiPanel.add(m_enabledComboBox);

		JLabel lblStatus = new javax.swing.JLabel("Status");
		lblStatus.setBounds(170, 54, 46, 14);
		m_uiPanel.add(lblStatus);

		JLabel m_relayOutModeLabel = new javax.swing.JLabel("Operation Mode");
		m_relayOutModeLabel.setBounds(315, 54, 108, 14);
		m_uiPanel.add(m_relayOutModeLabel);

		m_OperationModeComboBox = new javax.swing.JComboBox(m_presenter.getModel(2));
		m_OperationModeComboBox.setBounds(310, 69, 98, 20);
		m_uiPanel.add(m_OperationModeComboBox);

		JLabel lblMaxSensorValue = new javax.swing.JLabel("Max Sensor Value");
		lblMaxSensorValue.setBounds(447, 120, 108, 14);
		m_uiPanel.add(lblMaxSensorValue);

		m_MaxSensorValueTextField = new JTextField();
		m_MaxSensorValueTextField.setText("1000");
		m_MaxSensorValueTextField.setBounds(447, 134, 98, 20);
		m_uiPanel.add(m_MaxSensorValueTextField);
		m_MaxSensorValueTextField.setColumns(10);
		
		JLabel lblDacOffset = new javax.swing.JLabel("DAC Offset");
		lblDacOffset.setBounds(20, 220, 120, 14);
		m_uiPanel.add(lblDacOffset);
		
		m_DacOffsetTextField = new JTextField();
		m_DacOffsetTextField.setText("0");
		m_DacOffsetTextField.setBounds(20, 235, 120, 20);
		m_uiPanel.add(m_DacOffsetTextField);
		m_DacOffsetTextField.setColumns(10);
		
		JLabel lblDacGain = new javax.swing.JLabel("DAC Gain");
		lblDacGain.setBounds(173, 220, 109, 14);
		m_uiPanel.add(lblDacGain);
		
		m_DacGainTextField = new JTextField();
		m_DacGainTextField.setText("1");
		m_DacGainTextField.setBounds(169, 235, 113, 20);
		m_uiPanel.add(m_DacGainTextField);
		m_DacGainTextField.setColumns(10);
		
		JLabel lblMinDacCount = new javax.swing.JLabel("Min DAC Count ");
		lblMinDacCount.setBounds(309, 220, 98, 14);
		m_uiPanel.add(lblMinDacCount);
		
		m_MinDacCountTextField = new JTextField();
		m_MinDacCountTextField.setText("0");
		m_MinDacCountTextField.setBounds(309, 235, 98, 20);
		m_uiPanel.add(m_MinDacCountTextField);
		m_MinDacCountTextField.setColumns(10);
		
		JLabel lblMaxDacCount = new javax.swing.JLabel("Max DAC Count");
		lblMaxDacCount.setBounds(446, 220, 98, 14);
		m_uiPanel.add(lblMaxDacCount);
		
		m_MaxDacCountTextField = new JTextField();
		m_MaxDacCountTextField.setText("4095");
		m_MaxDacCountTextField.setBounds(446, 235, 98, 20);
		m_uiPanel.add(m_MaxDacCountTextField);
		m_MaxDacCountTextField.setColumns(10);
		
		JLabel lblOutputMode = new javax.swing.JLabel("Output Mode");
		lblOutputMode.setBounds(20, 276, 120, 14);
		m_uiPanel.add(lblOutputMode);
		
		mDacOutputModecomboBox = new javax.swing.JComboBox(m_presenter.getModel(6));
		mDacOutputModecomboBox.setBounds(19, 291, 121, 20);
		m_uiPanel.add(mDacOutputModecomboBox);
		
		m_chckbxNotFilteredSensor = new JCheckBox("Not Filtered Sensor Value");
		m_chckbxNotFilteredSensor.setBackground(CustomColor.BACKGROUND);
		m_chckbxNotFilteredSensor.setBounds(21, 172, 235, 23);
		m_uiPanel.add(m_chckbxNotFilteredSensor);
		m_isDoneConstructedView = true;
	}

	public void refresh()
	{
		revalidate();
		repaint();
	}

	@Override
	public void updateDacChannelNumber(Vector<String> vStrChannelNum)
	{
		// Throws ClassCastException unless the channel combo's model is a DefaultComboBoxModel.
		// The list is emptied and refilled in the vector's order, so indices follow the vector.
		DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>) m_DacChannelComboBox.getModel();
		model.removeAllElements();
		for (String channel : vStrChannelNum)
		{
			model.addElement(channel);
		}
	}

	@Override
	public void setDacChannel(int index)
	{
		// Changing the selection from code fires the combo's action listener as well, so once
		// construction is done this also saves the old channel and loads the new one.
		m_DacChannelComboBox.setSelectedIndex(index);
	}

	@Override
	public int getDacChannel()
	{
		return m_DacChannelComboBox.getSelectedIndex();
	}

	@Override
	public void setSensorID(int index)
	{
		m_sensorIDComboBox.setSelectedIndex(index);
	}

	@Override
	public int getSensorID()
	{
		return m_sensorIDComboBox.getSelectedIndex();
	}

	@Override
	public void setMinSensorValue(float value)
	{
		// Written with Float.toString, so 1000 appears as "1000.0"; the getter parses that form
		// back.
		m_minSensorValueTextField.setText(Float.toString(value));
	}

	@Override
	public float getMinSensorValue()
	{
		// Text that is not a float, such as "abc" or an empty field, yields 0 rather than an
		// error, so the presenter cannot tell a bad entry from a real zero.
		String text = m_minSensorValueTextField.getText();
		float value = 0;
		if (text != null)
		{
			try
			{
				value = Float.parseFloat(text);
			}
			catch (NumberFormatException e)
			{
				;
			}
		}
		return value;
	}

	@Override
	public void setLabelText(String labelStr)
	{
		m_Dac_Channel_header_label.setText(labelStr);

	}

	@Override
	public void showErrorMsg(String msg)
	{
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}

	@Override
	public void setValueType(int index)
	{
		m_valueTypeComboBox.setSelectedIndex(index);
	}

	@Override
	public int getValueType()
	{
		return m_valueTypeComboBox.getSelectedIndex();
	}

	@Override
	public void setUnit(int index)
	{
		m_UnitComboBox.setSelectedIndex(index);
	}

	@Override
	public int getUnit()
	{
		return m_UnitComboBox.getSelectedIndex();
	}

	@Override
	public void setStatus(int index)
	{
		m_enabledComboBox.setSelectedIndex(index);
	}

	@Override
	public int getStatus()
	{
		return m_enabledComboBox.getSelectedIndex();
	}

	@Override
	public void setOperationMode(int index)
	{
		m_OperationModeComboBox.setSelectedIndex(index);
	}

	@Override
	public int getOperationMode()
	{
		return m_OperationModeComboBox.getSelectedIndex();
	}

	@Override
	public void setDacOffset(int value)
	{
		// Offset, gain and DAC counts are whole numbers: the getters parse with stringToInteger,
		// so a decimal entry like "1.5" comes back as 0.
		m_DacOffsetTextField.setText(Integer.toString(value));;
	}

	@Override
	public int getDacOffset()
	{
		return stringToInteger(m_DacOffsetTextField.getText());
	}

	@Override
	public void setDacGain(int value)
	{
		m_DacGainTextField.setText(Integer.toString(value));;
	}

	@Override
	public int getDacGain()
	{
		return stringToInteger(m_DacGainTextField.getText());
	}

	@Override
	public void setMinDacCount(int value)
	{
		m_MinDacCountTextField.setText(Integer.toString(value));
	}

	@Override
	public int getMinDacCount()
	{
		return stringToInteger(m_MinDacCountTextField.getText());
	}

	@Override
	public void setMaxDacCount(int value)
	{
		m_MaxDacCountTextField.setText(Integer.toString(value));
	}

	@Override
	public int getMaxDacCount()
	{
		return stringToInteger(m_MaxDacCountTextField.getText());
	}

	@Override
	public void setMaxSensorValue(float value)
	{
		m_MaxSensorValueTextField.setText(Float.toString(value));
	}

	@Override
	public float getMaxSensorValue()
	{
		String text = m_MaxSensorValueTextField.getText();
		float value = 0;
		if (text != null)
		{
			try
			{
				value = Float.parseFloat(text);
			}
			catch (NumberFormatException e)
			{
				;
			}
		}
		return value;
	}

	@Override
	public void enabledAllUiItems(boolean enabled)
	{
		m_UnitComboBox.setEnabled(enabled);
		m_sensorIDComboBox.setEnabled(enabled);
		m_DacChannelComboBox.setEnabled(enabled);
		m_valueTypeComboBox.setEnabled(enabled);
		m_enabledComboBox.setEnabled(enabled);
		m_OperationModeComboBox.setEnabled(enabled);
		m_minSensorValueTextField.setEnabled(enabled);
		mCommitButton.setEnabled(enabled);
		mDacOutputModecomboBox.setEnabled(enabled);
		m_MaxSensorValueTextField.setEnabled(enabled);
		m_DacOffsetTextField.setEnabled(enabled);
		m_DacGainTextField.setEnabled(enabled);
		m_MinDacCountTextField.setEnabled(enabled);
		m_MaxDacCountTextField.setEnabled(enabled);
	}

	/**
	 * Parses decimal text to an int; null, empty, decimal or out-of-range text such as "12.5" or
	 * "99999999999" gives 0.
	 */
	public int stringToInteger(String text)
	{
		int result = 0;
		if (text != null)
		{
			try
			{
				result = Integer.parseInt(text);
			}
			catch (NumberFormatException e)
			{
				;
			}
		}
		return result;
	}
	@Override
	public void enabledCommitButton(boolean enabled)
	{
		mCommitButton.setEnabled(enabled);
		
	}

	@Override
	public void enabledDacChannel(boolean enabled)
	{
		m_DacChannelComboBox.setEnabled(enabled);
		
	}

	@Override
	public int getOutputMode()
	{
		// The combo's indices above 3 map to the mode one higher. Example: index 3 returns 3,
		// while index 4 returns 5, so mode 4 is never returned.
		int index = mDacOutputModecomboBox.getSelectedIndex();
		if(index >3)
			++index;
		return index;
	}

	@Override
	public void setOutputMode(int mode)
	{
		// Inverse of getOutputMode's shift. Example: mode 5 selects index 4, and mode 4 selects
		// index 3, the same entry as mode 3.
		if(mode >3)
		{
			--mode;
		}
		mDacOutputModecomboBox.setSelectedIndex(mode);
		
	}

	@Override
	public void enabledAllUiItemsOfProfile(boolean enabled)
	{
		// Same set as enabledAllUiItems, except that the DAC channel combo keeps its state, so
		// switching channels is unaffected.
		m_UnitComboBox.setEnabled(enabled);
		m_sensorIDComboBox.setEnabled(enabled);
		m_valueTypeComboBox.setEnabled(enabled);
		m_enabledComboBox.setEnabled(enabled);
		m_OperationModeComboBox.setEnabled(enabled);
		m_minSensorValueTextField.setEnabled(enabled);
		mCommitButton.setEnabled(enabled);
		mDacOutputModecomboBox.setEnabled(enabled);
		m_MaxSensorValueTextField.setEnabled(enabled);
		m_DacOffsetTextField.setEnabled(enabled);
		m_DacGainTextField.setEnabled(enabled);
		m_MinDacCountTextField.setEnabled(enabled);
		m_MaxDacCountTextField.setEnabled(enabled);
		
	}

	@Override
	public void setValueTypeToNonFiltered(boolean selected)
	{
		m_chckbxNotFilteredSensor.setSelected(selected);
		
	}

	@Override
	public boolean isValueTypeNonFiltered()
	{
		return m_chckbxNotFilteredSensor.isSelected();
		
	}
}
