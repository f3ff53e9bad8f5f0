/*
 * Runs a Samsung Accessory agent that answers text requests from a connected peer with JSON built
 * from stored preferences and a local master database. onCreate initializes the accessory SDK. Any
 * non-null peer that asks to connect is accepted, and the DataConnection socket handed back on
 * success is kept in the connection field. Each message reaching DataConnection.onReceive is
 * routed by its two-character prefix to getInterestCodes, getInterestDetail or
 * queryItemsByCategory, and the reply is sent back on channel 111 from a new thread. Losing the
 * connection clears the field, so later messages are ignored until a new connection succeeds.
 */
package com.zenvotro.checkexpertplus.provider;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import com.zenvotro.checkexpertplus.widget.InterestWidget;
import com.zenvotro.checkexpertplus.widget.MasterDbHelper;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.IOException;

import org.apache.cordova.LOG;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Samsung Accessory provider that answers data requests from a connected Gear device.
 */
public class ProviderService extends SAAgent {
    /**
     * Socket class handed to the base constructor; onServiceConnectionResponse casts the socket it
     * receives to this type.
     */
    private static final Class<DataConnection> connectionClass = DataConnection.class;
    /**
     * Returned from every onBind call; LocalBinder declares no members of its own.
     */
    private final IBinder binder = new LocalBinder();
    /**
     * The one live socket, shared by the service and its inner DataConnection. It is set on a
     * successful connection, cleared on loss, and checked before each receive and each send.
     */
    private DataConnection connection = null;
    Handler handler = new Handler();

    public ProviderService(){
        // Passes the agent name "GearAccessory" and the DataConnection socket class to SAAgent.
        super("GearAccessory", connectionClass);
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return binder;
    }

    public class LocalBinder extends Binder {

    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.samsung.android.sdk.accessory.SA mAccessory = new com.samsung.android.sdk.accessory.SA();
        // A failure of type a_2 goes to handleSdkError, which may stop the service; any other
        // exception stops it at once.
        try {
            mAccessory.initialize(this);
        } catch (a.b.b.a.a_2 e) {
            e.printStackTrace();
            if(handleSdkError(e)) {
            }
        } catch (Exception e2) {
            e2.printStackTrace();
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Shows a short Korean toast as the service goes down.
        Toast.makeText(getBaseContext(), "서비스 종료", Toast.LENGTH_SHORT).show();
        stopSelf();
    }

    /**
     * Reads the error code with b() and branches on it: codes 0 and 1 stop the service, while 2, 3
     * and 4 only log a message about the Accessory SDK. It returns false only for code 4; every
     * other code, including any outside 0 to 4, returns true.
     */
    private boolean handleSdkError(a.b.b.a.a_2 e) {
        int sdkerr = e.b();
        e.printStackTrace();
        if (sdkerr == 0) {
            stopSelf();
            return true;
        } else if (sdkerr == 1) {
            stopSelf();
        } else if (sdkerr == 2) {
            LOG.e("GearAccessory", "You need to install Samsung Accessory SDK to use this application.");
        } else if (sdkerr == 3) {
            LOG.e("GearAccessory", "You need to update Samsung Accessory SDK to use this application.");
        } else if (sdkerr == 4) {
            LOG.e("GearAccessory", "We recommend that you update your Samsung Accessory SDK before using this application.");
            return false;
        }
        return true;
    }

    @Override
    protected void onAuthenticationResponse(com.samsung.android.sdk.accessory.SAPeerAgent peerAgent,
                  com.samsung.android.sdk.accessory.SAAuthenticationToken requestId, int errorCode) {

    }

    @Override
    protected void onFindPeerAgentsResponse(com.samsung.android.sdk.accessory.SAPeerAgent[] arg0, int arg1) {
        // Peer discovery results are only logged; the array of peers is not used.
        LOG.d("GearAccessory", "onFindPeerAgentResponse : result =" + arg1);
    }

