/*
 * Bound from server.pg. The defaults point at a local PostgreSQL on port 5432, database adbm, user
 * postgres.
 */
package io.arenadata.adbm.core.configuration.properties;

import lombok.Data;

import org.springframework.boot.context.properties.ConfigurationProperties;
import org.springframework.stereotype.Component;

/**
 * Connection to the core's own PostgreSQL database. The schema must be the one the jOOQ model
 * names (adbm), since jOOQ queries render it fixed while the plain SQL reads it from here.
 */
@Data
@Component("pgProperties")
@ConfigurationProperties(prefix = "server.pg")
public class PgProperties {
    private String driverClassName = "org.postgresql.Driver";
    private String jdbcUrl = "jdbc:postgresql://localhost:5432/adbm";
    private String username = "postgres";
    /**
     * No default: the password stays null unless configured.
     */
    private String password;
    /**
     * Upper bound of pooled connections; 10 unless set.
     */
    private int maxPoolSize = 10;
    private String schema = "adbm";
}
