/*
 * Gives the response-building default methods their mapper and message storage.
 */
package church.i18n.response.mapper;

import church.i18n.processing.storage.MessageStorage;

public interface ResponseMapperProvider {

    ResponseMapper<?> getMapper();

    MessageStorage getMessageStorage();

}
