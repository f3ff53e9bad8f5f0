/*
 * Builds request packets as a space-padded header followed by a body of length-prefixed fields,
 * and reads replies through the same field format. The shared helpers are fields and field, and
 * every builder and extractor goes through them. A session needs its calls in order:
 * generateSessionParams, then buildSessionToken, then buildRequestPacket; the key and IV from the
 * same params later go to decryptBody. The static hashFlag decides at each call how a PIN is sent.
 */
package com.selvetra.icrp;

import com.selvetra.ks.KSException;
import com.selvetra.ks.KSUtil;

import java.nio.ByteBuffer;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;

/*
 * ICRP 패킷을 만들고 읽는다.
 * 헤더 44 바이트: 명령(2) + 본문 길이(10, 0 채움) + Terminal ID(5) + 공백.
 * 본문: 4 바이트 길이를 앞에 붙인 필드들. 응답 본문은 결과 코드(5) 뒤에 메시지와 데이터 필드.
 * 요청: R1/R2 [세션 토큰], S1 [PIN, 인증서+키], S2 [PIN, 타입, 주체 DN, 인증서+키(+KM 인증서+키)].
 * 세션 토큰: [사용자 랜덤 값, SEED 키, SEED IV]. 중계 서버는 R2 응답의 인증서와 키를 이 키로 암호화한다.
 * hashFlag 가 켜져 있으면 내보낼 때 PIN 대신 그 SHA-256 값을 보낸다.
 * */
public class BaseProtocol {
	/**
	 * Static, so one setting applies to every instance and to every packet built after it changes.
	 */
	public static boolean hashFlag = false;
	protected static final int HEADER_LEN = 44;

	protected String parseCommand(byte[] header) {
		return new String(header, 0, 2);
	}

	protected int parseBodyLength(byte[] header) throws KSICRProtocolException {
		try {
			// Leading zeros parse, so "0000000123" gives 123. A negative or non-numeric text falls
			// through to the exception.
			int len = Integer.parseInt(new String(header, 2, 10));
			if (len >= 0) {
				return len;
			}
		} catch (NumberFormatException e) {
		}
		throw new KSICRProtocolException();
	}

	protected String parseCode(byte[] body) {
		// A body shorter than five bytes gives what there is; an empty body gives "".
		return new String(body, 0, Math.min(5, body.length));
	}

