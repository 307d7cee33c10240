/*
 * Maps the exceptions Spring MVC raises while dispatching, binding, reading or writing a request
 * onto ProcessingException instances, with one default @ExceptionHandler method per exception
 * type. Each handler chooses a message code, an HTTP status and a SecurityLevel. Some attach
 * ContextInfo describing the offending method, parameter, part or content type. Simple cases pass
 * only a code to the ProcessingException constructor, while richer ones first build a
 * ProcessingMessage and wrap it. Every handler keeps the Spring exception as the cause and
 * delegates to the error method inherited from ResponseEntityExceptionMapper.
 */
package church.i18n.response.handler;

import church.i18n.processing.exception.ProcessingException;
import church.i18n.processing.message.ContextInfo;
import church.i18n.processing.message.ContextValue;
import church.i18n.processing.message.ProcessingMessage;
import church.i18n.processing.message.ProcessingMessageBuilder;
import church.i18n.processing.message.ValueType;
import church.i18n.processing.security.policy.SecurityLevel;
import church.i18n.response.mapper.ResponseEntityExceptionMapper;
import church.i18n.response.status.HttpStatusCode;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;
import org.springframework.beans.ConversionNotSupportedException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.http.HttpMethod;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.HttpMediaTypeNotSupportedException;
import org.springframework.web.HttpRequestMethodNotSupportedException;
import org.springframework.web.bind.MissingPathVariableException;
import org.springframework.web.bind.MissingServletRequestParameterException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.context.request.WebRequest;
import org.springframework.web.context.request.async.AsyncRequestTimeoutException;
import org.springframework.web.method.annotation.MethodArgumentTypeMismatchException;
import org.springframework.web.multipart.support.MissingServletRequestPartException;

public interface SpringWebRequestExceptionResolver<R> extends ResponseEntityExceptionMapper<R> {

    /**
     * Bundle base name exposed as a constant; no method in this interface reads it.
     */
    @NotNull String RESOURCE_BUNDLE_NAME = "church.i18n.response.handler.errors-request-handler";

    @ExceptionHandler(AsyncRequestTimeoutException.class)
    @NotNull
    default ResponseEntity<R> handleAsyncRequestTimeoutExceptionException(@NotNull AsyncRequestTimeoutException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // An async request that timed out is reported as 503 with SYSTEM_INTERNAL level and no
        // context.
        ProcessingException processingException = new ProcessingException("err-r-1", exception)
                .withStatus(HttpStatusCode.SERVICE_UNAVAILABLE_503)
                .withSecurityLevel(SecurityLevel.SYSTEM_INTERNAL);
        return error(processingException, servletRequest, webRequest);
    }

    @ExceptionHandler(ConversionNotSupportedException.class)
    @NotNull
    default ResponseEntity<R> handleConversionNotSupportedExceptionException(@NotNull ConversionNotSupportedException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // ConversionNotSupportedException is a subclass of TypeMismatchException. Because Spring
        // prefers the closest matching handler, it lands here with 500 rather than in the 400
        // type-mismatch handler further down.
        ProcessingException processingException = new ProcessingException("err-r-8", exception)
                .withStatus(HttpStatusCode.INTERNAL_SERVER_ERROR_500)
                .withSecurityLevel(SecurityLevel.SYSTEM_INTERNAL);
        return error(processingException, servletRequest, webRequest);
    }

    @ExceptionHandler(HttpMediaTypeNotAcceptableException.class)
    @NotNull
    default ResponseEntity<R> handleHttpMediaTypeNotAcceptableExceptionException(@NotNull HttpMediaTypeNotAcceptableException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // Raised when no producible media type matches the request's Accept header; it yields 406
        // with no context, at SYSTEM_EXTERNAL level.
        ProcessingException processingException = new ProcessingException("err-r-4", exception)
                .withStatus(HttpStatusCode.NOT_ACCEPTABLE_406)
                .withSecurityLevel(SecurityLevel.SYSTEM_EXTERNAL);
        return error(processingException, servletRequest, webRequest);
    }

    @ExceptionHandler(HttpMediaTypeNotSupportedException.class)
    @NotNull
    default ResponseEntity<R> handleHttpMediaTypeNotSupportedExceptionException(@NotNull HttpMediaTypeNotSupportedException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // The rejected content type serves twice: as the message argument and as STRING-typed
        // context under the key contentType. The security level sits on the message, and the
        // status of 415 is set on the wrapping exception.
        ProcessingMessage message = ProcessingMessage.withMessage("err-r-3", exception.getContentType())
                .addContextInfo(ContextInfo.of("contentType", new ContextValue(exception.getContentType(), ValueType.STRING)))
                .withSecurityLevel(SecurityLevel.SYSTEM_EXTERNAL)
                .build();
        ProcessingException processingException = new ProcessingException(message, exception)
                .withStatus(HttpStatusCode.UNSUPPORTED_MEDIA_TYPE_415);
        return error(processingException, servletRequest, webRequest);
    }

