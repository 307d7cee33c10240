/*
 * Turns exceptions from the app's controllers into Response bodies through the two handler
 * interfaces it implements. Those interfaces draw on the mapper and message storage that this
 * advice takes from the injected DefaultResponseMapper. ExceptionHandlerTest drives an advice of
 * the same shape.
 */
package example;

import church.i18n.processing.storage.MessageStorage;
import church.i18n.response.domain.Response;
import church.i18n.response.handler.GenericExceptionHandler;
import church.i18n.response.handler.SpringWebRequestExceptionResolver;
import church.i18n.response.mapper.DefaultResponseMapper;
import church.i18n.response.mapper.ResponseMapper;

import org.springframework.web.bind.annotation.RestControllerAdvice;

@RestControllerAdvice
public class ErrorAdvice implements GenericExceptionHandler<Response<?>>, SpringWebRequestExceptionResolver<Response<?>> {
    private final DefaultResponseMapper mapper;

    public ErrorAdvice(DefaultResponseMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public ResponseMapper<?> getMapper() {
        return mapper.getMapper();
    }

    @Override
    public MessageStorage getMessageStorage() {
        return mapper.getMessageStorage();
    }
}
