/*
 * Describes one product: its device and product IDs, software version and build stamp, user model
 * code and name, and serial numbers, plus static tables that turn product IDs and model codes into
 * display text. The instance part is plain stored values with no checks. The static part maps
 * product IDs to names and model codes to positions in a UI list and back, so a selector can show
 * MODEL_CODE_NAMES and translate the chosen position into a code.
 */
package com.telvevel.core.device;

import java.util.Vector;

public class ProductInfo 
{
	/**
	 * Each product ID is also the index of its name in PRODUCT_NAMES, so a new ID needs a name at
	 * the same position.
	 */
	public static final int ID_GENERIC_SCALECORE = 0;		/**< Generic Scalecore meter */
	public static final int ID_CHALLENGER3 = 1;			/**< Challenger 3 meter */
	public static final int ID_DYNA_LINK_II = 2;			/**< DyanLink II meter */
	public static final int ID_DSC = 3;					/**< DSC meter */
	public static final int ID_HD = 4;						/**< HD meter */
	public static final int ID_HLI = 5;					/**< HLI meter */
	public static final int ID_IDSC = 6;					/**< IDSC meter */
	public static final int ID_REMOTE_METER = 7;			/**< Remote meter (MSI8000_Display) */
	public static final int ID_PORTAWEIGH2 = 8;			/**< Porta Weigh2 meter */
	public static final int ID_7000 = 9;					/**< MSI7000 meter */
	public static final int ID_7001 = 10;					/**< MSI7001 meter */
	public static final int ID_ADC_METER = 11;				/**< MSI8000 meter (MSI8000_Indicator) */
	public static final int ID_8004_METER = 12;			/**< MSI8004 meter */
	public static final int ID_8004_DISPLAY = 13;			/**< MSI8004 display */
	public static final int ID_4260M = 14;					/**< MSI4260M */
	public static final int ID_DYNACLAMP = 15;				/**< DynaClamp meter */
	public static final int ID_7000_RM = 16;				/**< MSI7000RM display */
	public static final int ID_7001_RM = 17;				/**< MSI7001RM display */
	public static final int ID_4260C = 18;					/**< MSI4260C */
	public static final int ID_3460C = 19;					/**< MSI3460C */
	public static final int ID_9600 = 20;					/**< MSI9600 meter */
	public static final int ID_6360 = 21;
	
	/**
	 * Not enforced by setUserModelName.
	 */
	public static final int USER_MODEL_NAME_MAX_LENGTH = 6;
	
	/**
	 * Indexed by product ID; getProductName relies on the entry order matching the ID constants
	 * above.
	 */
	public static final String [] PRODUCT_NAMES =
	{
		"Generic ScaleCore",		/**< ID_GENERIC_SCALECORE = 0*/
		"Challenger3",				/**< ID_CHALLENGER3 = 1 */
		"DynaLink2",				/**< ID_DYNA_LINK_II = 2 */
		"DSC",						/**< ID_DSC = 3 */
		"HD",						/**< ID_HD = 4 */
		"HLI",						/**< ID_HLI = 5 */
		"IDSC",						/**< ID_IDSC = 6 */
		"MSI8000 Display",			/**< ID_REMOTE_METER = 7 */
		"Porta Weigh2",				/**< ID_PORTAWEIGH2 = 8 */
		"MSI7000",					/**< ID_7000 = 9 */
		"MSI7001",					/**< ID_7001 = 10 */
		"MSI8000 Indicator",		/**< ID_ADC_METER = 11 */
		"MSI8004 Indicator",		/**< ID_8004_METER = 12 */
		"MSI8004 Display",			/**< ID_8004_DISPLAY = 13 */
		"MSI4260M",					/**< ID_4260M = 14 */
		"DyanClamp",				/**< ID_DYNACLAMP = 15 */
		"MSI7000RM",				/**< ID_7000_RM = 16 */
		"MSI7001RM",				/**< ID_7001_RM = 17 */
		"MSI4260C",					/**< ID_4260C = 18 */
		"MSI3460C",					/**< ID_3460C = 19 */
		"MSI9600",					/**< ID_9600 = 20 */
		"MSI6360",					/**< ID_6360 = 21 */
	};
	
	
	/**
	 * Parallel to UI_INDEX_TO_MODEL_CODE: entry i is the label shown for the code at position i,
	 * so both arrays must keep the same length and order.
	 */
	public static final String[] MODEL_CODE_NAMES = 
	{
		"ATP",
		"3 C Cells",
		"6 D Cells",
		"6V Battery",
		"12V Battery",
		"110V AC",
		"CHI 107",
		"CHI 234",
		"AC Power",
		"DC Power"
	};
	
	
	private static final int UI_INDEX_TO_MODEL_CODE[] = {
		0,    // ATP
		0xcb, // 3 C Cells
		0xcc, // 6 D Cells
		0xce, // 6V Battery
	   0xd4, // 12V Battery
		0x6e, // 110V AC
		1,    // CHI 107
		2,    // CHI 234
		3,    // AC Power
		4,    // DC Power
	 };	
	
