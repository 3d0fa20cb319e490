/*
 * Interprets a compact print-format language and builds pieces of it. getSimulatedOutput walks a
 * spec one character at a time through a small state machine, and it renders placeholder values,
 * the sensor name, units and the current date or time into a sample line. The static builders emit
 * spec fragments in the same syntax the parser reads: justify and width, optional S sensor,
 * optional T value type, a value code or N, and d or h codes. The date and time tables come in
 * parallel pairs, so one code gives both a display string and a SimpleDateFormat pattern.
 */
package com.telvevel.core.io;

import com.telvevel.core.sensors.GenericSensor;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PrintStringFormatter {

	
	//Formatter status codes
	public static final int STATUS_NO_ERROR                           = 0;
	/**
	 * Status is internal to getSimulatedOutput: any non-zero value ends the loop, but the caller
	 * receives only the text built up to that point.
	 */
	public static final int STATUS_INVALID_FORMATTER                  = 1;
	public static final int STATUS_PRE_TO_MANY_CHAR                   = 2;
	public static final int STATUS_ERROR_FORMATTER_GEN_STRING_TOO_LONG     = 3;
	public static final int STATUS_ERROR_FORMATTER_WIDTH_TOO_BIG      = 4;
	public static final int STATUS_ERROR_INVALID_SENSOR_NUMBER        = 5;
	public static final int STATUS_ERROR_INVALID_VALUE_TYPE           = 6;
	public static final int STATUS_ERROR_INVALID_DATE_TYPE            = 7;
	public static final int STATUS_ERROR_INVALID_TIME_TYPE            = 8;
	
	
	/**
	 * Output longer than 40 characters or a spec index past 18 stops the simulation.
	 */
	public static final int PRINT_STRING_MAX_OUTPUT_LENGTH			= 40;
	public static final int PRINT_STRING_MAX_NUM_FORMATER 			= 7;
	public static final int PRINT_STRING_MAX_FORMATER_LENGTH 		= 18;
	public static final int PRINT_STRING_MAX_FIELD_LENGTH 			= 18;
	public static final int PRINT_STRING_MIN_FIELD_LENGTH 			= 2;
	public static final int PRINT_STRING_MAX_NUM_COMPOSITE 			= 5;
	public static final int PRINT_STRING_MAX_COMPOSITE_LENGTH 		= 5;
	
	
	/**
	 * Parser states: NEW reads one specifier, STRING copies literal text between carets, and the
	 * other states collect the digits that follow R/L, S, T, d or h.
	 */
	private static final int PRINT_STRING_FIELD_TYPE_NEW              = 0;
	private static final int PRINT_STRING_FIELD_TYPE_STRING           = 1;
	private static final int PRINT_STRING_FIELD_TYPE_FIELD_WIDTH      = 2;
	private static final int PRINT_STRING_FIELD_TYPE_SENSOR_NUMBER    = 3;
	private static final int PRINT_STRING_FIELD_TYPE_VALUE_TYPE       = 4;
	private static final int PRINT_STRING_FIELD_TYPE_DATE_TYPE        = 5;
	private static final int PRINT_STRING_FIELD_TYPE_TIME_TYPE        = 6;
	
	//Constants for building format strings
	final static String [] VALUE_FIELD_FORMAT_CODES = {"V", "I", "A"};
	
	/**
	 * Display strings, indexed the same way as the Java patterns below; code 3 is shown as
	 * dd/mm/yyyy and formatted with dd/MM/yyyy, because MM is the month in SimpleDateFormat while
	 * mm would be minutes.
	 */
	final static String [] CODE_TO_DATE_FORMAT_STRING = {"yyyymmdd",
		"dd/mm/yy", "mm/dd/yy","dd/mm/yyyy", "mm/dd/yyyy", "yyyy/mm/dd" };
	
	
	final static String [] CODE_TO_DATE_JAVA_FORMAT_STRING = {"yyyyMMdd",
		"dd/MM/yy", "MM/dd/yy","dd/MM/yyyy", "MM/dd/yyyy", "yyyy/MM/dd" };
	
	
	
	final static String [] CODE_TO_TIME_FORMAT_STRING = {"hhmmss",
		"hh:mm", "hh:mm:ss", "hh:mm AM/PM", "hh:mm:ss AM/PM" };
	
	
	/**
	 * In SimpleDateFormat, hh is the 12-hour clock and a prints the AM/PM marker, so the display
	 * text AM/PM maps to a.
	 */
	final static String [] CODE_TO_TIME_JAVA_FORMAT_STRING = {"hhmmss",
		"hh:mm", "hh:mm:ss", "hh:mm a", "hh:mm:ss a" };
	
	

	
	/**
	 * Default spec: right-justified width 6, a value, then carriage return and line feed; it
	 * simulates as "12345.79\r\n", since the 8-character number exceeds the width.
	 */
	String formatter = "R6Vrn";
	
	


	public String getFormatter() {
		return formatter;
	}



	public void setFormatter(String formatter) {
		this.formatter = formatter;
	}
	
	
	
	
	
	//Builds a sample output for the formatter using placeholder values; stops at the first error
	public static String getSimulatedOutput(String formatter)
	{
		int digitLen=0;
		char bSpecifier='0';
		int valueType=0;
		int bNum=0;
		int fieldWidth=0;
		int precision=0;
		int status=0;
		
		// An empty spec returns at once, which keeps the first charAt(0) from throwing.
		if (formatter.length()<1) return "";
		

		int outLen=0;
		int fmtIndex=0;
		fieldWidth=0;
		int lookForFieldType=0;
		String formattedResultStr="";
		
		
		do
		{
			switch (lookForFieldType)
			{
			case PRINT_STRING_FIELD_TYPE_NEW:
				digitLen=0;
				bNum=0;
				if ('^' == formatter.charAt(fmtIndex))
				{
					lookForFieldType = PRINT_STRING_FIELD_TYPE_STRING;
				}
				else if ((('L'== formatter.charAt(fmtIndex)) ||('R'== formatter.charAt(fmtIndex))))
				{
					lookForFieldType=PRINT_STRING_FIELD_TYPE_FIELD_WIDTH;
				}
				else if ('S'== formatter.charAt(fmtIndex))
				{
					lookForFieldType=PRINT_STRING_FIELD_TYPE_SENSOR_NUMBER;
				}
				else if ('T'== formatter.charAt(fmtIndex))
				{
					lookForFieldType=PRINT_STRING_FIELD_TYPE_VALUE_TYPE;
				}
				else if ('d'== formatter.charAt(fmtIndex))
				{
					lookForFieldType=PRINT_STRING_FIELD_TYPE_DATE_TYPE;
				}
				else if ('h'== formatter.charAt(fmtIndex))
				{
					lookForFieldType=PRINT_STRING_FIELD_TYPE_TIME_TYPE;
				}
				
				else if (('V'== formatter.charAt(fmtIndex))||
						('I'== formatter.charAt(fmtIndex))||
						('A'== formatter.charAt(fmtIndex)))
				{
					// Specifier I, or value type 8, uses zero decimals; "T8V" with no width builds
					// "%.0f" and prints 12346.
					if ((('I'== formatter.charAt(fmtIndex))	|| (valueType == 8)))
					{
						precision=0;
					}
					else
						precision=2;
					
					// A negative width from L gives a format such as "%-8.2f", which
					// left-justifies the number.
					String strFmt = buildStringFormatter(fieldWidth, precision, "f");
					formattedResultStr += String.format(strFmt, 12345.79);
				}
				
				
				
				
				else if ('s'== formatter.charAt(fmtIndex))
				{
					formattedResultStr += "STX";
				}
				else if ('t'== formatter.charAt(fmtIndex))
				{
					formattedResultStr += "M";
				}
				else if ('P'== formatter.charAt(fmtIndex))
				{
					formattedResultStr += "-";
				}

				else if ('M'== formatter.charAt(fmtIndex)) //Value type name
				{
					formattedResultStr += getValueModeString(valueType);
				}
				else if ('m'== formatter.charAt(fmtIndex)) //First letter of the value type name
				{
					formattedResultStr += getValueModeChar(valueType);
				}
				else if ('N'== formatter.charAt(fmtIndex))
				{
					// Using the absolute width as the precision truncates the name to the field:
					// width -6 gives "%-6.6s" and prints "NameOf", while width 0 gives "%s" and
					// prints the whole name.
					String strFmt = buildStringFormatter(fieldWidth, Math.abs(fieldWidth), "s");
					formattedResultStr += String.format(strFmt, "NameOfLoadcell");
				}

				else if ('U'== formatter.charAt(fmtIndex))
				{
					formattedResultStr += "kg";
				}
				else if ('u'== formatter.charAt(fmtIndex))
				{
					formattedResultStr += "k";
				}
				
				else if ('_'== formatter.charAt(fmtIndex))
				{
					formattedResultStr += " ";
				}
				else if ('r'== formatter.charAt(fmtIndex))
				{
					formattedResultStr += "\r";
				}
				else if ('n'== formatter.charAt(fmtIndex))
				{
					formattedResultStr += "\n";
				}
				else
					status = STATUS_INVALID_FORMATTER;
				
				//Remember the specifier so "L" can make the field width negative
				bSpecifier = formatter.charAt(fmtIndex);
				
				break;
				
			// Literal text is copied one character at a time until the closing caret, which is not
			// printed; "^kg^" yields "kg".
			case PRINT_STRING_FIELD_TYPE_STRING:
				if ('^'== formatter.charAt(fmtIndex))
				{
					lookForFieldType = PRINT_STRING_FIELD_TYPE_NEW;
					break;
				}
				
				formattedResultStr += formatter.charAt(fmtIndex);
				
				break;
				

			case PRINT_STRING_FIELD_TYPE_FIELD_WIDTH:
			case PRINT_STRING_FIELD_TYPE_SENSOR_NUMBER:
			case PRINT_STRING_FIELD_TYPE_VALUE_TYPE:
			case PRINT_STRING_FIELD_TYPE_DATE_TYPE:
			case PRINT_STRING_FIELD_TYPE_TIME_TYPE:
				boolean chIsNotAdigit = false;
				
				
				
				// Subtracting 48, the code of '0', turns a digit character into its value; "12"
				// becomes 1 and then 1*10+2 = 12.
				if ( (formatter.charAt(fmtIndex) >= '0') && (formatter.charAt(fmtIndex)<= '9') )
				{
					digitLen ++;
					if (1 == digitLen)
						bNum = formatter.charAt(fmtIndex)-48;
					else
					{
						bNum *= 10;
						bNum += (formatter.charAt(fmtIndex)-48);
					}
				}
				else
					chIsNotAdigit = true;
				
				
				// A numeric field ends at its second digit or at the first non-digit, so at most
				// two digits are read; in "R123" the width is 12 and the 3 is then read as a
				// specifier, which is invalid.
				if (2==digitLen || chIsNotAdigit)
				{
					if (PRINT_STRING_FIELD_TYPE_FIELD_WIDTH == lookForFieldType)
					{
						if (bNum > PRINT_STRING_MAX_FIELD_LENGTH)
							status = STATUS_ERROR_FORMATTER_WIDTH_TOO_BIG;
						else
						{
							fieldWidth = bNum;
							// bSpecifier still holds the R or L that opened this field, so L turns
							// the width into a negative number.
							if ('L'== bSpecifier)
								fieldWidth = -(fieldWidth);
						}
					}
					else if (PRINT_STRING_FIELD_TYPE_SENSOR_NUMBER == lookForFieldType)
					{
						// The sensor number is only range-checked (0–15) and does not affect the
						// simulated output.
						if (bNum > 15)
							status = STATUS_ERROR_INVALID_SENSOR_NUMBER;
					}
					else if (PRINT_STRING_FIELD_TYPE_VALUE_TYPE == lookForFieldType)
					{
						if (bNum > 9)
							status = STATUS_ERROR_INVALID_VALUE_TYPE;
						else
							valueType = bNum;
					}
					else if (PRINT_STRING_FIELD_TYPE_DATE_TYPE  == lookForFieldType)
					{
						if ( bNum > CODE_TO_DATE_JAVA_FORMAT_STRING.length-1)
							status = STATUS_ERROR_INVALID_DATE_TYPE;
						else
						{
							//Process date
							formattedResultStr += getCurrentDateTime(CODE_TO_DATE_JAVA_FORMAT_STRING[bNum]);
						}
					}
					else if (PRINT_STRING_FIELD_TYPE_TIME_TYPE == lookForFieldType)
					{
						if (bNum > CODE_TO_TIME_JAVA_FORMAT_STRING.length-1)
							status = STATUS_ERROR_INVALID_TIME_TYPE;
						else
						{
							//Process Time
							formattedResultStr += getCurrentDateTime(  CODE_TO_TIME_JAVA_FORMAT_STRING[bNum]);
						}
					}

					lookForFieldType = PRINT_STRING_FIELD_TYPE_NEW;

				}
				else if (1 == digitLen)
				{
					//Value, date and time types take a single digit
					if (PRINT_STRING_FIELD_TYPE_VALUE_TYPE == lookForFieldType)
					{
						// Value, date and time fields finish at their first digit, so "T3V"
						// continues straight into V without a rewind; "T12" sets type 1 and then
						// reads 2 as an invalid specifier.
						if (bNum > 9)
							status = STATUS_ERROR_INVALID_VALUE_TYPE;
						else
							valueType = bNum;
						lookForFieldType = PRINT_STRING_FIELD_TYPE_NEW;
					}
					else if (PRINT_STRING_FIELD_TYPE_DATE_TYPE == lookForFieldType)
					{
						if (bNum > CODE_TO_DATE_JAVA_FORMAT_STRING.length-1)
							status = STATUS_ERROR_INVALID_DATE_TYPE;
						else
							formattedResultStr += getCurrentDateTime(CODE_TO_DATE_JAVA_FORMAT_STRING[bNum]);
						lookForFieldType = PRINT_STRING_FIELD_TYPE_NEW;
					}
					else if (PRINT_STRING_FIELD_TYPE_TIME_TYPE == lookForFieldType)
					{
						if (bNum > CODE_TO_TIME_JAVA_FORMAT_STRING.length-1)
							status = STATUS_ERROR_INVALID_TIME_TYPE;
						else
							formattedResultStr += getCurrentDateTime(CODE_TO_TIME_JAVA_FORMAT_STRING[bNum]);
						lookForFieldType = PRINT_STRING_FIELD_TYPE_NEW;
					}
				}
				
				//Not a digit: reprocess this char as a new formatter
				if (chIsNotAdigit)
				{
					// Stepping back cancels the increment at the bottom of the loop, so the
					// non-digit is read again as a new specifier.
					fmtIndex--;//Rewind one position.
					lookForFieldType = PRINT_STRING_FIELD_TYPE_NEW;
				}
				
				break;
			}

			// Length is checked after every character, so the returned text can already exceed the
			// limit by the part just appended.
			outLen = formattedResultStr.length();
			if (outLen > PRINT_STRING_MAX_OUTPUT_LENGTH)
				status = STATUS_ERROR_FORMATTER_GEN_STRING_TOO_LONG;

			fmtIndex++;
			// Reaching the end of the spec returns at once, even when this pass has just set an
			// error status.
			if (fmtIndex >= formatter.length()) return formattedResultStr;
			// After index 18 is handled the loop ends, so at most the first 19 characters of a
			// spec are interpreted.
			if (fmtIndex > PRINT_STRING_MAX_FORMATER_LENGTH) //Very long end node formater -- print only a portion.
				status = STATUS_PRE_TO_MANY_CHAR;
		}
		while (status == STATUS_NO_ERROR);

		
		
		
		
		
		return formattedResultStr;
	}
	
	
	
	
	/**
	 * Width 0 is left out of the format, and precision is added when it is non-zero or when the
	 * type is "f"; (6,2,"f") gives "%6.2f", (0,0,"f") gives "%.0f", and (0,0,"s") gives "%s".
	 */
	public static String buildStringFormatter(int width, int precision, String type) {
		
		String strFmt = "%";
		
		if (width != 0)
			strFmt += width;
		
		if (precision != 0 || "f".equals(type))
			strFmt += "." + precision;
		
		strFmt += type;
		

		return strFmt;
	}
	
	
	
	
	/**
	 * Types 0–8 other than 7 are looked up in the sensor name table; 7 and anything from 9 up give
	 * five spaces.
	 */
	public static String getValueModeString(int valueType) {

		if (valueType == 7) return "     ";
		
		if (valueType < 9)
			return GenericSensor.VALUE_TYPE_NAMES[valueType];

		
		return "     ";

	}
	
	
	
	/**
	 * Returns the first letter of the name that getValueModeString would return; 7 and anything
	 * from 9 up give a single space.
	 */
	public static String getValueModeChar(int valueType) {

		if (valueType == 7) return " ";
		
		if (valueType < 9)
		{
			String str = GenericSensor.VALUE_TYPE_NAMES[valueType];
			str = str.substring(0, 1);
			return str;
		}

		
		return " ";

	}
	
	
	
	/**
	 * Builds a value field such as (2, 3, 8, true, 0) → "R8S2T3V". A width outside 0–17 falls back
	 * to 6, a sensor of 5 or more drops the S part, weight mode 7 drops the T part, and a format
	 * type past the table drops the value code.
	 */
	public static String buildWeightDataFormat(int sensorID, int weightMode, int width, boolean isRightJustify, int valueFieldFormatType) {
		
		String resultFmt = "";
		
		if (isRightJustify)
			resultFmt = "R";
		else
			resultFmt = "L";
		
		if ((width>=0) && (width<PrintStringFormatter.PRINT_STRING_MAX_FIELD_LENGTH))
			resultFmt += width;
		else
			resultFmt += "6";
		
		if (sensorID<5)
			resultFmt += "S" + sensorID;
			
		
		if (weightMode != 7)
			resultFmt += "T" + weightMode;
		
		
		if (valueFieldFormatType < PrintStringFormatter.VALUE_FIELD_FORMAT_CODES.length)
			resultFmt += PrintStringFormatter.VALUE_FIELD_FORMAT_CODES[valueFieldFormatType];
		
		
		return resultFmt;
		
	}
	
	
	/**
	 * Produces the same prefix as buildWeightDataFormat and ends with N, for example (1, 10,
	 * false) → "L10S1N", which the parser renders as the name left-justified and cut to 10
	 * characters.
	 */
	public static String buildSensorNameFormat(int sensorID, int width, boolean isRightJustify) {
		
		String resultFmt = "";
		
		if (isRightJustify)
			resultFmt = "R";
		else
			resultFmt = "L";
		
		if ((width>=0) && (width<PrintStringFormatter.PRINT_STRING_MAX_FIELD_LENGTH))
			resultFmt += width;
		else
			resultFmt += "6";
		
		if (sensorID<5)
			resultFmt += "S" + sensorID;
		
		resultFmt += "N";
		return resultFmt;
		
	}
	
	
	/**
	 * Returns the display form of a date code, or an empty string when the code is past the table.
	 */
	public static String codeToDateFormatString(int code) {
		
		if (code < CODE_TO_DATE_FORMAT_STRING.length)
			return CODE_TO_DATE_FORMAT_STRING[code];
		
		return "";
		
	}
	
	/**
	 * Builds the parser's date specifier, for example 4 → "d4"; a code past the table falls back
	 * to "d0".
	 */
	public static String buildDateFormat(int code) {

		if (code < CODE_TO_DATE_FORMAT_STRING.length)
			return "d" + code;

		return "d0";
		
	}
	
	public static String codeToTimeFormatString(int code) {
		
		if (code < CODE_TO_TIME_FORMAT_STRING.length)
			return CODE_TO_TIME_FORMAT_STRING[code];
		
		return "";
		
	}
	
	/**
	 * Builds the parser's time specifier in the same way as buildDateFormat, falling back to "h0"
	 * for a code past the table.
	 */
	public static String buildTimeFormat(int code) {

		if (code < CODE_TO_TIME_FORMAT_STRING.length)
			return "h" + code;

		return "h0";

	}
	
	
	/**
	 * Formats the current system time with a new SimpleDateFormat, which uses the default locale,
	 * for example for the AM/PM marker.
	 */
	public static String getCurrentDateTime(String timeFormat) {
		
		Date date = new Date();
		SimpleDateFormat sf = new SimpleDateFormat(timeFormat);
		return sf.format(date); 
		
	}
	
	
}
