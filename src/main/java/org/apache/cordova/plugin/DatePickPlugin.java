/*
 * Shows a native date or time picker for the web layer and returns the user's choice through the
 * Cordova callback. showPicker reads the picker type, a slash-separated start value, and optional
 * min/max timestamps. Anything it cannot read falls back to the current date and time. It then
 * posts a Runnable to the UI thread that builds and shows the dialog. The two listener classes
 * format the chosen value and send it as a success result; the cancel button and the back key also
 * send a success result, with the string "cancel". Date bounds use the picker's own min/max
 * setters from Honeycomb on, and a clamp on date change below that.
 */
package org.apache.cordova.plugin;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONObject;

public class DatePickPlugin extends CordovaPlugin {

	/**
	 * Tag used for LOG.d.
	 */
	private final String pluginName = "DatePickManage";

	private static final String TYPE_DATE = "date";
	private static final String TYPE_TIME = "time";

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext)  {
		// Returning false for any other action lets Cordova report it as invalid.
		if (action.equals("show")) {
			return this.showPicker(args, callbackContext);
		}
		return false;
	}//end execute

	/**
	 * Bound to the callback of one show request; each dialog gets its own listener.
	 */
	private final class DateSetListener implements DatePickerDialog.OnDateSetListener {
		private final CallbackContext callbackContext;

		private DateSetListener(CallbackContext callbackContext) {
			this.callbackContext = callbackContext;
		}

		/**
		 * month arrives zero-based, as Calendar.MONTH expects, so it is stored unchanged; month 0
		 * is formatted as "01".
		 */
		public void onDateSet(DatePicker datePicker, int year, int month, int day) {
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			calendar.set(Calendar.YEAR, year);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);

			// Only the date part is formatted, so the time fields left over from getInstance do
			// not affect the result.
			String date = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());

			this.callbackContext.success(date);
		}
	}//end class

	private final class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
		private final CallbackContext callbackContext;

		private TimeSetListener(CallbackContext callbackContext) {
			this.callbackContext = callbackContext;
		}

		/**
		 * Only the hour and minute are set, so the date part comes from getInstance and is the
		 * current day. For example, hour 21 and minute 5 produce the current date followed by
		 * "21:05", using a 24-hour clock.
		 */
		public void onTimeSet(TimePicker timePicker, int hour, int minute) {
			Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
			calendar.set(Calendar.HOUR_OF_DAY, hour);
			calendar.set(Calendar.MINUTE, minute);

			String time = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(calendar.getTime());

			this.callbackContext.success(time);
		}
	}//end class

	/**
	 * synchronized serialises concurrent calls while they parse arguments and queue a dialog; the
	 * dialog itself appears later on the UI thread.
	 */
	public synchronized boolean showPicker(JSONArray args, final CallbackContext callbackContext) {

		final Context currentCtx = cordova.getActivity();
		String dateType = TYPE_DATE;
		final Calendar c = Calendar.getInstance();
		// -1 marks a value that was not read; below, it is replaced by the matching field of the
		// current calendar.
		int argYear = -1;
		int argMonth = -1;
		int argDay = -1;
		int argHour = -1;
		int argMinutes = -1;

		// 최소 날짜 범위 값
		long argMinDate = 0;
		// 최대 날짜 범위 값
		long argMaxDate = 0;

		// Parsing stops at the first failure and keeps the values read before it. For example, a
		// start value with only three parts keeps year, month and day, but dateStr[3] throws, so
		// hour, minute and both bounds stay at their defaults.
		try {
			dateType = args.getString(0);	// date or time
			// Expected format is year/month/day/hour/minute, with a one-based month.
			String[] dateStr = args.getString(1).split("/");
			
			argYear = Integer.parseInt( dateStr[0] );
			argMonth = Integer.parseInt( dateStr[1] );
			argDay = Integer.parseInt( dateStr[2] );
			argHour = Integer.parseInt( dateStr[3] );
			argMinutes = Integer.parseInt( dateStr[4] );
			
			// Bounds are epoch milliseconds. getLong throws on a missing key, so a missing minDate
			// also leaves maxDate at 0.
			JSONObject options = args.getJSONObject(2);	// dialog options : minDate, maxDate timestamp
			argMinDate = options.getLong("minDate");
			argMaxDate = options.getLong("maxDate");
		} catch (Exception e) {
			// 읽지 못한 값은 기본값 사용
		}

		final long minDate = argMinDate;
		final long maxDate = argMaxDate;

		// 달력의 년,월,일
		final int mYear = (argYear == -1 ? c.get(Calendar.YEAR) : argYear);
		// Converts the one-based input month to Calendar's zero-based month: an input of 3 becomes
		// 2.
		final int mMonth = (argMonth == -1 ? c.get(Calendar.MONTH) : (argMonth - 1));
		final int mDay = (argDay == -1 ? c.get(Calendar.DAY_OF_MONTH) : argDay);

		// Hour is on a 24-hour scale, which matches the is24HourView value passed to the dialog.
		final int mHour = argHour == -1 ? c.get(Calendar.HOUR_OF_DAY) : argHour;
		final int mMinutes = argMinutes == -1 ? c.get(Calendar.MINUTE) : argMinutes;

		Runnable runnable;
		// The type check ignores case, so "TIME" or "Date" also match.
		if (TYPE_TIME.equalsIgnoreCase(dateType)) {
			runnable = new Runnable() {
				public void run() {
					TimeSetListener timeSetListener = new TimeSetListener(callbackContext);

					TimePickerDialog dialog = new TimePickerDialog( currentCtx, timeSetListener, mHour, mMinutes, true );
					// The cancel button and back-key handling are attached only from Honeycomb on.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside(false);
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callbackContext.success("cancel");
							}
						});

						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								// Returning false leaves the back key to the dialog's normal
								// handling after "cancel" has been sent.
								if (keyCode == KeyEvent.KEYCODE_BACK) {
									callbackContext.success("cancel");
								}
								return false;
							}
						});
					}
					dialog.show();
				}
			};

		} else if (TYPE_DATE.equalsIgnoreCase(dateType)) {
			runnable = new Runnable() {
				public void run() {
					DateSetListener dateSetListener = new DateSetListener(callbackContext);

					DatePickerDialog dialog = null;
					// OS버전별 캘린더창 테마 다르게 적용
					int apiLevel = Build.VERSION.SDK_INT;
					// Above API level 23 the dialog uses the device-default light dialog theme
					// without an action bar; lower levels use the default constructor.
					if ( apiLevel > 23 ) {
						dialog = new DatePickerDialog(currentCtx, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar,
								dateSetListener, mYear, mMonth, mDay);
					} else {
						dialog = new DatePickerDialog(currentCtx, dateSetListener, mYear, mMonth, mDay);
					}

					if (apiLevel >= Build.VERSION_CODES.HONEYCOMB) {
						// minDate, maxDate
						DatePicker datePicker = dialog.getDatePicker();

						// 최소 날짜가 있는 경우
						if(minDate > 0) {
							datePicker.setMinDate(minDate);
						}

						// 최대 날짜가 있는 경우
						if(maxDate > 0 && maxDate > minDate) {
							datePicker.setMaxDate( maxDate );
						}

						dialog.setCancelable(true);
						dialog.setCanceledOnTouchOutside( false );
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "취소", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								callbackContext.success("cancel");
							}
						});
						dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {									
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
								if (keyCode == KeyEvent.KEYCODE_BACK ) {
									callbackContext.success("cancel");
								}
								return false;
							}
						});
					} else {
						// Below Honeycomb, the dialog's inner DatePicker is read by reflection
						// from its private mDatePicker field.
						Field mDatePickerField = null;
						try {
							mDatePickerField =  dialog.getClass().getDeclaredField("mDatePicker");
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						}

						mDatePickerField.setAccessible(true);
						DatePicker mDatePicker = null;
						try {
							mDatePicker = (DatePicker)mDatePickerField.get(dialog);
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
						
						// 최소, 최대 날짜 캘린더
						Calendar minCal = Calendar.getInstance();
						// A bound of 0 resolves to the epoch date here, but that value is used
						// only when the matching bound check below passes.
						minCal.setTimeInMillis(minDate);
						Calendar maxCal = Calendar.getInstance();
						maxCal.setTimeInMillis(maxDate);
						
						final int minYear = minCal.get(Calendar.YEAR);
						final int minMonth = minCal.get(Calendar.MONTH);
						final int minDay = minCal.get(Calendar.DAY_OF_MONTH);
						final int maxYear = maxCal.get(Calendar.YEAR);
						final int maxMonth = maxCal.get(Calendar.MONTH);
						final int maxDay = maxCal.get(Calendar.DAY_OF_MONTH);

						if(minCal != null || maxCal != null){
							// init resets the picker to the start date and installs a listener
							// that moves any out-of-range choice back to the nearest bound.
							mDatePicker.init(mYear, mMonth, mDay, new DatePicker.OnDateChangedListener(){
								public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
									// Compares the year first, then the month within the max year,
									// then the day within the max month. For example, with a max
									// of day 10, choosing day 12 of the same month snaps the
									// picker back to day 10.
									if(maxDate > 0 && maxDate > minDate){
										if(year > maxYear){view.updateDate(maxYear, maxMonth, maxDay);}
										else if(year >= maxYear && monthOfYear > maxMonth){view.updateDate(maxYear, maxMonth, maxDay);}
										else if(dayOfMonth > maxDay && year >= maxYear && monthOfYear >= maxMonth){view.updateDate(maxYear, maxMonth, maxDay);}
									}
									// Mirrors the max checks with the comparisons reversed.
									if(minDate > 0){
										if(year < minYear){view.updateDate(minYear, minMonth, minDay);}
										else if(year <= minYear && monthOfYear < minMonth){view.updateDate(minYear, minMonth, minDay);}
										else if(dayOfMonth < minDay && year <= minYear && monthOfYear <= minMonth){view.updateDate(minYear, minMonth, minDay);}
									}
								}
							});
						}
					}

					dialog.show();
				}
			};
		} else {
			// An unknown type is logged and returns false without any callback.
			LOG.d(pluginName, "Unknown type. Only 'date' or 'time' are valid types");
			return false;
		}
		// The dialog is created on the UI thread. showPicker returns true as soon as the Runnable
		// is posted, before the user picks anything.
		this.cordova.getActivity().runOnUiThread( runnable );

		return true;
	}//end method

}//end class
