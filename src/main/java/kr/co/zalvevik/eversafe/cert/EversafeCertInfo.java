package kr.co.zalvevik.eversafe.cert;

import kr.co.zalvevik.eversafe.EversafeToken;

/**
 * The names of a verification token's parts: its status, its type and the tags of its entities.
 */
public final class EversafeCertInfo {
    private EversafeCertInfo() {
    }

    /**
     * Each status carries the EversafeToken code that the token callback receives.
     */
    public enum Status {
        SUCCESS(EversafeToken.SUCCESS_TOKEN), TERMINATED(EversafeToken.TERMINATED_TOKEN),
        EMERGENCY(EversafeToken.EMERGENCY_TOKEN), TIMEOVER(EversafeToken.TIMEOUT_TOKEN),
        ERROR(EversafeToken.ERROR_TOKEN), BASIC(EversafeToken.BASIC_TOKEN),
        BYPASS(EversafeToken.BYPASS_TOKEN), UNSPECIFIED(EversafeToken.UNSPECIFIED_TOKEN);

        public final int code;

        Status(int code) {
            this.code = code;
        }
    }

    public enum TokenType {
        SECURE_TOKEN, ENCRYPT_TOKEN
    }

    /**
     * The wire tag of an entity is its ordinal plus one.
     */
    public enum Tag {
        e_status, e_token_type, e_registration_code, e_device_id, e_android_package_digest,
        e_session_id, e_session_token, e_dependent_info, e_otp, e_otp_time, e_user_meta,
        e_threats, e_e2e_key, e_bypass_arch, e_bypass_phone_number, e_bypass_device_model,
        e_bypass_os_version, e_bypass_lib_version, e_bypass_network_type
    }
}
