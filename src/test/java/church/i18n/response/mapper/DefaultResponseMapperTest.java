/*
 * Tests how DefaultResponseMapper turns data, messages and exceptions into Spring response
 * entities. It wraps a BaseResponseMapper that looks up message texts in the test-messages bundle
 * and then in the generic handler bundle. Each test calls the mapper and checks the resulting
 * status, data and message list. The mapper takes queued messages out of the shared
 * MessageStorage, and the storage is cleared after each test so leftovers cannot leak into the
 * next one.
 */
package church.i18n.response.mapper;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import church.i18n.processing.exception.ProcessingException;
import church.i18n.processing.message.ContextInfo;
import church.i18n.processing.message.ContextValue;
import church.i18n.processing.message.ProcessingMessage;
import church.i18n.processing.security.policy.SecurityLevel;
import church.i18n.processing.storage.MessageStorage;
import church.i18n.response.domain.Response;
import church.i18n.response.handler.GenericExceptionHandler;
import church.i18n.response.status.HttpStatusCode;

import java.util.Collection;
import java.util.List;
import java.util.Locale;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;

class DefaultResponseMapperTest {
    private final MessageStorage storage = new MessageStorage();
    /**
     * Bundle order sets lookup priority: a code's text comes from the first bundle that holds it.
     */
    private final DefaultResponseMapper mapper = new DefaultResponseMapper(
            new BaseResponseMapper(storage, "test-messages", GenericExceptionHandler.RESOURCE_BUNDLE_NAME));

    @AfterEach
    void clearStorage() {
        storage.clearStorage();
    }

    /**
     * Keeps the response's message order, so tests can assert ordering as well as content.
     */
    private static List<String> codes(Response<?> response) {
        return response.messages().stream().map(Response.Message::code).toList();
    }

    @Test
    void okWrapsDataWithStoredThenGivenMessages() {
        storage.addMessages(new ProcessingMessage("stored"));
        ResponseEntity<Response<String>> response = mapper.ok("data", new ProcessingMessage("given"));

        assertEquals(HttpStatus.OK, response.getStatusCode());
        assertEquals("data", response.getBody().data());
        // Messages already queued in storage come before those passed to the call, and they are
        // removed from storage once taken.
        assertEquals(List.of("stored", "given"), codes(response.getBody()));
        assertTrue(storage.getMessages().isEmpty());
        // Passing a status builder replaces the default 200 status.
        assertEquals(HttpStatus.CREATED, mapper.ok("data", ResponseEntity.status(HttpStatus.CREATED)).getStatusCode());
    }

    @Test
    void okRemapsValue() {
        assertEquals(3, mapper.ok("abc", String::length).getBody().data());
    }

    @Test
    void okRemapsCollectionElementsInOrder() {
        ResponseEntityResponseDataCollectionReMapper collectionMapper = mapper;
        ResponseEntity<Response<Collection<Integer>>> response = collectionMapper.ok(List.of("ccc", "a", "bb"), String::length);

        assertEquals(List.of(3, 1, 2), response.getBody().data());
        // The cast selects the collection overload; a null collection yields null data, not an
        // empty list.
        assertNull(collectionMapper.ok((Collection<String>) null, String::length).getBody().data());
    }

    @Test
    void errorTakesExceptionStatusAndFallsBackToInternalErrorForUnknownStatus() {
        ResponseEntity<Response<?>> notFound = mapper.error(new ProcessingException("greeting", null).withStatus(new HttpStatusCode(404)));
        assertEquals(HttpStatus.NOT_FOUND, notFound.getStatusCode());
        assertEquals("Hello {0}!", notFound.getBody().error().message());
        assertNull(notFound.getBody().data());

        storage.addMessages(new ProcessingMessage("stored"));
        // 299 is not a recognised status, so the result is 500 with the generic err-g-1 code and
        // text instead of the exception's own. The queued stored message is not attached to this
        // error response.
        ResponseEntity<Response<?>> unknown = mapper.error(new ProcessingException("greeting", null).withStatus(new HttpStatusCode(299)));
        assertEquals(HttpStatus.INTERNAL_SERVER_ERROR, unknown.getStatusCode());
        assertEquals("err-g-1", unknown.getBody().error().code());
        assertEquals("An unexpected error occurred.", unknown.getBody().error().message());
        assertTrue(unknown.getBody().messages().isEmpty());
    }

    @Test
    void textsComeFromFirstLocaleAndFirstBundleHoldingTheCode() {
        ProcessingMessage greeting = new ProcessingMessage("greeting", "Ann");
        // German is tried first: greeting has a German text, err-g-1 falls through to English, and
        // unknown has no text anywhere, so its code is shown as the message.
        List<Response.Message> messages = mapper.ok(null, List.of(Locale.GERMAN, Locale.ENGLISH), greeting,
                new ProcessingMessage("err-g-1"), new ProcessingMessage("unknown")).getBody().messages();

        assertEquals(List.of("Hallo Ann!", "An unexpected error occurred.", "unknown"),
                messages.stream().map(Response.Message::message).toList());
        // Without a locale list, the same message resolves to English.
        assertEquals("Hello Ann!", mapper.ok(null, greeting).getBody().messages().get(0).message());
    }

    @Test
    void internalContextIsLeftOutByOwnOrElseMessageLevel() {
        // The inherited context sets no level of its own, so it takes the message's
        // SYSTEM_INTERNAL level and is dropped. The own context sets SYSTEM_EXTERNAL and is kept,
        // with its value 7 turned into the string "7".
        ProcessingMessage message = ProcessingMessage.withMessage("greeting", "Ann")
                .withSecurityLevel(SecurityLevel.SYSTEM_INTERNAL)
                .addContextInfo(ContextInfo.of("inherited", new ContextValue("hidden")))
                .addContextInfo(ContextInfo.of("own").withContext(7).withHelp("int")
                        .withMessage("greeting", "Bob").withSecurityLevel(SecurityLevel.SYSTEM_EXTERNAL).build())
                .build();

        Response.Message mapped = mapper.ok(null, message).getBody().messages().get(0);

        assertEquals("Hello Ann!", mapped.message());
        assertEquals(List.of(new Response.Context("own", "7", "int", "Hello Bob!")), mapped.context());
    }
}
