/*
 * Static helpers for the push plugin: JSON POST over HTTP or HTTPS, a timestamp string, a SHA-256
 * hex digest, lookup of the app's launcher activity, SharedPreferences reads and writes, and a
 * badge-count broadcast. Both request methods follow one path: open a connection, write the JSON
 * body, join every response line into one string and parse it. Both log failures through MPE and
 * return null rather than throwing. setBadge relies on getLauncherClassName, and both
 * handleSharedPreferences overloads work on the single preference file named by PREFERENCE_KEY.
 */
package org.apache.cordova.plugin.mpush;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MPushUtils {
    /**
     * Log tag passed to every MPE.d and MPE.e call in this class.
     */
    private static String TAG = "chiron MPushUtils";
    
    /**
     * Selects the action of handleSharedPreferences: GET reads one key, SAVE replaces one key,
     * REMOVE deletes one key, REMOVEALL clears the whole preference file.
     */
    protected enum sphandle { GET, SAVE, REMOVE, REMOVEALL }
    /**
     * Name of the private SharedPreferences file that every handleSharedPreferences call reads and
     * writes.
     */
    private static String PREFERENCE_KEY = "kr.co.vitcom.mpush.PREFERENCE_KEY";


    /**
     * Posts jsonParamIn as a JSON body to jsonUrlIn and returns the parsed response. The result is
     * null when the body is empty or when a URL, protocol, I/O or parse error is caught, because
     * jsonOutput is only assigned after a successful parse, so callers must null-check. Connecting
     * and reading each wait at most 10 seconds.
     */
    protected static JSONObject HttpRequest(String jsonUrlIn, JSONObject jsonParamIn) {
        URL url;
        HttpURLConnection httpUrlConnection = null;
        JSONParser parser = null;
        BufferedReader in = null;
        JSONObject jsonOutput = null;
        OutputStreamWriter osw = null;
        InputStreamReader in2 = null;

        try {
            // url에 HttpURLConnection 설정
            url = new URL(jsonUrlIn);
            httpUrlConnection = (HttpURLConnection) url.openConnection();
            // setDoOutput is set before connect so that the request body can be written through
            // getOutputStream.
            httpUrlConnection.setRequestMethod("POST");
            httpUrlConnection.setDoOutput(true);
            httpUrlConnection.setConnectTimeout(10 * 1000);
            httpUrlConnection.setReadTimeout(10 * 1000);
            httpUrlConnection.setRequestProperty("Content-Type", "application/json");
            httpUrlConnection.connect();

            // write data
            osw = new OutputStreamWriter(httpUrlConnection.getOutputStream());
            osw.write(jsonParamIn.toString());
            osw.flush();
            osw.close();

            // read the output from the server
            in2 = new InputStreamReader(httpUrlConnection.getInputStream());
            in = new BufferedReader(in2);

            String returnString = "";
            String line = "";

            // readLine strips line terminators, so a multi-line response is joined without
            // separators, which JSON tolerates because line breaks between tokens carry no
            // meaning.
            while((line = in.readLine()) != null){
                returnString += line;
            }

            // An empty response returns null at once, and the finally block still closes the
            // readers.
            if(returnString == null || returnString.isEmpty()) return null;

            parser = new JSONParser();
            // json-simple parses the text into a Map, which is then wrapped in an org.json
            // JSONObject so that both request methods return the same type.
            jsonOutput = new JSONObject((java.util.Map) parser.parse(returnString));
        }
        catch(MalformedURLException e){
            MPE.e(TAG, e.getMessage());
        }
        catch(ProtocolException e){
            MPE.e(TAG, e.getMessage());
        }
        catch(IOException e){
            MPE.e(TAG, e.getMessage());
        }
        catch(ParseException e) {
            MPE.e(TAG, e.getMessage());
        }
        finally{
            //close everything or there will be leaks
            try {
                // Each stream is closed only if it was opened, so a failure before getOutputStream
                // leaves all three null and nothing is closed.
                if (in2 != null) {
                    in2.close();
                }

                if (osw != null) {
                    osw.close();
                }

                if (in != null) {
                    in.close();
                }
            }
            catch(IOException e) {
                MPE.e(TAG, e.getMessage());
            }
        }

        return jsonOutput;
    }

    // https - post json data
    protected static JSONObject HttpsRequest(final String jsonUrlIn, JSONObject jsonParamIn) {
        // HTTPS variant of HttpRequest. It also sends Accept: application/json and copies API_KEY
        // and ACCESS_TOKEN from the JSON body into request headers of the same name, and those
        // keys stay in the body too. It returns null on any caught error.
        MPE.d(TAG, "host: " + jsonUrlIn + " jsonObjIn: " + jsonParamIn);
        
        URL url;
        HttpsURLConnection httpsUrlConnection = null;
        BufferedReader in = null;
        JSONObject jsonOutput = null;
        OutputStreamWriter osw = null;
        InputStreamReader in2 = null;

        try {
            // url에 HttpURLConnection 설정
            url = new URL(jsonUrlIn);
            httpsUrlConnection = (HttpsURLConnection) url.openConnection();
            // The custom verifier delegates each hostname check to the platform default verifier.
            httpsUrlConnection.setHostnameVerifier(new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    // accept only hosts that match the server certificate
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                }
            });
            httpsUrlConnection.setRequestMethod("POST");
            httpsUrlConnection.setDoOutput(true);
            httpsUrlConnection.setRequestProperty("Accept", "application/json");
            httpsUrlConnection.setRequestProperty("Content-Type", "application/json");
            MPE.d(TAG, "API_KEY:"+jsonParamIn.has("API_KEY")+" ACCESS_TOKEN:"+jsonParamIn.has("ACCESS_TOKEN"));
            // Headers must be set before connect. Each key is added only when present in the body,
            // and its value is read as a String.
            if(jsonParamIn.has("API_KEY")){
                httpsUrlConnection.setRequestProperty("API_KEY", (String) jsonParamIn.get("API_KEY"));
            }
            if(jsonParamIn.has("ACCESS_TOKEN")){
                httpsUrlConnection.setRequestProperty("ACCESS_TOKEN", (String) jsonParamIn.get("ACCESS_TOKEN"));
            }
            httpsUrlConnection.connect();

            // write data
            osw = new OutputStreamWriter(httpsUrlConnection.getOutputStream());
            osw.write(jsonParamIn.toString());
            osw.flush();
            osw.close();

            // read the output from the server
            in2 = new InputStreamReader(httpsUrlConnection.getInputStream());
            in = new BufferedReader(in2);

            String returnString = "";
            String line = "";

            while((line = in.readLine()) != null){
                returnString += line;
            }
            MPE.d(TAG, returnString);

            // Unlike HttpRequest, an empty body gets no special case: new JSONObject("") throws
            // JSONException, which is caught, so the method still returns null.
            jsonOutput = new JSONObject(returnString);
        }
        catch(MalformedURLException e){
            MPE.e(TAG, e.getMessage());
        }
        catch(ProtocolException e){
            MPE.e(TAG, e.getMessage());
        }
        catch(IOException e){
            MPE.e(TAG, e.getMessage());
        }
        catch(JSONException e) {
            MPE.e(TAG, e.getMessage());
        }
        finally{
            //close everything or there will be leaks
            try {
                if (in2 != null) {
                    in2.close();
                }

                if (osw != null) {
                    osw.close();
                }

                if (in != null) {
                    in.close();
                }
            }
            catch(IOException e) {
                MPE.e(TAG, e.getMessage());
            }
        }

        return jsonOutput;
    }

    /**
     * Returns the current time as 14 digits in year, month, day, hour (24-hour), minute and second
     * order, in the device's default time zone. The fixed width and order make string comparison
     * match chronological order.
     */
    public static String getCurrentTime() {
        String curTime = "";
        long currentDate = System.currentTimeMillis();
        java.sql.Timestamp timestamp = new java.sql.Timestamp(currentDate);

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        curTime = dateFormat.format(timestamp.getTime());

        return curTime;
    }

    // bytes -> sha256 hash as hex string
    protected static String getHashCode(byte[] dataIn) throws NoSuchAlgorithmException {
        String stringHash = "";

        // SHA-256 always produces 32 bytes, so the result is a 64-character lowercase hex string.
        // NoSuchAlgorithmException from getInstance passes to the caller.
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        digest.update(dataIn);

        byte messageDigest[] = digest.digest();
        // create Hex String
        StringBuilder hexString = new StringBuilder();
        for (byte aMessageDigest : messageDigest) {
            // 0xFF & promotes the byte to an int in 0..255, so byte -1 becomes 255 and prints as
            // "ff", while %02x pads small values, so 10 prints as "0a".
            hexString.append(String.format("%02x", 0xFF & aMessageDigest));
        }
        stringHash = hexString.toString();

        return stringHash;
    }

    /**
     * Get the name of the entry point activity of this app
     */
    protected static String getLauncherClassName(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
        // The query returns launcher activities of every installed app, so the list is filtered to
        // this app's package, compared case-insensitively. The first match wins, and null means
        // none was found.
        for (ResolveInfo info : infos) {
            if (info.activityInfo.applicationInfo.packageName.equalsIgnoreCase(context.getPackageName())) {
                return info.activityInfo.name;
            }
        }
        return null;
    }

  /**
   * Overload for GET, REMOVE and REMOVEALL, which need no value, so it passes null as the value to
   * store.
   */
  protected static String handleSharedPreferences(Context context, sphandle typeIn, String subKeyIn){
    return handleSharedPreferences(context, typeIn, subKeyIn, null);
  }

  /**
   * For GET, returns the stored string, or an empty string if the key is absent. After any write,
   * returns MPE.SUCCESS's error code. Any exception is logged and turns into null, so null signals
   * failure while "" signals a missing key.
   */
  protected static String handleSharedPreferences(Context context, sphandle typeIn, String subKeyIn, String storeStrIn){
    String retString = "";
    try{
      // -- set SharedPreferences
      SharedPreferences sharedPref = context.getSharedPreferences(PREFERENCE_KEY, Context.MODE_PRIVATE);

      // execute
      if(typeIn.equals(sphandle.GET)){
        retString = sharedPref.getString(subKeyIn, "");
      }
      else{
        SharedPreferences.Editor editorSharedPref = sharedPref.edit();

        // GET never reaches this switch because it is handled above, so it needs no case here.
        switch (typeIn){
          case SAVE:
            // remove, store
            editorSharedPref.remove(subKeyIn);
            editorSharedPref.putString(subKeyIn, storeStrIn);
            break;
          case REMOVE:
            editorSharedPref.remove(subKeyIn);
            break;
          case REMOVEALL:
            editorSharedPref.clear();
            break;
        }

        // commit
        editorSharedPref.commit();

        // The success code is set only after commit, which writes synchronously. It is the same
        // for SAVE, REMOVE and REMOVEALL.
        retString = MPE.SUCCESS.getErrCode();
      }
    }
    catch (Exception e){
      MPE.e(TAG, e.getMessage());
      return null;
    }

    return retString;
  }

    /**
     * Broadcasts the BADGE_COUNT_UPDATE action carrying the count, this app's package name and its
     * launcher activity class to any receiver registered for that action.
     */
    protected static void setBadge(Context context, int count) {
        String launcherClassName = getLauncherClassName(context);
        // Without a launcher activity the broadcast cannot name a class, so the method logs the
        // problem and sends nothing.
        if (launcherClassName == null) {
            MPE.e(TAG, "launcherClassName is null");
            return;
        }
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", launcherClassName);
        context.sendBroadcast(intent);
    }
}
