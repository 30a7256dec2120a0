/*
 * Sends JSON POSTs and plain GETs to Vault's /v1 API over one shared HttpClient. Transport errors,
 * interrupts and non-2xx answers all become IllegalStateException. post() and get() both build
 * their requests with request() and send them with send(); post() also serialises the body and
 * parses the reply as JSON.
 */
package io.arenadata.adbm.common.security.pki;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;

/**
 * Blocking calls to Vault's HTTP API (v1), authenticated with the configured token.
 */
class VaultClient {
    private static final String TOKEN_HEADER = "X-Vault-Token";

    private final VaultPkiProperties properties;
    /**
     * Used both to write request bodies and to read replies.
     */
    private final ObjectMapper objectMapper = new ObjectMapper();
    private final HttpClient httpClient;

    VaultClient(VaultPkiProperties properties) {
        this.properties = properties;
        // requestTimeout bounds the connection here, and in request() it also bounds the whole
        // exchange.
        this.httpClient = HttpClient.newBuilder()
                .connectTimeout(properties.getRequestTimeout())
                .build();
    }

    JsonNode post(String path, Object body) {
        try {
            HttpRequest request = request(path)
                    .header("Content-Type", "application/json")
                    .POST(HttpRequest.BodyPublishers.ofString(objectMapper.writeValueAsString(body)))
                    .build();
            // Jackson IOExceptions from writing the body or reading a malformed reply are caught
            // below; send() already reports transport failures itself.
            return objectMapper.readTree(send(request));
        } catch (IOException e) {
            throw new IllegalStateException("Failed to call Vault " + path, e);
        }
    }

    String get(String path) {
        // Returns the raw body, for example PEM text, without JSON parsing.
        return send(request(path).GET().build());
    }

    private HttpRequest.Builder request(String path) {
        String address = properties.getAddress().replaceAll("/+$", "");
        HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(address + "/v1/" + path))
                .timeout(properties.getRequestTimeout());
        // Without a token the header is left out entirely.
        if (properties.getToken() != null) {
            builder.header(TOKEN_HEADER, properties.getToken());
        }
        return builder;
    }

    private String send(HttpRequest request) {
        try {
            HttpResponse<String> response = httpClient.send(request, HttpResponse.BodyHandlers.ofString());
            // Integer division accepts any status from 200 to 299; any other status fails with the
            // status, URI and body in the message.
            if (response.statusCode() / 100 != 2) {
                throw new IllegalStateException(String.format("Vault answered %d to %s: %s",
                        response.statusCode(), request.uri(), response.body()));
            }
            return response.body();
        } catch (IOException e) {
            throw new IllegalStateException("Failed to call Vault " + request.uri(), e);
        } catch (InterruptedException e) {
            // Restores the interrupt flag before rethrowing so callers can still see the
            // interruption.
            Thread.currentThread().interrupt();
            throw new IllegalStateException("Interrupted while calling Vault " + request.uri(), e);
        }
    }
}
