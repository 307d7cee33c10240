/*
 * Gathers the ResponseEntity success and exception mapping interfaces into one concrete class,
 * whose default methods all reach the single BaseResponseMapper given at construction.
 */
package church.i18n.response.mapper;

import church.i18n.processing.storage.MessageStorage;
import church.i18n.response.domain.Response;

import org.jetbrains.annotations.NotNull;

public class DefaultResponseMapper implements
        ResponseEntityResponseMapper,
        ResponseEntityResponseDataMapper,
        ResponseEntityResponseDataReMapper,
        ResponseEntityResponseDataCollectionReMapper,
        ResponseEntityExceptionMapper<Response<?>> {

    @NotNull
    private final BaseResponseMapper mapper;

    public DefaultResponseMapper(@NotNull BaseResponseMapper mapper) {
        this.mapper = mapper;
    }

    @Override
    public ResponseMapper<Response<?>> getMapper() {
        return mapper;
    }

    @Override
    public MessageStorage getMessageStorage() {
        // Reads the storage from the wrapped mapper on each call instead of holding its own.
        return mapper.getMessageStorage();
    }
}
