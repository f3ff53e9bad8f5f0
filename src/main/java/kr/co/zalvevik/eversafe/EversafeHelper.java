package kr.co.zalvevik.eversafe;

import android.app.Activity;

import java.util.Map;

import kr.co.zalvevik.eversafe.messages.MessageConverter;
import kr.co.zalvevik.eversafe.subscriber.EversafeSubscriber.EversafeState;

/**
 * Facade of the Eversafe engine for the app; it owns the process's single EversafeContext. The
 * start calls it in CordovaApp.loadWebApp.
 */
public class EversafeHelper {
    private static EversafeHelper instance;

    private final EversafeContext eversafeContext;

    private EversafeHelper() {
        try {
            eversafeContext = new EversafeContext();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application to protect", e);
        }
    }

    public static synchronized EversafeHelper getInstance() {
        if (instance == null) {
            instance = new EversafeHelper();
        }
        return instance;
    }

    /**
     * How long the session is kept while the app is in the background; at least 600 s.
     */
    public void setBackgroundMaintenanceSec(int sec) {
        eversafeContext.setMaintenanceSec(sec);
    }

    /**
     * Starts the engine: url is the Eversafe server, appId the app's registration.
     */
    public void initialize(String url, String appId, Map<String, Object> options) {
        eversafeContext.initialize(url, appId, options);
    }

    public void relaunch() {
        eversafeContext.relaunch();
    }

    /**
     * Hands the engine an option: the dashboard's Handler (null to take it back) or an entry's
     * JSON that the user acted on.
     */
    public void option(Object option) {
        eversafeContext.option(option);
    }

    public MessageConverter getMessageConverter() {
        return eversafeContext.getMessageConverter();
    }

    public void systemExit(Activity activity) {
        eversafeContext.systemExit(activity);
    }

    public void systemExit(Activity activity, int timeout) {
        eversafeContext.systemExit(activity, timeout);
    }

    /**
     * Whether the engine is running: initialized or launched, without an error.
     */
    public enum EversafeStatus {
        Active, Inactive;

        static EversafeStatus value(EversafeContext context) {
            EversafeState state = context.getCurrentState();
            boolean running = state == EversafeState.e_INITIALIZED || state == EversafeState.e_LAUNCHED;
            return running && !context.isError() ? Active : Inactive;
        }
    }

    /**
     * A verification token request on the process's context.
     */
    public static abstract class GetVerificationTokenTask extends EversafeToken.AbstractGetVerificationTokenTask {
        public GetVerificationTokenTask() {
            setEversafeContext(getInstance().eversafeContext);
        }
    }
}
