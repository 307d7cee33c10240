/*
 * Builds a successful ResponseEntity whose Response carries the caller's data after one conversion
 * by a caller-supplied function. All overloads end in the builder-and-locales form; forms without
 * a builder use ResponseEntity.ok() and forms without locales pass an empty list. Request-taking
 * forms forward to the matching request-free ones.
 */
package church.i18n.response.mapper;

import church.i18n.processing.message.ProcessingMessage;
import church.i18n.response.domain.Response;

import java.util.List;
import java.util.Locale;
import java.util.function.Function;

import jakarta.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.WebRequest;

public interface ResponseEntityResponseDataReMapper extends
        ResponseMapperProvider {

    @NotNull
    default <T, U> ResponseEntity<Response<U>> ok(@Nullable T data, @NotNull Function<T, U> remap, @NotNull ProcessingMessage... messages) {
        return ok(data, remap, List.of(), messages);
    }

    @NotNull
    default <T, U> ResponseEntity<Response<U>> ok(@Nullable T data, @NotNull Function<T, U> remap, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        // ResponseEntity.ok() presets status 200.
        return ok(data, remap, ResponseEntity.ok(), locales, messages);
    }

    @NotNull
    default <T, U> ResponseEntity<Response<U>> ok(@Nullable T data, @NotNull Function<T, U> remap, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull ProcessingMessage... messages) {
        return ok(data, remap, bodyBuilder, List.of(), messages);
    }

    @NotNull
    default <T, U> ResponseEntity<Response<U>> ok(@Nullable T data, @NotNull Function<T, U> remap, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        // remap is applied even when data is null, unlike the collection variant, so it must
        // accept null; for example remap Object::toString on null data throws NullPointerException
        // before the mapper is reached. The converted value goes to map with a null exception, and
        // the cast is unchecked.
        Response<U> response = (Response<U>) getMapper().map(remap.apply(data), null, locales, messages);

        return bodyBuilder.body(response);
    }

    @NotNull
    default <T, U> ResponseEntity<Response<U>> ok(@Nullable T data, @NotNull Function<T, U> remap, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull ProcessingMessage... messages) {
        // Forwards without a builder or locales, so the result has status 200 and an empty locale
        // list.
        return ok(data, remap, List.of(), messages);
    }

    @NotNull
    default <T, U> ResponseEntity<Response<U>> ok(@Nullable T data, @NotNull Function<T, U> remap, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        return ok(data, remap, locales, messages);
    }


    @NotNull
    default <T, U> ResponseEntity<Response<U>> ok(@Nullable T data, @NotNull Function<T, U> remap, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull ProcessingMessage... messages) {
        // Keeps the caller's builder and its status, with an empty locale list.
        return ok(data, remap, bodyBuilder, List.of(), messages);
    }

    @NotNull
    default <T, U> ResponseEntity<Response<U>> ok(@Nullable T data, @NotNull Function<T, U> remap, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        return ok(data, remap, bodyBuilder, locales, messages);
    }

}
