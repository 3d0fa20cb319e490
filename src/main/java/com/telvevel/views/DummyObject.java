/*
 * Holder that carries a Device reference into list entries.
 */
package com.telvevel.views;

import com.telvevel.core.device.Device;

class DummyObject
{
	Device mDev;

	/**
	 * Several holders may share one device yet remain separate list entries.
	 */
	public DummyObject(Device dev)
	{
		super();
		mDev = dev;
	}

	public Device getDevice()
	{
		return mDev;
	}

	public void setDevice(Device dev)
	{
		mDev = dev;
	}
}
