/*
 * Checks that the generated client percent-encodes path and query values exactly once, using a
 * stubbed exchange function so that no server is needed.
 */
package io.arenadata.adbm.api.backup.logical;

import static org.assertj.core.api.Assertions.assertThat;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.api.backup.logical.client.LogicalBackupApi;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.http.MediaType;
import org.springframework.web.reactive.function.client.ClientResponse;
import org.springframework.web.reactive.function.client.WebClient;

import reactor.core.publisher.Mono;

class ApiClientTest {

    @Test
    void pathAndQueryValuesAreEncodedOnce() {
        String baseUrl = "http://127.0.0.1:8080";
        List<URI> sent = new ArrayList<>();
        // The stub records each request URL and answers 200 with an empty JSON object, so both
        // calls complete successfully.
        WebClient webClient = ApiClient.buildWebClientBuilder(new ObjectMapper())
                .baseUrl(baseUrl)
                .exchangeFunction(request -> {
                    sent.add(request.url());
                    return Mono.just(ClientResponse.create(HttpStatus.OK)
                            .header(HttpHeaders.CONTENT_TYPE, MediaType.APPLICATION_JSON_VALUE)
                            .body("{}")
                            .build());
                })
                .build();
        LogicalBackupApi api = new LogicalBackupApi(new ApiClient(webClient).setBasePath(baseUrl));

        // Example: "sales db%1" must become sales%20db%251; encoding twice would produce %2520 for
        // the space. The null arguments add no query parameters.
        api.getLogicalBackups(1, "adbm", null, null, "sales db%1").collectList().block();
        // The path value "b 1" must appear as b%201.
        api.deleteLogicalBackup(1, "adbm", "b 1", null).block();

        // containsExactly also checks the order and that exactly two requests were sent.
        assertThat(sent).extracting(URI::toString).containsExactly(
                baseUrl + "/api/v1/clusters/1/logical-backups?database=sales%20db%251",
                baseUrl + "/api/v1/clusters/1/logical-backups/b%201");
    }
}
