/*
 * Supplies a Spring MVC catch-all handler for any Exception. The exception is wrapped in a
 * ProcessingException with code err-g-1, SYSTEM_INTERNAL level and status 500. The result is
 * passed to the error method inherited from ResponseEntityExceptionMapper.
 */
package church.i18n.response.handler;

import church.i18n.processing.exception.ProcessingException;
import church.i18n.processing.security.policy.SecurityLevel;
import church.i18n.response.mapper.ResponseEntityExceptionMapper;
import church.i18n.response.status.HttpStatusCode;

import jakarta.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;
import org.springframework.http.ResponseEntity;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;

public interface GenericExceptionHandler<R> extends ResponseEntityExceptionMapper<R> {

    /**
     * Bundle base name exposed to implementers; nothing in this interface reads it.
     */
    @NotNull
    String RESOURCE_BUNDLE_NAME = "church.i18n.response.handler.errors-generic-handler";

    @ExceptionHandler(Exception.class)
    @NotNull
    default ResponseEntity<R> handleThrowable(@NotNull Exception exception, @NotNull HttpServletRequest servletRequest,
            @NotNull WebRequest webRequest) {
        // Spring chooses the closest matching @ExceptionHandler, so this runs only when no more
        // specific handler in the same advice covers the exception type.
        ProcessingException processingException = new ProcessingException("err-g-1", exception)
                .withSecurityLevel(SecurityLevel.SYSTEM_INTERNAL)
                .withStatus(HttpStatusCode.INTERNAL_SERVER_ERROR_500);
        return error(processingException, servletRequest, webRequest);
    }
}