    @ExceptionHandler(HttpMessageNotReadableException.class)
    @NotNull
    default ResponseEntity<R> handleHttpMessageNotReadableExceptionException(@NotNull HttpMessageNotReadableException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // A body that cannot be read is the client's input problem: it yields 400 at
        // SYSTEM_EXTERNAL level.
        ProcessingException processingException = new ProcessingException("err-r-10", exception)
                .withSecurityLevel(SecurityLevel.SYSTEM_EXTERNAL)
                .withStatus(HttpStatusCode.BAD_REQUEST_400);
        return error(processingException, servletRequest, webRequest);
    }

    @ExceptionHandler(HttpMessageNotWritableException.class)
    @NotNull
    default ResponseEntity<R> handleHttpMessageNotWritableExceptionException(@NotNull HttpMessageNotWritableException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // A response that cannot be written is a server-side failure, so this mirrors the
        // unreadable case with 500 and SYSTEM_INTERNAL instead.
        ProcessingException processingException = new ProcessingException("err-r-11", exception)
                .withSecurityLevel(SecurityLevel.SYSTEM_INTERNAL)
                .withStatus(HttpStatusCode.INTERNAL_SERVER_ERROR_500);
        return error(processingException, servletRequest, webRequest);
    }

    @ExceptionHandler(HttpRequestMethodNotSupportedException.class)
    @NotNull
    default ResponseEntity<R> handleHttpRequestMethodNotSupportedExceptionException(@NotNull HttpRequestMethodNotSupportedException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // When Spring reports no supported methods, an empty set is used, so the sorted list below
        // is empty rather than failing on null.
        final Set<HttpMethod> supportedHttpMethods = Objects.requireNonNullElseGet(exception.getSupportedHttpMethods(), Set::of);
        // Methods are ordered by name, ignoring case, so the text is stable whatever the reported
        // set's iteration order; for example {POST, GET, DELETE} becomes [DELETE, GET, POST].
        // Names differing only in case compare equal and keep a single entry.
        final TreeSet<HttpMethod> sortedHttpMethods = new TreeSet<>((o1, o2) -> o1.name().compareToIgnoreCase(o2.name()));
        sortedHttpMethods.addAll(supportedHttpMethods);
        // The top-level message carries the requested method. The "method" context has its own
        // err-r-2-c message with the sorted allowed list, the requested method as STRING context,
        // and the allowed methods as help.
        ProcessingMessage message = ProcessingMessage.withMessage("err-r-2", exception.getMethod())
                .addContextInfo(ContextInfo.of("method")
                        .withMessage("err-r-2-c", sortedHttpMethods)
                        .withContext(exception.getMethod(), ValueType.STRING)
                        .withHelp(ContextValue.fromSet(sortedHttpMethods))
                        .build())
                .withSecurityLevel(SecurityLevel.SYSTEM_EXTERNAL)
                .build();

        // The message already holds the security level, so only the 405 status is added here.
        ProcessingException processingException = new ProcessingException(message, exception)
                .withStatus(HttpStatusCode.METHOD_NOT_ALLOWED_405);
        return error(processingException, servletRequest, webRequest);
    }

    /**
     * Spring raises this subclass of TypeMismatchException for controller method arguments; being
     * more specific, it is routed here instead of to handleTypeMismatchException.
     */
    @ExceptionHandler(MethodArgumentTypeMismatchException.class)
    @NotNull
    default ResponseEntity<R> handleMethodArgumentTypeMismatchException(@NotNull MethodArgumentTypeMismatchException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // Required type and parameter name may be null, so "?" stands in for each; a null value
        // prints as "null" via String.valueOf. Example: ?id=abc bound to a Long parameter gives
        // paramName "id", typeName "Long" and context "abc".
        String typeName = Optional.ofNullable(exception.getRequiredType())
                .map(Class::getSimpleName).orElse("?");
        String paramName = Objects.requireNonNullElse(exception.getPropertyName(), "?");
        Object value = exception.getValue();

        // The message is SYSTEM_EXTERNAL, while the context carrying the raw value and target type
        // is given its own SYSTEM_INTERNAL level.
        ProcessingMessage message = ProcessingMessage.withMessage("err-r-13", paramName)
                .withSecurityLevel(SecurityLevel.SYSTEM_EXTERNAL)
                .addContextInfo(ContextInfo.of(paramName)
                        .withContext(String.valueOf(value))
                        .withHelp(typeName, ValueType.TYPE)
                        .withMessage("err-r-13-c", paramName, typeName, value)
                        .withSecurityLevel(SecurityLevel.SYSTEM_INTERNAL)
                        .build())
                .build();

        ProcessingException processingException = new ProcessingException(message, exception)
                .withStatus(HttpStatusCode.BAD_REQUEST_400);
        return error(processingException, servletRequest, webRequest);
    }

