/*
 * Binds server.pg.* with defaults for a server on localhost port 5432; username and password have
 * no default.
 */
package io.arenadata.adbm.agent.configuration.properties;

import lombok.Data;
import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Connection to the local PostgreSQL / ADB coordinator; timeouts in ms.
 */
@Data
@Component("pgProperties")
@ConfigurationProperties(prefix = "server.pg")
public class PgProperties {
    private String host = "localhost";
    private int port = 5432;
    private String username;
    private String password;
    private int connectionTimeout = 10_000;
    private String applicationName = "adbm-agent";
    /**
     * The pool is capped at 4 connections by default, and idleTimeout defaults to 60_000 ms, one
     * minute.
     */
    private int maxPoolSize = 4;
    private int idleTimeout = 60_000;
}
