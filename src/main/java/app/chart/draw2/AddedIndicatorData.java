package app.chart.draw2;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The added indicators as written to an indicator file.
 */
public class AddedIndicatorData implements Serializable {

	private Vector<Hashtable<String, String>> list;

	public void setList(Vector<Hashtable<String, String>> list) {
		this.list = list;
	}

	public Vector<Hashtable<String, String>> getList() {
		return list;
	}
}
