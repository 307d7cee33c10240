/*
 * Builds a successful ResponseEntity whose Response carries a collection after each element is
 * converted by a caller-supplied function. Every overload ends in the builder-and-locales form;
 * those without a builder use ResponseEntity.ok(), those without locales pass an empty list, and
 * request-taking forms forward to the matching request-free ones. The mapper gets the converted
 * list as data and null as the exception.
 */
package church.i18n.response.mapper;

import church.i18n.processing.message.ProcessingMessage;
import church.i18n.response.domain.Response;

import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;

import jakarta.servlet.http.HttpServletRequest;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.springframework.http.ResponseEntity;
import org.springframework.web.context.request.WebRequest;

public interface ResponseEntityResponseDataCollectionReMapper extends
        ResponseMapperProvider {

    @NotNull
    default <T, U> ResponseEntity<Response<Collection<U>>> ok(@Nullable Collection<T> data, @NotNull Function<T, U> remap, @NotNull ProcessingMessage... messages) {
        return ok(data, remap, List.of(), messages);
    }

    @NotNull
    default <T, U> ResponseEntity<Response<Collection<U>>> ok(@Nullable Collection<T> data, @NotNull Function<T, U> remap, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        // ResponseEntity.ok() presets status 200.
        return ok(data, remap, ResponseEntity.ok(), locales, messages);
    }

    @NotNull
    default <T, U> ResponseEntity<Response<Collection<U>>> ok(@Nullable Collection<T> data, @NotNull Function<T, U> remap, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull ProcessingMessage... messages) {
        return ok(data, remap, bodyBuilder, List.of(), messages);
    }

    /**
     * Elements keep the source's iteration order, an empty collection gives an empty list in the
     * body, and a null collection gives null data.
     */
    @NotNull
    default <T, U> ResponseEntity<Response<Collection<U>>> ok(@Nullable Collection<T> data, @NotNull Function<T, U> remap, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        // Collectors.toUnmodifiableList rejects null elements with a NullPointerException, so
        // remap must never return null; for example ["a", "bb"] with String::length gives [1, 2],
        // and later code cannot modify that list.
        Collection<U> remappedData = data == null ? null : data.stream().map(remap).collect(Collectors.toUnmodifiableList());

        // Passing null as the exception is how every success overload here calls map; the cast is
        // unchecked and relies on the mapper returning a Response.
        Response<Collection<U>> response = (Response<Collection<U>>) getMapper().map(remappedData, null, locales, messages);

        return bodyBuilder.body(response);
    }

    @NotNull
    default <T, U> ResponseEntity<Response<Collection<U>>> ok(@Nullable Collection<T> data, @NotNull Function<T, U> remap, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull ProcessingMessage... messages) {
        // Without a builder, the result goes through ResponseEntity.ok() and so carries status
        // 200.
        return ok(data, remap, List.of(), messages);
    }

    @NotNull
    default <T, U> ResponseEntity<Response<Collection<U>>> ok(@Nullable Collection<T> data, @NotNull Function<T, U> remap, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        return ok(data, remap, locales, messages);
    }

    @NotNull
    default <T, U> ResponseEntity<Response<Collection<U>>>  ok(@Nullable Collection<T> data, @NotNull Function<T, U> remap, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull ProcessingMessage... messages) {
        // Keeps the caller's builder, so its status and headers are used as given.
        return ok(data, remap, bodyBuilder, List.of(), messages);
    }

    @NotNull
    default <T, U> ResponseEntity<Response<Collection<U>>> ok(@Nullable Collection<T> data, @NotNull Function<T, U> remap, @NotNull HttpServletRequest servletRequest, @NotNull WebRequest webRequest, @NotNull ResponseEntity.BodyBuilder bodyBuilder, @NotNull List<Locale> locales, @NotNull ProcessingMessage... messages) {
        return ok(data, remap, bodyBuilder, locales, messages);
    }

}
