/*
 * Passes keypad parameters between screens as one JSON string in a single intent extra. asIntent
 * writes that string, and the intent constructors parse it back, falling back to an empty object
 * when the extra is missing or malformed.
 */
package kr.co.zalvevik.eversafe.keypad.integrator;

import android.app.Activity;
import android.content.Intent;

import kr.co.zalvevik.eversafe.keypad.params.ESKeypadParams;

import org.json.JSONObject;

@SuppressWarnings("serial")
public class KeypadMessage extends ESKeypadParams {
	private static final String DUMMY_EXTRA = "dummyExtra";
	
	public KeypadMessage() {
		super();
	}

	public KeypadMessage(Intent intent) {
		try {
			this.json = new JSONObject(intent.getStringExtra(DUMMY_EXTRA));
		} catch (Exception e) {
			this.json = new JSONObject();
		}
	}
	
	public KeypadMessage(int requestCode, int resultCode, Intent intent) {
		this(intent);
		try {
			// The codes are written after parsing, so they replace any codes the extra carried.
			this.setRequestCode(requestCode);
			this.setResultCode(resultCode);
		} catch (Exception e) {
		}
	}
	
	public Intent  asIntent() {
		return asIntent(new Intent());
	}
	
	public Intent asIntent(Intent intent) {
		intent.putExtra(DUMMY_EXTRA, this.toString());
		return intent;
	}
	
	public boolean isSuccess() {
		boolean success = false;
		try {
			// A missing or non-numeric result code counts as failure.
			success = (json.getInt(KeypadMessage.Field.resultCode) == Activity.RESULT_OK);
		} catch (Exception e) {
		}
		
		return success;
	}
}
