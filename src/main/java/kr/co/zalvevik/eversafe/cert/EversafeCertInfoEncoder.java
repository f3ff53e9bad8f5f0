/*
 * Collects the token's entities in a map keyed by tag, then serializes them on request. The
 * factory methods turn each value into bytes, and the put overloads store them, so putting a tag
 * again replaces its earlier value. The output always follows the Tag declaration order, whatever
 * order the puts came in. toByteArray first runs the optional completion listener, then writes
 * every stored entity. toBase64String wraps that output for transport, while getLiteCryptoContext
 * exposes only the end-to-end key.
 */
package kr.co.zalvevik.eversafe.cert;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Map;

import kr.co.zalvevik.eversafe.EversafeThreat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds a verification token: one entity per tag, written as a format byte and then, in tag
 * order, tag (1 byte), length (2 bytes, big-endian) and value, the same tag-length-value layout as
 * the registration code.
 */
public class EversafeCertInfoEncoder {
    /**
     * First byte of every token, written before any entity.
     */
    private static final byte FORMAT = 1;

    /**
     * EnumMap iterates in Tag ordinal order, which fixes the wire order of the entities.
     */
    private final Map<EversafeCertInfo.Tag, byte[]> entities = new EnumMap<>(EversafeCertInfo.Tag.class);
    /**
     * Optional; it runs on every toByteArray call, so calling toByteArray twice runs it twice.
     */
    private OnCompleteCallbackListener onCompleteCallbackListener;

    public interface OnCompleteCallbackListener {
        /**
         * Called before the token is written, to add the last entities.
         */
        void onCompleted();
    }

    public static final class Entity {
        final EversafeCertInfo.Tag tag;
        final byte[] value;

        Entity(EversafeCertInfo.Tag tag, byte[] value) {
            this.tag = tag;
            this.value = value;
        }

