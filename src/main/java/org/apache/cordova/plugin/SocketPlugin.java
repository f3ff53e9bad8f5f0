/*
 * Keeps a list of NetWorker connections keyed by increasing integer ids for the page. startManager
 * creates and connects a worker and returns its id; later actions find the worker by that id, and
 * stopManager removes and disconnects it. Key exchange and encrypt move binary data as Base64
 * without line wraps. An unknown id gives a neutral success value ("", 0 or -102) instead of an
 * error callback.
 */
package org.apache.cordova.plugin;

import android.util.Base64;

import com.zenvotro.checkexpertplus.update.NetWorker;
import com.selvetra.ks.KSException;

import java.util.Iterator;
import java.util.LinkedList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SocketPlugin extends CordovaPlugin {

	/**
	 * Plain LinkedList, read and changed only from execute and the helpers below.
	 */
	private LinkedList<NetWorker> mNetWorkers = new LinkedList<NetWorker>();

	protected NetWorker addNetWorker() {
		// The id is taken before construction, so the first worker of a plugin instance gets id 1.
		NetWorker netWorker = new NetWorker(this, getCurWorkerId());
		mNetWorkers.add(netWorker);
		return netWorker;
	}

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		if (action.equals("startManager")) {
			final String ip = args.getString(0);
			final int port = args.getInt(1);
			NetWorker netWorker = addNetWorker();
			netWorker.connect(ip, port);
			// The reply carries the new id as soon as connect returns; the caller needs it for
			// every later action.
			callbackContext.success(netWorker.getWorkerId());
			return true;
		} else if (action.equals("stopManager")) {
			final int id = args.getInt(0);
			NetWorker netWorker = removeNetWorker(id);
			if (netWorker != null) {
				netWorker.disconnect();
			}
			return true;
		}

		if (action.equals("requestSend")) {
			final int id = args.getInt(0);
			NetWorker netWorker = getNetWorker(id);
			// Replies 1 only when the worker exists and requestSend returns true, and 0 otherwise.
			if (netWorker != null && netWorker.requestSend(args.getString(1))) {
				callbackContext.success(1);
				return true;
			}
			callbackContext.success(0);
			return true;
		}

		NetWorker netWorker;

		if (action.equals("keyInit")) {
			netWorker = getNetWorker(args.getInt(0));
			if (netWorker != null) {
				byte[] key = netWorker.keyInit();
				if (key != null) {
					callbackContext.success(Base64.encodeToString(key,
							Base64.NO_WRAP));
					return true;
				}
			}
			callbackContext.success("");
			return true;
		} else if (action.equals("keyFinal")) {
			// -102 is the reply when no worker has the given id; otherwise keyFinal's own value is
			// passed through.
			int rv = -102;
			netWorker = getNetWorker(args.getInt(0));
			if (netWorker != null) {
				String skey = args.getString(1);
				rv = netWorker.keyFinal(Base64.decode(skey, Base64.NO_WRAP));
			}
			callbackContext.success(rv);
			return true;
		} else if (action.equals("encrypt")) {
			netWorker = getNetWorker(args.getInt(0));
			if (netWorker != null) {
				String skey = args.getString(1);
				byte[] cipher = null;
				try {
					// Argument 1 is the Base64 plaintext to encrypt. A KSException is printed and
					// answered with "", like a null cipher.
					byte[] text = Base64.decode(skey, Base64.NO_WRAP);
					cipher = netWorker.encrypt(text);
				} catch (KSException e) {
					e.printStackTrace();
				}
				if (cipher != null) {
					callbackContext.success(Base64.encodeToString(cipher,
							Base64.NO_WRAP));
					return true;
				}
			}
			callbackContext.success("");
			return true;
		}

		// Actions not handled above return false.
		return false;
	}

	/**
	 * Pre-increment under the instance lock gives ids 1, 2, 3 and so on, and removing a worker
	 * never frees its id for reuse.
	 */
	public synchronized int getCurWorkerId() {
		return ++curWorkerId;
	}

	/**
	 * Linear scan that returns the first worker whose id matches, or null.
	 */
	protected NetWorker getNetWorker(int id) {
		for (NetWorker netWorker : mNetWorkers) {
			if (id == netWorker.getWorkerId()) {
				return netWorker;
			}
		}
		return null;
	}

	protected NetWorker removeNetWorker(int id) {
		// Removing through the iterator avoids a ConcurrentModificationException during the scan.
		Iterator<NetWorker> iter = mNetWorkers.iterator();
		while (iter.hasNext()) {
			NetWorker netWorker = iter.next();
			if (id == netWorker.getWorkerId()) {
				iter.remove();
				return netWorker;
			}
		}
		return null;
	}
	/**
	 * Starts at 0 so that the first pre-incremented id is 1.
	 */
	private int curWorkerId = 0;
}
