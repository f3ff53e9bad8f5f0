package app.chart.draw2;

import java.util.EventObject;

/**
 * Carries an int kind and a payload. EventObject rejects a null source with
 * IllegalArgumentException.
 */
public class ChartEvent extends EventObject {

    // Kind of notification
    int kind;

    // Values
    Object payload;

    /**
     * ChartEvent Constructor
     *
     * @param source
     *            ChartSource
     * @param value
     *            Values to notify
     * @param kind
     *            kind of notification
     */
    public ChartEvent(ChartSource source, Object value, int kind) {
        super(source);

        this.payload = value;
        this.kind = kind;
    }

    // Gets kind of event
    public int getKind() {
        return kind;
    }

}
