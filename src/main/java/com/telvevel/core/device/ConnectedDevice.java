package com.telvevel.core.device;

import com.telvevel.core.comm.IoStream;

/*
 *  To support multiple devices connected to one computer.
 *  This class describes one device which is connected to this computer and is ready to be used.
 *  It includes GenericDevice, ProductInfo and IoStream class(contains reference to a IoPort class)
 */
public class ConnectedDevice {
	/**
	 * mDevice must be non-null before getProductInfo is called, since that call goes straight
	 * through to it and throws NullPointerException otherwise.
	 */
	Device mDevice;
	String mConnectionDescription = null;
	IoStream mIoStream = null;
	/**
	 * Reads 0 until setIoStreamIndex is called, and mIoStream stays null until setIoStream.
	 */
	int mIoStreamIndex;

	public ConnectedDevice(Device device) {
		mDevice = device;
	}

	// here port can represent serial, usb, tcp, udp........
	public void setConnectionDescription(String connectionDescription) {
		mConnectionDescription = connectionDescription;
	}

	public String getConnectionDescription() {
		return mConnectionDescription;
	}

	public void setIoStream(IoStream ioStream) {
		mIoStream = ioStream;
	}

	public IoStream getIoStream() {
		return mIoStream;
	}

	public void setIoStreamIndex(int index) {
		mIoStreamIndex = index;
	}

	public int getIoStreamIndex() {
		return mIoStreamIndex;
	}

	public void setDevice(Device device) {
		mDevice = device;
	}

	public Device getDevice() {
		return mDevice;
	}

	public ProductInfo getProductInfo() {
		return mDevice.getProductInfo();
	}
}
