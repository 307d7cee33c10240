package church.i18n.response.filter;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.server.ServletServerHttpResponse;

/**
 * Writes a body outside Spring MVC with the first converter that can write it for a media type the
 * request's Accept header allows (any, when there is no header).
 */
public interface SpringMessageConverterWriter {

    @NotNull
    List<HttpMessageConverter<?>> getConverters();

    @SuppressWarnings("unchecked")
    default void write(@NotNull HttpServletRequest request, @NotNull HttpServletResponse response, int status, @NotNull Object body) throws IOException {
        response.setStatus(status);
        String accept = request.getHeader(HttpHeaders.ACCEPT);
        List<MediaType> mediaTypes = accept == null ? List.of(MediaType.ALL) : MediaType.parseMediaTypes(accept);
        for (HttpMessageConverter<?> converter : getConverters()) {
            for (MediaType mediaType : mediaTypes) {
                if (converter.canWrite(body.getClass(), mediaType)) {
                    ((HttpMessageConverter<Object>) converter).write(body, mediaType, new ServletServerHttpResponse(response));
                    return;
                }
            }
        }
    }
}
