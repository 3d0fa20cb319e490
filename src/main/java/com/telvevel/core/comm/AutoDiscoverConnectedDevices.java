/*
 * Contract for running one device-discovery pass and for stopping it afterwards.
 */
package com.telvevel.core.comm;

public interface AutoDiscoverConnectedDevices 
{
	public void tryAutoDiscovery();
	
	public void shutdown();
}
