/*
 * Wraps the rest of the servlet filter chain so that a ProcessingException thrown downstream
 * becomes an error response instead of propagating. The injected DefaultResponseMapper turns the
 * exception into a ResponseEntity. Its status code and body go to the write method from
 * SpringMessageConverterWriter, which can reach the injected converter list through getConverters.
 * Exceptions of any other type pass through this filter untouched.
 */
package church.i18n.response.filter;

import church.i18n.processing.exception.ProcessingException;
import church.i18n.response.domain.Response;
import church.i18n.response.mapper.DefaultResponseMapper;

import jakarta.servlet.Filter;
import jakarta.servlet.FilterChain;
import jakarta.servlet.ServletException;
import jakarta.servlet.ServletRequest;
import jakarta.servlet.ServletResponse;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.ResponseEntity;
import org.springframework.http.converter.HttpMessageConverter;

public class ProcessingExceptionFilter implements Filter, SpringMessageConverterWriter {
    private static final Logger log = LoggerFactory.getLogger(ProcessingExceptionFilter.class);
    private final DefaultResponseMapper mapper;
    private final List<HttpMessageConverter<?>> converters;

    public ProcessingExceptionFilter(DefaultResponseMapper mapper, List<HttpMessageConverter<?>> converters) {
        this.mapper = mapper;
        this.converters = converters;
    }

    @Override
    public void doFilter(@NotNull ServletRequest request, @NotNull ServletResponse response, @NotNull FilterChain chain) throws IOException, ServletException {
        try {
            chain.doFilter(request, response);
        } catch (final ProcessingException exception) {
            // Writing the error needs a status and an HTTP response, so only an
            // HttpServletResponse gets one. For any other response type the exception is logged
            // with its stack trace and not rethrown.
            if (response instanceof HttpServletResponse) {
                ResponseEntity<Response<?>> responseEntity = mapper.error(exception);
                // requireNonNull turns a body-less entity from the mapper into a
                // NullPointerException here rather than passing a null body to write.
                write((HttpServletRequest) request, (HttpServletResponse) response, responseEntity.getStatusCode().value(), Objects.requireNonNull(responseEntity.getBody()));
            } else {
                log.error("Missing response type handler for class: {}", response.getClass().getCanonicalName(), exception);
            }
        }
    }

    @Override
    @NotNull
    public List<HttpMessageConverter<?>> getConverters() {
        return converters;
    }
}
