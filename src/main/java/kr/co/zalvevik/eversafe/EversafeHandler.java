package kr.co.zalvevik.eversafe;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import kr.co.zalvevik.eversafe.subscriber.EversafeSubscriber.EversafeState;

/**
 * Carries the engine's messages to the context on the main thread: 82 a session error ("#NN-CCC
 * text"), 84 the threats found (a JSON array), the other codes a status change.
 */
final class EversafeHandler extends Handler {
    static final int INITIALIZED = 80;
    static final int LAUNCHED = 81;
    static final int SESSION_ERROR = 82;
    static final int TERMINATED = 83;
    static final int THREATS_FOUND = 84;

    final EversafeContext eversafeContext;

    EversafeHandler(EversafeContext eversafeContext) {
        super(Looper.getMainLooper());
        this.eversafeContext = eversafeContext;
    }

    /**
     * The state a status code stands for, or null for a code that is no state.
     */
    static EversafeState stateByMessage(int code) {
        switch (code) {
            case INITIALIZED:
                return EversafeState.e_INITIALIZED;
            case LAUNCHED:
                return EversafeState.e_LAUNCHED;
            case TERMINATED:
                return EversafeState.e_TERMINATED;
            default:
                return null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case SESSION_ERROR:
                eversafeContext.sessionError((String) msg.obj);
                break;
            case THREATS_FOUND:
                eversafeContext.threatsFound((String) msg.obj);
                break;
            default:
                eversafeContext.changeStatus(msg.what);
                break;
        }
    }
}
