/*
 * Holds the numeric codes that commands and the communication layer report, plus two read-only
 * lookup tables that turn a code into display text. A static initializer builds both tables once,
 * when the class is loaded, and wraps each in an unmodifiable view. The command table holds every
 * key of the communication table with the same text, plus the input and device error codes. Both
 * lookups return the same fallback text for any code missing from their table.
 */
package com.telvevel.core.commands;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CommandRespondCodes {
	
	// input error:
	public static final int	NO_ERROR						= 0x0000;
	public static final int	ERROR_INDEX										= 0x0001;
	public static final int	ERROR_2ND_INDEX									= 0x0002;
	public static final int	OUT_RANGE_INPUT									= 0x0003;
	public static final int	READ_ONLY_CMD									= 0x0004; // try to write data with read only command
	public static final int	ERROR_MIN_GT_MAX_SWAPPED						= 0x0005; // user input minimum parameter > maximum parameter in batch mode, device switch them.
	// graph mods protocol errors
	public static final int	ERROR_INVALID_STRING_FORMATTER 					= 0x0019; // invalid print string formatter
	public static final int	ERROR_FORMATTER_EXPECT_DIGIT					= 0x001a; // one of print string formatter's field expect a digit but got a none digit.
	public static final int	ERROR_FORMATTER_WIDTH_TOO_BIG					= 0x001b; // print string formatter's field width too big.
	public static final int	ERROR_FORMATTER_GEN_STRING_TOO_LONG				= 0x001c; // a print string formatter will generated string longer than allocated buffer.
	public static final int	ERROR_ZERO_IN_PRINT_STRING_COMPOSITE			= 0x0020; // 0 in print string composite ins
	public static final int	ERROR_OUT_OF_PRINT_STRING_OBJECT				= 0x0021; // running out of print string objects
	/**
	 * The values are not in ascending order: 0x001F falls between the formatter codes and 0x0020.
	 */
	public static final int	ERROR_FEATURE_NOT_SUPPORT						= 0x001F; // connected device does not support this feature
	// reserve error code from device: 0x00a0 to 0x00ff for device errors;
	public static final int	NO_SUCH_SUB_CMD									= 0x00a0;
	public static final int	NO_SUCH_CMD										= 0x00a1;
	public static final int	PRE_TOO_MANY_CHAR								= 0x00a2;
	public static final int	PRE_WRONG_CMD_FIELD								= 0x00a3;
	public static final int	NV_MEMORY_FAIL									= 0x00ED;
	public static final int	EEMEM_FAIL										= 0x00EE;
	public static final int	FRAM_FAIL										= 0x00EF;

	/**
	 * 0x0BB4 is 2996, the first of the consecutive values 2996 to 3000 (0x0BB4 to 0x0BB8) declared
	 * in this group.
	 */
	public static final int	ACK_COMMAND_RETURN_AN_ERROR						= 0x0BB4;

	// valid CmdCommunicationStatus Flags when receive ACK:
	// 2996 to : 3000 for Communication status.
	public static final int	GOT_UNEXCEPTED_COMMAND							= 0x0BB5;
	public static final int	QUERY_TIMEOUTED									= 0x0BB6;
	public static final int	INIT_STATE										= 0x0BB7;
	public static final int	START_QUERY										= 0x0BB8;

	// non GMOD command errors 
	public static final int	NO_QUERY_TASK_OBJECT							= 0x029A;
	
	
	/**
	 * Keyed by the boxed code; both fields are final, so they can only be assigned in the static
	 * block below.
	 */
	private static final Map<Integer, String> mCmdErrorCodeNameMap;
	private static final Map<Integer, String> mCommunicationErorCodeNameMap;
	
	/**
	 * Also puts every communication status code, so getCommandErrorCodeMsg can describe them too.
	 */
	private static Map<Integer, String> creatCmdErrorCodeNameMap(){
		Map<Integer, String> sMap;
		sMap = new HashMap<Integer, String>();
		sMap.put(OUT_RANGE_INPUT, 			"ERROR: INPUT OUT OF RANGE.");
		sMap.put(ERROR_INDEX, 				"ERROR: INVALID ARRAY INDEX.");
		sMap.put(ERROR_2ND_INDEX, 			"ERROR: INVALID 2D ARRAY INDEX.");
		sMap.put(READ_ONLY_CMD, 			"ERROR: TRY TO WRITE WITH READ ONLY COMMAND.");
		sMap.put(ERROR_MIN_GT_MAX_SWAPPED,   "ERROR: MININUM PARAMETER GREATER THAN MAXINUM.");
		sMap.put(ERROR_FEATURE_NOT_SUPPORT,  "ERROR: Connected Device Does Not Support This Feature.");
		sMap.put(ERROR_INVALID_STRING_FORMATTER,  "ERROR: Invalid print string formatter.");
		sMap.put(ERROR_FORMATTER_EXPECT_DIGIT,	"ERROR: one of print string formatter's field expect digit bug but got a none digit.");
		sMap.put(ERROR_FORMATTER_WIDTH_TOO_BIG,  "ERROR: print string formatter's field width to big.");
		sMap.put(ERROR_FORMATTER_GEN_STRING_TOO_LONG, "ERROR: print string formatter's will generated a string longer than allocated buffer.");
		sMap.put(ERROR_ZERO_IN_PRINT_STRING_COMPOSITE,   "ERROR: Zero digit(s) in print string composite.");
		sMap.put(ERROR_OUT_OF_PRINT_STRING_OBJECT,   "ERROR: Running out of print string object due to memory limitation at this moment.");
		sMap.put(NO_SUCH_SUB_CMD,			"ERROR: NO SUCH SUB CMD.");
		// Gives the same text as ERROR_FEATURE_NOT_SUPPORT, so these two codes cannot be told
		// apart by message.
		sMap.put(NO_SUCH_CMD, 				"ERROR: Connected Device Does Not Support This Feature.");
		sMap.put(PRE_TOO_MANY_CHAR,			"ERROR: Too Many Characters.");
		sMap.put(PRE_WRONG_CMD_FIELD,       "ERROR: Wrong Command Field."); 	
		sMap.put(NV_MEMORY_FAIL,       		"ERROR: NV Memory Failed.");
		sMap.put(EEMEM_FAIL,       			"ERROR: EEMEM Memory Failed.");
		sMap.put(FRAM_FAIL,       			"ERROR: FRAM Memory Failed.");
		
		sMap.put(QUERY_TIMEOUTED, 			"ERROR: QUERY TIMEOUT.");
		sMap.put(GOT_UNEXCEPTED_COMMAND,	"ERROR: GOT UNEXCEPTED COMMAND.");
		sMap.put(INIT_STATE, 				"INIT STATE.");
		sMap.put(START_QUERY, 				"START QUERY.");
		sMap.put(NO_ERROR, 					"NO_ERROR.");
		sMap.put(ACK_COMMAND_RETURN_AN_ERROR, "ACK COMMAND RETURN AN ERROR.");

		sMap.put(NO_QUERY_TASK_OBJECT, 		"NO QUERY TASK OBJECT.");
		// Only the unmodifiable view leaves the method and no other reference to the HashMap is
		// kept, so the contents stay fixed after class initialization; put on the view throws
		// UnsupportedOperationException.
		return Collections.unmodifiableMap(sMap);
	}
	
	/**
	 * Holds only the status codes, so getCommunicationErrorCodeMsg(OUT_RANGE_INPUT) returns the
	 * fallback text and not the input-range message.
	 */
	private static Map<Integer, String> creatCommErrorCodeNameMap(){
		Map<Integer, String> sMap;
		sMap = new HashMap<Integer, String>();
		sMap.put(QUERY_TIMEOUTED, "ERROR: QUERY TIMEOUT.");
		sMap.put(GOT_UNEXCEPTED_COMMAND, "ERROR: GOT UNEXCEPTED COMMAND.");
		sMap.put(NO_ERROR,	"NO_ERROR.");
		sMap.put(INIT_STATE, "INIT STATE.");
		sMap.put(START_QUERY, "START QUERY.");
		sMap.put(ACK_COMMAND_RETURN_AN_ERROR,	"ACK COMMAND RETURN AN ERROR.");
		sMap.put(NO_QUERY_TASK_OBJECT,	"NO QUERY TASK OBJECT.");

		return Collections.unmodifiableMap(sMap);
	}
	
	
	static {
		// Runs once at class initialization, before any static method can read the maps.
		mCmdErrorCodeNameMap = creatCmdErrorCodeNameMap();
		mCommunicationErorCodeNameMap = creatCommErrorCodeNameMap();
	}
	
	/**
	 * For example, 0x0003 gives "ERROR: INPUT OUT OF RANGE.", while a code missing from the table,
	 * such as 0x0099, gives " UnKnow Error." with its leading space.
	 */
	public static String getCommandErrorCodeMsg(int eCode) {
		// HashMap.get returns null for an absent key; null is the only case that leads to the
		// fallback.
		String errorMsg = mCmdErrorCodeNameMap.get(Integer.valueOf(eCode));
		if (null == errorMsg) {
			errorMsg = " UnKnow Error.";
		}
		return errorMsg;
	}
	
	/**
	 * Same fallback rule as getCommandErrorCodeMsg, but on the smaller table: 0x0BB6 gives "ERROR:
	 * QUERY TIMEOUT." and 0x0003 gives the fallback.
	 */
	public static String getCommunicationErrorCodeMsg(int eCode) {
		String errorMsg = mCommunicationErorCodeNameMap.get(Integer.valueOf(eCode));
		if (null == errorMsg) {
			errorMsg = " UnKnow Error.";
		}
		return errorMsg;
	}

}
