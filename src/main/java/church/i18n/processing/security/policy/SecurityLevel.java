package church.i18n.processing.security.policy;

/**
 * Who may see a message or a context info: SYSTEM_INTERNAL ones never reach the response body.
 */
public enum SecurityLevel {
    SYSTEM_INTERNAL,
    SYSTEM_EXTERNAL
}
