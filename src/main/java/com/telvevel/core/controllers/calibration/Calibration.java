/*
 * Declares calibration operations: starting a session, choosing sensors and calibration tables,
 * writing CalPoint pairs, setting rope properties, zero point, test weight, units and count-by,
 * reading ADC counts and permissions, and saving or cancelling. Sensors are addressed by integer
 * IDs and tables by number. Every method except startCalibration, the two select calls,
 * acquireHeaderCalInfos and shutdown returns a single SensorCalInfo.
 */
package com.telvevel.core.controllers.calibration;

import com.telvevel.core.sensors.SensorCalInfo;

import java.util.ArrayList;
import java.util.Vector;

public interface Calibration
{
	int startCalibration();

	void selectSensor(int sensorId);

	void selectCalTableNum(int sensorId, int calTableNum);

	SensorCalInfo setActiveCalTable(int sensorId, int calTableNum);

	SensorCalInfo getActiveCalTable(int sensorId);

	SensorCalInfo setRopeProperties(int sensorId, ArrayList<SensorCalInfo> ropeInfoList);

	SensorCalInfo getRopeProperties(int sensorId, ArrayList<SensorCalInfo> ropeInfoList);

	/**
	 * Each CalPoint pairs a reference value with the ADC count measured for it.
	 */
	SensorCalInfo writeCalPoints(int sensorId, Vector<CalPoint> calPoints);

	SensorCalInfo saveConfig();

	SensorCalInfo selectSensors( Vector<Integer> sensorIds);

	SensorCalInfo getLegalTradeStatus();

	SensorCalInfo acquireExistingCalInfo();

	SensorCalInfo acquireCurrentCalInfo();

	ArrayList<SensorCalInfo> acquireHeaderCalInfos();

	SensorCalInfo readConstantCal();

	SensorCalInfo setUnitAndCapacity();

	SensorCalInfo setWantedCountby();

	SensorCalInfo setZeroPoint();

	SensorCalInfo setTestWeight();

	SensorCalInfo saveAndExit();

	SensorCalInfo cancelAndExit();

	SensorCalInfo setCCALState();

	SensorCalInfo readCalPermission();

	SensorCalInfo readAdcCount();

	void shutdown();
}
