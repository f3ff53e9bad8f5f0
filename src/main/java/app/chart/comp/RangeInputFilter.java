package app.chart.comp;

import android.text.InputFilter;
import android.text.Spanned;

public class RangeInputFilter implements InputFilter {
	private int min;
	private int max;
	
	public RangeInputFilter(String min, String max) {
		this.min = Integer.parseInt(min);
		this.max = Integer.parseInt(max); 
	}
	
	private boolean inRange(int a, int b, int c) {
		// Accepts either bound order, e.g. min 10 and max 1 still accept 5.
		return b > a ? c >= a && c <= b : c >= b && c <= a;
	}
	
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		try {
			// Source replaces the selected part of the current text at the cursor, e.g. "2" typed
			// after "1" gives 12. Non-numeric or overflowing text is rejected.
			String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
					+ dest.subSequence(dend, dest.length());
			int input = Integer.parseInt(result);
			
			if (inRange(min, max, input))
				return null;
			// A value below the range is kept while more digits can still bring it in, e.g. 1 on
			// the way to 12 with min 10.
			for (long value = input, span = 1; value >= 0 && value <= Math.max(min, max); value *= 10, span *= 10) {
				if (value + span - 1 >= Math.min(min, max))
					return null;
			}
		} catch (NumberFormatException e) {	}
		return "";
	}
}
