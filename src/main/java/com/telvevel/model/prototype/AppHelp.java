/*
 * Wraps a JavaHelp broker, loaded from a help set resource found relative to StackPanelManager, as
 * a lazily created singleton behind HelpInterface.
 */
package com.telvevel.model.prototype;

import com.telvevel.core.common.HelpInterface;
import com.telvevel.views.stackpanel.StackPanelManager;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.help.HelpSetException;

public class AppHelp implements HelpInterface {

	HelpBroker m_broker = null;

	public static AppHelp instance = null;
	
	public static AppHelp getInstance() {
		if (instance == null) {
			instance = new AppHelp();
		}
		return instance;
	}
	
	public AppHelp() {
	
	    try {
		    // If loading fails, the exception is only printed and m_broker stays null, so later
		    // calls on it throw NullPointerException.
		    HelpSet hs = new HelpSet(null, StackPanelManager.class.getResource("resource/javahelp/jhelpset.hs"));
            m_broker = hs.createHelpBroker();
	    } catch (HelpSetException he) {
		     he.printStackTrace();
	    }
    }
	
	public void setCurrentID(String s) {
		m_broker.setCurrentID(s);
	}

	public void setDisplayed(boolean b) {
		m_broker.setDisplayed(b);
	}	
	/**
	 * The topic is set before the window is shown, so it opens on that topic.
	 */
	public void showCurrentID(String s) {
		m_broker.setCurrentID(s);
		m_broker.setDisplayed(true);
	}
}
