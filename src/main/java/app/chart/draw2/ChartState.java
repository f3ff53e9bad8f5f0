package app.chart.draw2;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Serializable holder. restore takes rows of string key-value tables.
 */
public class ChartState implements Serializable {

    public void restore(Vector<Hashtable<String, String>> value) {
    }

}
