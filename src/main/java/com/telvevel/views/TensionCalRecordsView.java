/*
 * A read-only Swing panel that shows tension calibration records, with a rope-name combo box and a
 * non-editable text area. Choosing a different rope asks the presenter to load that rope's data by
 * index, and the presenter shows the records through setText. updateRopeName replaces the whole
 * rope list. m_preRopeNameIndex tracks the rope currently shown, so reselecting it causes no
 * reload.
 */
package com.telvevel.views;

import com.telvevel.presenterops.PresenterInterface;
import com.telvevel.presenterops.TensionCalRecordsPresenter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TensionCalRecordsView extends RootView implements TensionCalRecordsPresenter.View
{
   private static final Logger m_logger = LoggerFactory.getLogger(TensionCalRecordsView.class);
   private PresenterInterface m_presenter;

   private JPanel m_uiPanel;
   private JComboBox<String> m_ropeNameComboBox;
   JTextArea m_textArea;

   /**
    * Index of the rope whose records are shown; starts at 0 and changes only after a load request.
    */
   private int m_preRopeNameIndex;
   /**
    * Set true as the constructor's last step; until then the rope listener ignores every event.
    */
   private boolean m_isDoneConstructedView = false;

   public TensionCalRecordsView(PresenterInterface parent)
   {
      m_presenter = parent;
      setLayout(null);
      // Evaluates to a 643 by 501 area placed 38 pixels down.
      setBounds(0, 38, 1024 - 381, 651 - 150);
      setBackground(CustomColor.BACKGROUND);  // default background

      //***********************************************************
      // Tension calibration records UI
      // Items:
      // Rope name selector, read-only records text area
      //
      m_uiPanel = new JPanel();
      // 623+10 gives a width of 633.
      m_uiPanel.setBounds(0, 0, 623+10, 490);
      m_uiPanel.setBackground(CustomColor.BACKGROUND);  // default background
      add(m_uiPanel);
      m_uiPanel.setLayout(null);

      JLabel lblSensorID = new JLabel("Rope Properties");
      lblSensorID.setBounds(230, 24, 120, 14);
      m_uiPanel.add(lblSensorID);

      // The no-argument constructor gives an empty DefaultComboBoxModel, which updateRopeName
      // relies on when it casts.
      m_ropeNameComboBox = new JComboBox<String>();
      m_preRopeNameIndex = 0;
      ActionListener spNumActionListener = new ActionListener() {
         public void actionPerformed(ActionEvent e) {
            if(m_isDoneConstructedView) {
               m_logger.info("m_sensorIDComboBox() = {} ", e.toString());
               // get previous selected item
               m_logger.info("pre selected index = {} ", m_preRopeNameIndex);
               // get new selected item
               int selectedIndex = m_ropeNameComboBox.getSelectedIndex();
               m_logger.info("new selected index = {} ", selectedIndex);

               // Index -1 (nothing selected, e.g. while the list is cleared) and the rope already
               // shown are ignored. Example: moving from rope 0 to rope 1 loads index 1 and stores
               // 1.
               if((selectedIndex >= 0) && (m_preRopeNameIndex) != selectedIndex) {
                  // get parms from model to update view (UI)
                  m_presenter.updateFromModelTOView(selectedIndex);
                  m_preRopeNameIndex = selectedIndex;
               }
            }
         }
      };
      m_ropeNameComboBox.addActionListener(spNumActionListener);
      m_ropeNameComboBox.setBounds(230, 47, 120, 20);
      m_uiPanel.add(m_ropeNameComboBox);

      m_textArea = new JTextArea();
      // The area is only a display; text reaches it through setText.
      m_textArea.setEditable(false);
      m_textArea.setBounds(32, 112, 575, 367);
      m_uiPanel.add(m_textArea);

      m_isDoneConstructedView = true;
   }

   public void refresh() {
      revalidate();
      repaint();
   }
   @Override
   public void setSensorID(int index) {
      m_ropeNameComboBox.setSelectedIndex(index);
   }
   @Override
   public int getSensorID() {
      return m_ropeNameComboBox.getSelectedIndex();
   }
   @Override
   public void showErrorMsg(String msg) {
      JOptionPane.showMessageDialog(this,
         msg,
         "Error",
         JOptionPane.ERROR_MESSAGE);
   }
   @Override
   public void enabledAllUiItems(boolean enabled) {
      // Only the rope selector exists as input, so this matches enabledSensorID.
      m_ropeNameComboBox.setEnabled(enabled);
   }
   @Override
   public void enabledSensorID(boolean enabled) {
      m_ropeNameComboBox.setEnabled(enabled);
   }
   @Override
   public void setText(String text) {
      m_textArea.setText(text);
      // Revalidates and repaints right away so the new records appear without another trigger.
      refresh();
   }
   @Override
   public void updateRopeName(Vector<String> vRopeNames) {
      @SuppressWarnings("unchecked")
      DefaultComboBoxModel<String> model = (DefaultComboBoxModel<String>)m_ropeNameComboBox.getModel();
      // reset
      model.removeAllElements();
      // add all rope names
      for(String name : vRopeNames) {
         // The first name added to the emptied model becomes selected automatically. If
         // m_preRopeNameIndex is not 0, this loads rope 0 as if the user had chosen it.
         model.addElement(name);
      }
   }
   @Override
   public void setRopeNameSelectedIndex(int index) {
      // A valid index that differs from m_preRopeNameIndex makes the listener load that rope's
      // records; an out-of-range index throws IllegalArgumentException.
      m_ropeNameComboBox.setSelectedIndex(index);
   }
}