    @ExceptionHandler(MissingPathVariableException.class)
    @NotNull
    default ResponseEntity<R> handleMissingPathVariableException(@NotNull MissingPathVariableException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // The handler parameter's declared type, such as "Long", becomes TYPE-valued help and the
        // second argument of err-r-5-c.
        String type = exception.getParameter().getParameterType().getSimpleName();
        // The status is 500 rather than 400, unlike the other binding handlers here. The context
        // describing the variable is SYSTEM_INTERNAL, while the exception itself is
        // SYSTEM_EXTERNAL.
        ProcessingException processingException = new ProcessingException("err-r-5", exception)
                .addContextInfo(ContextInfo.of("pathVariable")
                        .withContext(exception.getVariableName())
                        .withHelp(type, ValueType.TYPE)
                        .withSecurityLevel(SecurityLevel.SYSTEM_INTERNAL)
                        .withMessage("err-r-5-c", exception.getVariableName(), type)
                        .build())
                .withSecurityLevel(SecurityLevel.SYSTEM_EXTERNAL)
                .withStatus(HttpStatusCode.INTERNAL_SERVER_ERROR_500);
        return error(processingException, servletRequest, webRequest);
    }

    @ExceptionHandler(MissingServletRequestParameterException.class)
    @NotNull
    default ResponseEntity<R> handleMissingServletRequestParameterExceptionException(@NotNull MissingServletRequestParameterException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // The top-level message takes no arguments; parameter name and expected type reach the
        // reader only through the SYSTEM_INTERNAL "parameter" context.
        ProcessingMessage message = ProcessingMessage.withMessage("err-r-6")
                .addContextInfo(ContextInfo.of("parameter")
                        .withContext(exception.getParameterName())
                        .withHelp(exception.getParameterType())
                        .withSecurityLevel(SecurityLevel.SYSTEM_INTERNAL)
                        .withMessage("err-r-6-c", exception.getParameterName(), exception.getParameterType())
                        .build())
                .withSecurityLevel(SecurityLevel.SYSTEM_EXTERNAL).build();

        ProcessingException processingException = new ProcessingException(message, exception)
                .withStatus(HttpStatusCode.BAD_REQUEST_400);
        return error(processingException, servletRequest, webRequest);
    }

    @ExceptionHandler(MissingServletRequestPartException.class)
    @NotNull
    default ResponseEntity<R> handleMissingServletRequestPartExceptionException(@NotNull MissingServletRequestPartException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // The missing part name serves as both the message argument and the value of the
        // requestPartName context.
        ProcessingMessage message = ProcessingMessage.withMessage("err-r-12", exception.getRequestPartName())
                .addContextInfo(ContextInfo.of("requestPartName", new ContextValue(exception.getRequestPartName())))
                .withSecurityLevel(SecurityLevel.SYSTEM_EXTERNAL)
                .build();
        ProcessingException processingException = new ProcessingException(message, exception)
                .withStatus(HttpStatusCode.BAD_REQUEST_400);
        return error(processingException, servletRequest, webRequest);
    }

    @ExceptionHandler(ServletRequestBindingException.class)
    @NotNull
    default ResponseEntity<R> handleServletRequestBindingExceptionException(@NotNull ServletRequestBindingException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // This catches binding failures that have no more specific handler here. It yields a bare
        // 400 at SYSTEM_INTERNAL level with no context.
        ProcessingException processingException = new ProcessingException("err-r-7", exception)
                .withSecurityLevel(SecurityLevel.SYSTEM_INTERNAL)
                .withStatus(HttpStatusCode.BAD_REQUEST_400);
        return error(processingException, servletRequest, webRequest);
    }

    @ExceptionHandler(TypeMismatchException.class)
    @NotNull
    default ResponseEntity<R> handleTypeMismatchException(@NotNull TypeMismatchException exception,
            @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest) {
        // Unlike the method-argument handler above, a missing required type or property name stays
        // null in the help and message arguments. Only the context key falls back to "unknown".
        String typeName = exception.getRequiredType() == null ? null : exception.getRequiredType().getSimpleName();
        // The whole message, context included, is SYSTEM_INTERNAL, in contrast to the
        // SYSTEM_EXTERNAL message built for method-argument mismatches.
        ProcessingMessage message = ProcessingMessage.withMessage("err-r-9", exception.getPropertyName())
                .addContextInfo(ContextInfo.of(Objects.requireNonNullElse(exception.getPropertyName(), "unknown"))
                        .withContext(String.valueOf(exception.getValue()))
                        .withHelp(typeName)
                        .withMessage("err-r-9-c", exception.getPropertyName(), typeName, exception.getValue())
                        .build())
                .withSecurityLevel(SecurityLevel.SYSTEM_INTERNAL)
                .build();

        ProcessingException processingException = new ProcessingException(message, exception)
                .withStatus(HttpStatusCode.BAD_REQUEST_400);
        return error(processingException, servletRequest, webRequest);
    }

}
