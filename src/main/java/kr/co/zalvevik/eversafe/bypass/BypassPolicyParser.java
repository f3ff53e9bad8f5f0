/*
 * Reads the saved policy file into one string and parses it as a JSON object. That object's
 * "android" array holds entries with os, lib, arch and percent keys, and each entry becomes one
 * BypassPolicy. Parsing is all-or-nothing: one malformed entry makes the whole result null.
 */
package kr.co.zalvevik.eversafe.bypass;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;

import kr.co.zalvevik.eversafe.log.EversafeLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BypassPolicyParser {
    private static final String TAG = BypassPolicyParser.class.getSimpleName();

    /**
     * Returns "" when the file is missing or unreadable.
     */
    private String readPolicyFile(Context applicationContext) {
        String path = applicationContext.getFilesDir() + "/bypass/policy";
        BufferedReader br = null;
        String res = "";
        try{
            br = new BufferedReader(new FileReader(path));
            String data = "";
            StringBuilder sb = new StringBuilder();

            while((data = br.readLine()) != null) {
                // readLine strips line endings, so a newline is appended back after each line.
                sb.append(data).append("\n");
            }
            res = sb.toString();
            br.close();
            EversafeLog.d(TAG, res);
        } catch (FileNotFoundException e) {
            EversafeLog.d(TAG, e.getLocalizedMessage());
            EversafeLog.d(TAG, "File Not Found!");
        } catch (IOException e) {
            EversafeLog.d(TAG, e.getLocalizedMessage());
        }

        return res;
    }

    private String[] toStrArray(JSONArray jsonArray) {
        String[] res = new String[jsonArray.length()];
        try {
            for (int i = 0; i < jsonArray.length(); ++i) {
                EversafeLog.d(TAG, "archArray: " + jsonArray.get(i).toString());
                // Strips one surrounding double quote at each end, so "\"64\"" becomes "64";
                // non-string elements are turned into their text form.
                res[i] = jsonArray.get(i).toString().replaceAll("^\"|\"$", "");
            }
        } catch (JSONException e) {
            EversafeLog.d(TAG, e.getLocalizedMessage());
            res = null;
        }

        return res;
    }

    public ArrayList<BypassPolicy> parsePolicy(Context applicationContext) {
        ArrayList<BypassPolicy> bppArr = new ArrayList<BypassPolicy>();
        // 저장된 정책 파일 내용을 문자열로 읽음
        String policy = readPolicyFile(applicationContext);
        if (policy == null) {
            EversafeLog.d(TAG, "policyStr is null");
            return null;
        }
        EversafeLog.d(TAG, "Policy: " + policy);

        // An empty string from a missing file fails here as a JSONException, so the method returns
        // null.
        try {
            // policy를 java에서 파싱할 수 있게 json 형태로 만들어줌
            JSONObject json = new JSONObject(policy);
            // android 키 값의 배열에 저장된 정책의 개수만큼 android 배열 길이가 됨
            JSONArray jsonArray = json.getJSONArray("android");
            for (int i = 0; i < jsonArray.length(); i++) {
                String[] strArray = toStrArray(jsonArray.getJSONObject(i).getJSONArray("arch"));
                // 아키텍처에 관련한 정책이 깨져있을 경우 예외
                if(strArray == null) throw new JSONException("Error on parsing arch");
                bppArr.add(new BypassPolicy(jsonArray.getJSONObject(i).getString("os"),
                        jsonArray.getJSONObject(i).getString("lib"),
                        strArray,
                        Integer.parseInt(jsonArray.getJSONObject(i).getString("percent"))));
            }
        } catch (JSONException | NumberFormatException e) {
            EversafeLog.d(TAG, e.getLocalizedMessage());
            EversafeLog.d(TAG, "Error on json parsing");
            return null;
        }
        return bppArr;
    }
}
