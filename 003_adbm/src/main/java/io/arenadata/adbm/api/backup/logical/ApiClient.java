/*
 * Sends HTTP requests on behalf of the generated operation classes. Each operation turns its
 * arguments into maps with parameterToMultiValueMap and parameterToString, picks its headers with
 * selectHeaderAccept and selectHeaderContentType, and passes it all to invokeAPI. invokeAPI builds
 * the URI from basePath and returns a ResponseSpec that the caller decodes. The WebClient and
 * basePath are shared by every operation using the instance, so setBasePath affects all later
 * requests.
 */
package io.arenadata.adbm.api.backup.logical;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;
import java.util.Map;

import org.springframework.core.ParameterizedTypeReference;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.codec.json.Jackson2JsonDecoder;
import org.springframework.http.codec.json.Jackson2JsonEncoder;
import org.springframework.util.CollectionUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.util.StringUtils;
import org.springframework.web.reactive.function.BodyInserters;
import org.springframework.web.reactive.function.client.ExchangeStrategies;
import org.springframework.web.reactive.function.client.WebClient;
import org.springframework.web.reactive.function.client.WebClient.ResponseSpec;
import org.springframework.web.util.UriComponentsBuilder;

/**
 * Base of the logical-backup API client classes: builds and sends one request over a WebClient.
 * Authentication is set on the WebClient itself (CoreApiClientProviderImpl adds the Basic header
 * when it is enabled), so the auth names the operations pass ("PropertyFileBasicAuth", "NonAuth")
 * need no further work here.
 */
public class ApiClient {
    /**
     * Format of a collection-valued query parameter. The operations send single values only and
     * pass null.
     */
    public enum CollectionFormat {
        CSV
    }

    /**
     * Fixed at construction and reused for every request.
     */
    private final WebClient webClient;
    /**
     * Prefix of every request URI, replaced by setBasePath, for example with a server address.
     */
    private String basePath = "http://localhost";

    public ApiClient() {
        // Both encoding and decoding use a mapper with Jackson's default settings.
        this(buildWebClientBuilder(new ObjectMapper()).build());
    }

    public ApiClient(WebClient webClient) {
        this.webClient = webClient;
    }

    /**
     * A WebClient builder whose JSON codecs use the given mapper.
     */
    public static WebClient.Builder buildWebClientBuilder(ObjectMapper mapper) {
        ExchangeStrategies strategies = ExchangeStrategies
                .builder()
                .codecs(clientDefaultCodecsConfigurer -> {
                    // The encoder and decoder share the given mapper and are registered for
                    // application/json only.
                    clientDefaultCodecsConfigurer.defaultCodecs().jackson2JsonEncoder(new Jackson2JsonEncoder(mapper, MediaType.APPLICATION_JSON));
                    clientDefaultCodecsConfigurer.defaultCodecs().jackson2JsonDecoder(new Jackson2JsonDecoder(mapper, MediaType.APPLICATION_JSON));
                }).build();
        return WebClient.builder().exchangeStrategies(strategies);
    }

    public ApiClient setBasePath(String basePath) {
        this.basePath = basePath;
        return this;
    }

    /**
     * Formats a parameter value as a string: null gives "".
     */
    public String parameterToString(Object param) {
        return param == null ? "" : String.valueOf(param);
    }

    /**
     * Turns one query parameter into a map entry. A null value or blank name gives an empty map, so
     * the parameter is not sent.
     */
    public MultiValueMap<String, String> parameterToMultiValueMap(CollectionFormat collectionFormat, String name, Object value) {
        final MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
        // A Boolean false is still sent, as "false"; only a null value or an empty or null name
        // drops the parameter.
        if (name != null && !name.isEmpty() && value != null) {
            params.add(name, parameterToString(value));
        }
        return params;
    }

    /**
     * JSON is preferred when the operation accepts it; otherwise every listed type is accepted.
     */
    public List<MediaType> selectHeaderAccept(String[] accepts) {
        if (accepts.length == 0) {
            // Returning null rather than an empty list tells invokeAPI to set no Accept header.
            return null;
        }
        for (String accept : accepts) {
            MediaType mediaType = MediaType.parseMediaType(accept);
            // The first JSON type wins, so {"text/plain", "application/json"} gives
            // [application/json].
            if (isJsonMime(mediaType)) {
                return List.of(mediaType);
            }
        }
        // When no type is JSON, every listed type is parsed: text/plain and text/csv both end up
        // in the list.
        return MediaType.parseMediaTypes(StringUtils.arrayToCommaDelimitedString(accepts));
    }

    /**
     * JSON when the operation lists no content type or lists JSON; otherwise its first type.
     */
    public MediaType selectHeaderContentType(String[] contentTypes) {
        if (contentTypes.length == 0) {
            // The operations shown pass an empty array even for GET and DELETE, so those requests
            // carry Content-Type application/json with no body.
            return MediaType.APPLICATION_JSON;
        }
        for (String contentType : contentTypes) {
            MediaType mediaType = MediaType.parseMediaType(contentType);
            if (isJsonMime(mediaType)) {
                return mediaType;
            }
        }
        return MediaType.parseMediaType(contentTypes[0]);
    }

    private boolean isJsonMime(MediaType mediaType) {
        return mediaType != null && (MediaType.APPLICATION_JSON.isCompatibleWith(mediaType)
                || mediaType.getSubtype().matches("^.*\\+json[;]?\\s*$"));
    }

    /**
     * Sends the request: path variables are expanded into basePath + path, then query parameters,
     * headers, cookies and the JSON (or form) body are added. The URI is encoded here, once, and
     * handed to the WebClient as a URI, which it sends as is.
     */
    public <T> ResponseSpec invokeAPI(String path, HttpMethod method, Map<String, Object> pathParams,
                                      MultiValueMap<String, String> queryParams, Object body, HttpHeaders headerParams,
                                      MultiValueMap<String, String> cookieParams, MultiValueMap<String, Object> formParams,
                                      List<MediaType> accept, MediaType contentType, String[] authNames,
                                      ParameterizedTypeReference<T> returnType) {
        // Query parameters join the builder before encoding, so they are encoded together with the
        // path.
        final UriComponentsBuilder builder = UriComponentsBuilder.fromUriString(basePath).path(path);
        if (queryParams != null) {
            builder.queryParams(queryParams);
        }

        // Calling encode() before buildAndExpand encodes the template first and then each variable
        // strictly, so a reserved character such as / inside a path value is escaped. Every {name}
        // in the path needs a key in pathParams, or the expansion fails.
        final WebClient.RequestBodySpec requestBuilder = webClient.method(method)
                .uri(builder.encode().buildAndExpand(pathParams).toUri());
        if (accept != null) {
            requestBuilder.accept(accept.toArray(new MediaType[0]));
        }
        if (contentType != null) {
            requestBuilder.contentType(contentType);
        }
        // addAll needs non-null maps; the operations always pass fresh, possibly empty ones.
        requestBuilder.headers(headers -> headers.addAll(headerParams));
        requestBuilder.cookies(cookies -> cookies.addAll(cookieParams));

        // Form data takes priority over the body. The operations shown always pass an empty form
        // map, so a non-null body is sent as JSON.
        if (!CollectionUtils.isEmpty(formParams)) {
            requestBuilder.body(BodyInserters.fromMultipartData(formParams));
        } else if (body != null) {
            requestBuilder.body(BodyInserters.fromValue(body));
        }
        // retrieve() sends nothing yet. The request goes out when the caller subscribes to the
        // result of bodyToMono or bodyToFlux, and an error status then arrives as a
        // WebClientResponseException signal.
        return requestBuilder.retrieve();
    }
}