	/**
	 * Defaults for a device not yet read: deviceID 255 and productID 0, the generic product.
	 */
	int deviceID = 255;
	int productID = 0;
	int productVersionID = 0;
	String softwareVersion = "00-0?";
	String builtDate = "Jan 1 1970";
	String builtTime = "12:00:00";
	int userModelCode;		// User model code (0xCC, 0xCB, 0xD4, 0x6E ...)
	String userModelName;
	int pcbSerialNumber;
	int productSerialNumber;
	
	public void setDeviceID(int id)
    {
    	deviceID = id;
    }

    public int getDeviceID()
    {
    	return deviceID;
    }

    public void setProductID(int id)
    {
    	productID = id;
    }

    public int getProductID()
    {
    	return productID;
    }

    public void setProductVersionID(int id)
    {
    	productVersionID = id;
    }
    
    public int getProductVersionID()
    {
    	return productVersionID;
    }

    public void setSoftwareVersion(String version)
    {
    	softwareVersion = version;

    }

    public String getSoftwareVersion()
    {
    	
    	return softwareVersion;
    }

    public void setBuiltDate(String date)
    {
    	builtDate = date;

    }
    

    public String getBuiltDate()
    {
    	return builtDate;
    }

    public void setBuiltTime(String time)
    {
    	builtTime = time;

    }

    public String getBuiltTime()
    {
    	return builtTime;
    }
    
    public void setUserModelCode(int code)
    {
    	userModelCode = code;

    }

    public int getUserModelCode()
    {
    	return userModelCode;
    }
    
    public void setUserModelName(String name)
    {
    	userModelName = name;

    }

    public String getUserModelName()
    {
    	return userModelName;
    }
    public void setPcbSerialNumber(int sn)
    {
    	pcbSerialNumber = sn;
    }
    
    public int getPcbSerialNumber()
    {
    	return pcbSerialNumber;
    }
    public void setProductSerialNumber(int sn)
    {
    	productSerialNumber = sn;
    }
    
    public int getProductSerialNumber()
    {
    	return productSerialNumber;
    }
    /**
     * Linear search for the first position holding code. When nothing matches, the loop ends with
     * i equal to the length and i is reset to 0, so an unknown code selects the first entry, the
     * same result as code 0.
     */
    public static int modelCodeToUI_index(int code)
    {
    	int i=0;

    	for(i=0; i < UI_INDEX_TO_MODEL_CODE.length; i++){
    		if(UI_INDEX_TO_MODEL_CODE[i] == code) {
    			break;
    		}
    	}
    	if(i >= UI_INDEX_TO_MODEL_CODE.length) {
    		i=0;
    	}
	
    	return i;
    }
    
    /**
     * Reverse of modelCodeToUI_index, e.g. position 6 returns 1; a position at or past the end of
     * the table returns 255.
     */
    public static int UI_indexToModelCode(int n)
    {
    	if(n < UI_INDEX_TO_MODEL_CODE.length)
    		return UI_INDEX_TO_MODEL_CODE[n];
    	else
    		return 255;
    	
    }
	
    /**
     * Builds a new Vector on each call, so callers may change it without touching
     * MODEL_CODE_NAMES.
     */
    public static Vector<String> getModelCodeNames()
    {
    	Vector<String> listOfString = new Vector<String>();
    	for (int i = 0; i < MODEL_CODE_NAMES.length; i++)
    	{
    		listOfString.addElement(MODEL_CODE_NAMES[i]);
    	}
    	return listOfString;
    }
    
    /**
     * IDs 0 to 21 map to their names; 22 or more gives "Undefined".
     */
    public static String getProductName(int id)
    {
    	String productName;
    	if (id < PRODUCT_NAMES.length)
    	{
    		productName = PRODUCT_NAMES[id];
    	}
    	else
    	{
    		productName = "Undefined";
    	}
    	
    	return productName;
    }

}
