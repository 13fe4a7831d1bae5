/*
 * Builds a Spring RestTemplate that has one Jackson JSON converter and an interceptor adding a set
 * of default headers to every outgoing request. The default headers start from
 * SignalsSdkHttpUtil.jsonHeaders(), and the setHeader variants add or replace entries before
 * build(). build() copies the header map into the interceptor, so header changes made afterwards
 * do not reach clients that were already built. As a FactoryBean, each getObject() call builds a
 * new client.
 */
package io.sylania.signals.sdk;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.sylania.sdk.util.JsonObjectMapperFactory;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.FactoryBean;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.client.SimpleClientHttpRequestFactory;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestOperations;
import org.springframework.web.client.RestTemplate;

/**
 * Builder for {@link RestOperations}.<br>
 * Must be set while building:<br>
 * - if you want something, aside of defaults, set object mapper {@link RestOperationsBuilder#setObjectMapper(ObjectMapper)}
 * - set headers JSON should be used all time, so all clients will have content-type / accept headers set up
 * <br>
 */
@SuppressWarnings("unused")
public class RestOperationsBuilder implements FactoryBean<RestOperations> {

    /**
     * Keys are compared case-sensitively, and a put under an existing name replaces its values
     * rather than appending to them.
     */
    private final Map<String, List<String>> defaultHeaders = new HashMap<>();

    private int connectTimeoutMs = 5000;
    private int readTimeoutMs = 60000;

    private ClientHttpRequestFactory requestFactory;
    private ObjectMapper objectMapper = JsonObjectMapperFactory.INSTANCE;

    public RestOperationsBuilder() {
        defaultHeaders.putAll(SignalsSdkHttpUtil.jsonHeaders());
    }

    public RestOperations build() {

        // The factory created here is stored on the builder, so a later build() reuses it, and
        // timeouts changed after the first build no longer apply.
        if (this.requestFactory == null) {
            SimpleClientHttpRequestFactory requestFactory = new SimpleClientHttpRequestFactory();
            requestFactory.setConnectTimeout(connectTimeoutMs);
            requestFactory.setReadTimeout(readTimeoutMs);

            this.requestFactory = requestFactory;
        }

        RestTemplate client = new RestTemplate(this.requestFactory);
        // Passing a single converter replaces RestTemplate's default converters, so bodies are
        // read and written only as JSON through the chosen mapper.
        client.setMessageConverters(List.of(new MappingJackson2HttpMessageConverter(objectMapper)));
        // The interceptor copies defaultHeaders now, so later setHeader calls do not affect this
        // client.
        client.setInterceptors(List.of(new DefaultHeadersInterceptor(defaultHeaders)));
        return client;
    }

    public RestOperationsBuilder setHeaders(String httpFormattedHeaders) {
        // Headers are separated by CRLF, so "Accept:application/json\r\nX-A:1" yields two entries.
        // An empty string yields one empty element, which setHeader rejects.
        String[] headers = httpFormattedHeaders.split("\r\n");
        for (String header : headers) {
            setHeader(header);
        }
        return this;
    }

    public RestOperationsBuilder setHeader(String headerName, String headerVal) {
        return setHeader(headerName, List.of(headerVal));
    }

    public RestOperationsBuilder setHeader(String httpFormattedHeader) {
        String[] header = httpFormattedHeader.split(":", 2);

        if (header.length != 2) {
            throw new IllegalArgumentException("HTTP formatted header is expected, something like: header-name:header-val");
        }

        return setHeader(header[0], List.of(header[1]));
    }

    public RestOperationsBuilder setHeader(String headerName, List<String> headerVal) {
        defaultHeaders.put(headerName, headerVal);
        return this;
    }

    public RestOperationsBuilder setObjectMapper(ObjectMapper objectMapper) {
        this.objectMapper = objectMapper;
        return this;
    }

    public RestOperationsBuilder setRequestFactory(ClientHttpRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
        return this;
    }

    public RestOperationsBuilder setReadTimeout(int millisec) {
        this.readTimeoutMs = millisec;
        return this;
    }

    public RestOperationsBuilder setConnectTimeout(int millisec) {
        this.connectTimeoutMs = millisec;
        return this;
    }

    @Override
    public RestOperations getObject() {
        return build();
    }

    @Override
    public Class<?> getObjectType() {
        return RestOperations.class;
    }

    /**
     * Set default headers to each request template
     */
    private static class DefaultHeadersInterceptor implements ClientHttpRequestInterceptor {

        private final Map<String, List<String>> headers;

        public DefaultHeadersInterceptor(Map<String, List<String>> headers) {
            this.headers = new HashMap<>(headers);
        }

        @Override
        public ClientHttpResponse intercept(
                HttpRequest request, byte[] body, ClientHttpRequestExecution execution
        ) throws IOException {

            HttpHeaders headers = request.getHeaders();
            // putAll replaces any header of the same name already on the request, so the defaults
            // override headers set for a single call.
            headers.putAll(this.headers);

            return execution.execute(request, body);
        }
    }
}
