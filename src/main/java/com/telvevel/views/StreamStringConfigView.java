/*
 * Builds a three-tab Swing configuration screen for listeners, print strings and a format editor,
 * and serves as the view half of a presenter pair. The view holds only widget state and hands each
 * user action to the PresenterInterface it receives at construction. The constructor places every
 * widget with absolute bounds and wires anonymous listeners. Only at its end does it set
 * m_isDoneConstructedView, and from then on the selection handlers act. Two mirrored
 * listener-number boxes and the formatter-number box save the previous selection's values through
 * updateFromViewToModel before loading the new one through updateFromModelTOView. The overridden
 * getters and setters let the presenter read and write each widget by selected index or by text.
 */
package com.telvevel.views;

import com.telvevel.presenterops.PresenterInterface;
import com.telvevel.presenterops.StreamStringConfigPresenter;
import com.telvevel.views.stackpanel.StackPanelManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.MatteBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Swing panel implementing the presenter's View contract. Each numeric getter returns a combo
 * box's selected index and each setter selects an index, so the presenter's codes must follow the
 * item order of the models it supplies through getModel.
 */
public class StreamStringConfigView extends RootView implements StreamStringConfigPresenter.View
{
    private static final Logger m_logger = LoggerFactory.getLogger(StreamStringConfigView.class);
    /**
     * Receives every user action, and also supplies each combo box's items through getModel keyed
     * by a small integer.
     */
    private PresenterInterface m_presenter;
    
    /**
     * Fields ending in LSN belong to the Listeners tab; their counterparts without the suffix sit
     * on the Print String tab.
     */
    private JComboBox<String> mListenerNumLSNcomboBox;
    private JComboBox<String> mDestinationID_LSNcomboBox;
    private JComboBox<String> mSensorID_LSNcomboBox;
    private JComboBox<String> mStreamType_LSNcomboBox;
    private JComboBox<String> mControlOutputModeLSNcomboBox;
    private JComboBox<String> mInterval_LSNcomboBox;
    private JLabel lblFormatComposit;
    private JTextField m_CompositFormatsTextField;
    /**
     * Twin of mListenerNumLSNcomboBox built from the same model key; the two handlers keep both
     * boxes on the same index.
     */
    private JComboBox<String> mListenerNumComboBox;
    private JComboBox<String> mControlOutputModeComboBox;
    private JComboBox<String> mIntervalComboBox;
    /**
     * Backing store for mFormatterJList; the presenter fills it through clearFormatterList and
     * addFormatterToList.
     */
    private DefaultListModel<String> m_listModel;
    private JList<String> mFormatterJList;
    private JButton m_btnClearCmbFormatters;
    private JButton m_btnAddToCompositeFormatters;
    private JButton btnPreviewCompositeFormatters;
    private JTextArea m_simulatedPrintStringTextArea;
    private JTextArea mFmtEditorSimulatedPSTextArea;
    private JComboBox<String> mFormatterNumberComboBox;
    private JTextField m_formatEditorFormatTextField;

    /**
     * Tab indices follow the addTab order: 0 Listeners, 1 Print String, 2 Format Editor.
     * enabledFormatEditor and moveToTab rely on this order.
     */
    JTabbedPane mTabbedPane;
    
    JButton mCommitButton;
    
    JPanel mFormatEditorMidlePanel;
    
    /**
     * The eight editor panels share one bounds rectangle, so they overlap; every token-group
     * button shows exactly one of them and hides the other seven.
     */
    WeightDataFormatterEditorPanel mFormatEditorWeightDataPanel;
    SensorNameFormatterEditorPanel mFormatEditorSensorNamePanel;
    TextFormatterEditorPanel mFormatEditorTextPanel;
    UnitFormatterEditorPanel mFormatterEditorUnitPanel;
    WeightModeFormatterEditorPanel mFormatterEditorWeightModePanel;
    DateFormatterEditorPanel mFormatterEditorDatePanel;
    TimeFormatterEditorPanel mFormatterEditorTimePanel;
    HelpFormatterEditorPanel mFormatEditorHelpPanel;
    
    /**
     * Stays false until the last constructor statement. The combo handlers check it, so they
     * neither call the presenter nor touch boxes that are created later in the constructor.
     */
    public boolean m_isDoneConstructedView = false;
    /**
     * Listener index whose values the form currently shows; a listener switch writes the form back
     * under this index before loading the new one.
     */
    int m_preListenerNum;
    /**
     * Formatter index whose string the editor currently shows; used the same way as
     * m_preListenerNum when the formatter number changes.
     */
    int m_preFormatterNum;

    /**
     * Marker icon for the selected formatter row; m_emptyIcon is a same-sized transparent icon for
     * the other rows.
     */
    ImageIcon m_rightTriangleIcon;
    ImageIcon m_emptyIcon;
    
