/*
 * An unchecked exception that holds one ProcessingMessage and a mutable status. The fluent methods
 * change this exception or its message in place and return this, so they chain after the
 * constructor, as in new ProcessingException(code, null).withStatus(...).
 */
package church.i18n.processing.exception;

import church.i18n.processing.message.ContextInfo;
import church.i18n.processing.message.ProcessingMessage;
import church.i18n.processing.security.policy.SecurityLevel;
import church.i18n.response.status.HttpStatusCode;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Carries a ProcessingMessage and the HTTP status to answer with, 500 until one is set.
 */
public class ProcessingException extends RuntimeException {
    @NotNull
    private final ProcessingMessage processingMessage;
    @NotNull
    private HttpStatusCode status = HttpStatusCode.INTERNAL_SERVER_ERROR_500;

    public ProcessingException(@NotNull String code, @Nullable Throwable cause) {
        this(new ProcessingMessage(code), cause);
    }

    public ProcessingException(@NotNull ProcessingMessage processingMessage, @Nullable Throwable cause) {
        // The code becomes the Java exception message, so logs show the code, not localized text.
        super(processingMessage.getCode(), cause);
        this.processingMessage = processingMessage;
    }

    @NotNull
    public ProcessingMessage getProcessingMessage() {
        return processingMessage;
    }

    @NotNull
    public HttpStatusCode getStatus() {
        return status;
    }

    @NotNull
    public ProcessingException withStatus(@NotNull HttpStatusCode status) {
        this.status = status;
        return this;
    }

    @NotNull
    public ProcessingException withSecurityLevel(@NotNull SecurityLevel securityLevel) {
        // Changes the held message itself, so any other holder of the same ProcessingMessage sees
        // the new level too.
        processingMessage.setSecurityLevel(securityLevel);
        return this;
    }

    @NotNull
    public ProcessingException addContextInfo(@NotNull ContextInfo contextInfo) {
        processingMessage.addContextInfo(contextInfo);
        return this;
    }
}
