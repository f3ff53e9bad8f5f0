package com.zenvotro.checkexpertplus.update;

import com.selvetra.ks.KSException;
import com.selvetra.ks.KSUtil;

import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONObject;

/**
 * One TCP connection of SocketPlugin. A frame is its length as 8 zero-padded digits, then the
 * bytes. The connect result, each frame received and the close reach the page as
 * SocketManager.onConnect(id, ok), SocketManager.onReceive(id, text) and SocketManager.onClose(id).
 * keyInit and keyFinal agree a SEED key with the server by ECDH on P-256: keyInit gives this side's
 * public key (X.509 encoded), keyFinal takes the server's; SHA-256 of the shared secret gives the
 * key (first 16 bytes) and IV (last 16) that encrypt uses.
 */
public class NetWorker extends TcpClientThread {
	private static final int LENGTH_LEN = 8;

	private final CordovaPlugin plugin;
	private final int workerId;
	private KeyPair keyPair = null;
	private byte[] seedKey = null;
	private byte[] seedIv = null;

	public NetWorker(CordovaPlugin plugin, int workerId) {
		super(LENGTH_LEN);
		this.plugin = plugin;
		this.workerId = workerId;
	}

	public int getWorkerId() {
		return workerId;
	}

	@Override
	protected void runSession() {
		PacketBuffer header = new PacketBuffer("recv");
		header.setBuffer(buff);
		try {
			while (readFully(buff, 0, LENGTH_LEN) == LENGTH_LEN) {
				byte[] data = new byte[header.readInt(0, LENGTH_LEN)];
				if (readFully(data, 0, data.length) < 0) {
					break;
				}
				toPage("onReceive", JSONObject.quote(new String(data)));
			}
		} catch (IOException | NullPointerException e) {
			// disconnect() closed the socket (and cleared the streams) from another thread
		}
	}

	@Override
	protected void onConnectResult(boolean result) {
		toPage("onConnect", String.valueOf(result));
	}

	@Override
	protected void onClosed() {
		toPage("onClose", null);
	}

	private void toPage(String event, String arg) {
		plugin.webView.sendJavascript("SocketManager." + event + "(" + workerId + (arg == null ? "" : "," + arg) + ");");
	}

	/** False when not connected or the write fails. */
	public boolean requestSend(String data) {
		OutputStream out = os;
		if (out == null) {
			return false;
		}
		byte[] bytes = data.getBytes();
		PacketBuffer packet = new PacketBuffer(LENGTH_LEN + bytes.length, "send");
		packet.writeZeroPaddedInt(0, LENGTH_LEN, bytes.length);
		packet.appendBytes(bytes.length, bytes, 0);
		try {
			out.write(packet.getBuffer());
			out.flush();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public byte[] keyInit() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			generator.initialize(new ECGenParameterSpec("secp256r1"));
			keyPair = generator.generateKeyPair();
			return keyPair.getPublic().getEncoded();
		} catch (GeneralSecurityException e) {
			return null;
		}
	}

	/** 0 when the key is agreed; -1 without keyInit or with a bad server key. */
	public int keyFinal(byte[] serverKey) {
		if (keyPair == null) {
			return -1;
		}
		try {
			KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
			agreement.init(keyPair.getPrivate());
			agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(serverKey)), true);
			byte[] secret = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
			seedKey = Arrays.copyOfRange(secret, 0, 16);
			seedIv = Arrays.copyOfRange(secret, 16, 32);
			return 0;
		} catch (GeneralSecurityException e) {
			return -1;
		}
	}

	public byte[] encrypt(byte[] text) throws KSException {
		if (seedKey == null) {
			throw new KSException("no key: keyFinal has not succeeded");
		}
		return KSUtil.seedCipher(true, seedKey, seedIv, text);
	}
}