    public StreamStringConfigView(PresenterInterface parent)
    {
        // UIManager.put changes global look-and-feel defaults, so it has to run before the
        // JTabbedPane is created for that pane to pick up these colors; tabbed panes created
        // afterwards elsewhere get them too.
        UIManager.put("TabbedPane.selected", CustomColor.BACKGROUND);
        UIManager.put("TabbedPane.background", CustomColor.LIGHT_YELLOW_GREEN);
               
        m_presenter = parent;
        
        // With a null layout every child is placed only by its setBounds call. The 421-pixel-high
        // tab pane leaves a strip at y 427 for the Commit button.
        setLayout(null);
        setBounds(0, 0, 642, 461);

        // getResource resolves these paths relative to the package of StackPanelManager, so the
        // images must sit beside that class rather than beside this one.
        m_rightTriangleIcon = new ImageIcon(StackPanelManager.class.getResource("resource/triangle_pt_right_16x16.png"));
		m_emptyIcon = new ImageIcon(StackPanelManager.class.getResource("resource/transparent_16x16.png"));
        
        mCommitButton = new JButton("Commit");
        mCommitButton.setForeground(Color.WHITE);
        mCommitButton.setBackground(Color.RED);
        mCommitButton.setBounds(514, 427, 128, 23);
        add(mCommitButton);
        
        
        mTabbedPane = new JTabbedPane(JTabbedPane.TOP);
        mTabbedPane.setBounds(0, 0, 642, 421);
        add(mTabbedPane);
        
        //============================================================
        // Listener Configuration Tab
        //============================================================
        JPanel mListenerPanel = new JPanel();
        mListenerPanel.setBorder(null);
        mTabbedPane.addTab("Listeners", null, mListenerPanel, null);
        mListenerPanel.setLayout(null);
        
        JLabel listenerNumLSNlabel = new JLabel("Listener Number");
        listenerNumLSNlabel.setBounds(10, 11, 101, 14);
        mListenerPanel.setBackground(CustomColor.BACKGROUND);
        mListenerPanel.add(listenerNumLSNlabel);
        
        // Starts at 0, on the assumption that the box first shows its first item.
        m_preListenerNum = 0;
        // mListenerNumComboBox is built from the same presenter key 0, so the twin boxes list the
        // same items at the same indices.
        mListenerNumLSNcomboBox = new JComboBox<String>(m_presenter.getModel(0));
        mListenerNumLSNcomboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Ignores events until construction is done; before that, mListenerNumComboBox and
                // mFormatterNumberComboBox may still be null.
                if (m_isDoneConstructedView)
                {
                    m_logger.info("mListenerNumLSNcomboBox() = {} ", event.toString());
                    m_logger.info("pre selected index = {} ", m_preListenerNum);
                    
                    int n = mListenerNumLSNcomboBox.getSelectedIndex();
                    // JComboBox fires its action listeners when setSelectedIndex changes the
                    // selection. The twin box's handler therefore usually runs first, does the
                    // save and load, and updates m_preListenerNum, so the check below then skips a
                    // second round.
                    mListenerNumComboBox.setSelectedIndex(n);
                    m_logger.info("new selected index = {} ", n);

                    // n of -1 means no selection. An unchanged index means the same listener was
                    // picked again, or the twin handler has already done the switch.
                    if ((n >= 0) && (m_preListenerNum != n))
                    {

                        // The save must come before the load. Loading listener n first would
                        // overwrite the form and lose the edits made for m_preListenerNum. The
                        // current formatter index travels along with the old listener index.
                        m_presenter.updateFromViewToModel(m_preListenerNum, mFormatterNumberComboBox.getSelectedIndex());
                        m_presenter.updateFromModelTOView(n);
                        // Records n so the next switch saves under the listener now shown.
                        m_preListenerNum = n;
                    }
                }
            }
        });
        mListenerNumLSNcomboBox.setBounds(10, 27, 101, 20);
        mListenerPanel.add(mListenerNumLSNcomboBox);
        
        JLabel controlOutputModeLSNlabel = new JLabel("Control Output Mode");
        controlOutputModeLSNlabel.setBounds(10, 246, 119, 14);
        mListenerPanel.add(controlOutputModeLSNlabel);
        
        // The Listeners tab takes its control-output items from key 3, while the Print String tab
        // uses key 4, so the two index sets need not match.
        mControlOutputModeLSNcomboBox = new JComboBox<String>(m_presenter.getModel(3));
        mControlOutputModeLSNcomboBox.setBounds(10, 261, 219, 20);
        mListenerPanel.add(mControlOutputModeLSNcomboBox);
        
        JLabel intervalLSNlabel = new JLabel("Interval in 50mSec");
        intervalLSNlabel.setBounds(10, 200, 119, 14);
        mListenerPanel.add(intervalLSNlabel);
        
        mInterval_LSNcomboBox = new JComboBox<String>(m_presenter.getModel(5));
        mInterval_LSNcomboBox.setBounds(10, 215, 101, 20);
        mListenerPanel.add(mInterval_LSNcomboBox);
        
        JLabel lblDestinationId = new JLabel("Destination ID");
        lblDestinationId.setBounds(10, 58, 119, 14);
        mListenerPanel.add(lblDestinationId);
        
        mDestinationID_LSNcomboBox = new JComboBox<String>(m_presenter.getModel(5));
        mDestinationID_LSNcomboBox.setBounds(10, 73, 101, 20);
        mListenerPanel.add(mDestinationID_LSNcomboBox);
        
        JLabel lblSensorId = new JLabel("Sensor ID");
        lblSensorId.setBounds(10, 104, 111, 14);
        mListenerPanel.add(lblSensorId);
        
        mSensorID_LSNcomboBox = new JComboBox<String>(m_presenter.getModel(2));
        mSensorID_LSNcomboBox.setBounds(10, 120, 101, 20);
        mListenerPanel.add(mSensorID_LSNcomboBox);
        
        JLabel lblStreamType = new JLabel("Stream Type");
        lblStreamType.setBounds(10, 151, 119, 14);
        mListenerPanel.add(lblStreamType);
        
        mStreamType_LSNcomboBox = new JComboBox<String>(m_presenter.getModel(1));
        mStreamType_LSNcomboBox.setBounds(10, 169, 101, 20);
        mListenerPanel.add(mStreamType_LSNcomboBox);
        
        JLabel lblnoteControlOutput = new JLabel(
        		"*Note: Control Output Mode of Print String Can Override Listener\'s Control Output Mode.");
        lblnoteControlOutput.setBounds(10, 292, 557, 14);
        mListenerPanel.add(lblnoteControlOutput);

        
        //============================================================
        // Print String Configuration Tab
        //============================================================
  
        JPanel mPrintStringPanel = new JPanel();
        mPrintStringPanel.setBackground(CustomColor.BACKGROUND);
        mTabbedPane.addTab("Print String", null, mPrintStringPanel, null);
        mPrintStringPanel.setLayout(null);
        
        JLabel lblListenerNumber = new JLabel("Listener Number");
        lblListenerNumber.setBounds(10, 11, 145, 14);
        mPrintStringPanel.add(lblListenerNumber);
        
        // Same role as mListenerNumLSNcomboBox on the other tab; its handler mirrors the selection
        // back the other way.
        mListenerNumComboBox = new JComboBox<String>(m_presenter.getModel(0));
        mListenerNumComboBox.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent event)
            {
                if (m_isDoneConstructedView)
                {
                    m_logger.info("mListenerNumComboBox() = {} ", event.toString());
                    m_logger.info("pre selected index = {} ", m_preListenerNum);
                    
                    int n = mListenerNumComboBox.getSelectedIndex();
                    // Mirrors into the Listeners-tab box. The nested action event it fires is
                    // handled as traced above, so only one save and load happens per switch.
                    mListenerNumLSNcomboBox.setSelectedIndex(n);
                    m_logger.info("new selected index = {} ", n);
                    
                    if ((n >= 0) && (m_preListenerNum != n))
                    {
                        m_presenter.updateFromViewToModel(m_preListenerNum, mFormatterNumberComboBox.getSelectedIndex());
                        m_presenter.updateFromModelTOView(n);
                        m_preListenerNum = n;
                    }
                }
            }
        });
        
        mListenerNumComboBox.setBounds(10, 27, 145, 20);
        mPrintStringPanel.add(mListenerNumComboBox);
        
        JLabel lblControlOutputMode = new JLabel("Control Output Mode");
        lblControlOutputMode.setBounds(10, 58, 145, 14);
        mPrintStringPanel.add(lblControlOutputMode);
        
        mControlOutputModeComboBox = new JComboBox<String>(m_presenter.getModel(4));
        mControlOutputModeComboBox.setBounds(10, 73, 145, 20);
        mPrintStringPanel.add(mControlOutputModeComboBox);
        
        JLabel lblIntervalInSecond = new JLabel("Interval in Seconds");
        lblIntervalInSecond.setBounds(10, 104, 145, 14);
        mPrintStringPanel.add(lblIntervalInSecond);
        
        mIntervalComboBox = new JComboBox<String>(m_presenter.getModel(5));
        mIntervalComboBox.setBounds(10, 117, 145, 20);
        mPrintStringPanel.add(mIntervalComboBox);
        
        lblFormatComposit = new JLabel("Composite Formatters");
        lblFormatComposit.setBounds(10, 148, 145, 14);
        mPrintStringPanel.add(lblFormatComposit);
        
        // Read-only for the user. Only the Clear and Add buttons and setCompositFormats change it,
        // and its text is a run of one-based formatter digits.
        m_CompositFormatsTextField = new JTextField();
        m_CompositFormatsTextField.setToolTipText("composite of formatter numbers.");
        m_CompositFormatsTextField.setEditable(false);
        m_CompositFormatsTextField.setBounds(10, 162, 145, 20);
        mPrintStringPanel.add(m_CompositFormatsTextField);
        
        // Default composite is formatter 1 on its own; getCompositFormats reads it back as 1.
        m_CompositFormatsTextField.setText("1");
        m_CompositFormatsTextField.setColumns(10);
        
        // Formatters list
        m_listModel = new DefaultListModel<String>();
        
        mFormatterJList = new JList<String>(m_listModel);
        mFormatterJList.setBackground(CustomColor.BACKGROUND);
        // Renderer that marks the selected row with an icon and text color instead of the usual
        // selection highlight.
        mFormatterJList.setCellRenderer(new DefaultListCellRenderer()
        {            
        	// Built once per renderer instance and reused for every selected cell.
        	Border emptyBorder = BorderFactory.createEmptyBorder(2, 2, 2, 2);
			@Override
			public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
					boolean cellHasFocus)
			{
				// DefaultListCellRenderer returns itself already set up with the value's text; the
				// branches below override its colors and icon.
				JLabel label = (JLabel)super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

				if (isSelected) {
					// Both branches force the panel background, so selection shows only through
					// the triangle icon and the black text.
					setBackground(CustomColor.BACKGROUND);
					label.setIcon(m_rightTriangleIcon);

					label.setForeground(Color.black);
					label.setBorder(emptyBorder);
				}
				else
				{
					setBackground(CustomColor.BACKGROUND);
					label.setForeground(Color.gray);
					// A transparent icon of the same 16x16 size keeps unselected text lined up
					// with the selected row's text.
					label.setIcon(m_emptyIcon);
				}
				return label;
			}
        });
        mFormatterJList.addListSelectionListener(new ListSelectionListener()
		{
			@Override
			public void valueChanged(ListSelectionEvent event)
			{
				int index = mFormatterJList.getSelectedIndex();
				
				// getSelectedIndex returns -1 when the selection is cleared, for example after
				// clearFormatterList, and no request is sent then.
				if (index > -1)
				{			
					// Passes the zero-based list row together with request code 0.
					m_presenter.viewRequestUpdate(0, index);
				}
			}
		});
        
        mFormatterJList.setBounds(172, 27, 444, 155);
        mPrintStringPanel.add(mFormatterJList);
        
        JLabel lblFormatters = new JLabel("Formatters");
        lblFormatters.setBounds(174, 11, 453, 14);
        mPrintStringPanel.add(lblFormatters);
        
        JPanel printStringLowerPanel = new JPanel();
        printStringLowerPanel.setBackground(Color.WHITE);
        printStringLowerPanel.setBounds(0, 217, 637, 176);
        mPrintStringPanel.add(printStringLowerPanel);
        printStringLowerPanel.setLayout(null);
        
        m_simulatedPrintStringTextArea = new JTextArea();
        m_simulatedPrintStringTextArea.setBounds(10, 28, 617, 126);
        m_simulatedPrintStringTextArea.setBorder(new MatteBorder(2, 2, 1, 1, (Color) new Color(128, 128, 128)));
        printStringLowerPanel.add(m_simulatedPrintStringTextArea);
        
        JLabel lblSimulatedPrintString = new JLabel("Simulated Print String Output");
        lblSimulatedPrintString.setBounds(10, 6, 244, 14);
        printStringLowerPanel.add(lblSimulatedPrintString);

        m_btnClearCmbFormatters = new JButton("Clear");
        m_btnClearCmbFormatters.setFont(new Font("Tahoma", Font.BOLD, 12));
        m_btnClearCmbFormatters.setBackground(CustomColor.LIGHT_YELLOW_GREEN);
        m_btnClearCmbFormatters.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent event)
            {
                // After clearing, getCompositFormats parses the empty text and returns 0 until a
                // digit is added.
                m_CompositFormatsTextField.setText("");
            }
        });
        m_btnClearCmbFormatters.setToolTipText("Clear Composite Formatters");
        m_btnClearCmbFormatters.setBounds(10, 183, 145, 23);
        mPrintStringPanel.add(m_btnClearCmbFormatters);
        
        m_btnAddToCompositeFormatters = new JButton("Add to Composite Formatters");
        m_btnAddToCompositeFormatters.setBackground(CustomColor.LIGHT_YELLOW_GREEN);
        m_btnAddToCompositeFormatters.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent event)
            {
                int formatterNum = mFormatterJList.getSelectedIndex();
                
                // -1 means no formatter row is selected, and the click is ignored.
                if (formatterNum > -1)
                {
                    String cmbFmtters = m_CompositFormatsTextField.getText();

                    // Up to four characters are accepted before appending. For example, "12" with
                    // row 2 selected becomes "123", while "12345" is refused and the error dialog
                    // is shown.
                    if (cmbFmtters.length() < 5)
                    {
                        // The string concatenation appends the number as text, and the +1 turns
                        // the zero-based row into a one-based formatter number: row 0 appends "1".
                        cmbFmtters = cmbFmtters + (formatterNum + 1);
                        
                        m_CompositFormatsTextField.setText(cmbFmtters);

                        // Runs after the text field is updated, so the presenter sees the new
                        // composite when handling request code 1.
                        m_presenter.viewRequestUpdate(1, formatterNum);
                    }
                    else
                    {
                        showErrorMsg(" Cannot add more formatter number to Composite Formatters\n Its maximum number of digit is 5. ");
                    }
                }                
            }
        });
        m_btnAddToCompositeFormatters.setBounds(175, 184, 211, 23);
        mPrintStringPanel.add(m_btnAddToCompositeFormatters);
        
        btnPreviewCompositeFormatters = new JButton("Preview Composite Formatters");
        btnPreviewCompositeFormatters.setBackground(CustomColor.LIGHT_YELLOW_GREEN);
        btnPreviewCompositeFormatters.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Sends the same request code as the Add button, with 0 as the second argument.
                m_presenter.viewRequestUpdate(1, 0);
            } 
        });
        btnPreviewCompositeFormatters.setBounds(402, 184, 225, 23);
        mPrintStringPanel.add(btnPreviewCompositeFormatters);
        
        //============================================================
        // Format Editor Tab 
        //============================================================
        
        JPanel mFormatEditorPanel = new JPanel();
        mFormatEditorPanel.setBackground(Color.LIGHT_GRAY);
        mTabbedPane.addTab("Format Editor", null, mFormatEditorPanel, null);
        mFormatEditorPanel.setLayout(null);
        
        JLabel lblFormatterNumber = new JLabel("Formatter Number");
        lblFormatterNumber.setBounds(184, 14, 106, 14);
        mFormatEditorPanel.setBackground(CustomColor.BACKGROUND);
        mFormatEditorPanel.add(lblFormatterNumber);
        
        m_preFormatterNum = 0;
        // Items come from presenter key 6, and the zero-based selected index is the formatter
        // number passed to the presenter.
        mFormatterNumberComboBox = new JComboBox<String>(m_presenter.getModel(6));
        mFormatterNumberComboBox.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                if (m_isDoneConstructedView)
                {
                    m_logger.info("mFormatterNumberComboBox() = {} ", e.toString());
                    m_logger.info("pre selected index = {} ", m_preFormatterNum);

                    // Unlike the listener boxes, this box has no twin, so nothing is mirrored
                    // here.
                    int n = mFormatterNumberComboBox.getSelectedIndex();
                    m_logger.info("new selected index = {} ", n);

                    if ((n >= 0) && (m_preFormatterNum != n))
                    {                        
                        // Saves the editor string under the current listener and the previous
                        // formatter before loading formatter n, in the same save-then-load order
                        // as the listener switch.
                        m_presenter.updateFromViewToModel(mListenerNumComboBox.getSelectedIndex(), m_preFormatterNum);
                        m_presenter.updateFromModelTOView(n);
                        m_preFormatterNum = n;
                        
                        // Refreshes the formatter preview with request code 2, the same request
                        // the Preview button sends.
                        m_presenter.viewRequestUpdate(2, 0);
                    }                   
                 }
            }
        });

        mFormatterNumberComboBox.setBounds(296, 11, 58, 20);
        mFormatEditorPanel.add(mFormatterNumberComboBox);
        
        JLabel lblFormatter = new JLabel("Formatter");
        lblFormatter.setBounds(10, 97, 58, 14);
        mFormatEditorPanel.add(lblFormatter);
        
        m_formatEditorFormatTextField = new JTextField();
        // Initial format string of four characters, which count toward the 18-character limit in
        // formatEditorUpdateFormat.
        m_formatEditorFormatTextField.setText("R6S0");
        m_formatEditorFormatTextField.setBounds(78, 94, 471, 20);
        mFormatEditorPanel.add(m_formatEditorFormatTextField);
        m_formatEditorFormatTextField.setColumns(10);
        
        JButton mFormatEditorWeightDataButton = new JButton("Weight");
        mFormatEditorWeightDataButton.setToolTipText("Weight Data Related Token");
        mFormatEditorWeightDataButton.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent event)
            {
            	// Shows only the weight-data panel. Each group button below sets all eight panels,
            	// so exactly one stays visible whatever was shown before.
            	mFormatEditorSensorNamePanel.setVisible(false);
                mFormatEditorTextPanel.setVisible(false);
                mFormatEditorHelpPanel.setVisible(false);
                mFormatEditorWeightDataPanel.setVisible(true);
                mFormatterEditorUnitPanel.setVisible(false);
                mFormatterEditorWeightModePanel.setVisible(false);
                mFormatterEditorDatePanel.setVisible(false);
                mFormatterEditorTimePanel.setVisible(false);
            }
        });
        mFormatEditorWeightDataButton.setBounds(53, 39, 83, 23);
        mFormatEditorPanel.add(mFormatEditorWeightDataButton);
        
        JButton mFormatEditorLoadcellNameBtn = new JButton("Name");
        mFormatEditorLoadcellNameBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
            	mFormatEditorWeightDataPanel.setVisible(false);
                mFormatEditorTextPanel.setVisible(false);
                mFormatEditorHelpPanel.setVisible(false);
                mFormatEditorSensorNamePanel.setVisible(true);
                mFormatterEditorUnitPanel.setVisible(false);
                mFormatterEditorWeightModePanel.setVisible(false);
                mFormatterEditorDatePanel.setVisible(false);
                mFormatterEditorTimePanel.setVisible(false);
            }
        });
        mFormatEditorLoadcellNameBtn.setToolTipText("Auto Display Load Cell Name Token");
        mFormatEditorLoadcellNameBtn.setBounds(134, 39, 83, 23);
        mFormatEditorPanel.add(mFormatEditorLoadcellNameBtn);
        
        JButton mFormatEditorTextBtn = new JButton("Text");
        mFormatEditorTextBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
            	mFormatEditorWeightDataPanel.setVisible(false);
            	mFormatEditorSensorNamePanel.setVisible(false);
                mFormatEditorHelpPanel.setVisible(false);
                mFormatEditorTextPanel.setVisible(true);
                mFormatterEditorUnitPanel.setVisible(false);
                mFormatterEditorWeightModePanel.setVisible(false);
                mFormatterEditorDatePanel.setVisible(false);
                mFormatterEditorTimePanel.setVisible(false);
            }
        });
        mFormatEditorTextBtn.setBounds(215, 39, 83, 23);
        mFormatEditorPanel.add(mFormatEditorTextBtn);
        
        // Each editor panel receives this view, starts hidden and is stacked at the same bounds as
        // the others.
        mFormatEditorWeightDataPanel = new WeightDataFormatterEditorPanel(this);
        mFormatEditorWeightDataPanel.setVisible(false);
        mFormatEditorWeightDataPanel.setBounds(78, 122, 474, 160);
        mFormatEditorWeightDataPanel.setBackground(CustomColor.BACKGROUND);
        mFormatEditorPanel.add(mFormatEditorWeightDataPanel);
        
        mFormatEditorSensorNamePanel = new SensorNameFormatterEditorPanel(this);
        mFormatEditorSensorNamePanel.setVisible(false);
        mFormatEditorSensorNamePanel.setBounds(78, 122, 474, 160);
        mFormatEditorSensorNamePanel.setBackground(CustomColor.BACKGROUND);
        mFormatEditorPanel.add(mFormatEditorSensorNamePanel);
        
        mFormatEditorTextPanel = new TextFormatterEditorPanel(this);
        mFormatEditorTextPanel.setVisible(false);
        mFormatEditorTextPanel.setBounds(78, 122, 474, 160);
        mFormatEditorTextPanel.setBackground(CustomColor.BACKGROUND);
        mFormatEditorPanel.add(mFormatEditorTextPanel);
        
        mFormatEditorHelpPanel = new HelpFormatterEditorPanel(this);
        mFormatEditorHelpPanel.setVisible(false);
        mFormatEditorHelpPanel.setBounds(78, 122, 474, 160);
        mFormatEditorHelpPanel.setBackground(CustomColor.BACKGROUND);
        mFormatEditorPanel.add(mFormatEditorHelpPanel);
        
        mFormatterEditorUnitPanel = new UnitFormatterEditorPanel(this);
        mFormatterEditorUnitPanel.setVisible(false);
        mFormatterEditorUnitPanel.setBounds(78, 122, 474, 160);
        mFormatterEditorUnitPanel.setBackground(CustomColor.BACKGROUND);
        mFormatEditorPanel.add(mFormatterEditorUnitPanel);
        
        mFormatterEditorWeightModePanel = new WeightModeFormatterEditorPanel(this);
        mFormatterEditorWeightModePanel.setVisible(false);
        mFormatterEditorWeightModePanel.setBounds(78, 122, 474, 160);
        mFormatterEditorWeightModePanel.setBackground(CustomColor.BACKGROUND);
        mFormatEditorPanel.add(mFormatterEditorWeightModePanel);
        
        mFormatterEditorDatePanel = new DateFormatterEditorPanel(this);
        mFormatterEditorDatePanel.setVisible(false);
        mFormatterEditorDatePanel.setBounds(78, 122, 474, 160);
        mFormatterEditorDatePanel.setBackground(CustomColor.BACKGROUND);
        mFormatEditorPanel.add(mFormatterEditorDatePanel);
        
        mFormatterEditorTimePanel = new TimeFormatterEditorPanel(this);
        mFormatterEditorTimePanel.setVisible(false);
        mFormatterEditorTimePanel.setBounds(78, 122, 474, 160);
        mFormatterEditorTimePanel.setBackground(CustomColor.BACKGROUND);
        mFormatEditorPanel.add(mFormatterEditorTimePanel);
        
        JButton mFormatEditorUnitBtn = new JButton("Unit");
        mFormatEditorUnitBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                mFormatEditorWeightDataPanel.setVisible(false);
                mFormatEditorSensorNamePanel.setVisible(false);
                mFormatEditorHelpPanel.setVisible(false);
                mFormatEditorTextPanel.setVisible(false);
                mFormatterEditorUnitPanel.setVisible(true);
                mFormatterEditorWeightModePanel.setVisible(false);
                mFormatterEditorDatePanel.setVisible(false);
                mFormatterEditorTimePanel.setVisible(false);
            }
        });
        mFormatEditorUnitBtn.setToolTipText("Unit Token");
        mFormatEditorUnitBtn.setBounds(296, 39, 76, 23);
        mFormatEditorPanel.add(mFormatEditorUnitBtn);
        
        JButton mFormatEditorModeBtn = new JButton("Mode");
        mFormatEditorModeBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
            	mFormatEditorWeightDataPanel.setVisible(false);
            	mFormatEditorSensorNamePanel.setVisible(false);
                mFormatEditorHelpPanel.setVisible(false);
                mFormatEditorTextPanel.setVisible(false);
                mFormatterEditorUnitPanel.setVisible(false);
                mFormatterEditorWeightModePanel.setVisible(true);
                mFormatterEditorDatePanel.setVisible(false);
                mFormatterEditorTimePanel.setVisible(false);
            }
        });
        mFormatEditorModeBtn.setToolTipText("Weight Mode Token for print such as Gross, Net, Tare, etc...");
        mFormatEditorModeBtn.setBounds(370, 39, 76, 23);
        mFormatEditorPanel.add(mFormatEditorModeBtn);
        
        JButton mFormatEditorSpaceBtn = new JButton("Space");
        mFormatEditorSpaceBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Token buttons append a single literal character through
                // formatEditorUpdateFormat, so each is subject to the 18-character limit and
                // triggers the same save, reload and preview.
                formatEditorUpdateFormat("_");
            }
        });
        mFormatEditorSpaceBtn.setToolTipText("Space Char Token");
        mFormatEditorSpaceBtn.setBounds(240, 68, 83, 23);
        mFormatEditorPanel.add(mFormatEditorSpaceBtn);
        
        JButton mFormatEditorCarriageReturnBtn = new JButton("Cr");
        mFormatEditorCarriageReturnBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                formatEditorUpdateFormat("r");
            }
        });

        mFormatEditorCarriageReturnBtn.setToolTipText("Carriage Return Token");
        mFormatEditorCarriageReturnBtn.setBounds(319, 68, 76, 23);
        mFormatEditorPanel.add(mFormatEditorCarriageReturnBtn);
        
        JButton mFormatEditorLineFeedBtn = new JButton("Lf");
        mFormatEditorLineFeedBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                formatEditorUpdateFormat("n");
            }
        });
        mFormatEditorLineFeedBtn.setToolTipText("New Line Feed Token");
        mFormatEditorLineFeedBtn.setBounds(393, 68, 76, 23);
        mFormatEditorPanel.add(mFormatEditorLineFeedBtn);
        
        JButton btnHelp = new JButton("Help");
        btnHelp.setBackground(new Color(153, 204, 0));
        btnHelp.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent event)
            {
            	mFormatEditorWeightDataPanel.setVisible(false);
            	mFormatEditorSensorNamePanel.setVisible(false);
                mFormatEditorTextPanel.setVisible(false);
                mFormatEditorHelpPanel.setVisible(true);
                mFormatterEditorUnitPanel.setVisible(false);
                mFormatterEditorWeightModePanel.setVisible(false);
                mFormatterEditorDatePanel.setVisible(false);
                mFormatterEditorTimePanel.setVisible(false);
            }
        });
        // The Help panel is also the one shown when the view first opens; see the end of the
        // constructor.
        btnHelp.setBounds(557, 122, 70, 23);
        mFormatEditorPanel.add(btnHelp);
        
        // Preview output for the current formatter, written by
        // setFormatEditorSimulatedPrintString.
        mFmtEditorSimulatedPSTextArea = new JTextArea();
        mFmtEditorSimulatedPSTextArea.setBounds(78, 315, 471, 78);
        mFmtEditorSimulatedPSTextArea.setBorder(new MatteBorder(2, 2, 1, 1, (Color) new Color(128, 128, 128)));
        mFormatEditorPanel.add(mFmtEditorSimulatedPSTextArea);
        
        JLabel fmtPreviewFormatterSimulatedLable = new JLabel("Preview Formatter Simulated Output");
        fmtPreviewFormatterSimulatedLable.setBounds(209, 293, 219, 14);
        mFormatEditorPanel.add(fmtPreviewFormatterSimulatedLable);
        
        JButton mFormatEditorClearBtn = new JButton("Clear");
        mFormatEditorClearBtn.setBackground(new Color(153, 204, 0));
        mFormatEditorClearBtn.addActionListener(new ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Empties the format string and runs the same save, reload and preview sequence as
                // a token insert.
                formatEditorClearCurrentFormatter();
            }
        });
        mFormatEditorClearBtn.setToolTipText("Clear This Formatter");
        mFormatEditorClearBtn.setBounds(556, 93, 71, 23);
        mFormatEditorPanel.add(mFormatEditorClearBtn);
        
        JButton mFormatEditorPreviewBtn = new JButton("Preview");
        mFormatEditorPreviewBtn.setBackground(new Color(153, 204, 0));
        mFormatEditorPreviewBtn.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                // Asks the presenter for a formatter preview without changing the format string.
                m_presenter.viewRequestUpdate(2, 0);
            }
        });
        mFormatEditorPreviewBtn.setFont(new Font("Tahoma", Font.PLAIN, 10));
        mFormatEditorPreviewBtn.setBounds(0, 123, 75, 23);
        mFormatEditorPanel.add(mFormatEditorPreviewBtn);
        
        JButton btnDate = new JButton("Date");
        btnDate.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		mFormatEditorWeightDataPanel.setVisible(false);
            	mFormatEditorSensorNamePanel.setVisible(false);
                mFormatEditorTextPanel.setVisible(false);
                mFormatEditorHelpPanel.setVisible(false);
                mFormatterEditorUnitPanel.setVisible(false);
                mFormatterEditorWeightModePanel.setVisible(false);
                mFormatterEditorDatePanel.setVisible(true);
                mFormatterEditorTimePanel.setVisible(false);
        	}
        });
        btnDate.setToolTipText("Date Format Token");
        btnDate.setBounds(445, 39, 70, 23);
        mFormatEditorPanel.add(btnDate);
        
        JButton btnTime = new JButton("Time");
        btnTime.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		mFormatEditorWeightDataPanel.setVisible(false);
            	mFormatEditorSensorNamePanel.setVisible(false);
                mFormatEditorTextPanel.setVisible(false);
                mFormatEditorHelpPanel.setVisible(false);
                mFormatterEditorUnitPanel.setVisible(false);
                mFormatterEditorWeightModePanel.setVisible(false);
                mFormatterEditorDatePanel.setVisible(false);
                mFormatterEditorTimePanel.setVisible(true);
        	}
        });
        btnTime.setToolTipText("Time Format Token");
        btnTime.setBounds(514, 39, 75, 23);
        mFormatEditorPanel.add(btnTime);
        
        JButton btnSTX = new JButton("STX");
        btnSTX.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		formatEditorUpdateFormat("s");
        	}
        });
        btnSTX.setToolTipText("Start of Text ASCII code Token");
        btnSTX.setBounds(465, 68, 83, 23);
        mFormatEditorPanel.add(btnSTX);
        
        JButton btnStatus = new JButton("Status");
        btnStatus.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		formatEditorUpdateFormat("t");
        	}
        });
        btnStatus.setToolTipText("Motion, COZ, Overload status of a sensor");
        btnStatus.setBounds(159, 68, 82, 23);
        mFormatEditorPanel.add(btnStatus);
        
        JButton btnSign = new JButton("Sign");
        btnSign.addActionListener(new ActionListener() {
        	@Override
        	public void actionPerformed(ActionEvent e) {
        		formatEditorUpdateFormat("P");
        	}
        });
        btnSign.setToolTipText("+/- Sign of a Sensor");
        btnSign.setBounds(78, 68, 83, 23);
        mFormatEditorPanel.add(btnSign);
        
        
        //============================================================
    	// Do the Commit of Configuration
    	//============================================================

        mCommitButton.addActionListener(new ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent event)
            {
                // Writes the form back through the one-argument overload, using the Print String
                // tab's listener index, before the commit starts.
                m_presenter.updateFromViewToModel(mListenerNumComboBox.getSelectedIndex());
                
                // Disables input before nextAction so nothing changes while the commit proceeds.
                // The controls stay disabled until enabledAllUiItems(true) or enabledCommitButton
                // is called.
                enabledAllUiItems(false);
                m_presenter.nextAction(7);                
            }
        });
        
        // The Help panel is the editor panel shown initially; the other seven stay hidden from
        // their creation.
        mFormatEditorHelpPanel.setVisible(true);
        
        // Set last, once every field the handlers touch has been assigned.
        m_isDoneConstructedView = true;
    }

    /**
     * revalidate recomputes layout for changed children, and repaint then redraws the panel.
     */
    public void refresh()
    {
        this.revalidate();
        this.repaint();
    }
    
    public PresenterInterface getPresenter()
    {
        return m_presenter;
    }
    
    /**
     * Appends a token to the format string, keeping it at 18 characters or fewer. Starting from
     * "R6S0" (4 chars), adding "_" gives 5 chars, which is accepted. A string already 18 long
     * would reach 19, so the dialog is shown and the field is left unchanged.
     */
    public void formatEditorUpdateFormat(String formatter)
    {        
        String fmtStr = m_formatEditorFormatTextField.getText();

        fmtStr = fmtStr + formatter;
        if (fmtStr.length() <= 18)
        {
            // The field is updated before the save so that updateFromViewToModel reads the new
            // string.
            m_formatEditorFormatTextField.setText(fmtStr);

            m_presenter.updateFromViewToModel(mListenerNumComboBox.getSelectedIndex());
            // Reloads with argument 0 and then requests a preview with code 2, the same order
            // formatEditorClearCurrentFormatter uses.
            m_presenter.updateFromModelTOView(0);
            
            m_presenter.viewRequestUpdate(2, 0);                
        }
        else
        {
            showErrorMsg("New Formatter String Length Is Greater Than Maximum Length 18.");
        }
    }
    
    public void formatEditorClearCurrentFormatter()
    {
        // An empty string is a valid result; the save below stores it for the current formatter.
        m_formatEditorFormatTextField.setText("");

        m_presenter.updateFromViewToModel(mListenerNumComboBox.getSelectedIndex());
        m_presenter.updateFromModelTOView(0);
        m_presenter.viewRequestUpdate(2, 0);                
    }
    
    // --------------------------------------------------------
    // Implementation of View (Or Presenter.View )
    // --------------------------------------------------------
    
    @Override
    public void setCompositFormats(int compositFormats)
    {
        // For example, 123 becomes "123". Writing 0 shows "0" rather than an empty field.
        m_CompositFormatsTextField.setText(Integer.toString(compositFormats));
    }

    /**
     * Returns the composite formatter digits as a number, or 0 when the
     * text cannot be parsed.
     */
    @Override
    public int getCompositFormats()
    {
        String text = m_CompositFormatsTextField.getText();

        int result = 0;
        try
        {
            try
            {
                // parseInt throws NumberFormatException on empty or non-numeric text, such as
                // after Clear, and result then keeps its starting value of 0.
                result = Integer.parseInt(text);
            }
            catch (NumberFormatException e)
            {
            }
        }
        catch (Throwable e)
        {
        }

        return result;
    }
    
    @Override
    public void showErrorMsg(String msg)
    {
        // Modal dialog placed over this view; the calling handler stays blocked until the user
        // dismisses it.
        JOptionPane.showMessageDialog(StreamStringConfigView.this, msg, "Error", JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Sets the enabled state of every Listeners and Print String control plus Commit. The Format
     * Editor tab is handled as a whole through enabledFormatEditor.
     */
    @Override
    public void enabledAllUiItems(boolean enabled)
    {
        mListenerNumLSNcomboBox.setEnabled(enabled);
        mDestinationID_LSNcomboBox.setEnabled(enabled);
        mSensorID_LSNcomboBox.setEnabled(enabled);
        mStreamType_LSNcomboBox.setEnabled(enabled);
        mControlOutputModeLSNcomboBox.setEnabled(enabled);
        mInterval_LSNcomboBox.setEnabled(enabled);
        m_CompositFormatsTextField.setEnabled(enabled);
        mListenerNumComboBox.setEnabled(enabled);
        mControlOutputModeComboBox.setEnabled(enabled);
        mIntervalComboBox.setEnabled(enabled);
        mFormatterJList.setEnabled(enabled);
        mFormatterNumberComboBox.setEnabled(enabled);
        m_btnClearCmbFormatters.setEnabled(enabled);
        m_btnAddToCompositeFormatters.setEnabled(enabled);
        btnPreviewCompositeFormatters.setEnabled(enabled);
        mCommitButton.setEnabled(enabled);
        
        enabledFormatEditor(enabled);
    }

    @Override
    public void enabledCommitButton(boolean enabled)
    {
        // Lets the presenter gate Commit alone without touching the other controls.
        mCommitButton.setEnabled(enabled);
    }

    @Override
    public void setListenerNum(int num)
    {
        // Selecting an index fires this box's action listener. When num differs from
        // m_preListenerNum, that handler saves, reloads and mirrors through the presenter.
        // JComboBox rejects indices below -1 or past the last item with IllegalArgumentException.
        mListenerNumComboBox.setSelectedIndex(num);
    }

    @Override
    public int getListenerNum()
    {
        // -1 when nothing is selected.
        int result = mListenerNumComboBox.getSelectedIndex();
        return result;
    }


    @Override
    public void setPrintStringControlMode(int ctrlMode)
    {
        // Index into the key-4 model; same range rule as the other setters.
        mControlOutputModeComboBox.setSelectedIndex(ctrlMode);
    }

    @Override
    public int getPrintStringControlMode()
    {
        int result = mControlOutputModeComboBox.getSelectedIndex();
        return result;
    }
    
    @Override
    public void setInterval(int second)
    {
        // The value is used directly as an item index, so the key-5 model must list its choices in
        // index order.
        mIntervalComboBox.setSelectedIndex(second);
    }

    @Override
    public int getInterval()
    {
        int result = mIntervalComboBox.getSelectedIndex();
        return result;
    }
    
    @Override
    public void setFormatterNumber(int num)
    {
        // Fires the formatter handler, which saves the previous formatter, loads this one and
        // requests a preview when the index changes.
        mFormatterNumberComboBox.setSelectedIndex(num);
    }
    @Override
    public int getFormatterNumber()
    {
        int result = mFormatterNumberComboBox.getSelectedIndex();
        return result;
    }

    @Override
    public void setFormatter(String formatter)
    {
        // Sets the field directly and bypasses the 18-character check in formatEditorUpdateFormat.
        m_formatEditorFormatTextField.setText(formatter);
    }

    @Override
    public String getFormatter()
    {
        String result = m_formatEditorFormatTextField.getText();
        return result;
    }

    @Override
    public void addFormatterToList(String formatter)
    {
        // Appends in call order; the zero-based row position is what the list handler and the Add
        // button report.
        m_listModel.addElement(formatter);
    }
    
    @Override
    public void clearFormatterList()
    {
        // Clearing also clears the list selection, which the selection listener skips because the
        // index becomes -1.
        m_listModel.clear();
    }
    
    @Override
    public void setDestinationID(int id)
    {
        // Same index contract as the other setters; the value is an item position, not a decoded
        // ID.
        mDestinationID_LSNcomboBox.setSelectedIndex(id);
    }

    @Override
    public int getDestinationID()
    {
        int result = mDestinationID_LSNcomboBox.getSelectedIndex();
        return result;
    }

    @Override
    public void setSensorID(int id)
    {
        mSensorID_LSNcomboBox.setSelectedIndex(id);
    }

    @Override
    public int getSensorID()
    {
        int result = mSensorID_LSNcomboBox.getSelectedIndex();
        return result;
    }

    @Override
    public void setStreamType(int id)
    {
        // Index into the key-1 model shown on the Listeners tab.
        mStreamType_LSNcomboBox.setSelectedIndex(id);
    }

    @Override
    public int getStreamType()
    {
        int result = mStreamType_LSNcomboBox.getSelectedIndex();
        return result;
    }

    @Override
    public void setControlModeLSN(int ctrlMode)
    {
        mControlOutputModeLSNcomboBox.setSelectedIndex(ctrlMode);
    }

    @Override
    public int getControlModeLSN()
    {
        int result = mControlOutputModeLSNcomboBox.getSelectedIndex();
        return result;
    }

    @Override
    public void setIntervalLSN(int tick50mS)
    {
        // Takes an item index into the interval model, shown under the 50 ms label on the
        // Listeners tab.
        mInterval_LSNcomboBox.setSelectedIndex(tick50mS);
    }

    @Override
    public int getIntervalLSN()
    {
        int result = mInterval_LSNcomboBox.getSelectedIndex();
        return result;
    }

    @Override
    public void setListenerNumLSN(int num)
    {
        // Fires the Listeners-tab handler, which mirrors the index to mListenerNumComboBox and
        // runs the save and load when the index changes.
        mListenerNumLSNcomboBox.setSelectedIndex(num);
    }

    @Override
    public int getListenerNumLSN()
    {
        int result = mListenerNumLSNcomboBox.getSelectedIndex();
        return result;
    }
    
    @Override
    public void setSimulatedPrintString(String text)
    {
        // Output area on the Print String tab; the Format Editor tab has its own area set by
        // setFormatEditorSimulatedPrintString.
        m_simulatedPrintStringTextArea.setText(text);
    }

    @Override
    public int getSelectedFormatterListIndex()
    {
        // -1 when no formatter row is selected.
        int result = mFormatterJList.getSelectedIndex();
        return result;
    }

    @Override
    public String getCompositFormatters()
    {
        // Raw composite text, unlike getCompositFormats, which parses it and yields 0 for empty
        // text.
        String result = m_CompositFormatsTextField.getText();
        return result;
    }

    @Override
    public void setFormatEditorSimulatedPrintString(String text)
    {
        mFmtEditorSimulatedPSTextArea.setText(text);
    }

    @Override
    public void enabledListenerNum(boolean enabled)
    {
        // Both twin boxes change together, so neither tab can switch listeners while the other
        // cannot.
        mListenerNumLSNcomboBox.setEnabled(enabled);
        mListenerNumComboBox.setEnabled(enabled);
    }

    @Override
    public void enabledFormatEditor(boolean enabled)
    {
        // Index 2 is the Format Editor tab, the third one added in the constructor.
        mTabbedPane.setEnabledAt(2, enabled);
    }

	@Override
	public void moveToTab(int n)
	{
		// Uses the add order: 0 Listeners, 1 Print String, 2 Format Editor.
		mTabbedPane.setSelectedIndex(n);
	}
}
