/*
 * Builds the reactive PostgreSQL connection pool named pgJdbcPool on the injected Vert.x instance,
 * taking host, port, credentials, timeouts and pool size from PgProperties.
 */
package io.arenadata.adbm.agent.configuration;

import io.arenadata.adbm.agent.configuration.properties.PgProperties;
import io.vertx.core.Vertx;
import io.vertx.pgclient.PgBuilder;
import io.vertx.pgclient.PgConnectOptions;
import io.vertx.sqlclient.Pool;
import io.vertx.sqlclient.PoolOptions;

import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

@Configuration
public class DaoConfiguration {
    private static final Logger log = LoggerFactory.getLogger(DaoConfiguration.class);
    /**
     * The pool always connects to this system database; PgProperties supplies no database name.
     */
    private static final String DEFAULT_SYSTEM_DB = "postgres";

    @Bean("pgJdbcPool")
    public Pool pgJdbcPool(Vertx vertx, PgProperties dsProperties) {
        // The application_name property labels each session on the server side, so the agent's
        // connections can be told apart in PostgreSQL's activity views.
        PgConnectOptions connectOptions = new PgConnectOptions()
                .setPort(dsProperties.getPort())
                .setHost(dsProperties.getHost())
                .setDatabase(DEFAULT_SYSTEM_DB)
                .setUser(dsProperties.getUsername())
                .setPassword(dsProperties.getPassword())
                .setConnectTimeout(dsProperties.getConnectionTimeout())
                .addProperty("application_name", dsProperties.getApplicationName());
        // The idle timeout is read as milliseconds, so a configured 30000 closes connections idle
        // for 30 seconds.
        PoolOptions poolOptions = new PoolOptions()
                .setMaxSize(dsProperties.getMaxPoolSize())
                .setIdleTimeout(dsProperties.getIdleTimeout()).setIdleTimeoutUnit(TimeUnit.MILLISECONDS);
        return PgBuilder.pool()
                .connectingTo(connectOptions)
                .with(poolOptions)
                .using(vertx)
                .build();
    }
}
