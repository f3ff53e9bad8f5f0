/*
 * Requests a verification token through the imported EversafeHelper token task and reports the
 * outcome to the page by calling EverSafeManager.getSessionIdAndTokenDone through the Cordova web
 * view. fetchToken() starts the first attempt. Each failed attempt schedules a new task, up to
 * three attempts, after which an empty token is reported.
 */
package com.zenvotro.checkexpertplus.security;

import android.app.Activity;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import kr.co.zalvevik.eversafe.EversafeHelper;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;

// 이버세이프 Token Helper 클래스

public class EversafeTokenHelper {
    private CordovaWebView webView = null;
    private List<Long> EversafeTimeSet = new ArrayList<>();

    public EversafeTokenHelper(Activity activity, CordovaWebView webView) {
        this.webView = webView;
    }

    private class TokenTask extends EversafeHelper.GetVerificationTokenTask {
        int retryCount;

        TokenTask(int retryCount) {
            // Stores the one-based attempt number: new TokenTask(0) is attempt 1, and each retry
            // passes its own number on, so retries run as attempts 2 and 3.
            this.retryCount = retryCount + 1;
            setTimeout(10000);
        }

        @Override
        public void onAction(byte[] sessionId, String accessToken, int resultCode) {
            LOG.d("chiron", "EVERSAFE GET TOKEN result: " + resultCode + "   token: " + accessToken);
            // Codes 0 to 3 pass the token to the page, code 4 reports an empty token, and -1
            // reports nothing; any other code counts as a failure.
            switch (resultCode) {
                case -1:
                    // 결과를 전달하지 않는다
                    break;

                case 0:
                    webView.sendJavascript("EverSafeManager.getSessionIdAndTokenDone('', '" + accessToken + "', '');");
                    break;

                case 1:
                    webView.sendJavascript("EverSafeManager.getSessionIdAndTokenDone('', '" + accessToken + "', '');");
                    break;

                case 2:
                    webView.sendJavascript("EverSafeManager.getSessionIdAndTokenDone('', '" + accessToken + "', '');");
                    break;

                case 3:
                    webView.sendJavascript("EverSafeManager.getSessionIdAndTokenDone('', '" + accessToken + "', '');");
                    break;

                case 4:
                    webView.sendJavascript("EverSafeManager.getSessionIdAndTokenDone('', '', '');");
                    break;

                default:
                    System.out.println("RESULT_FAIL : "+retryCount );
                    // Attempts 1 and 2 retry after 10 ms through a new Handler, which needs a
                    // Looper on the calling thread; attempt 3 gives up and reports an empty token.
                    if (retryCount != 3) {
                        System.out.println("execute ==============================");
                        new Handler().postDelayed(new Runnable() {
                            @Override public void run() {
                                new EversafeTokenHelper.TokenTask(retryCount).execute();
                            }
                        }, 10);
                    } else {
                        System.out.println("MAX_TRY =================================");
                        webView.sendJavascript("EverSafeManager.getSessionIdAndTokenDone('', '', '');");
                    }
                    break;
            }
        }

    }

    public void fetchToken() {
        new TokenTask(0).execute();
    }

    public void relaunch() {
        EversafeHelper.getInstance().relaunch();
    }
}
