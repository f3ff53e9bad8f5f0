/*
 * Starts the secure keypad screen for a result, from either an activity or a fragment. Each
 * startActivityForResult first stores the host activity in the shared field, and newInstanceIntent
 * needs that field to build the intent, so it must be set before the intent is made. The intent
 * carries the keypad settings taken from the message, plus the message itself as JSON. Turning off
 * start animation in the message suppresses both the launch animation and the pending transition.
 */
package kr.co.zalvevik.eversafe.keypad.integrator;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import kr.co.zalvevik.eversafe.keypad.activity.ESSecureKeypadActivity;
import kr.co.zalvevik.eversafe.keypad.params.ESEditTextParams;
import kr.co.zalvevik.eversafe.keypad.widget.ESKeypadException;

public class KeypadIntegrator {
	protected Activity activity;

	protected Intent newInstanceIntent(KeypadMessage msg) {
		switch (msg.getKeypadType()) {
		case e_numeric:
		default:
			break;
		}

		// the keypad screen, set up from the message
		ESEditTextParams.Builder builder = new ESEditTextParams.Builder().setKeypadType(msg.getKeypadType())
				.setMaxInputLength(msg.getMax()).setKeyMagnifier(msg.isKeyMagnifier());
		try {
			// A rejected setup becomes an IllegalArgumentException that wraps the builder's
			// exception, for example a stored key with the default method, or a seed or RSA method
			// with no key.
			builder.setEncryptMethodWithKey(msg.getEncryptMethod(), msg.getEncryptKeyValue());
		} catch (ESKeypadException e) {
			throw new IllegalArgumentException(e);
		}
		Intent intent = ESSecureKeypadActivity.makeIntent(activity, builder.build());
		if (!msg.isAnimatedOnStart()) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		return msg.asIntent(intent);
	}

	public void startActivityForResult(Activity activity, KeypadMessage msg) {
		this.activity = activity;
		Intent intent = newInstanceIntent(msg);
		activity.startActivityForResult(intent, msg.getRequestCode());
		if (!msg.isAnimatedOnStart()) {
			activity.overridePendingTransition(0, 0);
		}
	}

	public void startActivityForResult(Fragment fragment, KeypadMessage msg) {
		this.activity = fragment.getActivity();
		Intent intent = newInstanceIntent(msg);
		fragment.startActivityForResult(intent, msg.getRequestCode());
		if (!msg.isAnimatedOnStart()) {
			activity.overridePendingTransition(0, 0);
		}
	}

}
