package kr.co.zalvevik.eversafe;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One threat the engine found: an id such as "adb" or "proxy" and the text shown for it.
 */
public final class EversafeThreat {
    /**
     * Policy bits of each threat id, as EversafeUtils builds the local policy.
     */
    private static final int[] BITS = {0x40, 0x80, 0xF, 0x400, 0x1800};
    private static final String[] IDS = {"adb", "debug", "osForgery", "proxy", "emulator"};

    private final String id;
    private String detail;

    public EversafeThreat(String id, String detail) {
        this.id = id;
        this.detail = detail;
    }

    public EversafeThreat(JSONObject json) {
        this(json.optString("id", "unknown"), json.optString("detail", null));
    }

    /**
     * The threats in scanResult that the policy watches, as the JSON array the engine sends, or
     * null when there is none.
     */
    static String createThreats(int scanResult, int policy) {
        JSONArray threats = new JSONArray();
        for (int i = 0; i < BITS.length; i++) {
            if ((scanResult & policy & BITS[i]) != 0) {
                threats.put(new EversafeThreat(IDS[i], null).toJson());
            }
        }
        return threats.length() == 0 ? null : threats.toString();
    }

    public String getId() {
        return id;
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id).put("detail", detail);
        } catch (JSONException e) {
        }
        return json;
    }
}
