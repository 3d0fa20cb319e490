/*
 * Stand-in for the ScaleCore weighing controller: NOT part of the program. It plays the device on
 * a serial line (stdin/stdout, put on a pseudo-terminal by stubs/scalecore-device) so that the
 * program can be run and tested on a machine without the hardware. The wire is described in
 * ../shared/device-protocol.md.
 *
 * Run: java stubs/ScaleCoreDevice.java [product=15] [loads=FILE] [received=FILE]
 * The loads file holds one "<loadcell> <load>" line per load cell (load cell 0..3); it is read
 * again on every sample, and a missing file or load cell means no load. The received file gets
 * every byte the device receives.
 */
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ScaleCoreDevice {
	static final int ADC_AT_NO_LOAD = 10000;
	static final int COUNTS_PER_LOAD = 20;
	static final int C_CAL_SHUNT = 8000;
	static final int STATUS_COMPLETED = 254;
	static final int[] DEFAULT_CAL_TABLE = { 0, 3, 6, 7 };

	/** Highest index each command accepts in its first field; -1: the command has no index. */
	static final Map<Integer, Integer> MAX_INDEX = new HashMap<>();
	/** Stored items per command and index, what a get returns; seeded with the defaults. */
	static final Map<String, String[]> STORE = new HashMap<>();
	/** Sets whose last field is text that may hold anything but ';'. */
	static final int[] TEXT_SETS = { 0x2B, 0x34, 0x41, 0x4C };

	int m_productId;
	String m_loadsFile;
	/** When set, every byte received is appended to this file, frames or not (a sent file). */
	String m_receivedFile;
	long m_clockOffsetSeconds;
	int[] m_activeTable = new int[5];
	Table[] m_tables = new Table[8];
	Table[] m_work = new Table[4];
	int[] m_calError = new int[4];
	boolean[] m_shunt = new boolean[4];
	double[] m_zero = new double[5], m_tare = new double[5], m_total = new double[5], m_peak = new double[5];
	int[] m_totalCount = new int[5];
	boolean[] m_netMode = new boolean[5], m_lifted = new boolean[5], m_overloaded = new boolean[5];
	int[] m_liftCount = new int[5], m_overloadCount = new int[5];

	/** One calibration table: header and up to five points (ADC count, value). */
	static class Table {
		int status = STATUS_COMPLETED, countby = 1, dp = 0, unit = 0, numPoints = 2;
		float capacity = 10000f, temp = 0f;
		int[] adc = { ADC_AT_NO_LOAD, ADC_AT_NO_LOAD + 1000 * COUNTS_PER_LOAD, 0, 0, 0 };
		float[] value = { 0f, 1000f, 0f, 0f, 0f };

		Table copy() {
			Table t = new Table();
			t.status = status; t.countby = countby; t.dp = dp; t.unit = unit; t.numPoints = numPoints;
			t.capacity = capacity; t.temp = temp; t.adc = adc.clone(); t.value = value.clone();
			return t;
		}

		double step() {
			return countby / Math.pow(10, dp);
		}

		double weight(int adcCount) {
			int n = Math.max(numPoints, 2) - 1;
			if (adc[n] == adc[0]) return 0;
			return value[0] + (adcCount - adc[0]) * (double) (value[n] - value[0]) / (adc[n] - adc[0]);
		}

		int constantCal() {
			float fV = value[1] - value[0];
			if (fV < 0.00001f) fV = 1.0f;
			return (int) ((adc[1] - adc[0]) / fV * (capacity * 0.1f));
		}
	}

	public static void main(String[] args) throws Exception {
		ScaleCoreDevice device = new ScaleCoreDevice();
		for (String arg : args) {
			if (arg.startsWith("product=")) device.m_productId = Integer.parseInt(arg.substring(8));
			if (arg.startsWith("loads=")) device.m_loadsFile = arg.substring(6);
			if (arg.startsWith("received=") && arg.length() > 9) device.m_receivedFile = arg.substring(9);
		}
		device.seedDefaults();
		device.run(System.in, System.out);
	}

	void seedDefaults() {
		for (int t = 0; t < 8; t++) m_tables[t] = new Table();
		for (int s = 0; s < 4; s++) m_activeTable[s] = m_productId == 15 ? 0 : DEFAULT_CAL_TABLE[s];
		int[][] ranges = { { 0x01, -1 }, { 0x03, -1 }, { 0x04, -1 }, { 0x05, 4 }, { 0x06, -1 }, { 0x07, -1 },
				{ 0x0B, 3 }, { 0x0C, 3 }, { 0x0D, 3 }, { 0x0E, 3 }, { 0x0F, 3 }, { 0x10, 3 }, { 0x11, 3 },
				{ 0x12, -1 }, { 0x13, 3 }, { 0x14, 4 }, { 0x15, 7 }, { 0x16, 7 }, { 0x17, 4 }, { 0x18, 4 },
				{ 0x19, 4 }, { 0x1A, 2 }, { 0x1C, -1 }, { 0x1E, 4 }, { 0x1F, 4 }, { 0x20, 4 }, { 0x21, 4 },
				{ 0x22, 4 }, { 0x23, 4 }, { 0x24, 4 }, { 0x27, 4 }, { 0x28, 4 }, { 0x29, 4 }, { 0x2B, 4 },
				{ 0x2C, 7 }, { 0x2D, 4 }, { 0x2E, 4 }, { 0x30, 1 }, { 0x32, 1 }, { 0x34, 0 }, { 0x35, 3 },
				{ 0x36, 4 }, { 0x37, 4 }, { 0x40, 2 }, { 0x41, 6 }, { 0x42, 2 }, { 0x43, 4 }, { 0x49, -1 },
				{ 0x4A, 3 }, { 0x4B, 4 }, { 0x4C, 7 }, { 0x4E, -1 } };
		for (int[] r : ranges) MAX_INDEX.put(r[0], r[1]);
		seed(0x03, "1;203;SC100;1000;2000");
		seed(0x06, "0;0;0;0;0;0;0");
		seed(0x12, "0");
		seed(0x1C, "0;0;0;0;0;0");
		seed(0x49, "0;3;0;0;0");
		for (int s = 0; s < 5; s++) {
			seed(0x17, s + ";1;0;0");
			seed(0x18, s + ";0");
			seed(0x19, s + ";10000.0;0");
			seed(0x1E, s + ";1;0;0");
			seed(0x1F, s + ";0;0;0");
			for (int z = 0x20; z <= 0x22; z++) seed(z, s + ";0;0;0;0;0;0");
			seed(0x23, s + ";0;0;0;0;0");
			seed(0x24, s + ";0.0;0.0");
			seed(0x2B, s + ";LC" + (s + 1));
			seed(0x2E, s + ";100;10;0");
			seed(0x4B, s + ";" + m_activeTable[Math.min(s, 3)]);
		}
		for (int i = 0; i < 8; i++) {
			seed(0x2C, i + ";0;0;0;0.0");
			seed(0x4C, i + ";1;" + String.format("%04d0619", 10 + i)); // metric, 10 mm 6 x 19 and up
		}
		for (int i = 0; i < 3; i++) {
			seed(0x1A, i + ";0;0;0;0;0");
			seed(0x40, i + ";0;0;18"); // formatter 1, then CR/LF
		}
		for (int i = 0; i < 7; i++) seed(0x41, i + ";R6Vrn");
		for (int i = 0; i < 4; i++) seed(0x4A, i + ";0;0");
		for (int ch = 0; ch < 2; ch++) {
			seed(0x30, ch + ";0;0;0;0;0.0;0.0");
			seed(0x32, ch + ";0;0;0;0");
		}
		seed(0x34, "0;4;0;0+1");
	}

	void seed(int cmd, String items) {
		String[] fields = items.split(";", -1);
		STORE.put(key(cmd, MAX_INDEX.get(cmd) < 0 ? 0 : Integer.parseInt(fields[0])), fields);
	}

	static String key(int cmd, int index) {
		return cmd + ":" + index;
	}

	void run(InputStream in, OutputStream out) throws Exception {
		StringBuilder frame = null;
		OutputStream received = m_receivedFile == null ? null : new FileOutputStream(m_receivedFile, true);
		int ch;
		while ((ch = in.read()) >= 0) {
			if (received != null) received.write(ch);
			if (ch == '{') {
				frame = new StringBuilder();
			} else if (ch == '}' && frame != null) {
				String reply = handle(frame.toString());
				frame = null;
				if (reply != null) {
					out.write(reply.getBytes(StandardCharsets.ISO_8859_1));
					out.flush();
				}
			} else if (frame != null && frame.length() < 1024) {
				frame.append((char) ch);
			}
		}
	}

	int deviceId() {
		return parseInt(STORE.get(key(0x03, 0))[0]);
	}

	/** body is the frame without braces: SSDDCCop payload. */
	String handle(String body) {
		if (body.length() < 7 || (body.charAt(6) != '?' && body.charAt(6) != '=')) return null;
		int requester, cmd;
		try {
			requester = Integer.parseInt(body.substring(0, 2), 16);
			cmd = Integer.parseInt(body.substring(4, 6), 16);
		} catch (NumberFormatException e) {
			return null;
		}
		String head = String.format("{%02X%02X", deviceId() & 0xFF, requester);
		Integer maxIndex = MAX_INDEX.get(cmd);
		if (maxIndex == null) return ack(head, cmd, 161);
		boolean isSet = body.charAt(6) == '=' && cmd != 0x05 && cmd != 0x43;
		String[] fields = split(cmd, body.substring(7), isSet);
		int index = maxIndex < 0 ? 0 : parseInt(fields[0]);
		if (maxIndex >= 0 && (index < 0 || index > maxIndex)) return ack(head, cmd, 1);
		Object result = execute(cmd, index, fields, isSet);
		if (result instanceof Integer) return ack(head, cmd, (Integer) result);
		return head + String.format("%02X", cmd) + "r" + result + "}";
	}

	static String[] split(int cmd, String payload, boolean isSet) {
		String[] fields = payload.split(";", -1);
		for (int textCmd : TEXT_SETS) {
			if (isSet && cmd == textCmd) {
				int lead = cmd == 0x34 ? 3 : cmd == 0x4C ? 2 : 1;
				if (fields.length > lead + 1) {
					String[] joined = Arrays.copyOf(fields, lead + 1);
					joined[lead] = String.join(";", Arrays.copyOfRange(fields, lead, fields.length));
					return joined;
				}
			}
		}
		return fields;
	}

	static String ack(String head, int cmd, int code) {
		return head + "00r" + cmd + ";" + code + "}";
	}

	/** Returns the reply items as text, or an Integer ack code. */
	Object execute(int cmd, int s, String[] f, boolean isSet) {
		switch (cmd) {
		case 0x01:
			return m_productId + ";202;ScaleCore SW 2.02;2026-01-01;12:00:00";
		case 0x04: case 0x07: case 0x42:
			return 0;
		case 0x05:
			return sensorValue(s, parseInt(field(f, 1)));
		case 0x0B:
			return s + ";" + (m_work[s] != null ? m_work[s].status : m_tables[m_activeTable[s]].status) + ";" + m_calError[s];
		case 0x0C:
			if (isSet) return startCalibration(s, f);
			Table c = m_work[s] != null ? m_work[s] : m_tables[m_activeTable[s]];
			return s + ";" + c.unit + ";" + c.capacity + ";0";
		case 0x0D:
			return countby(s, f, isSet);
		case 0x0E: case 0x0F: case 0x10: case 0x11:
			return calibrate(cmd, s, f);
		case 0x13:
			m_shunt[s] = parseInt(field(f, 1)) != 0;
			return 0;
		case 0x14:
			return s + ";" + adc(s) + ";" + (float) gross(s);
		case 0x15: case 0x16:
			return calTable(cmd, s, f, isSet);
		case 0x27:
			m_netMode[s] = !m_netMode[s];
			return 0;
		case 0x28:
			m_zero[s] += gross(s);
			return 0;
		case 0x29:
			m_tare[s] = gross(s);
			m_netMode[s] = true;
			return 0;
		case 0x36:
			m_total[s] += net(s);
			m_totalCount[s]++;
			return 0;
		case 0x37:
			m_total[s] = 0;
			m_totalCount[s] = 0;
			return 0;
		case 0x2D:
			sample(s);
			return s + ";" + m_liftCount[s] + ";" + m_overloadCount[s] + ";" + m_liftCount[s];
		case 0x35:
			return s + ";" + m_tables[m_activeTable[s]].constantCal();
		case 0x43:
			return grossNetTare(s);
		case 0x4B:
			if (isSet) m_activeTable[s] = Math.max(0, Math.min(7, parseInt(field(f, 1))));
			break;
		case 0x4E:
			return clock(f, isSet);
		default:
			break;
		}
		String k = key(cmd, s);
		if (isSet) {
			String[] old = STORE.get(k);
			if (old != null && f.length < old.length) return 163;
			STORE.put(k, old == null ? f : Arrays.copyOf(f, old.length));
			return 0;
		}
		String[] items = STORE.get(k);
		if (cmd == 0x4B) items = new String[] { Integer.toString(s), Integer.toString(m_activeTable[s]) };
		return items == null ? (Object) 1 : String.join(";", items);
	}

	Object startCalibration(int s, String[] f) {
		float cap = parseFloat(field(f, 2));
		if (cap <= 0) return m_calError[s] = 209;
		Table work = m_tables[m_activeTable[s]].copy();
		work.unit = parseInt(field(f, 1));
		work.capacity = cap;
		work.status = 223;
		work.numPoints = 0;
		m_work[s] = work;
		m_calError[s] = 0;
		return 0;
	}

	/** Three countby suggestions from 1, 2, 5 x 10^k, the first giving at most 10000 d. */
	int[] suggestion(float capacity, int i) {
		int[] mantissa = { 1, 2, 5 };
		int exp = -4;
		int m = 0;
		while (mantissa[m] * Math.pow(10, exp) * 10000 < capacity && exp < 6) {
			if (++m == 3) { m = 0; exp++; }
		}
		m += i;
		exp += m / 3;
		m %= 3;
		return exp >= 0 ? new int[] { (int) (mantissa[m] * Math.pow(10, exp)), 0 } : new int[] { mantissa[m], -exp };
	}

	Object countby(int s, String[] f, boolean isSet) {
		Table work = m_work[s] != null ? m_work[s] : m_tables[m_activeTable[s]];
		int i = Math.max(0, Math.min(2, parseInt(field(f, 1))));
		if (!isSet) {
			int[] cb = suggestion(work.capacity, i);
			return s + ";" + i + ";3;" + cb[0] + ";" + cb[1];
		}
		if (m_work[s] == null) return m_calError[s] = 235;
		int[] cb = suggestion(work.capacity, i);
		work.countby = cb[0];
		work.dp = cb[1];
		work.status = 221;
		return 0;
	}

	Object calibrate(int cmd, int s, String[] f) {
		Table work = m_work[s];
		if (cmd == 0x11) {
			m_work[s] = null;
			return 0;
		}
		// a zero with no calibration started re-calibrates: unit, capacity and countby stay
		if (work == null && cmd == 0x0E) work = m_work[s] = m_tables[m_activeTable[s]].copy();
		if (work == null) return m_calError[s] = 235;
		if (cmd == 0x0E) {
			// a calibration sets its points anew: those it does not set read back as 0
			Arrays.fill(work.adc, 0);
			Arrays.fill(work.value, 0f);
			work.adc[0] = adc(s);
			work.numPoints = 1;
			work.status = 0;
		} else if (cmd == 0x0F) {
			float w = parseFloat(field(f, 1));
			if (work.numPoints < 1) return m_calError[s] = 235;
			if (w <= 0) return m_calError[s] = 210;
			if (w > work.capacity) return m_calError[s] = 211;
			int counts = adc(s) - work.adc[0];
			if (counts / (w / work.step()) < 4) return m_calError[s] = 227;
			int p = Math.min(work.numPoints, 4);
			work.adc[p] = adc(s);
			work.value[p] = w;
			work.numPoints = p + 1;
			work.status = p;
		} else {
			if (work.numPoints < 2) return m_calError[s] = 235;
			work.status = STATUS_COMPLETED;
			m_tables[m_activeTable[s]] = work;
			m_work[s] = null;
		}
		m_calError[s] = 0;
		return 0;
	}

	Object calTable(int cmd, int t, String[] f, boolean isSet) {
		Table table = m_tables[t];
		if (cmd == 0x15) {
			if (isSet) {
				table.status = parseInt(field(f, 2));
				table.capacity = parseFloat(field(f, 3));
				table.countby = parseInt(field(f, 4));
				table.dp = parseInt(field(f, 5));
				table.unit = parseInt(field(f, 6));
				table.temp = parseFloat(field(f, 7));
				return 0;
			}
			return t + ";" + parseInt(field(f, 1)) + ";" + table.status + ";" + table.capacity + ";" + table.countby + ";"
					+ table.dp + ";" + table.unit + ";" + table.temp;
		}
		int p = parseInt(field(f, 1));
		if (p < 0 || p > 4) return 2;
		if (isSet) {
			table.adc[p] = parseInt(field(f, 2));
			table.value[p] = parseFloat(field(f, 3));
			table.numPoints = Math.max(table.numPoints, p + 1);
			return 0;
		}
		return t + ";" + p + ";" + table.adc[p] + ";" + table.value[p];
	}

	Object clock(String[] f, boolean isSet) {
		LocalDateTime now = LocalDateTime.now();
		if (isSet) {
			try {
				LocalDateTime set = LocalDateTime.of(2000 + parseInt(f[0]), parseInt(f[1]), parseInt(f[2]),
						parseInt(f[3]), parseInt(f[4]), parseInt(field(f, 5)));
				m_clockOffsetSeconds = ChronoUnit.SECONDS.between(now, set);
			} catch (RuntimeException e) {
				return 3;
			}
			return 0;
		}
		LocalDateTime t = now.plusSeconds(m_clockOffsetSeconds);
		return (t.getYear() % 100) + ";" + t.getMonthValue() + ";" + t.getDayOfMonth() + ";" + t.getHour() + ";"
				+ t.getMinute() + ";" + t.getSecond();
	}

	double load(int s) {
		try {
			for (String line : Files.readAllLines(Paths.get(m_loadsFile))) {
				String[] parts = line.trim().split("\\s+");
				if (parts.length == 2 && Integer.parseInt(parts[0]) == s) return Double.parseDouble(parts[1]);
			}
		} catch (Exception e) {
			// no file or a bad line: no load
		}
		return 0;
	}

	int adc(int s) {
		if (s == 4) return adc(0) + adc(1) + adc(2) + adc(3);
		return ADC_AT_NO_LOAD + (int) Math.round(load(s) * COUNTS_PER_LOAD) + (m_shunt[s] ? C_CAL_SHUNT : 0);
	}

	Table table(int s) {
		return m_tables[m_activeTable[Math.min(s, 3)]];
	}

	double raw(int s) {
		if (s == 4) return raw(0) + raw(1) + raw(2) + raw(3) - m_zero[0] - m_zero[1] - m_zero[2] - m_zero[3];
		return table(s).weight(adc(s));
	}

	double round(int s, double v) {
		double step = table(s).step();
		return Math.round(v / step) * step;
	}

	double gross(int s) {
		return round(s, raw(s) - m_zero[s]);
	}

	double net(int s) {
		return round(s, gross(s) - m_tare[s]);
	}

	void sample(int s) {
		double g = gross(s);
		double lift = parseInt(STORE.get(key(0x2E, s))[1]), drop = parseInt(STORE.get(key(0x2E, s))[2]);
		if (g > lift && !m_lifted[s]) m_liftCount[s]++;
		if (g > lift) m_lifted[s] = true;
		if (g < drop) m_lifted[s] = false;
		boolean over = g > table(s).capacity;
		if (over && !m_overloaded[s]) m_overloadCount[s]++;
		m_overloaded[s] = over;
		m_peak[s] = Math.max(m_peak[s], g);
	}

	String text(int s, double v) {
		return String.format("%." + Math.max(0, table(s).dp) + "f", v);
	}

	String statusItems(int s) {
		double g = gross(s);
		Table t = table(s);
		int status = (g > t.capacity ? 0x02 : 0) | (g < 0 ? 0x01 : 0) | (g == 0 ? 0x10 : 0);
		boolean cal = t.status == STATUS_COMPLETED || (t.status > 0 && t.status < 193);
		int status2 = (cal ? 0 : 0x80) | (m_netMode[s] ? 0x08 : 0);
		return 0x80 + ";" + status + ";" + status2 + ";0;0";
	}

	String grossNetTare(int s) {
		sample(s);
		Table t = table(s);
		return s + ";" + text(s, gross(s)) + ";" + text(s, net(s)) + ";" + text(s, m_tare[s]) + ";" + adc(s) + ";"
				+ t.countby + ";" + t.dp + ";" + parseInt(STORE.get(key(0x18, s))[1]) + ";0;" + statusItems(s);
	}

	String sensorValue(int s, int type) {
		sample(s);
		double average = m_totalCount[s] == 0 ? 0 : m_total[s] / m_totalCount[s];
		double[] values = { gross(s), net(s), m_total[s], m_tare[s], m_zero[s], m_peak[s], adc(s),
				m_netMode[s] ? 1 : 0, m_totalCount[s], average };
		double v = type >= 0 && type < values.length ? values[type] : 0;
		String value = type == 6 || type == 7 || type == 8 ? Long.toString(Math.round(v)) : text(s, v);
		return s + ";" + type + ";" + value + ";" + parseInt(STORE.get(key(0x18, s))[1]) + ";0;" + statusItems(s);
	}

	static String field(String[] f, int i) {
		return i < f.length ? f[i] : "";
	}

	static int parseInt(String text) {
		try {
			return (int) Float.parseFloat(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	static float parseFloat(String text) {
		try {
			return Float.parseFloat(text.trim());
		} catch (RuntimeException e) {
			return 0f;
		}
	}
}
