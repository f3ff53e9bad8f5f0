package app.chart.series;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import app.chart.draw2.ChartRenderer;
import app.chart.host.ChartHost;
import app.chart.ui.DoublePair;

import java.util.Calendar;

@SuppressWarnings("serial")
public class FibonacciTimeZone extends BaseTool {
    Calendar cal;
    /**
     * Offsets are added cumulatively, not used as absolute positions, so the lines fall 1, 3, 6,
     * 11, 19, ... bars after the anchor.
     */
    private final int[] fibonacci = {1, 2, 3, 5, 8, 13, 21, 34, 55, 89, 144, 233, 377};

    public FibonacciTimeZone(ChartHost host) {
        super(host);
        pointCount = 1;
        // A single anchor point; points[0] stays null until it is placed, and draw and hitTest
        // check for that.
        points = new DoublePair[pointCount];
        prevPoints = new DoublePair[pointCount];
    }

    @Override
    public void draw(Canvas canvas) {
        String value;
        bounds = host.getPlotArea();

        ChartRenderer cr = host.renderer;
        cr.getBounds();

        canvas.save();
        // Every return after this save restores first, so the canvas state stays balanced.
        canvas.clipRect(bounds.left, bounds.top, bounds.left + bounds.width(), bounds.top + bounds.height());

        if (points[0] == null) {
            canvas.restore();
            return;
        }
        int i;
        int x1 = toIndex(points[0].first);
        int x = indexToX(x1);
        i = toY(points[0].second);

        cr.drawSegment(canvas, x, bounds.top, x, bounds.top + bounds.height(), colors, 1.0F);

        String nDate = host.data.getValue("\uc790\ub8cc\uc77c\uc790", x1);
        int day = x1;

        for (int n = 0; n < fibonacci.length; n++) {
            x = indexToX(fibonacci[n] + day);

            cr.drawSegment(canvas, x, bounds.top, x, bounds.top + bounds.height(), colors, 1.0F);

            String value1 = host.data.getValue("\uc790\ub8cc\uc77c\uc790", fibonacci[n] + day);
            // An empty lookup means the bar lies past the loaded data, so the label falls back to
            // a date computed from the anchor.
            boolean isEmpty = value1.equals("");

            // label is taken from the data date, or computed from the anchor date when none exists
            if (nDate.length() == 4) {
                if (!isEmpty) {
                    // Each branch keeps only the last two characters of the data value, e.g. a
                    // value of 8 characters becomes its final 2.
                    value = value1.substring(2);
                } else {
                    value = addBusinessDays(nDate, fibonacci[n]);
                }
            } else if (nDate.length() == 6) {
                if (!isEmpty) {
                    value = value1.substring(4);
                } else {
                    value = addBusinessDays(nDate, fibonacci[n]);
                }
            } else if (nDate.length() == 8) {
                if (!isEmpty) {
                    value = value1.substring(6);
                } else {
                    value = addBusinessDays(nDate, fibonacci[n]);
                }
            } else {
                // For any other length of the anchor value, every line is labelled with the anchor
                // value itself.
                value = nDate;
            }

            // addBusinessDays returns null when parsing fails; the remaining lines are then not
            // drawn.
            if (value == null) {
                canvas.restore();
                return;
            }

            // Two label rows: the date 30px and the offset in brackets 15px above the bottom of
            // the view area.
            cr.drawLabel(canvas, colors, x, bounds.top + host.getPlotArea().height() - 30, value);
            cr.drawLabel(canvas, colors, x, bounds.top + host.getPlotArea().height() - 15, "(" + fibonacci[n] + ")");

            // Running sum, e.g. after the first four terms day = x1 + 1 + 2 + 3 + 5 = x1 + 11.
            day += fibonacci[n];
        }

        if (selected) {
            int x2 = indexToX(x1);
            cr.drawRectOutline(canvas, x2 - 2 - (handleSize / 2), i - 2 - (handleSize / 2), handleSize, handleSize,
                    colors);
        }

        canvas.restore();
    }

    @Override
    public String getName() {
        return "\ud53c\ubcf4\ub098\uce58\uc2dc\uac04\ub300";
    }

    @Override
    public boolean hitTest(Point p) {
        if (points[0] == null) {
            return false;
        }
        int x1 = toX(points[0].first);
        int y1 = toY(points[0].second);

        // handle of the anchor point
        try {
            Rect m = new Rect(x1 - 2 - (handleSize / 2), y1 - 2 - (handleSize / 2), (x1 - 2) - (handleSize / 2) +
                    handleSize, (y1 - 2) - (handleSize / 2) + handleSize);
            if (m.contains(p.x, p.y)) {
                dragIndex = 1;
                return true;
            }
        } catch (Exception e1) {

        }
        return false;
    }

    /**
     * With 4 characters, the last two digits wrap at 100 (98 + 5 gives 3). With 6, the last two
     * wrap at 12 (10 + 3 gives 1, and 12 gives 0). Otherwise the first 8 characters are walked day
     * by day and only the day of month is returned. A parse or substring failure returns null.
     */
    public String addBusinessDays(String aDate, int businessDays) {
        try {
            String date1 = "";
            date1 += aDate;

            if (date1.length() == 4 && date1.length() != 0) {
                String date2 = "";
                int ret = (Integer.parseInt(date1.substring(2)) + businessDays) % 100;
                date2 += ret;
                return date2;
            } else if (date1.length() == 6 && date1.length() != 0) {
                String date2 = "";
                int ret = (Integer.parseInt(date1.substring(4)) + businessDays) % 12;
                date2 += ret;
                return date2;
            } else {
                int year = Integer.parseInt(date1.substring(0, 4));
                int month = Integer.parseInt(date1.substring(4, 6));
                int day = Integer.parseInt(date1.substring(6, 8));

                // cal is a field and is replaced on every call.
                cal = Calendar.getInstance();
                cal.set(Calendar.YEAR, year);
                cal.set(Calendar.MONTH, month - 1);
                cal.set(Calendar.DATE, day);

                // For businessDays of 0 or less the loop does not run and the start day comes back
                // unchanged.
                for (int i = 0; i < businessDays; i++) {
                    // Together with the next line this reduces to (DAY_OF_WEEK + 6) % 7, which is
                    // 0 for Sunday and 6 for Saturday.
                    int n = (cal.get(Calendar.DAY_OF_WEEK) + 6 - cal.get(Calendar.DATE) % 7) % 7;
                    n = (cal.get(Calendar.DATE) + n) % 7;

                    // weekend days are not counted, except on the first step
                    if ((n == 6 || n == 0) && i != 0) {
                        i -= 1;
                    }

                    cal.add(Calendar.DATE, 1);
                }

                String strDate = "";
                strDate += cal.get(Calendar.DATE);
                return strDate;
            }
        } catch (Exception e) {
        }

        return null;
    }

}
