/*
 * A Swing panel for editing one setpoint at a time, with absolutely positioned combo boxes, a
 * comparison-value text field and a Commit button. The presenter supplies each combo box's items
 * through getModel and reads or writes field values through the View getters and setters. Choosing
 * another setpoint number first has the presenter store the fields under the previous number and
 * then load the new one. For that to work, m_preSetPointNum must always name the setpoint the
 * fields currently show. Commit checks the comparison value, disables every control and passes
 * control to the presenter.
 */
package com.telvevel.views;

import com.telvevel.presenterops.PresenterInterface;
import com.telvevel.presenterops.SetPointPresenter;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SetPointView extends RootView implements SetPointPresenter.View
{
   private static final Logger m_logger = LoggerFactory.getLogger(SetPointView.class);
   /**
    * Receives both directions of field transfer: updateFromViewToModel and updateFromModelTOView,
    * each keyed by setpoint index.
    */
   private PresenterInterface m_presenter;

   private JPanel m_uiPanel;
   private JLabel m_setpoint_header_label, m_cmpLogicLabel, m_sensorID_label;
   private JComboBox<String> m_comparisonComboBox;
   private JComboBox<String> m_sensorIDComboBox;
   private JComboBox<String> m_setpointNumberComboBox;
   private JComboBox<String> m_valueTypeComboBox;
   private JComboBox<String> m_hysteresisComboBox;
   private JComboBox<String> m_enabledComboBox;
   private JComboBox<String> m_relayOutModeComboBox;
   private JTextField m_cmpValueTextField;
   private JLabel m_cmpValueLabel;
   JButton mCommitButton;

   /**
    * Index of the setpoint whose values the fields currently hold. It starts at 0 to match the
    * initial selection and changes only after a completed switch.
    */
   private int m_preSetPointNum;
   /**
    * Set true as the constructor's last step; until then the setpoint listener ignores every
    * event.
    */
   public boolean m_isDoneConstructedView = false;

   public SetPointView(PresenterInterface parent)
   {
      m_presenter = parent;
      setLayout(null);
      // Evaluates to a 643 by 501 area placed 38 pixels down.
      setBounds(0, 38, 1024 - 381, 651 - 150);
      setBackground(CustomColor.BACKGROUND);  // default background

      //***********************************************************
      // Setpoint Screen UI
      //
      m_uiPanel = new JPanel();
      // 518+42+5 gives a width of 565.
      m_uiPanel.setBounds(0, 0, 518+42+5, 236);
      m_uiPanel.setBackground(CustomColor.BACKGROUND);  // default background
      add(m_uiPanel);
      m_uiPanel.setLayout(null);

      // Title
      m_setpoint_header_label = new JLabel("Setpoint Number : ");
      m_setpoint_header_label.setFont(new Font("Tahoma", Font.BOLD, 11));
      m_setpoint_header_label.setBounds(170, 11, 254, 22);
      m_uiPanel.add(m_setpoint_header_label);

      JLabel lblSetPointId = new JLabel("Setpoint Number");
      lblSetPointId.setBounds(21, 54, 120, 14);
      m_uiPanel.add(lblSetPointId);

      m_cmpLogicLabel = new JLabel("Comparison Logic");
      m_cmpLogicLabel.setBounds(21, 111, 120, 14);
      m_uiPanel.add(m_cmpLogicLabel);

      m_comparisonComboBox = new JComboBox<String>(m_presenter.getModel(3));
      // Selecting index 0 needs a non-empty model; JComboBox rejects an out-of-range index with
      // IllegalArgumentException.
      m_comparisonComboBox.setSelectedIndex(0);
      m_comparisonComboBox.setBounds(21, 125, 120, 20);
      m_uiPanel.add(m_comparisonComboBox);

      m_sensorID_label = new JLabel("Source Sensor ID");
      m_sensorID_label.setBounds(311, 54, 113, 14);
      m_uiPanel.add(m_sensorID_label);

      m_sensorIDComboBox = new JComboBox<String>(m_presenter.getModel(1));
      m_sensorIDComboBox.setBounds(310, 69, 113, 20);
      m_uiPanel.add(m_sensorIDComboBox);

      m_setpointNumberComboBox = new JComboBox<String>(m_presenter.getModel(0));
      m_preSetPointNum = 0;
      // Index 0 here must agree with m_preSetPointNum. The listener is added below, so this
      // selection triggers no save or load.
      m_setpointNumberComboBox.setSelectedIndex(m_preSetPointNum);
      ActionListener spNumActionListener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if(m_isDoneConstructedView) {
               m_logger.info("setpointComboBox() = {} ", e.toString());
               // get previous selected item
               m_logger.info("pre selected index = {} ", m_preSetPointNum);
               // get new selected item
               int selectedIndex = m_setpointNumberComboBox.getSelectedIndex();
               m_logger.info("new selected index = {} ", selectedIndex);

               // Index -1 (nothing selected, e.g. while the list is cleared) and reselection of
               // the current setpoint are ignored. Example: with m_preSetPointNum 0 and a user
               // choice of 2, setpoint 0 is saved, 2 is loaded and m_preSetPointNum becomes 2.
               if((selectedIndex >= 0) && (m_preSetPointNum != selectedIndex)) {
                  // A comparison value that is not a number keeps the previous setpoint shown.
                  if(!isCmpValueValid()) {
                     // isCmpValueValid has already shown the error dialog. Restoring the old index
                     // fires this listener again, but the index now equals m_preSetPointNum, so
                     // that call does nothing.
                     m_setpointNumberComboBox.setSelectedIndex(m_preSetPointNum);
                     return;
                  }
                  // write parms to model before leaving previous SetPoint
                  m_presenter.updateFromViewToModel(m_preSetPointNum);
                  // get parms from model to update view (UI)
                  m_presenter.updateFromModelTOView(selectedIndex);
                  // save new selected item in pre selection
                  m_preSetPointNum = selectedIndex;
               }
            }
         }
      };
      m_setpointNumberComboBox.addActionListener(spNumActionListener);
      m_setpointNumberComboBox.setBounds(21, 69, 120, 20);
      m_uiPanel.add(m_setpointNumberComboBox);

      m_cmpValueLabel = new JLabel("Comparison Value");
      m_cmpValueLabel.setBounds(170, 111, 114, 14);
      m_uiPanel.add(m_cmpValueLabel);

      m_cmpValueTextField = new JTextField();
      m_cmpValueTextField.setBounds(170, 125, 113, 20);
      m_uiPanel.add(m_cmpValueTextField);
      m_cmpValueTextField.setColumns(10);

      JLabel valueTypeLabel = new JLabel("Value Type");
      valueTypeLabel.setBounds(315, 111, 98, 14);
      m_uiPanel.add(valueTypeLabel);

      m_valueTypeComboBox = new JComboBox<String>(m_presenter.getModel(2));
      m_valueTypeComboBox.setBounds(311, 125, 113, 20);
      m_uiPanel.add(m_valueTypeComboBox);

      JLabel hysteresisLabel = new JLabel("Hysteresis In D");
      hysteresisLabel.setBounds(447, 111, 98, 14);
      m_uiPanel.add(hysteresisLabel);

      m_hysteresisComboBox = new JComboBox<String>(m_presenter.getModel(4));
      m_hysteresisComboBox.setBounds(447, 125, 98, 20);
      m_uiPanel.add(m_hysteresisComboBox);

      mCommitButton = new JButton("Commit");
      mCommitButton.setForeground(Color.WHITE);
      mCommitButton.setFont(new Font("Tahoma", Font.BOLD, 13));
      mCommitButton.setBackground(Color.RED);
      mCommitButton.addActionListener(new ActionListener() {
         public void actionPerformed(ActionEvent event) {
            // Invalid text stops the commit before anything is disabled, so the user can correct
            // it.
            if(!isCmpValueValid()) {
               return;
            }
            // Controls stay disabled until something calls enabledAllUiItems(true) or
            // enabledAllUiItemsOfProfile(true); this view never re-enables them on its own.
            enabledAllUiItems(false);
            m_presenter.nextAction(7);
         }
      });
      mCommitButton.setBounds(221, 176, 146, 23);
      m_uiPanel.add(mCommitButton);

      m_enabledComboBox = new JComboBox<String>(m_presenter.getModel(5));
      m_enabledComboBox.setBounds(170, 69, 114, 20);
      m_uiPanel.add(m_enabledComboBox);

      JLabel lblStatus = new JLabel("Status");
      lblStatus.setBounds(170, 54, 46, 14);
      m_uiPanel.add(lblStatus);

      JLabel m_relayOutModeLabel = new JLabel("Relay Output Mode");
      m_relayOutModeLabel.setBounds(447, 54, 108, 14);
      m_uiPanel.add(m_relayOutModeLabel);

      m_relayOutModeComboBox = new JComboBox<String>(m_presenter.getModel(6));
      m_relayOutModeComboBox.setBounds(447, 69, 98, 20);
      m_uiPanel.add(m_relayOutModeComboBox);

      m_isDoneConstructedView = true;
   }

   public void refresh() {
      revalidate();
      repaint();
   }
   @Override
   public void updateSetPointNumber(Vector<String> vSPnumber) {
      @SuppressWarnings("unchecked")
      DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)m_setpointNumberComboBox.getModel();
      model.removeAllElements();
      for(String name : vSPnumber) {
         model.addElement(name);
      }
   }
   @Override
   public void setSetPointNumber(int index) {
      // A valid index that differs from m_preSetPointNum runs the listener's save-then-load
      // sequence, just as a user selection would.
      m_setpointNumberComboBox.setSelectedIndex(index);
   }
   public int getSetPointNumber() {
      return m_setpointNumberComboBox.getSelectedIndex();
   }
   @Override
   public void setSensorID(int index) {
      m_sensorIDComboBox.setSelectedIndex(index);
   }
   @Override
   public int getSensorID() {
      return m_sensorIDComboBox.getSelectedIndex();
   }
   public void setHysteresis(int index) {
      m_hysteresisComboBox.setSelectedIndex(index);
   }
   public int getHysteresis() {
      return m_hysteresisComboBox.getSelectedIndex();
   }
   @Override
   public void setCmpValue(float value) {
      // Float.toString writes whole numbers with a fraction, e.g. 3f becomes "3.0" and 12.5f
      // becomes "12.5".
      m_cmpValueTextField.setText(Float.toString(value));
   }
   /**
    * Float.parseFloat accepts forms such as " 1e3 ", "2f", "NaN" and "Infinity". Empty text fails
    * and shows the error dialog.
    */
   private boolean isCmpValueValid() {
      try {
         Float.parseFloat(m_cmpValueTextField.getText());
      } catch (NumberFormatException nfe) {
         showErrorMsg("Comparison Value must be a number.");
         return false;
      }
      return true;
   }
   @Override
   public float getCmpValue() {
      // The Commit button and the setpoint list check the text first, so unparsable text does
      // not reach here from them; it would yield 0.
      float value = 0;
      String text = m_cmpValueTextField.getText();
      // The null check lets the method return 0 rather than fail inside parseFloat.
      if(text != null) {
         try {
            value = Float.parseFloat(text);
         } catch (NumberFormatException nfe) {
         }
      }
      return value;
   }
   public void setLabelText(String labelStr )
   {
      m_setpoint_header_label.setText(labelStr);
   }
   public void showErrorMsg(String msg) {
      JOptionPane.showMessageDialog(this,
         msg,
         "Error",
         JOptionPane.ERROR_MESSAGE);
   }
   @Override
   public void setText(String text) {
   }

   @Override
   public void setValueType(int index) {
      m_valueTypeComboBox.setSelectedIndex(index);
   }
   @Override
   public int getValueType() {
      return m_valueTypeComboBox.getSelectedIndex();
   }
   @Override
   public void setCmpLogic(int index) {
      m_comparisonComboBox.setSelectedIndex(index);
   }
   public int getCmpLogic() {
      return m_comparisonComboBox.getSelectedIndex();
   }
   @Override
   public void setStatus(int index) {
      m_enabledComboBox.setSelectedIndex(index);
   }
   @Override
   public int getStatus() {
      return m_enabledComboBox.getSelectedIndex();
   }
   @Override
   public void setRelayOutputMode(int index) {
      m_relayOutModeComboBox.setSelectedIndex(index);
   }
   @Override
   public int getRelayOutputMode() {
      return m_relayOutModeComboBox.getSelectedIndex();
   }
   @Override
   public void enabledAllUiItems(boolean enabled) {
      m_comparisonComboBox.setEnabled(enabled);
      m_sensorIDComboBox.setEnabled(enabled);
      m_setpointNumberComboBox.setEnabled(enabled);
      m_valueTypeComboBox.setEnabled(enabled);
      m_hysteresisComboBox.setEnabled(enabled);
      m_enabledComboBox.setEnabled(enabled);
      m_relayOutModeComboBox.setEnabled(enabled);
      m_cmpValueTextField.setEnabled(enabled);
      mCommitButton.setEnabled(enabled);
   }
   /**
    * Toggles only Commit and leaves every other control as it is.
    */
   public void enabledCommitButton(boolean enabled) {
      mCommitButton.setEnabled(enabled);
   }
   public void enabledSetPointNumber(boolean enabled) {
      m_setpointNumberComboBox.setEnabled(enabled);
   }
   @Override
   public void enabledAllUiItemsOfProfile(boolean enabled) {
      m_comparisonComboBox.setEnabled(enabled);
      m_sensorIDComboBox.setEnabled(enabled);
      m_valueTypeComboBox.setEnabled(enabled);
      m_hysteresisComboBox.setEnabled(enabled);
      m_enabledComboBox.setEnabled(enabled);
      m_relayOutModeComboBox.setEnabled(enabled);
      m_cmpValueTextField.setEnabled(enabled);
      mCommitButton.setEnabled(enabled);
   }
}
