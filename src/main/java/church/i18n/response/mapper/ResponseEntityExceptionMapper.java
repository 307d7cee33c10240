/*
 * Turns a ProcessingException and optional messages into a Spring ResponseEntity whose body is
 * built by the provider's mapper. Every overload ends in the builder-and-locales form, which calls
 * getMapper().map with null data and the exception; forms without locales pass an empty list.
 * Without a caller-supplied builder, the HTTP status is taken from the exception's status id, and
 * the request-taking forms forward to the matching request-free ones.
 */
package church.i18n.response.mapper;

import church.i18n.processing.exception.ExceptionUtils;
import church.i18n.processing.exception.ProcessingException;
import church.i18n.processing.message.ProcessingMessage;

import java.util.List;
import java.util.Locale;

import jakarta.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.WebRequest;

public interface ResponseEntityExceptionMapper<R> extends
        ResponseMapperProvider {

    @NotNull
    default ResponseEntity<R> error(@NotNull ProcessingException exception, @NotNull ProcessingMessage... messages) {
        return error(exception, List.of(), messages);
    }

    @NotNull
    default ResponseEntity<R> error(@NotNull ProcessingException exception, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        // resolve returns null when no HttpStatus constant has this id, for example 600, which
        // sends control to the fallback branch.
        HttpStatus httpStatus = HttpStatus.resolve(exception.getStatus().getStatusId());
        if (httpStatus == null) {
            // getMessageStorage may return null, so the storage is cleared only when one exists.
            if(getMessageStorage() != null) {
                getMessageStorage().clearStorage();
            }

            // Unknown status: wrap into a generic internal server error
            ProcessingException remappedException = ExceptionUtils.wrap(exception,"err-g-1", exception);

            // The wrapped exception, under the generic error code, is mapped with status 500 in
            // place of the unresolvable one.
            return error(remappedException, ResponseEntity.status(HttpStatus.INTERNAL_SERVER_ERROR), locales, messages);
        }

        return error(exception, ResponseEntity.status(httpStatus), locales, messages);
    }

    /**
     * A caller-supplied builder already carries a status, so the exception's status is not looked
     * up on this path.
     */
    @NotNull
    default ResponseEntity<R> error(@NotNull ProcessingException exception, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull ProcessingMessage... messages) {
        return error(exception, bodyBuilder, List.of(), messages);
    }

    @NotNull
    default ResponseEntity<R> error(@NotNull ProcessingException exception, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        // The cast to R is unchecked, so R must match the type that getMapper() actually produces.
        R value = (R) getMapper().map(null, exception, locales, messages);

        return bodyBuilder.body(value);
    }

    @NotNull
    default ResponseEntity<R> error(@NotNull ProcessingException exception, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull ProcessingMessage... messages) {
        // Forwards to the status-resolving overload with an empty locale list.
        return error(exception, List.of(), messages);
    }

    @NotNull
    default ResponseEntity<R> error(@NotNull ProcessingException exception, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        return error(exception, locales, messages);
    }

    @NotNull
    default ResponseEntity<R> error(@NotNull ProcessingException exception, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull ProcessingMessage... messages) {
        return error(exception, bodyBuilder, List.of(), messages);
    }

    @NotNull
    default ResponseEntity<R> error(@NotNull ProcessingException exception, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        return error(exception, bodyBuilder, locales, messages);
    }

}
