/*
 * Test controller under /api/test. The echo endpoint sends a request back with the same status,
 * headers and body. The custom-response endpoint replays ResponseEntity objects queued through
 * setCustomResponses, one per call, and answers 204 once the queue runs out. The iterator field is
 * the only state, and every request to the controller shares it.
 */
package io.sylania.mocks.test;

import io.swagger.v3.oas.annotations.Operation;
import io.swagger.v3.oas.annotations.Parameter;
import io.swagger.v3.oas.annotations.media.Content;
import io.swagger.v3.oas.annotations.media.ExampleObject;
import io.swagger.v3.oas.annotations.media.Schema;
import io.swagger.v3.oas.annotations.parameters.RequestBody;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.springframework.http.HttpStatus;
import org.springframework.http.ResponseEntity;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;

@Controller
@RequestMapping("/api/test")
public class TestRequestApi {

    /**
     * Starts empty, so custom-response answers 204 until a list has been supplied.
     */
    private Iterator<ResponseEntity> customResponses = Collections.emptyIterator();

    /**
     * Replaces the queue, dropping any entries not yet returned, and replay restarts from the
     * first element of the new list.
     */
    public void setCustomResponses(List<ResponseEntity> customResponses) {
        this.customResponses = customResponses.iterator();
    }

    @Operation(
        summary = "Echoes the request in the response with the same body, content type, headers, etc.",
        requestBody = @RequestBody(
            description = "Can be of any type",
            content = {
                @Content(
                    mediaType = "application/json",
                    schema = @Schema(implementation = String.class),
                    examples = @ExampleObject(name = "json", summary = "json request body", value = """
                        {
                          "key": "value",
                          "anotherKey": null
                        }
                        """)
                ),
                @Content(
                    mediaType = "text/plain",
                    schema = @Schema(implementation = String.class),
                    examples = @ExampleObject(name = "text", summary = "text request body", value = "Plain text")
                )
            }
        ),
        parameters = @Parameter(
            name = "statusCode",
            description = "Returns response with specified status code, 200 otherwise"
        )
    )
    @RequestMapping("/echo")
    void echo(
        HttpServletRequest request,
        HttpServletResponse response,
        @RequestParam(value = "statusCode", defaultValue = "200") String statusCode
    ) throws IOException {
        // Status and headers are set before the body is written, because writing the body can
        // commit the response, and after that status and header changes are ignored.
        setStatusCode(statusCode, response);
        copyHeaders(request, response);
        copyRequestBody(request, response);
    }

    @RequestMapping("/custom-response")
    ResponseEntity customResponse() {
        // For example, after setting [A, B], successive calls return A, then B, then 204 on every
        // call after that.
        if (!customResponses.hasNext()) {
            return ResponseEntity.noContent().build();
        }
        return customResponses.next();
    }

    private void copyRequestBody(HttpServletRequest request, HttpServletResponse response) throws IOException {
        // The declared content type and length are copied so the echoed body carries the same
        // metadata as the request.
        response.setContentType(request.getContentType());
        response.setContentLength(request.getContentLength());
        // The whole request body is read into memory before it is written back.
        response.getOutputStream().write(request.getInputStream().readAllBytes());
    }

    private void copyHeaders(HttpServletRequest request, HttpServletResponse response) {
        // getHeader returns only the first value of a name and setHeader replaces earlier values,
        // so a header sent twice is echoed with its first value only.
        Iterator<String> headers = request.getHeaderNames().asIterator();
        while (headers.hasNext()) {
            String header = headers.next();
            response.setHeader(header, request.getHeader(header));
        }
    }

    private void setStatusCode(String statusCode, HttpServletResponse response) {
        int sc;
        try {
            // "404" gives 404 and "abc" falls back to 200. Any number that parses is passed
            // through unchecked.
            sc = Integer.parseInt(statusCode);
        } catch (NumberFormatException ex) {
            sc = HttpStatus.OK.value();
        }
        response.setStatus(sc);
    }

}
