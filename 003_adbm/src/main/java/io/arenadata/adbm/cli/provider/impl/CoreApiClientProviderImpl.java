/*
 * Builds the generated ApiClient that talks to the core service, looking up its host and port
 * through the discovery provider on every get call. When SSL is enabled in the client properties,
 * it builds a Netty SslContext from the configured key store, trust store, protocol and optional
 * ciphers, attaches it to the HTTP client and uses an https base URL; otherwise it uses plain
 * http. Both paths share one connection-pool setup and then pass to a helper that wires the
 * WebClient with the JSON mapper, a pass-through response filter and, when basic auth is on,
 * default credentials. Any failure is logged and rethrown unchecked.
 */
package io.arenadata.adbm.cli.provider.impl;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.api.backup.logical.ApiClient;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientSslProperties;
import io.arenadata.adbm.cli.dto.CoreServiceMetadata;
import io.arenadata.adbm.cli.provider.CoreApiClientProvider;
import io.arenadata.adbm.cli.provider.CoreDiscoveryServiceProvider;
import io.arenadata.adbm.common.utils.SslUtils;
import io.netty.channel.ChannelOption;
import io.netty.handler.codec.http.HttpScheme;
import io.netty.handler.ssl.ClientAuth;
import io.netty.handler.ssl.SslContext;
import io.netty.handler.ssl.SslContextBuilder;

import java.time.Duration;

import javax.net.ssl.SSLException;

import org.apache.http.client.utils.URIBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.client.reactive.ReactorClientHttpConnector;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Component;
import org.springframework.web.reactive.function.client.ExchangeFilterFunction;

import reactor.core.publisher.Mono;
import reactor.netty.http.client.HttpClient;
import reactor.netty.resources.ConnectionProvider;

@Component
public class CoreApiClientProviderImpl implements CoreApiClientProvider {
    private static final Logger log = LoggerFactory.getLogger(CoreApiClientProviderImpl.class);
    /**
     * Pool limits: at most two connections, idle connections closed after 30 s, any connection
     * retired after 20 s of life, and connect attempts abandoned after 5000 ms.
     */
    private static final int HTTP_CLIENT_MAX_CONNECTIONS = 2;
    private static final int HTTP_CLIENT_MAX_HTTP_CLIENT_IDLE_TIMEOUT_SEC = 30;
    private static final int HTTP_CLIENT_MAX_LIFE_TIME_SEC = 20;
    private static final int HTTP_CLIENT_CONNECTION_TIMEOUT_MS = 5000;

    private final ClientSslProperties clientSslProperties;
    private final ClientAuthProperties clientAuthProperties;
    private final ObjectMapper objectMapper;
    private final CoreDiscoveryServiceProvider coreDiscoveryServiceProvider;

    /**
     * Each call builds a new ApiClient over a new connection pool. Any exception, including the
     * checked SSLException and a RuntimeException from discovery when no instance is UP, is logged
     * and wrapped in a RuntimeException.
     */
    @Override
    public ApiClient get() {
        try {
            return createApiClient();
        } catch (Exception e) {
            log.error("Failed to create web client", e);
            throw new RuntimeException(e);
        }
    }

