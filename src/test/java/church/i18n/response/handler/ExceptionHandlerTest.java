/*
 * Runs a standalone MockMvc with a small controller and an advice built like ErrorAdvice. It
 * checks the status, error code and localized text the advice gives for an unexpected exception
 * and for Spring's request exceptions, and which context infos reach the body. The advice
 * localizes only from the two library bundles, so every expected text comes from them.
 */
package church.i18n.response.handler;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.request;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import church.i18n.processing.storage.MessageStorage;
import church.i18n.response.domain.Response;
import church.i18n.response.mapper.BaseResponseMapper;
import church.i18n.response.mapper.DefaultResponseMapper;
import church.i18n.response.mapper.ResponseMapper;

import java.util.List;
import java.util.Map;

import org.hamcrest.Matchers;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.api.Test;
import org.springframework.beans.ConversionNotSupportedException;
import org.springframework.beans.TypeMismatchException;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.web.HttpMediaTypeNotAcceptableException;
import org.springframework.web.bind.ServletRequestBindingException;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RestControllerAdvice;
import org.springframework.web.context.request.async.AsyncRequestTimeoutException;
import org.springframework.web.multipart.support.MissingServletRequestPartException;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;

class ExceptionHandlerTest {

    @RestController
    static class ItemController {
        /**
         * Exceptions that raise throws for the code in the path; the table rows ask only for codes
         * held here.
         */
        static final Map<String, Exception> THROWN = Map.of(
                "err-r-1", new AsyncRequestTimeoutException(),
                "err-r-4", new HttpMediaTypeNotAcceptableException("no acceptable type"),
                "err-r-7", new ServletRequestBindingException("binding failed"),
                "err-r-8", new ConversionNotSupportedException("value", Integer.class, null),
                "err-r-9", new TypeMismatchException("value", Integer.class),
                "err-r-11", new HttpMessageNotWritableException("not writable"),
                "err-r-12", new MissingServletRequestPartException("file"));

        /**
         * query is required, so GET /items without it is the 400 err-r-6 row.
         */
        @GetMapping("/items")
        List<String> items(@RequestParam String query) {
            return List.of(query);
        }

        /**
         * With the GET above, /items accepts only GET and POST, so DELETE /items gives the 405
         * err-r-2 row, whose context lists GET and POST.
         */
        @PostMapping("/items")
        Map<String, Object> add(@RequestBody Map<String, Object> item) {
            return item;
        }

        @GetMapping("/items/{id}")
        int item(@PathVariable int id) {
            return id;
        }

        @GetMapping("/broken/{id}")
        String broken(@PathVariable("name") String name) {
            return name;
        }

        @GetMapping("/throw/{code}")
        void raise(@PathVariable String code) throws Exception {
            throw THROWN.get(code);
        }

        @GetMapping("/fail")
        void fail() {
            // This is no Spring request exception, so the test expects the generic 500 answer
            // err-g-1.
            throw new IllegalStateException("boom");
        }
    }

    @RestControllerAdvice
    static class Advice implements GenericExceptionHandler<Response<?>>, SpringWebRequestExceptionResolver<Response<?>> {
        /**
         * Bundle order sets which text wins when both bundles hold a code; an app bundle goes
         * after them, as in ExampleApplication.
         */
        private final DefaultResponseMapper mapper = new DefaultResponseMapper(new BaseResponseMapper(new MessageStorage(),
                GenericExceptionHandler.RESOURCE_BUNDLE_NAME, SpringWebRequestExceptionResolver.RESOURCE_BUNDLE_NAME));

        @Override
        public ResponseMapper<?> getMapper() {
            return mapper.getMapper();
        }

        @Override
        public MessageStorage getMessageStorage() {
            return mapper.getMessageStorage();
        }
    }

    private final MockMvc mockMvc = MockMvcBuilders.standaloneSetup(new ItemController())
            .setControllerAdvice(new Advice()).build();

    @Test
    void unmatchedExceptionGivesInternalError() throws Exception {
        mockMvc.perform(request(HttpMethod.GET, "/fail"))
                .andExpect(status().isInternalServerError())
                .andExpect(jsonPath("$.error.code").value("err-g-1"))
                .andExpect(jsonPath("$.error.message").value("An unexpected error occurred."));
    }

    @ParameterizedTest
    @CsvSource({
            "GET, /throw/err-r-1, , , 503, err-r-1",
            "DELETE, /items, , , 405, err-r-2",
            "POST, /items, text/plain, x, 415, err-r-3",
            "GET, /throw/err-r-4, , , 406, err-r-4",
            "GET, /broken/1, , , 500, err-r-5",
            "GET, /items, , , 400, err-r-6",
            "GET, /throw/err-r-7, , , 400, err-r-7",
            "GET, /throw/err-r-8, , , 500, err-r-8",
            "GET, /throw/err-r-9, , , 400, err-r-9",
            "POST, /items, application/json, '{broken', 400, err-r-10",
            "GET, /throw/err-r-11, , , 500, err-r-11",
            "GET, /throw/err-r-12, , , 400, err-r-12",
            "GET, /items/abc, , , 400, err-r-13"})
    void springExceptionsGetTheirStatusAndCode(String method, String path, String contentType, String body, int status,
            String code) throws Exception {
        var request = request(HttpMethod.valueOf(method), path);
        if (contentType != null) {
            request.contentType(contentType).content(body);
        }
        mockMvc.perform(request)
                .andExpect(status().is(status))
                .andExpect(jsonPath("$.error.code").value(code))
                .andExpect(jsonPath("$.error.message").value(Matchers.not(code)));
    }

    @Test
    void onlyExternalContextReachesTheBody() throws Exception {
        mockMvc.perform(request(HttpMethod.GET, "/items/abc"))
                .andExpect(jsonPath("$.error.message").value("Parameter id has the wrong type."))
                .andExpect(jsonPath("$.error.context").isEmpty());
        mockMvc.perform(request(HttpMethod.DELETE, "/items"))
                .andExpect(jsonPath("$.error.context[0].name").value("method"))
                .andExpect(jsonPath("$.error.context[0].context").value("DELETE"))
                .andExpect(jsonPath("$.error.context[0].help").value(Matchers.contains("GET", "POST")))
                .andExpect(jsonPath("$.error.context[0].message").value("Supported methods: [GET, POST]."));
    }
}
