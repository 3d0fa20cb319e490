/*
 * Moves the shared focus of the AppEngine singleton onto a chosen connected device, profiled
 * device or I/O stream. Each method sets the focus index and the matching object together, so the
 * two stay in step.
 */
package com.telvevel.presenters;

import com.telvevel.core.device.ConnectedDevice;
import com.telvevel.model.prototype.AppEngine;

public class AppEnginePresenter
{
	public static void selectConnectedDevice(int index)
	{
		// An index at or beyond the list size is ignored, which leaves the previous focus
		// untouched.
		if (AppEngine.getInstance().getListOfConnectedDevice().size() > index)
		{
			AppEngine.getInstance().setFocusConnectedDeviceIndex(index);
			AppEngine.getInstance().setFocusConnectedDevice((ConnectedDevice)AppEngine.getInstance().getListOfConnectedDevice().get(index));
		}
	}
	
	public static void selectProfiledDevice(int index)
	{
		if (AppEngine.getInstance().getListOfProfiledDevice().size() > index)
		{
			AppEngine.getInstance().setFocusProfiledDeviceIndex(index);
			AppEngine.getInstance().setFocusProfiledDevice((ConnectedDevice)AppEngine.getInstance().getListOfProfiledDevice().get(index));
		}
	}
	
	public static void setFocusIoStream(int index)
	{
		AppEngine.getInstance().setFocusIoStreamIndex(index);
		AppEngine.getInstance().setFocusIoStream(AppEngine.getInstance().getIoStream(index));
	}
}
