/*
 * Wraps a shared context and a cert info encoder to choose the key used to encrypt and decrypt
 * payloads. setEncryptionContext must be called first. Until an encoder is set, encrypt, decrypt
 * and getContextDescriptor return null, and setE2eStatus does nothing. setE2eStatus then records
 * the negotiated status in the encoder. isLiteContext combines that status with the context mode
 * to choose between the encoder's lite crypto context and the stored crypto context. invalidate
 * drops the encoder and key state and relaunches the shared context.
 */
package kr.co.zalvevik.eversafe;

import kr.co.zalvevik.eversafe.cert.EversafeCertInfo;
import kr.co.zalvevik.eversafe.cert.EversafeCertInfoEncoder;
import kr.co.zalvevik.eversafe.log.EversafeLog;

public class EncryptionContext {
    private static final String TAG = EncryptionContext.class.getSimpleName();
    /**
     * Set only when a SUCCESS status arrives while the shared context holds a crypto context;
     * invalidate clears it.
     */
    private String cryptoContext;
    private EversafeContext eversafeContext;
    private EversafeCertInfoEncoder encryptionCertInfoEncoder;
    public Result result;
    /**
     * Last status passed to setE2eStatus. It is kept even when convertE2eSuccessStatus writes a
     * different status into the encoder.
     */
    private EversafeCertInfo.Status status;
    /**
     * Encoder bytes captured by setEncryptionContext before it adds the token type and drops the
     * package digest tag.
     */
    private byte[] verificationToken;

    EncryptionContext(){
        this.encryptionCertInfoEncoder = null;
        this.verificationToken = null;
        this.eversafeContext = null;
    }

    EncryptionContext(EversafeContext eversafeContext) {
        this.encryptionCertInfoEncoder = null;
        this.verificationToken = null;
        this.eversafeContext = null;
        this.eversafeContext = eversafeContext;
    }

    /**
     * Turns SUCCESS into what the encoder records. It writes BASIC or EMERGENCY when the context
     * mode forces them, SUCCESS when a crypto context exists, and TIMEOVER otherwise. Every branch
     * except a real SUCCESS also puts the E2E key entity.
     */
    private void convertE2eSuccessStatus(EversafeCertInfo.Status status) {
        EversafeCertInfoEncoder encoder;
        EversafeCertInfo.Status localStatus = EversafeCertInfo.Status.SUCCESS;

        if (this.eversafeContext.isBasic()){
            encoder = this.encryptionCertInfoEncoder;
            localStatus = EversafeCertInfo.Status.BASIC;
            encoder.put(localStatus);
            this.encryptionCertInfoEncoder.putE2eKeyEntity();
        } else if(this.eversafeContext.isForceE2e()){
            encoder = this.encryptionCertInfoEncoder;
            localStatus = EversafeCertInfo.Status.EMERGENCY;
            encoder.put(localStatus);
            this.encryptionCertInfoEncoder.putE2eKeyEntity();
        } else {
            String cryptoContext = this.eversafeContext.getCryptoContext();
            if(cryptoContext != null){
                this.encryptionCertInfoEncoder.put(status);
                this.cryptoContext = cryptoContext;
            } else {
                this.encryptionCertInfoEncoder.put(EversafeCertInfo.Status.TIMEOVER);
                this.encryptionCertInfoEncoder.putE2eKeyEntity();
            }
        }
    }

    public byte[] decrypt(byte[] data) {
        if (this.encryptionCertInfoEncoder == null) {
            return null;
        }
        byte[] result;
        // The key is chosen the same way as in encrypt, so decrypting after the status or mode has
        // changed may select the other key.
        if (isLiteContext()){
            EversafeLog.i(TAG, "decrypt : lite key");
            result = this.eversafeContext.decrypt(data, this.encryptionCertInfoEncoder.getLiteCryptoContext());
        } else {
            result = this.eversafeContext.decrypt(data, this.cryptoContext);
        }
        return result;
    }

    public byte[] encrypt(byte[] data) {
        if (this.encryptionCertInfoEncoder == null) {
            return null;
        }
        byte[] result;
        if (isLiteContext()){
            EversafeLog.i(TAG, "encryption : lite key");
            result = this.eversafeContext.encrypt(data, this.encryptionCertInfoEncoder.getLiteCryptoContext());
        } else {
            result = this.eversafeContext.encrypt(data, this.cryptoContext);
        }
        return result;
    }

    public byte[] getContextDescriptor() {
        if(this.encryptionCertInfoEncoder == null)
            return null;

        // Unlike getVerificationToken, this reflects every status and key entity put since
        // setEncryptionContext.
        return this.encryptionCertInfoEncoder.toByteArray();
    }

    public byte[] getVerificationToken() {
        return this.verificationToken;
    }

    /**
     * After this call, encrypt, decrypt and getContextDescriptor return null until
     * setEncryptionContext is called again.
     */
    public void invalidate(){
        this.cryptoContext = null;
        this.encryptionCertInfoEncoder = null;
        this.verificationToken = null;

        this.eversafeContext.initCryptoContext();
        this.eversafeContext.relaunch();
    }

    boolean isLiteContext(){
        boolean r = false;

        // Uses the lite key when the mode is basic or forced E2E, when the status is EMERGENCY,
        // TERMINATED or TIMEOVER, or when SUCCESS arrived without a crypto context. Any other
        // status, including none set yet, uses the stored crypto context.
        if(this.eversafeContext.isBasic() || this.eversafeContext.isForceE2e() ||
                this.status == EversafeCertInfo.Status.EMERGENCY ||
                this.status == EversafeCertInfo.Status.TERMINATED ||
                this.status == EversafeCertInfo.Status.TIMEOVER ||
                (this.status == EversafeCertInfo.Status.SUCCESS && this.cryptoContext == null)){
            r = true;
        }

        return r;
    }

    public void setE2eStatus(EversafeCertInfo.Status status) {
        if (this.encryptionCertInfoEncoder == null) {
            return;
        }
        this.status = status;
        // The status is stored before encoding, so it stays set even if an encoder call throws;
        // the exception is only logged.
        try {
            if (EversafeCertInfo.Status.SUCCESS.equals(status)) {
                convertE2eSuccessStatus(status);
            } else {
                this.encryptionCertInfoEncoder.put(status);
                EversafeLog.i(TAG, "PUT STATUS : " + status.name());
                this.encryptionCertInfoEncoder.putE2eKeyEntity();
            }
        } catch (Exception e) {
            EversafeLog.e(TAG, "Create E2e Token Error!", e);
        }
    }

    public void setEncryptionContext(EversafeCertInfoEncoder infoEncoder) {
        this.encryptionCertInfoEncoder = infoEncoder;
        // Taken before the two edits below, so the verification token and the context descriptor
        // differ by the token type and the package digest tag.
        this.verificationToken = this.encryptionCertInfoEncoder.toByteArray();
        this.encryptionCertInfoEncoder.put(EversafeCertInfo.TokenType.ENCRYPT_TOKEN);
        this.encryptionCertInfoEncoder.remove(EversafeCertInfo.Tag.e_android_package_digest);
    }

    public static enum Result {
        e_success,
        e_emgergency,
        e_terminated,
        e_timeout,
        e_need_new_crypt_context,
        e_internal_error;
    }
}
