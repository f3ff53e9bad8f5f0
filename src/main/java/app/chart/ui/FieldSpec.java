package app.chart.ui;

/**
 * Field layouts of the packets PacketParser reads, each row {name, byte length}: the chart reply
 * header of a TR (name, quote, record count and the "key=value@" options) and the real-time tick
 * of a real type (S31, SC0, SC3, JS0).
 */
public class FieldSpec {

	private static final String[][] HEADER = {{"name", "50"}, {"blank", "10"}, {"price", "12"}, {"sign", "1"},
			{"change", "10"}, {"chgrate", "6"}, {"volume", "10"}, {"open", "12"}, {"high", "12"}, {"low", "12"},
			{"nkey", "10"}, {"memo", "14"}, {"bojoLen", "6"}, {"tmp", "5"}, {"bojomsg_Len", "4"}, {"bojomsg", "252"}};

	private static final String[][] TICK = {{"count", "4"}, {"length", "4"}, {"tr", "3"}, {"code", "15"},
			{"seq", "2"}, {"time", "6"}, {"price", "12"}, {"open", "12"}, {"high", "12"}, {"low", "12"},
			{"volume", "12"}, {"cvolume", "10"}, {"value", "11"}, {"sign", "1"}, {"change", "12"},
			{"chgrate", "10"}, {"bidvol", "12"}};

	public static String[][] parse(String spec) {
		if (spec.equals("S31") || spec.equals("SC0") || spec.equals("SC3") || spec.equals("JS0")) {
			return TICK;
		}
		return HEADER;
	}
}
