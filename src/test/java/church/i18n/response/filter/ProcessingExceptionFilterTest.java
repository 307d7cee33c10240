/*
 * Checks ProcessingExceptionFilter against a chain whose next filter always throws a 401
 * ProcessingException. With an HTTP response the error must be written as a JSON Response body;
 * with a plain ServletResponse nothing may be touched.
 */
package church.i18n.response.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verifyNoInteractions;

import church.i18n.processing.exception.ProcessingException;
import church.i18n.processing.storage.MessageStorage;
import church.i18n.response.mapper.BaseResponseMapper;
import church.i18n.response.mapper.DefaultResponseMapper;
import church.i18n.response.status.HttpStatusCode;

import jakarta.servlet.Filter;
import jakarta.servlet.Servlet;
import jakarta.servlet.ServletResponse;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

class ProcessingExceptionFilterTest {
    /**
     * No bundle names are given, so the error message is the code itself, and Jackson is the only
     * converter that can write the body.
     */
    private final ProcessingExceptionFilter filter = new ProcessingExceptionFilter(
            new DefaultResponseMapper(new BaseResponseMapper(new MessageStorage())),
            List.of(new MappingJackson2HttpMessageConverter()));
    private final Filter throwing = (request, response, chain) -> {
        throw new ProcessingException("err-auth", null).withStatus(new HttpStatusCode(401));
    };

    @Test
    void writesProcessingExceptionFromLaterFilterAsErrorResponse() throws Exception {
        MockHttpServletRequest request = new MockHttpServletRequest();
        // Jackson cannot write text/html, so the expected content type is the second accepted
        // type, application/json.
        request.addHeader("Accept", "text/html, application/json");
        MockHttpServletResponse response = new MockHttpServletResponse();
        // MockFilterChain runs the throwing filter before the mocked servlet, which is never
        // reached.
        filter.doFilter(request, response, new MockFilterChain(mock(Servlet.class), throwing));

        assertEquals(401, response.getStatus());
        assertEquals("application/json", response.getContentType());
        assertEquals("{\"data\":null,\"error\":{\"code\":\"err-auth\",\"message\":\"err-auth\",\"context\":[]},\"messages\":[]}",
                response.getContentAsString());
    }

    @Test
    void otherResponseTypeIsOnlyLogged() throws Exception {
        // This response is not an HttpServletResponse, so it has no status or header to set.
        ServletResponse response = mock(ServletResponse.class);
        filter.doFilter(new MockHttpServletRequest(), response, new MockFilterChain(mock(Servlet.class), throwing));

        verifyNoInteractions(response);
    }
}
