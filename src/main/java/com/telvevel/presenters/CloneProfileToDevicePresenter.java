package com.telvevel.presenters;

import com.telvevel.core.comm.IoStream;
import com.telvevel.core.device.ConnectedDevice;
import com.telvevel.core.device.DeviceProfileManager;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.core.device.ProductInfo;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.CloneProfileToDeviceDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class CloneProfileToDevicePresenter
{
	public static final int MODEL_PROFILE = 0;
	public static final int MODEL_DEVICE = 1;
	private MenuPresenter m_menuPresenter;
	public Vector<String> m_listOfProfiles;
	public Vector<String> m_listOfDestDevices;
	private Map<Integer, Vector<String>> m_vectorModelMap = new HashMap<Integer, Vector<String>>();
	View m_rootView;
	DeviceProfileManager m_devProfileManager;
	IoStream m_prevIoStream;
	int mTargetDeviceIndex;
	int mProfileIndex;
	int mCmdErrorStatus;
	private AppEngine mAppEngine;
	
	public CloneProfileToDevicePresenter(MenuPresenter menuPresenter, AppEngine appEngine)
	{
		m_menuPresenter = menuPresenter;
		mAppEngine = appEngine;
		init();
	}
	
	public MenuPresenter getMenuPresenter()
	{
		return m_menuPresenter;
	}
	
	private void init()
	{
		m_listOfProfiles = new Vector<String>();
		// Names are added in list order, so position i in each vector matches entry i of the
		// engine list that a selection index is later applied to.
		for(int i = 0; i < mAppEngine.getListOfProfiledDevice().size(); i++)
		{
			m_listOfProfiles.addElement(mAppEngine.getListOfProfiledDevice().get(i).getDevice().getProfileName());
		}
		
		m_listOfDestDevices = new Vector<String>();
		for(int i = 0; i < mAppEngine.getListOfConnectedDevice().size(); i++)
		{
			int pID = mAppEngine.getListOfConnectedDevice().get(i).getProductInfo().getProductID();
			m_listOfDestDevices.addElement(ProductInfo.getProductName(pID));
		}
		
		m_vectorModelMap.put(MODEL_PROFILE, m_listOfProfiles);
		m_vectorModelMap.put(MODEL_DEVICE, m_listOfDestDevices);
		
		// The dialog is created only after both models are in the map, so any getModel call from
		// the dialog finds them filled.
		m_rootView = new CloneProfileToDeviceDialog(this);
		m_rootView.enabledAllUiItems(true);
	}
	
	public Vector<String> getModel(int id)
	{
		return m_vectorModelMap.get(id);
	}

	public int cloneProfileToDevice(int profileIndex, int targetDeviceIndex, View view)
	{
		mProfileIndex = profileIndex;
		mTargetDeviceIndex = targetDeviceIndex;
		mCmdErrorStatus = 0;
		
		// A negative profile index means nothing was selected, so the error is shown and 0 is
		// returned without touching the engine.
		if(mProfileIndex < 0)
		{
			view.showErrorMsg("No profile, Please loaded, or acquired a profile first.");
			return mCmdErrorStatus;
		}
	
		ArrayList<ConnectedDevice> targetDevs = mAppEngine.getListOfConnectedDevice();
		m_prevIoStream = mAppEngine.getFocusIoStream();

		if(mTargetDeviceIndex >= 0 && mTargetDeviceIndex < targetDevs.size())
		{
			// Background transmission stays disabled across the focus switch and the clone, and is
			// switched back on once the profile step is done.
			mAppEngine.setAllowBackgroundXmitData(false);	
			IoStream ioStream = targetDevs.get(mTargetDeviceIndex).getIoStream();
			// switch focus to the target device's stream if it differs from the current one
			if(!m_prevIoStream.getDescription().equals(ioStream.getDescription()))
			{
				mAppEngine.setFocusIoStream(ioStream);
			}
			
			ArrayList<ConnectedDevice> profileDevs = mAppEngine.getListOfProfiledDevice();

			if(mProfileIndex < profileDevs.size())
			{
				GenericDevice profileDev = (GenericDevice)profileDevs.get(mProfileIndex).getDevice();
				// 255 = broadcast destination
				mAppEngine.getHighLevelCommands().setDestID(255);
				m_devProfileManager = new DeviceProfileManager(mAppEngine.getHighLevelCommands(), profileDev);
				mCmdErrorStatus = m_devProfileManager.cloneProfileToDevice();
			}	
			mAppEngine.setAllowBackgroundXmitData(true);
		}
		
		// Only status 2998 is reported as a failure, and every other value, including the initial
		// 0, is shown as a success notice.
		if(2998 == mCmdErrorStatus)
			view.showErrorMsg("Failed to Cloned Profile.");
		else
			view.showNotificationMsg("Successfully Cloned Profile.");
		
		return mCmdErrorStatus;
	}

	
	/**
	 * The dialog implements this contract: it supplies the chosen indices, toggles its controls
	 * and displays the outcome messages.
	 */
	public interface View
	{
		public int getSelectedProfileIndex();
		public int getSelectedDestDeviceIndex();
		public void enabledAllUiItems(boolean enabled);
		public void showErrorMsg(String msg);
		public void showNotificationMsg(String msg);
		public void dispose();
	}
}
