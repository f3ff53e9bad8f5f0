package app.chart.hub;

import app.chart.ChartView;

import java.util.Hashtable;
import java.util.Vector;

/**
 * Where charts register for the real-time feeds of their symbols: by real type and symbol, the
 * chart and the tick field's place in the packet.
 */
public class ChartHub {

	private Hashtable<String, Vector<Object[]>> registrations = new Hashtable<>();

	public void register(String type, String symbol, ChartView view, int[] field) {
		Vector<Object[]> list = registrations.get(type + symbol);
		if (list == null) {
			registrations.put(type + symbol, list = new Vector<>());
		}
		list.add(new Object[]{view, field});
	}

	/**
	 * Drops the view's registrations under these keys (real type + symbol).
	 */
	public void dispatch(Vector<String> keys, ChartView view) {
		for (int i = 0; i < keys.size(); i++) {
			Vector<Object[]> list = registrations.get(keys.get(i));
			for (int k = list == null ? -1 : list.size() - 1; k >= 0; k--) {
				if (list.get(k)[0] == view) {
					list.remove(k);
				}
			}
		}
	}

	public Vector<Object[]> getRegistrations(String type, String symbol) {
		return registrations.get(type + symbol);
	}
}
