/*
 * Downloads the body of a URL as text on a background thread and hands it to a ResponseHandler on
 * the UI thread. doInBackground reads only the first URL through readUrl and turns any IOException
 * into an empty string. onPostExecute passes that string to the callback and prints, rather than
 * rethrows, any JSONException the callback raises.
 */
package com.zenvotro.checkexpertplus.widget;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;

/**
 * The callback is fixed at construction and used once, when the task finishes.
 */
public class JsonFetchTask extends AsyncTask<String, String, String> {
    private ResponseHandler callback = null;

    public JsonFetchTask(ResponseHandler callback){
        this.callback = callback;
    }

    /**
     * Uses 5-second connect and read timeouts, decodes the body as UTF-8 and returns it whole; any
     * network or stream failure propagates as IOException.
     */
    private String readUrl(String urlString) throws IOException {
        String json = "";
        StringBuilder sb = new StringBuilder();
        InputStream is = null;
        HttpURLConnection conn = null;

        try {
            URL url = new URL(urlString);

            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout( 5000);
            conn.setConnectTimeout( 5000);
            conn.setRequestMethod( "GET");
            conn.setDoInput(true);
            conn.connect();

            conn.getResponseCode();

            is = conn.getInputStream();
            Reader reader = new InputStreamReader(is, "UTF-8");

            int read;
            char[] buffer = new char[1024];
            // read returns -1 at end of stream, which ends the loop; each pass appends only the
            // chars actually read, so a short final chunk is not padded.
            while (0 <= (read = reader.read(buffer,0, 1024) ) ) {
                sb.append(buffer, 0, read);
            }
            reader.close();
            json =  sb.toString();
            return json;

        } finally {
            // Runs on both success and failure, so the input stream is closed even when reading
            // throws.
            if ( is != null) is.close();
        }
    }
    @Override
    protected String doInBackground(String... urls) {

        String json = "";

        try {
            // Only urls[0] is fetched; calling execute with no argument throws
            // ArrayIndexOutOfBoundsException here.
            json = readUrl(urls[0]);

        } catch ( IOException e) {
            json = "";
        }
        return json;
    }

    @Override
    protected void onPostExecute(String res) {
        try {
            // Runs on the UI thread after doInBackground; a failed fetch arrives as "", so the
            // handler must accept empty input.
            this.callback.onResult(res);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


}