	/* 메시지가 없거나 깨졌으면 빈 문자열 */
	protected String parseMessage(byte[] body) {
		try {
			// Offset 5 skips the result code, so field 0 after it is the message.
			return new String(field(body, 5, 0), "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	protected byte[] decryptBody(byte[] body, byte[] iv, byte[] key) throws KSICRProtocolException, KSException {
		// Field 1 after the code holds the encrypted data; the SEED key and IV must be the ones
		// sent in the session token.
		return KSUtil.seedCipher(false, key, iv, field(body, 5, 1));
	}

	protected byte[] extractCert(byte[] data) throws KSICRProtocolException {
		// The decrypted data holds certificate, key, KM certificate and KM key as fields 0 to 3,
		// in the order concatCertsAndKeys writes them.
		return field(data, 0, 0);
	}

	protected byte[] extractKey(byte[] data) throws KSICRProtocolException {
		return field(data, 0, 1);
	}

	protected byte[] extractKmCert(byte[] data) throws KSICRProtocolException {
		return field(data, 0, 2);
	}

	protected byte[] extractKmKey(byte[] data) throws KSICRProtocolException {
		return field(data, 0, 3);
	}

	protected byte[] concatCertAndKey(byte[] cert, byte[] priKey) {
		return fields(cert, priKey);
	}

	protected byte[] concatCertsAndKeys(byte[] cert, byte[] priKey, byte[] kmCert, byte[] kmPriKey) {
		return fields(cert, priKey, kmCert, kmPriKey);
	}

	protected byte[] buildRequestPacket(String cmd, byte[] sessionToken, byte[] terminalId) throws KSICRProtocolException {
		return packet(cmd, terminalId, fields(sessionToken));
	}

	protected byte[] buildSignedExportPacket(String cmd, String storePin, byte[] signedData) throws KSICRProtocolException, KSException {
		return packet(cmd, null, fields(pin(storePin), signedData));
	}

	protected byte[] buildTypedExportPacket(String cmd, String storePin, byte[] terminalId, int type, byte[] subjectDn, byte[] signedData) throws KSICRProtocolException, KSException {
		// The type goes out as decimal text, so 3 becomes the one byte "3".
		return packet(cmd, terminalId, fields(pin(storePin), String.valueOf(type).getBytes(), subjectDn, signedData));
	}

	/* 사용자에게 보여 줄 12자리 랜덤 값과 이번 세션의 SEED 키, IV */
	protected Hashtable<String, Object> generateSessionParams() {
		SecureRandom random = new SecureRandom();
		StringBuilder value = new StringBuilder();
		// The value is exactly 12 decimal digits, and the key and IV are 16 random bytes each.
		for (int i = 0; i < 12; i++) {
			value.append(random.nextInt(10));
		}
		byte[] key = new byte[16];
		byte[] iv = new byte[16];
		random.nextBytes(key);
		random.nextBytes(iv);
		Hashtable<String, Object> ht = new Hashtable<String, Object>();
		ht.put("USERRANDOMVALUE", value.toString());
		ht.put("SEED_SECRETKEY", key);
		ht.put("SEED_IV", iv);
		return ht;
	}

	protected byte[] buildSessionToken(Hashtable<String, Object> params) {
		// Missing or wrongly typed entries make this throw an unchecked exception.
		return fields(((String) params.get("USERRANDOMVALUE")).getBytes(), (byte[]) params.get("SEED_SECRETKEY"), (byte[]) params.get("SEED_IV"));
	}

	private static byte[] pin(String storePin) throws KSICRProtocolException, KSException {
		// A null or empty PIN is rejected before any hashing.
		if (storePin == null || storePin.length() == 0) {
			throw new KSICRProtocolException();
		}
		if (!hashFlag) {
			return storePin.getBytes();
		}
		try {
			// With hashFlag set, the 32-byte digest replaces the PIN bytes.
			return MessageDigest.getInstance("SHA-256").digest(storePin.getBytes());
		} catch (NoSuchAlgorithmException e) {
			throw new KSException(e.toString());
		}
	}

	protected static byte[] packet(String cmd, byte[] terminalId, byte[] body) throws KSICRProtocolException {
		if (cmd == null || cmd.length() != 2) {
			throw new KSICRProtocolException();
		}
		byte[] packet = new byte[HEADER_LEN + body.length];
		// Bytes that are never written, from the end of the terminal ID up to byte 43, stay
		// spaces.
		Arrays.fill(packet, 0, HEADER_LEN, (byte) ' ');
		// "R1" with a 21-byte body writes "R10000000021" into bytes 0 to 11.
		System.arraycopy(String.format(Locale.US, "%s%010d", cmd, body.length).getBytes(), 0, packet, 0, 12);
		if (terminalId != null) {
			// At most five bytes of the ID are copied, so a longer ID is cut.
			System.arraycopy(terminalId, 0, packet, 12, Math.min(5, terminalId.length));
		}
		System.arraycopy(body, 0, packet, HEADER_LEN, body.length);
		return packet;
	}

	/* 각 필드 앞에 4 바이트 길이를 붙여 잇는다. */
	protected static byte[] fields(byte[]... parts) {
		int len = 0;
		for (byte[] part : parts) {
			// Parts of 3 and 16 bytes need 4+3+4+16 = 27 bytes. A null part throws.
			len += 4 + part.length;
		}
		ByteBuffer buffer = ByteBuffer.allocate(len);
		for (byte[] part : parts) {
			// ByteBuffer writes the length as a big-endian int.
			buffer.putInt(part.length).put(part);
		}
		return buffer.array();
	}

	/* offset 부터 index 번째 필드 */
	protected static byte[] field(byte[] data, int offset, int index) throws KSICRProtocolException {
		try {
			ByteBuffer buffer = ByteBuffer.wrap(data);
			buffer.position(offset);
			// Skips earlier fields one by one. Running past the end raises
			// BufferUnderflowException, which is caught below.
			for (int i = 0; ; i++) {
				int len = buffer.getInt();
				// Checked before allocating, so a corrupt length cannot ask for more than the data
				// holds.
				if (len < 0 || len > buffer.remaining()) {
					throw new KSICRProtocolException();
				}
				byte[] part = new byte[len];
				buffer.get(part);
				if (i == index) {
					return part;
				}
			}
		} catch (RuntimeException e) {
			// Underflow, an offset past the end or null data all become this one checked
			// exception.
			throw new KSICRProtocolException();
		}
	}
}
