package kr.co.zalvevik.eversafe;

/**
 * The engine's current session: the id it decided on, the id announced to the subscriber and the
 * verification token.
 */
final class EversafeSession {
    private volatile String sessionId;
    private volatile String deciedSessionId;
    private volatile EversafeToken eversafeToken;

    synchronized void clear() {
        sessionId = null;
        deciedSessionId = null;
        eversafeToken = null;
    }

    /**
     * Takes the decided id as the session id; true when that is a new id.
     */
    synchronized boolean changeSessionId() {
        if (deciedSessionId == null || deciedSessionId.equals(sessionId)) {
            return false;
        }
        sessionId = deciedSessionId;
        return true;
    }

    String getSessionId() {
        return sessionId;
    }

    String getDeciedSessionId() {
        return deciedSessionId;
    }

    void setDeciedSessionId(String deciedSessionId) {
        this.deciedSessionId = deciedSessionId;
    }

    EversafeToken getEversafeToken() {
        return eversafeToken;
    }

    void setEversafeToken(EversafeToken eversafeToken) {
        this.eversafeToken = eversafeToken;
    }
}
