/*
 * VirusEntity stores a detection record as a single JSON object. Both constructors pass it through
 * initialize, which sets id to the MD5 hex of name and adds a created_at timestamp if the object
 * has none. The getters read fields back and return null when a key is missing or unreadable;
 * level and type fall back to 0 instead. The setters overwrite method and collection_name in
 * place. The nested classes hold the key names and the allowed values that the list adapter
 * compares against.
 */
package kr.co.zalvevik.eversafe.antivirus;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public final class VirusEntity {
    public static class CollectionName {
        public static final String e_white = "white";
        public static final String e_virus = "virus";
        public static final String e_threat = "threat";
    }

    public static class Field {
        public static final String collection_name = "collection_name";
        public static final String created_at = "created_at";
        public static final String id = "id";
        public static final String level = "level";
        public static final String method = "method";
        public static final String name = "name";
        public static final String type = "type";
    }

    public static class Level {
        /**
         * 악성
         */
        public static final int e_critical = 0;
        /**
         * 주의
         */
        public static final int e_warning = 1;
    }

    public static class Method {
        public static final String ADD_FORCE = "add_force";
        public static final String ADD = "add";
        public static final String DELETE = "delete";


        public static final String SHOW = "show";
        public static final String UNINSTALL = "uninstall";
    }

    public static class Type {
        public static final int e_installed_packagename = 0;
        public static final int e_filepath = 1;
    }

    private JSONObject json = new JSONObject();

    /**
     * Keeps the caller's object rather than a copy, so the id and created_at that initialize
     * writes appear in that object too, and asJson returns it.
     */
    public VirusEntity(final JSONObject newValue) {
        this.json = newValue;
        initialize(json);
    }

    /**
     * Builds a fresh object from the three values; a failed put is ignored, and initialize still
     * runs.
     */
    public VirusEntity(final String method, final String collectionName, final String name) {
        super();

        try {
            this.json.put(Field.method, method);
            this.json.put(Field.collection_name, collectionName);
            this.json.put(Field.name, name);
        } catch (Exception e) {
        }

        initialize(this.json);
    }

    /**
     * Hashes the platform default-charset bytes of input and returns lowercase hex, or "" if
     * hashing throws (for example on null input).
     */
    private final String getMD5(final String input) {
        String output = "";

        try {

            MessageDigest mdMd5 = MessageDigest.getInstance("MD5");
            mdMd5.update(input.getBytes());
            byte[] md5Hash = mdMd5.digest();

            StringBuffer hexMD5hash = new StringBuffer();
            for (int i = 0; i < md5Hash.length; i++) {
                // Adding 256 forces three hex digits so substring(1) keeps two with any leading
                // zero: byte 0x0a gives 10+256=266, which is "10a", so "0a" is kept.
                String hex = Integer.toString((md5Hash[i] & 0xff) + 256, 16).substring(1);
                hexMD5hash.append(hex);
            }

            output = hexMD5hash.toString();
        } catch (Exception e) {
        }

        return output;
    }

    @SuppressLint("SimpleDateFormat")
    private final void initialize(final JSONObject json) {
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // If name is missing, getString throws here and the catch skips the created_at step as
            // well, leaving neither id nor created_at set.
            json.put(Field.id, getMD5(json.getString(Field.name)));
            // Only stamps a record that has no time yet, so entities rebuilt from stored JSON keep
            // their original detection time.
            if (json.has(Field.created_at) == false) {
                json.put(Field.created_at, dateFormat.format(new Date()));
            }
        } catch (Exception e) {
        }
    }

    public final JSONObject asJson() {
        return json;
    }

    public final String getCollectionName() {
        try {
            return json.getString(Field.collection_name);
        } catch (JSONException e) {
        }

        return null;
    }

    public final String getCreatedAt() {
        try {
            return json.getString(Field.created_at);
        } catch (JSONException e) {
        }

        return null;
    }

    public final String getId() {
        try {
            return json.getString(Field.id);
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * A missing or non-integer level reads as critical.
     */
    public final int getLevel() {
        try {
            return json.getInt(Field.level);
        } catch (JSONException e) {
        }

        return Level.e_critical;
    }

    public final String getMethod() {
        try {
            return json.getString(Field.method);
        } catch (JSONException e) {
        }

        return null;
    }

    public final String getName() {
        try {
            return json.getString(Field.name);
        } catch (JSONException e) {
        }

        return null;
    }

    /**
     * A missing or non-integer type reads as installed package name.
     */
    public final int getType() {
        try {
            return json.getInt(Field.type);
        } catch (JSONException e) {
        }

        return Type.e_installed_packagename;
    }

    public final void setCollectionName(final String collectionName) {
        try {
            json.put(Field.collection_name, collectionName);
        } catch (JSONException e) {
        }
    }

    public final void setMethod(final String method) {
        try {
            json.put(Field.method, method);
        } catch (JSONException e) {
        }
    }
}
