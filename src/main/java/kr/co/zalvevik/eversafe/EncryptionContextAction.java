package kr.co.zalvevik.eversafe;

/**
 * Receives the end-to-end context built from a verification token, or null when none could be
 * built.
 */
public interface EncryptionContextAction {
    void doAction(EncryptionContext context);
}