        /**
         * String.valueOf turns a null string into the text "null", so a null value becomes four
         * bytes instead of failing.
         */
        Entity(EversafeCertInfo.Tag tag, String value) {
            this(tag, String.valueOf(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    public static final class EntityFactory {
        private EntityFactory() {
        }

        public static Entity createRegistrationCodeEntity(byte[] code) {
            return new Entity(EversafeCertInfo.Tag.e_registration_code, code);
        }

        public static Entity createDeviceIdEntity(String deviceId) {
            return new Entity(EversafeCertInfo.Tag.e_device_id, deviceId);
        }

        /**
         * SHA-256 of the APK file.
         */
        public static Entity createApkDigestEntity(String path) throws Exception {
            // Any failure (missing algorithm, unreadable file) propagates to the caller;
            // try-with-resources closes the stream in every case.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream in = new FileInputStream(path)) {
                byte[] buffer = new byte[8192];
                // Reads until read returns 0 or -1; only the n bytes actually read are fed to the
                // digest.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    digest.update(buffer, 0, n);
                }
            }
            // Stores the raw 32-byte digest, not a hex text.
            return new Entity(EversafeCertInfo.Tag.e_android_package_digest, digest.digest());
        }

        public static Entity createSessionIdEntity(String sessionId) {
            return new Entity(EversafeCertInfo.Tag.e_session_id, sessionId);
        }

        public static Entity createSessionTokenEntity(String token) {
            return new Entity(EversafeCertInfo.Tag.e_session_token, token);
        }

        public static Entity createDependentInfoEntity(String moduleVersion) {
            return new Entity(EversafeCertInfo.Tag.e_dependent_info, moduleVersion);
        }

        public static Entity createOtpEntity(String otp) {
            return new Entity(EversafeCertInfo.Tag.e_otp, otp);
        }

        /**
         * The step is written as decimal text, so 12345 becomes the five bytes "12345".
         */
        public static Entity createOtpTimeEntity(long step) {
            return new Entity(EversafeCertInfo.Tag.e_otp_time, Long.toString(step));
        }

        public static Entity bypassAndroidArchTypeEntity(String arch) {
            return new Entity(EversafeCertInfo.Tag.e_bypass_arch, arch);
        }

        public static Entity bypassPhoneNumber(String phoneNumber) {
            return new Entity(EversafeCertInfo.Tag.e_bypass_phone_number, phoneNumber);
        }

        public static Entity bypassDeviceModel(String model) {
            return new Entity(EversafeCertInfo.Tag.e_bypass_device_model, model);
        }

        public static Entity bypassOsVersion(String version) {
            return new Entity(EversafeCertInfo.Tag.e_bypass_os_version, version);
        }

        public static Entity bypassLibVersion(String version) {
            return new Entity(EversafeCertInfo.Tag.e_bypass_lib_version, version);
        }

        public static Entity bypassNetworkType(String type) {
            return new Entity(EversafeCertInfo.Tag.e_bypass_network_type, type);
        }
    }

    public EversafeCertInfoEncoder put(Entity entity) {
        entities.put(entity.tag, entity.value);
        return this;
    }

    public EversafeCertInfoEncoder put(EversafeCertInfo.Status status) {
        // The status code is cast to one byte, keeping its low 8 bits.
        return put(new Entity(EversafeCertInfo.Tag.e_status, new byte[] {(byte) status.code}));
    }

    public EversafeCertInfoEncoder put(EversafeCertInfo.TokenType type) {
        // The type is stored as its ordinal: SECURE_TOKEN is 0 and ENCRYPT_TOKEN is 1.
        return put(new Entity(EversafeCertInfo.Tag.e_token_type, new byte[] {(byte) type.ordinal()}));
    }

    public EversafeCertInfoEncoder put(ArrayList<EversafeThreat> threats) {
        // Each threat becomes an {id, detail} object; an empty list gives the text "[]".
        JSONArray array = new JSONArray();
        for (EversafeThreat threat : threats) {
            array.put(threat.toJson());
        }
        return put(new Entity(EversafeCertInfo.Tag.e_threats, array.toString()));
    }

    /**
     * The app's UserMeta, with the status it was taken at.
     */
    public EversafeCertInfoEncoder put(JSONObject userMeta, EversafeCertInfo.Status status) {
        try {
            // Round-tripping through toString builds a separate object, so adding "status" (for
            // example "SUCCESS") leaves the caller's userMeta untouched. On a JSONException no
            // entity is added.
            JSONObject meta = new JSONObject(userMeta.toString()).put("status", status.name());
            put(new Entity(EversafeCertInfo.Tag.e_user_meta, meta.toString()));
        } catch (JSONException e) {
        }
        return this;
    }

    public EversafeCertInfoEncoder remove(EversafeCertInfo.Tag tag) {
        entities.remove(tag);
        return this;
    }

    /**
     * Adds a fresh 128-bit key for a lite end-to-end context.
     */
    public EversafeCertInfoEncoder putE2eKeyEntity() {
        // 16 random bytes; a second call replaces the earlier key.
        byte[] key = new byte[16];
        new SecureRandom().nextBytes(key);
        return put(new Entity(EversafeCertInfo.Tag.e_e2e_key, key));
    }

    /**
     * The lite end-to-end key as the engine's crypto context, or null when none was added.
     */
    public String getLiteCryptoContext() {
        byte[] key = entities.get(EversafeCertInfo.Tag.e_e2e_key);
        // Uses the standard alphabet without line breaks, unlike the URL-safe token text.
        return key == null ? null : Base64.encodeToString(key, Base64.NO_WRAP);
    }

    public void setOnCompleteCallbackListener(OnCompleteCallbackListener listener) {
        this.onCompleteCallbackListener = listener;
    }

    public byte[] toByteArray() {
        // Runs before writing, so any entity the listener puts is included in this output.
        if (onCompleteCallbackListener != null) {
            onCompleteCallbackListener.onCompleted();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(FORMAT);
        for (Map.Entry<EversafeCertInfo.Tag, byte[]> entity : entities.entrySet()) {
            byte[] value = entity.getValue();
            // Tag byte is ordinal plus one: e_status gives 1, e_device_id gives 4.
            out.write(entity.getKey().ordinal() + 1);
            // Length high byte, then low byte; write(int) keeps only the low 8 bits, so a length
            // of 300 is written as 0x01, 0x2C.
            out.write(value.length >> 8);
            out.write(value.length);
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    public String toBase64String() {
        // URL_SAFE uses '-' and '_' instead of '+' and '/', and NO_WRAP leaves out line breaks.
        return Base64.encodeToString(toByteArray(), Base64.URL_SAFE | Base64.NO_WRAP);
    }
}
