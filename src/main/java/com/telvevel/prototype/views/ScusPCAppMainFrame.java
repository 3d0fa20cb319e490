/*
 * Builds the fixed-size main window as the MainView implementation and hands it to the rest of the
 * application. main disposes the splash window, then on the event thread constructs the frame,
 * shows it, creates an AppModulesManager bound to it and publishes the run mode. The constructor
 * lays out the menus and two panels in initialize, then creates the MenuPresenter that most menu
 * actions call into. Other components reach the left and right root views and the category labels
 * only through the MainView getters, which return the instances built in initialize.
 */
package com.telvevel.prototype.views;

import com.telvevel.model.prototype.AppEngine;
import com.telvevel.model.prototype.AppModulesManager;
import com.telvevel.presenters.MenuPresenter;
import com.telvevel.views.CustomColor;
import com.telvevel.views.FrameView;
import com.telvevel.views.LabelView;
import com.telvevel.views.MainView;
import com.telvevel.views.RootView;
import com.telvevel.views.SplashWindow;
import com.telvevel.views.stackpanel.StackPanelManager;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;

public class ScusPCAppMainFrame  implements MainView{

	private FrameView m_frame;
	/**
	 * The left root view sits in a scroll pane in the left half of the split; the right root view
	 * fills the area under the two category labels.
	 */
	private RootView m_leftMainRootView;
	private RootView m_rightMainRootView;

	/**
	 * Two labels share one gray header strip above the right root view: this one spans x 0 to 371,
	 * the right one 371 to 642.
	 */
	private LabelView m_categoryLabel;
	private LabelView m_categoryLabelRight;
	
	/**
	 * Assigned only after initialize returns; the menu listeners created in initialize dereference
	 * it when clicked, which cannot happen before the constructor finishes because main shows the
	 * frame afterwards.
	 */
	private MenuPresenter m_menuPresenter;
	



