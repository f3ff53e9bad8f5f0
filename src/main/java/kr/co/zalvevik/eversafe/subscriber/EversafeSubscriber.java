package kr.co.zalvevik.eversafe.subscriber;

import java.util.ArrayList;

import kr.co.zalvevik.eversafe.EversafeThreat;

/**
 * Receives what the engine reports: errors, warnings, state changes, session id and token
 * changes and the threats found.
 */
public interface EversafeSubscriber {

    void onEversafeError(String message);

    void onEversafeError(String code, String message);

    void onEversafeWarning(String message);

    void onEversafeStateChanged(EversafeState state);

    void onEversafeSessionIdChanged(String sessionId);

    void onEversafeSessionTokenChanged(String token);

    void onEversafeThreatFound(ArrayList<EversafeThreat> threats);

    enum EversafeState {
        e_READY, e_INITIALING, e_INITIALIZED, e_LAUNCHED, e_BYPASS, e_TERMINATED
    }
}