    @NonNull
    private ApiClient createApiClient() throws SSLException {
        CoreServiceMetadata coreServiceMetadata = coreDiscoveryServiceProvider.get();
        if (clientSslProperties.isEnabled()) {
            String httpsBaseUrl = new URIBuilder()
                    .setScheme(HttpScheme.HTTPS.name().toString())
                    .setHost(coreServiceMetadata.getHost())
                    .setPort(coreServiceMetadata.getHttpPort())
                    .toString();
            // The result of SslUtils.getClientAuth is mapped to Netty's ClientAuth by constant
            // name, so valueOf throws IllegalArgumentException if that name does not exist in
            // Netty's enum.
            SslContext sslContext = SslContextBuilder
                    .forClient()
                    .clientAuth(ClientAuth.valueOf(SslUtils.getClientAuth(clientSslProperties.getClientAuth()).name()))
                    .keyManager(SslUtils.getKeyManagerFactory(
                            clientSslProperties.getKeyStoreType(),
                            clientSslProperties.getKeyStore(),
                            clientSslProperties.getKeyStorePassword())
                    )
                    .trustManager(SslUtils.getTrustManagerFactory(
                            clientSslProperties.getTrustStoreType(),
                            clientSslProperties.getTrustStore(),
                            clientSslProperties.getTrustStorePassword())
                    )
                    .protocols(new String[]{clientSslProperties.getProtocol()})
                    .ciphers(clientSslProperties.isCiphersDefined() ? clientSslProperties.getCiphers() : null)
                    .build();
            // secure returns a configured copy of the client that keeps the pool and options set
            // in createHttpClient.
            HttpClient httpsClient = createHttpClient().secure(t -> t.sslContext(sslContext));
            return createApiClient(httpsBaseUrl, httpsClient);
        } else {
            HttpClient httpClient = createHttpClient();
            String httpBaseUrl = new URIBuilder()
                    .setScheme(HttpScheme.HTTP.name().toString())
                    .setHost(coreServiceMetadata.getHost())
                    .setPort(coreServiceMetadata.getHttpPort())
                    .toString();
            return createApiClient(httpBaseUrl, httpClient);
        }
    }

    /**
     * Each call creates its own named pool, so clients from separate get calls share no
     * connections. compress(true) asks the server for compressed responses.
     */
    private HttpClient createHttpClient() {
        return HttpClient.create(ConnectionProvider.builder("AdbmCoreWebClientProvider")
                .maxConnections(HTTP_CLIENT_MAX_CONNECTIONS)
                .maxIdleTime(Duration.ofSeconds(HTTP_CLIENT_MAX_HTTP_CLIENT_IDLE_TIMEOUT_SEC))
                .maxLifeTime(Duration.ofSeconds(HTTP_CLIENT_MAX_LIFE_TIME_SEC))
                .build())
                .option(ChannelOption.CONNECT_TIMEOUT_MILLIS, HTTP_CLIENT_CONNECTION_TIMEOUT_MS)
                .compress(true);
    }

    /**
     * The two branches differ only in the default Authorization header. When basic auth is
     * enabled, getCredentials must be non-null, or building the header throws
     * NullPointerException.
     */
    private ApiClient createApiClient(String baseUrl, HttpClient httpClient) {
        ApiClient apiClient;
        if (clientAuthProperties.isBasicAuthEnable()) {
            apiClient = new ApiClient(ApiClient.buildWebClientBuilder(objectMapper)
                    .baseUrl(baseUrl)
                    .clientConnector(new ReactorClientHttpConnector(httpClient))
                    .filter(errorHandlingFilter())
                    .defaultHeaders(header -> header.setBasicAuth(
                            clientAuthProperties.getCredentials().getUser(),
                            clientAuthProperties.getCredentials().getPassword()))
                    .build());
        } else {
            apiClient = new ApiClient(ApiClient.buildWebClientBuilder(objectMapper)
                    .baseUrl(baseUrl)
                    .clientConnector(new ReactorClientHttpConnector(httpClient))
                    .filter(errorHandlingFilter())
                    .build());
        }
        // Sets the ApiClient's own base path as well, so it matches the base URL given to the
        // WebClient.
        apiClient.setBasePath(baseUrl);
        return apiClient;
    }

    /**
     * ofResponseProcessor with Mono::just passes each response through unchanged, so error
     * statuses reach the callers as ordinary responses.
     */
    private ExchangeFilterFunction errorHandlingFilter() {
        return ExchangeFilterFunction.ofResponseProcessor(Mono::just);
    }

    public CoreApiClientProviderImpl(final ClientSslProperties clientSslProperties,
                                     final ClientAuthProperties clientAuthProperties,
                                     final ObjectMapper objectMapper,
                                     final CoreDiscoveryServiceProvider coreDiscoveryServiceProvider) {
        this.clientSslProperties = clientSslProperties;
        this.clientAuthProperties = clientAuthProperties;
        this.objectMapper = objectMapper;
        this.coreDiscoveryServiceProvider = coreDiscoveryServiceProvider;
    }
}
