/*
 * Holds one shared, mutable event object whose integer type tells subscribers which focus or
 * result change just happened. Publishers set the type on the lazily created instance and then
 * post that same instance.
 */
package com.telvevel.model.prototype;

public class ActivityResultEvent {
	
	public static final int UNDEFINED = 0;
	public static final int COMPLETED_AUTO_CONNECTED = 1;
	public static final int CHANGED_FOCUS_IOSTREAM = 2;
	public static final int CHANGED_FOCUS_DEVICE = 3;
	public static final int GOT_A_NEW_DEVICE_PROFILE = 4;
	public static final int CHANGED_FOCUS_PROFILED_DEVICE = 5;
	
	public static ActivityResultEvent instance = null;
	public static ActivityResultEvent getInstance() {
		if (instance == null) {
			instance = new ActivityResultEvent();
		}
		return instance;
	}
	
	private int m_eventType = UNDEFINED;

	public int getEventType() {
		return m_eventType;
	}
	public void setEventType(int eventType) {
		this.m_eventType = eventType;
	}
	
	
	

}