    @Override
    protected void onServiceConnectionRequested(com.samsung.android.sdk.accessory.SAPeerAgent peerAgent) {
        // Any non-null peer is accepted without further checks; a request with a null peer is
        // ignored.
        if(peerAgent != null)
            acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onServiceConnectionResponse(com.samsung.android.sdk.accessory.SAPeerAgent peerAgent, SASocket socket,
                     int result) {
        // Only a successful result with a non-null socket replaces the stored connection. An
        // already-existing connection is logged, and every other result is ignored.
        if ( result == CONNECTION_SUCCESS ) {
            if(socket != null)
                connection = (DataConnection) socket;

        } else {
            if ( result == CONNECTION_ALREADY_EXIST )
                LOG.e("GearAccessory", "onServiceConnectionResponse, CONNECTION_ALREADY_EXIST");
        }

    }

    @Override
    protected void onError(com.samsung.android.sdk.accessory.SAPeerAgent peerAgent,
                  String errorMessage, int errorCode) {
        super.onError(peerAgent, errorMessage, errorCode);
    }

    /**
     * Socket for one peer connection; its callbacks read and clear the enclosing service's
     * connection field.
     */
    public class DataConnection extends SASocket {

        @Override
        public void onReceive(int channelId, byte[] data) {
            // Messages that arrive while no connection is stored are dropped without a reply.
            if ( connection == null ) return ;

            // The first two characters select the request: 10 codes, 11 detail, 20 search.
            String strTemp = new String(data);
            String parm = null;
            int cmdCode = 0;
            // Only messages longer than two characters are parsed, and a prefix that is not a
            // number leaves the code at 0; both cases end in the invalid-data reply. For example,
            // "11ABC" gives code 11 with parameter "ABC".
            try { if (strTemp.length() > 2) cmdCode = Integer.parseInt(strTemp.substring(0, 2)); }
            catch ( Exception e ) { cmdCode = 0; }

            final String response;
            switch (cmdCode) {
                case 10:
                    response = getInterestCodes();
                    break;
                case 11:
                    parm = strTemp.substring(2);
                    response = getInterestDetail(parm);
                    break;
                case 20:
                    // The third character is the category digit and the rest is the search text,
                    // so "201abc" searches category "1" for "abc".
                    response = queryItemsByCategory(strTemp.substring(2, 3), strTemp.substring(3));
                    break;
                default:
                    response = "invalid data";
            }

            String tmpResponse = response;
            // An empty result, such as when the preferences hold nothing, is replaced by a fixed
            // Korean notice so the peer always gets a non-empty reply.
            if ( response == null || response.length() == 0)
                tmpResponse = "데이터가 없습니다";
            final String response2 = tmpResponse != null ? tmpResponse : "invalid data";
            // Sending runs on a new thread and re-reads connection there, so a loss between
            // receive and send skips the send.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        DataConnection conn = connection;
                        // Replies go out on channel 111 as bytes in the platform's default
                        // charset.
                        if (conn != null) conn.send(111, response2.getBytes());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        @Override
        protected void onServiceConnectionLost(int arg0) {

            // Clearing the field makes onReceive drop further messages until
            // onServiceConnectionResponse stores a new socket.
            connection = null;
            handler.post(new Runnable() {

                @Override
                public void run() {
                }
            });

        }
    }

    /**
     * Reads the "Interest" JSON from the "MS_699" preferences, an array whose entries are
     * themselves arrays, and returns a JSON array of each entry's first element. For
     * [["A",[...]],["B",[...]]] it returns ["A","B"]. Missing preferences give an empty string,
     * and a parse error stops the loop and returns the codes gathered so far.
     */
    private String getInterestCodes() {
        String interestJsonStr = getBaseContext().getSharedPreferences("MS_699", Context.MODE_PRIVATE).getString("Interest", "");
        if ( interestJsonStr.length() == 0 ) return "";

        JSONArray jdata = new JSONArray();

        try {
            JSONArray interestJsonArr = new JSONArray(interestJsonStr);

            for ( int j = 0; j < interestJsonArr.length(); j++ ) {
                JSONArray intst = interestJsonArr.getJSONArray(j);
                String code = intst.getString(0);
                jdata.put(code);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jdata.toString();
    }

    /**
     * Finds the first stored entry whose first element equals code and turns its second element, a
     * list of [item code, market] pairs, into three JSON texts joined by "&&". These are an object
     * with NumData and InData, a map from item code to name, and a map from item code to usage
     * type. When no entry matches, all three are empty objects, giving "{}&&{}&&{}"; missing
     * preferences give an empty string.
     */
    private String getInterestDetail(String code) {
        String interestJsonStr = getBaseContext().getSharedPreferences("MS_699", Context.MODE_PRIVATE).getString("Interest", "");
        if (interestJsonStr.length() == 0) return "";

        JSONArray jdata = new JSONArray();
        JSONObject jObj = new JSONObject();
        JSONObject names = new JSONObject();
        JSONObject types = new JSONObject();

        try {
            JSONArray interestJsonArr = new JSONArray(interestJsonStr);

            for (int j = 0; j < interestJsonArr.length(); j++) {
                JSONArray intst = interestJsonArr.getJSONArray(j);
                String itemcode = intst.getString(0);
                if (code != null && code.equals(itemcode)) {
                    JSONArray fIntst = interestJsonArr.getJSONArray(j).getJSONArray(1);

                    Cursor cur;
                    // One database helper serves every pair of the matched entry and is closed
                    // after the loop.
                    MasterDbHelper mDbHelper = new MasterDbHelper(getBaseContext());
                    mDbHelper.open("");

                    for (int k = 0; k < fIntst.length(); k++) {
                        JSONArray osIntst = fIntst.getJSONArray(k);
                        // Pairs without a market or with an empty code are skipped and add nothing
                        // to the output.
                        if ( osIntst.length() < 2 || osIntst.getString(0).length() == 0 )
                            continue;

                        JSONObject interest = new JSONObject();
                        try {
                            InterestWidget.productNames.get("");

                            // The padded code (for example "12" becomes "0012") is the key for the
                            // lookups below.
                            String fcode = osIntst.getString(0);
                            // Pad the code to four digits.
                            while(fcode.length() < 4) fcode = "0" + fcode;

                            String sname = null;
                            // Lookup order is the code plus "_" plus the market first, then the
                            // code alone, and only then the database. A map hit replaces the code
                            // with element 0 of the stored pair and takes element 1 as the name.
                            if ( InterestWidget.productNames.containsKey(fcode + "_" + osIntst.getString(1)) ) {
                                String lkp = fcode + "_" + osIntst.getString(1);
                                fcode = InterestWidget.productNames.get(lkp)[0];
                                sname  = InterestWidget.productNames.get(lkp)[1];

                            } else if ( InterestWidget.productNames.containsKey(fcode) ) {
                                String mapped = InterestWidget.productNames.get(fcode)[0];
                                sname = InterestWidget.productNames.get(fcode)[1];
                                fcode = mapped;

                            } else {
                                // Only the first row's second column is used as the name; with no
                                // rows the name stays null.
                                cur = mDbHelper.searchByCode(fcode);

                                cur.moveToFirst();
                                while (!cur.isAfterLast()) {
                                    sname = cur.getString(1);
                                    break;
                                }
                                cur.close();
                            }

                            // Every item carries the fixed market flag "N" and the usage type of
                            // its market.
                            interest.put("Market", "N");
                            interest.put("ItemCd", fcode);
                            interest.put("MrktUtlztTy", getUsageType(osIntst.getString(1)));

                            names.put(fcode, sname);
                            types.put(fcode, getUsageType(osIntst.getString(1)));

                        } catch (JSONException e) {
                            // A JSON error inside any pair abandons the whole reply with an empty
                            // string.
                            return "";
                        }

                        jdata.put(interest);
                    }

                    mDbHelper.close();

                    jObj.put("NumData", jdata.length());
                    jObj.put("InData", jdata);

                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jObj.toString() + "&&" + names.toString() + "&&" + types.toString();
    }

    /**
     * Maps a three-digit market code to usage type 3, 2 or 1 using the fixed lists below. Any code
     * not listed, such as "999", falls through to 1.
     */
    private int getUsageType(String market) {
        switch (market) {
            case "002":
            case "004":
            case "121":
            case "167":
            case "079":
            case "080":
            case "084":
            case "081":
            case "082":
            case "086":
                return 3;

            case "005":
            case "017":
            case "062":
            case "016":
            case "018":
            case "019":
            case "114":
            case "105":
            case "103":
            case "100":
            case "067":
            case "091":
            case "099":
            case "014":
            case "104":
            case "006":
            case "012":
                return 2;

            case "001":
            case "003":
            case "009":
            case "118":
                return 1;

            default:
                return 1;
        }
    }

    /**
     * Searches the master database by keyword within the markets of one category and returns a
     * JSON array of objects, one per row in cursor order. Category digits 0 to 3 each pick a
     * quoted, comma-separated market list. Any other digit, or a non-number, leaves the list
     * empty.
     */
    private String queryItemsByCategory(String catCode, String query) {
        String markets = "";
        try {

            int cat = Integer.parseInt(catCode);

            if ( cat == 0 )
                markets = "'001', '003', '009', '118'";
            else if ( cat == 1 )
                markets = "'005', '017', '062', '016', '018', '019', '114', '105', '103', '100', '067', '091', '089', '013', '099', '006', '104', '014', '012'";
            else if ( cat == 2 )
                markets = "'002', '004', '121', '167'";
            else if ( cat == 3 )
                markets = "'082', '080', '084', '079', '081', '086'";
        } catch (Exception e) {
            markets = "";
        }

        JSONArray jdata = new JSONArray();

        MasterDbHelper mDbHelper = new MasterDbHelper(getBaseContext());
        mDbHelper.open("");
        // The market list goes to searchByKeyword exactly as built, quotes and commas included.
        Cursor cur = mDbHelper.searchByKeyword(markets, query);

        cur.moveToFirst();
        try {
            while (!cur.isAfterLast()) {
                JSONObject jObj = new JSONObject();
                // Columns 0 to 3 are copied in order to the keys market, scode, fname and sname.
                jObj.put("market", cur.getString(0));
                jObj.put("scode", cur.getString(1));
                jObj.put("fname", cur.getString(2));
                jObj.put("sname", cur.getString(3));
                jdata.put(jObj);

                cur.moveToNext();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Closed after the loop, whether or not reading failed.
        cur.close();
        mDbHelper.close();

        String result = jdata.toString();
        return result != null ? result : "";
    }
}
