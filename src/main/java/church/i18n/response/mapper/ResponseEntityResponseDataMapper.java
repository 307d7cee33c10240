/*
 * Builds a successful ResponseEntity whose Response wraps the caller's data unchanged. All
 * overloads end in the builder-and-locales form, which calls getMapper().map with the data and a
 * null exception; forms without a builder use ResponseEntity.ok() and forms without locales pass
 * an empty list. Request-taking forms forward to the matching request-free ones.
 */
package church.i18n.response.mapper;

import church.i18n.processing.message.ProcessingMessage;
import church.i18n.response.domain.Response;

import java.util.List;
import java.util.Locale;

import jakarta.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.WebRequest;

public interface ResponseEntityResponseDataMapper extends
        ResponseMapperProvider {

    @NotNull
    default <T> ResponseEntity<Response<T>> ok(@Nullable T data, @NotNull ProcessingMessage... messages) {
        return ok(data, List.of(), messages);
    }

    @NotNull
    default <T> ResponseEntity<Response<T>> ok(@Nullable T data, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        // ResponseEntity.ok() presets status 200, so this form cannot set another status.
        return ok(data, ResponseEntity.ok(), locales, messages);
    }

    @NotNull
    default <T> ResponseEntity<Response<T>> ok(@Nullable T data, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull ProcessingMessage... messages) {
        return ok(data, bodyBuilder, List.of(), messages);
    }

    @NotNull
    default <T> ResponseEntity<Response<T>> ok(@Nullable T data, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        // Data goes to the mapper as given, null included, with no conversion; the cast to
        // Response<T> is unchecked.
        Response<T> response = (Response<T>) getMapper().map(data, null, locales, messages);

        return bodyBuilder.body(response);
    }

    @NotNull
    default <T> ResponseEntity<Response<T>> ok(@Nullable T data, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull ProcessingMessage... messages) {
        // Forwards to the locale-less overload, which ends up with status 200 and an empty locale
        // list.
        return ok(data, List.of(), messages);
    }

    @NotNull
    default <T> ResponseEntity<Response<T>> ok(@Nullable T data, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        return ok(data, locales, messages);
    }

    @NotNull
    default <T> ResponseEntity<Response<T>> ok(@Nullable T data, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull ProcessingMessage... messages) {
        // Passes the caller's builder on, so its status replaces the default 200.
        return ok(data, bodyBuilder, List.of(), messages);
    }

    @NotNull
    default <T> ResponseEntity<Response<T>> ok(@Nullable T data, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        return ok(data, bodyBuilder, locales, messages);
    }

}
