package com.telvevel.presenters;

import com.telvevel.core.comm.MemoryConnection;
import com.telvevel.core.commands.CommandPacketToModelManager;
import com.telvevel.core.device.GenericDevice;
import com.telvevel.model.prototype.ActivityResultEvent;
import com.telvevel.model.prototype.AppEngine;
import com.telvevel.views.FrameView;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Scanner;
import java.util.zip.CRC32;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class GetDeviceProfileFromFilePresenter
{
	private FrameView m_parentView;
	private String m_fileName;
	GenericDevice mDevice;
	private AppEngine mAppEngine;

	public GetDeviceProfileFromFilePresenter(FrameView parentView, AppEngine appEngine)
	{
		m_parentView = parentView;
		mAppEngine = appEngine;
	}

	
	/**
	 * Always returns 0, and a cancelled dialog or rejected file simply adds no device.
	 */
	public int loadDeviceProfile()
	{
		String fileData = loadDataFromFile();
		if (fileData != null)
		{
			mDevice = (GenericDevice)mAppEngine.createdNewProfiledDevice().getDevice();
	                            
			CommandPacketToModelManager cmdToModel = new CommandPacketToModelManager(mDevice);
			cmdToModel.convertStringToModel(fileData);
			mDevice.setProfileName(m_fileName);
			// The shared event object is reused and given type 4 before it is published
			// asynchronously.
			ActivityResultEvent.getInstance().setEventType(4);
			mAppEngine.getActivityResultEventBus().publishAsync(ActivityResultEvent.getInstance());
		}

		return 0;
	}
	
	public String loadDataFromFile()
	{
		JFileChooser fileDialog = new JFileChooser();
		fileDialog.setDialogTitle("open profile file");
		fileDialog.setSelectedFile(null);
		int option = fileDialog.showOpenDialog(m_parentView);
		if (option != JFileChooser.APPROVE_OPTION)
			return null;
		File file = fileDialog.getSelectedFile();
	
		StringBuilder fileContents =  new StringBuilder((int) file.length());

		m_fileName = file.getName();
		// Only the last extension is stripped, and a name whose only dot comes first is kept
		// whole: "scale.v2.txt" becomes "scale.v2", while ".cfg" stays as it is.
		int dotPos = m_fileName.lastIndexOf('.');
		if(dotPos > 0)
			m_fileName = m_fileName.substring(0, dotPos);

		Scanner scanner = null;
		boolean status = true;
		long crc32V = 0;
		try {
			scanner = new Scanner(file);
			if(scanner.hasNextLine())
			{
				String  headerStr = scanner.nextLine();
				String headerStr1 = headerStr.length() >= 32 ? headerStr.substring(0, 32) : headerStr;

				if(headerStr1.compareTo("IML*MSI SCALECORE PROFILE RECORD") == 0)
				{
					// The header must start with the fixed 32-character tag and carry "CRC32="
					// followed by exactly eight uppercase hex digits. For example,
					// "CRC32=1A2B3C4D" parses to 0x1A2B3C4D, while lowercase digits fail the
					// match.
					int pos = headerStr.lastIndexOf("CRC32=");
					pos += 6;
					String hexStr = headerStr.length() >= pos + 8 ? headerStr.substring(pos,pos+8) : "";
					boolean isHexStr = hexStr.matches("[0-9A-F]+");
					if (isHexStr)
					{
						crc32V = Long.parseLong(hexStr, 16);
					}
					else
					{
						status = false;
					}
				}
				else
					status = false;
			}
			else
				status = false;

			if(status)
			{
				while (scanner.hasNextLine())
				{
					// nextLine drops line terminators, so the checksum covers the remaining lines
					// joined end to end as ASCII bytes, and the header line is left out.
					fileContents.append(scanner.nextLine());
				}	

				CRC32 crc32 = new CRC32();
				byte[] bBuf = MemoryConnection.stringToASCIIBytes(fileContents.toString());
				crc32.update(bBuf);
				long crc32Computed = crc32.getValue();
				if (crc32Computed != crc32V)
					status = false;
			}
			scanner.close();
		}
		catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		finally {
			if (scanner != null)
				scanner.close();
		}
		if(status)
			return fileContents.toString();
		else
		{
			JOptionPane.showMessageDialog(m_parentView, "This file is not a valid ScaleCore Profile.","Wrong File Type", JOptionPane.ERROR_MESSAGE);
			return null;
		}
	}		
}
