/*
 * Starts the example app and wires one MessageStorage, one DefaultResponseMapper over it, and two
 * servlet filters. The mapper localizes from three bundles searched in order, and the controllers
 * and ErrorAdvice receive it by injection. The filters are ordered so that the
 * ProcessingExceptionFilter encloses the API key check and can turn that check's
 * ProcessingException into a response.
 */
package example;

import church.i18n.processing.exception.ProcessingException;
import church.i18n.processing.storage.MessageStorage;
import church.i18n.response.filter.ProcessingExceptionFilter;
import church.i18n.response.handler.GenericExceptionHandler;
import church.i18n.response.handler.SpringWebRequestExceptionResolver;
import church.i18n.response.mapper.BaseResponseMapper;
import church.i18n.response.mapper.DefaultResponseMapper;
import church.i18n.response.status.HttpStatusCode;

import jakarta.servlet.Filter;
import jakarta.servlet.http.HttpServletRequest;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.boot.autoconfigure.http.HttpMessageConverters;
import org.springframework.boot.web.servlet.FilterRegistrationBean;
import org.springframework.context.annotation.Bean;

@SpringBootApplication
public class ExampleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ExampleApplication.class, args);
    }

    @Bean
    MessageStorage messageStorage() {
        return new MessageStorage();
    }

    @Bean
    DefaultResponseMapper responseMapper(MessageStorage messageStorage) {
        // Bundle order matters: localize takes the first bundle that holds a code, so a code in
        // either library bundle wins over the same code in example-messages.
        return new DefaultResponseMapper(new BaseResponseMapper(messageStorage, GenericExceptionHandler.RESOURCE_BUNDLE_NAME,
                SpringWebRequestExceptionResolver.RESOURCE_BUNDLE_NAME, "example-messages"));
    }

    @Bean
    FilterRegistrationBean<ProcessingExceptionFilter> processingExceptionFilter(DefaultResponseMapper mapper,
            HttpMessageConverters converters) {
        FilterRegistrationBean<ProcessingExceptionFilter> registration =
                new FilterRegistrationBean<>(new ProcessingExceptionFilter(mapper, converters.getConverters()));
        // Lower order runs first, so with 1 before 2 this filter encloses apiKeyFilter, and a
        // ProcessingException thrown there reaches it.
        registration.setOrder(1);
        return registration;
    }

    /**
     * Runs after the ProcessingExceptionFilter: a POST /items without an X-Api-Key header is refused.
     */
    @Bean
    FilterRegistrationBean<Filter> apiKeyFilter() {
        FilterRegistrationBean<Filter> registration = new FilterRegistrationBean<>((request, response, chain) -> {
            HttpServletRequest httpRequest = (HttpServletRequest) request;
            // getRequestURI includes the context path and excludes the query, so only an exact
            // /items under the root context matches; /items/ does not.
            if ("POST".equals(httpRequest.getMethod()) && "/items".equals(httpRequest.getRequestURI())
                    && httpRequest.getHeader("X-Api-Key") == null) {
                throw new ProcessingException("api-key-missing", null).withStatus(new HttpStatusCode(401));
            }
            chain.doFilter(request, response);
        });
        registration.setOrder(2);
        return registration;
    }
}
