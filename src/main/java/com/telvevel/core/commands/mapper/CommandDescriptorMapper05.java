package com.telvevel.core.commands.mapper;

import com.telvevel.core.commands.CommandItem;
import com.telvevel.core.sensors.Sensor;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Maps a sensor data response into the Sensor list; item 0 is both the sensor id and the list
 * index.
 */
public class CommandDescriptorMapper05 extends CommandDescriptorMapperAbstract {
	public CommandDescriptorMapper05() {

	}

	@Override
	public void setModel(Object model) {
		//it is list of Sensor
		m_sensors = (ArrayList<Sensor>) model;
	}

	@Override
	public Object getModel() {
		return m_sensors;
	}


	@Override
	public void mapModelToCommandDescriptor(int cmdSource, int cmdDest) {

	}

	@Override
	public void mapCommandDescriptorToModel() {
		m_logger.info("mapCommandDescriptorToModel()");
		ArrayList<CommandItem> cmdItems = this.mCmdDescriptor.getCommandItems();
		// Ids above 15 are dropped before indexing, so m_sensors needs an entry for every id from
		// 0 to 15.
		if (cmdItems.get(0).getInteger() > 15) {//don't know sensor id yet, ignore it.
			return;
		}

		Sensor sensor = m_sensors.get(cmdItems.get(0).getInteger());
		// The data string is stored even when it is not numeric; the parse failure then returns,
		// leaving value type, status and setpoint unchanged.
		String dataString = cmdItems.get(2).getString();
		sensor.setDataString(dataString);

		float weightV = 0;
		try {
			weightV = Float.parseFloat(dataString);
		}
		catch (NumberFormatException e) {
			return;
		}
		// The cast truncates toward zero, e.g. "12.7" gives 12 and "-3.9" gives -3; only the ADC
		// count and number of totals use it.
		int iData = (int)weightV;
		int valueType;
		byte vType = cmdItems.get(1).getByte();
		int itmp = (int)((vType) & 0xff);
		// Only the low 6 bits are the value type, e.g. 0x47 gives 7.
		valueType = itmp & 0x3f;
		sensor.setValueType(valueType);

		//set status2 before the switch, case 7 needs it
		int status2;
		vType = cmdItems.get(7).getByte();
		sensor.setSensorStatus2(vType);
		status2 = (int)((vType) & 0xff);

		switch (valueType) {
		case 0: //gross:
			sensor.setGrossWt( weightV );
			sensor.setGrossWeightString(dataString);
			break;
		case 1: //net
			sensor.setNetWeight( weightV );
			sensor.setNetWeightString(dataString);
			break;
		case 2: //total
			sensor.setTotalWeight( weightV );
			break;
		case 3: //tare
			sensor.setTareWeight( weightV );
			sensor.setTareWeightString(dataString);
			break;
		case 4: ///zero
			sensor.setZeroWeight( weightV );
            break;
		case 5://peak
			sensor.setPeakWeight( weightV );
			sensor.setPeakWeightString(dataString);
			break;
		case 6://ADC count
			sensor.setAdcCount( iData );
			break;
		case 7:// gross: in setting menu; recalled gross:
			// Bit 3 (value 8) of item 7 picks net over gross, e.g. 0x0C has it set and 0x04 does
			// not.
			if ( 8 == (8 & status2) ) {//net mode
				sensor.setNetWeight( weightV );
				sensor.setNetWeightString(dataString);
			}
			else {//not net mode
				sensor.setGrossWt( weightV );
				sensor.setGrossWeightString(dataString);
			}
			break;
		case 8://# of total
			sensor.setNumberOfTotal(iData);
			break;
		case 9: //average weight
			sensor.setAverageWeight(weightV);
			sensor.setAveragetWeightString(dataString);
			break;
		default:
			break;
		}

		vType = cmdItems.get(3).getByte();
		sensor.setUnit(vType);
		vType = cmdItems.get(4).getByte();
		sensor.setNumberLitSegment(vType);
		vType = cmdItems.get(5).getByte();
		sensor.setRunModes (vType);
		vType = cmdItems.get(6).getByte();
		sensor.setSensorStatus(vType);

		byte vTypeForSetpoint = cmdItems.get(8).getByte();
		sensor.setSysHWstatus_TripPoints(vTypeForSetpoint);

		vType = cmdItems.get(9).getByte();
		sensor.setSysErrorCode(vType);

		//setPoint needs calculation, so set it 0 first of all
		sensor.setSetpoint(0);

		//the low 3 bits of item 8 are combined with item 10 when present
		if (this.mCmdDescriptor.getRespondItemCount() > 10) {
			// The low 3 bits of item 8 are ORed into item 10, e.g. 0x1D and 0x40 give 0x45;
			// without item 10 the setpoint is just 0x05.
			vTypeForSetpoint = (byte)(vTypeForSetpoint & 0x07);
			vType = cmdItems.get(10).getByte();
			vType = (byte)(vType | vTypeForSetpoint);
		}
		else {
			vTypeForSetpoint = (byte)(vTypeForSetpoint & 0x07);
			vType = vTypeForSetpoint;
		}
		sensor.setSetpoint(vType);

	}

	@Override
	public byte[] commandDescriptorToCmdString() {
		return null;
	}



	//it is list of Sensor
	ArrayList<Sensor> m_sensors;
	private final static Logger m_logger = LoggerFactory.getLogger(CommandDescriptorMapper05.class);
}
