/*
 * Joins exception responses typed as Response and plain-data success responses under one
 * interface.
 */
package church.i18n.response.mapper;

import church.i18n.response.domain.Response;

public interface ResponseEntityResponseMapper extends
        ResponseEntityExceptionMapper<Response<?>>,
        ResponseEntityResponseDataMapper,
        ResponseMapperProvider {}