	/**
	 * Launch the application.
	 */
	public static void main(String[] args) {
	    // A throwaway JFrame owns the splash window; both are disposed right after the
	    // SplashWindow constructor returns, before the main window is queued.
	    JFrame mFrame = new JFrame();
	    SplashWindow splashScreen = new SplashWindow(StackPanelManager.class.getResource("resource/SplashScreen_SCConnect.jpg"), mFrame, 3000);
	    
	    splashScreen.dispose();
	    mFrame.dispose();

		// Building and showing the window is queued to the event dispatch thread, where Swing
		// components must be created and touched.
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				try {
					ScusPCAppMainFrame window = new ScusPCAppMainFrame();
					window.m_frame.setVisible(true);
					
					// The manager receives the window as its MainView and is created only after
					// the frame is visible.
					AppModulesManager appModulesMgr = new AppModulesManager(window);
					
					// publish the run mode once the modules manager exists
					AppEngine.getInstance().getAppRunModeEventBus().publish(AppEngine.getInstance().getAppRunMode());
					
				} catch (Exception e) {
					// A failure here is only printed, so the frame may already be showing without
					// modules.
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Create the application.
	 */
	public ScusPCAppMainFrame() {
		
		// initialize must run first because it creates m_frame and the views that the getters
		// return.
		initialize();

		m_menuPresenter = new MenuPresenter(this, AppEngine.getInstance());
	}

	/**
	 * Initialize the contents of the frame.
	 */
	@SuppressWarnings("unused")
	private void initialize() {
		// Centers the window on the screen size reported by the toolkit: on 1920x1080 the origin
		// is ((1920-800)/2, (1080-590)/2) = (560, 245).
		Dimension screen=Toolkit.getDefaultToolkit().getScreenSize();
		int windowW = 800, windowH = 590;
		int xOrg = (screen.width - windowW)/2;
		int yOrg = (screen.height - windowH)/2;
		
		m_frame = new FrameView();
		// The size is fixed; every panel below uses absolute bounds that assume it.
		m_frame.setResizable(false);
		m_frame.setBounds(xOrg, yOrg, windowW, windowH);
		m_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		m_frame.setTitle("ScaleCore Connect");
		
		JMenuBar menuBar = new JMenuBar();
		menuBar.setBackground(new Color(153,204,0));
		m_frame.setJMenuBar(menuBar);
		
		JMenu fileMenu = new JMenu("File");
		menuBar.add(fileMenu);
		
		JMenuItem openMenuItem = new JMenuItem("Open Profile");
		
		openMenuItem.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {

				m_menuPresenter.getDeviceProfileFromFile();
			}
		});
		openMenuItem.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O, ActionEvent.CTRL_MASK));
		fileMenu.add(openMenuItem);
		
		JSeparator separator_2 = new JSeparator();
		fileMenu.add(separator_2);
		
		JMenuItem mntmExit = new JMenuItem("Exit");
		mntmExit.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				// Ends the JVM directly, matching the EXIT_ON_CLOSE behaviour of the window's
				// close button.
				System.exit(0);
			}
		});
		fileMenu.add(mntmExit);
		
		JMenu mnAdmin = new JMenu("Administration");
		menuBar.add(mnAdmin);
		
		JMenuItem mntmUserPrivilege = new JMenuItem("User Privileges");
		mntmUserPrivilege.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
			    m_menuPresenter.executeUserPrivilegeDialog();
			}
		});
		mnAdmin.add(mntmUserPrivilege);
		
		JMenu communicationMenu = new JMenu("Communications");
		menuBar.add(communicationMenu);
		
		JSeparator separator_3 = new JSeparator();
		communicationMenu.add(separator_3);
		
		JMenuItem mntmConfigComm = new JMenuItem("Configure");
		mntmConfigComm.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				m_menuPresenter.executeComSetupDialog();
			}
		});
		communicationMenu.add(mntmConfigComm);
		
		
		JMenuItem mntmSelectCurrentPort = new JMenuItem("Select Stream Port ");
		mntmSelectCurrentPort.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				m_menuPresenter.executeIoStreamSelectionDialog();
			}
		});
		communicationMenu.add(mntmSelectCurrentPort);		
		JMenu mnProgram = new JMenu("Program");
		
		menuBar.add(mnProgram);
		
		JMenuItem mntmProgramAppCodes = new JMenuItem("Program App Code");
		mntmProgramAppCodes.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				m_menuPresenter.executeProgramAppCodesDialog();				
			}
		});
		mnProgram.add(mntmProgramAppCodes);
		
		JMenuItem mntmAcquireProfileFromDevice = new JMenuItem("Acquire Profile from Device");
		mntmAcquireProfileFromDevice.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				m_menuPresenter.executeAcquireProfileFromDeviceDialog();
			}
		});
		mnProgram.add(mntmAcquireProfileFromDevice);
		
		JMenuItem mntmCloneProfileToDevice = new JMenuItem("Clone Profile to Device");
		mntmCloneProfileToDevice.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
				
				m_menuPresenter.executeCloneProfileToDeviceDialog();
			}
		});
		mnProgram.add(mntmCloneProfileToDevice);
		
				
		JMenu mnHelp = new JMenu("Help");
		menuBar.add(mnHelp);
		
		JMenuItem mntmAbout = new JMenuItem("About");
		mntmAbout.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				m_menuPresenter.executeAboutDialog();
			}
		});
		
		JMenuItem mntmRiceLakeSite = new JMenuItem("Vendor Site");
		mntmRiceLakeSite.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent event) {
		        // Without desktop support the item does nothing; browse errors and a malformed URI
		        // are only printed.
		        if (!Desktop.isDesktopSupported()) return;
		        try {
		            Desktop.getDesktop().browse(new URI("https://www.vendor.example/"));
		        } catch (IOException | URISyntaxException e) {
		            e.printStackTrace();
		        }			}
		});
		// Vendor Site is added before About, so About appears last in the Help menu even though it
		// was created first.
		mnHelp.add(mntmRiceLakeSite);
		
		mnHelp.add(mntmAbout);
		m_frame.getContentPane().setLayout(new BorderLayout(0, 0));
		
		JPanel m_rightMainBasePanel = new JPanel();
		m_rightMainBasePanel.setBorder(null);
		// With a null layout, children are placed purely by their setBounds calls.
		m_rightMainBasePanel.setLayout(null);
		
		m_categoryLabel = new LabelView("Category Label");
		m_categoryLabel.setFont(new Font("Tahoma", Font.PLAIN, 13));
		m_categoryLabel.setBounds(0, 0, 371, 38);
		m_categoryLabel.setOpaque(true);
		m_categoryLabel.setText("Auto Discovery");

		m_categoryLabel.setBackground(Color.GRAY);
		m_categoryLabel.setForeground(Color.WHITE);
		m_rightMainBasePanel.add(m_categoryLabel);
		
		
		m_rightMainRootView = new RootView();
		m_rightMainRootView.setBackground(CustomColor.BACKGROUND);
		// Starts at y 38, right below the labels; 38 + 501 = 539 matches the height of the left
		// scroll pane.
		m_rightMainRootView.setBounds(0, 38, 643, 501);
		m_rightMainBasePanel.add(m_rightMainRootView);
		m_rightMainRootView.setLayout(new BorderLayout(0, 0));
		
		JPanel m_leftMainBasePanel = new JPanel();
		m_leftMainBasePanel.setBackground(new Color(0, 0, 0));
		m_leftMainBasePanel.setLayout(null);



		m_leftMainRootView = new RootView();
		m_leftMainRootView.setBackground(Color.black);

		// The left root view scrolls in either direction once its content exceeds the
		// 160-pixel-wide viewport.
		JScrollPane scrollPane = new JScrollPane(m_leftMainRootView,JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);

		// FlowLayout wraps children into centered rows with 5-pixel gaps.
		m_leftMainRootView.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));

		// In the null-layout left panel these bounds, not the preferred size below, decide the
		// visible size.
		scrollPane.setBounds(0, 0, 160, 539);
		scrollPane.setPreferredSize(new Dimension(160, 521));


		m_leftMainBasePanel.add(scrollPane);

		m_categoryLabelRight = new LabelView("ABCD");
		m_categoryLabelRight.setHorizontalAlignment(SwingConstants.LEFT);
		m_categoryLabelRight.setFont(new Font("Tahoma", Font.PLAIN, 13));
		// Continues the header strip from x 371, ending at 371 + 271 = 642.
		m_categoryLabelRight.setBounds(371, 0, 271, 38);
		m_categoryLabelRight.setOpaque(true);

		m_categoryLabelRight.setBackground(Color.GRAY);
		m_categoryLabelRight.setForeground(Color.WHITE);
		m_rightMainBasePanel.add(m_categoryLabelRight);	
		
		// The divider at 160 matches the scroll pane width, and a zero-width divider leaves no
		// handle to drag, so the left column stays fixed.
		JSplitPane splitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT,m_leftMainBasePanel,m_rightMainBasePanel);
		splitPane.setDividerLocation(160);
		splitPane.setDividerSize(0);
		m_frame.getContentPane().add(splitPane, BorderLayout.CENTER);
		Image img;
		// The icon is loaded from StackPanelManager's class resources, the same place as the
		// splash image.
		ImageIcon icon = new ImageIcon(StackPanelManager.class.getResource("resource/SCScaleConnect_icon32.png"));
		img = icon.getImage();		
		m_frame.setIconImage(img);
	}

	/**
	 * Returns the same object as getFrameView, typed as JFrame.
	 */
	public JFrame getMainFrame() {
		return m_frame;
	}
	@Override
	public RootView getLeftMainRootView() {
		return m_leftMainRootView;
	}

	@Override
	public RootView getRightMainRootView() {
		return m_rightMainRootView;
	}	

	@Override
	public LabelView getCategoryLabel() {
		return m_categoryLabel;
	}

	@Override
	public LabelView getCategoryLabelRight() {
		return m_categoryLabelRight;
	}
	
	@Override
	public LabelView getStatusLabel() {
		// This frame has no status label, so callers of this MainView getter receive null and must
		// check for it.
		return null;
	}

	@Override
	public FrameView getFrameView() {
		return m_frame;
	}
	
}
