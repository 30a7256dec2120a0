/*
 * Creates a separate PostgreSQL database for each test class before its tests, loads schema.sql
 * into it, and builds the core's pool, DSLContext and JDBC template over it through
 * DaoConfiguration. The database is dropped after the class, once the pool is closed. The
 * protected static fields hold the current class's database and access objects and are reassigned
 * by each class's setup. The insert helpers add the minimal rows that tests build on.
 */
package io.arenadata.adbm.core.repository.pg;

import com.zaxxer.hikari.HikariDataSource;

import io.arenadata.adbm.core.configuration.DaoConfiguration;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.db.model.enums.ActionStatus;
import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.ActionRecord;
import io.arenadata.adbm.db.model.tables.records.BackupConfigRecord;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.RestorePointRecord;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.UUID;

import org.jooq.DSLContext;
import org.jooq.JSON;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

import static io.arenadata.adbm.db.model.tables.Action.ACTION;
import static io.arenadata.adbm.db.model.tables.BackupConfig.BACKUP_CONFIG;
import static io.arenadata.adbm.db.model.tables.BackupStorage.BACKUP_STORAGE;
import static io.arenadata.adbm.db.model.tables.RestorePoint.RESTORE_POINT;

/**
 * Gives each test class its own new database on the test PostgreSQL (127.0.0.1, port
 * ADBM_TEST_PG_PORT or 55432, user postgres; started by stubs/test-services.sh) with schema.sql
 * applied, and the DSLContext and NamedParameterJdbcTemplate the core builds over it
 * (DaoConfiguration).
 */
public abstract class PgTestBase {
    /**
     * The port defaults to 55432 unless ADBM_TEST_PG_PORT is set; the database name is appended
     * per connection.
     */
    private static final String PG_URL = "jdbc:postgresql://127.0.0.1:"
            + System.getenv().getOrDefault("ADBM_TEST_PG_PORT", "55432") + "/";

    protected static String database;
    protected static HikariDataSource dataSource;
    protected static DSLContext dsl;
    protected static NamedParameterJdbcTemplate jdbcTemplate;
    protected static PgProperties pgProperties;

    @BeforeAll
    static void createDatabase() throws SQLException, IOException {
        // Hyphens are removed because an unquoted PostgreSQL identifier cannot contain them.
        database = "adbm_test_" + UUID.randomUUID().toString().replace("-", "");
        try (Connection connection = DriverManager.getConnection(PG_URL + "postgres", "postgres", null);
             Statement statement = connection.createStatement()) {
            statement.execute("CREATE DATABASE " + database);
        }
        try (InputStream schema = PgTestBase.class.getResourceAsStream("/schema.sql");
             Connection connection = DriverManager.getConnection(PG_URL + database, "postgres", null);
             Statement statement = connection.createStatement()) {
            // The whole schema file is sent as one statement string, so it must be valid SQL in a
            // single run.
            statement.execute(new String(schema.readAllBytes(), StandardCharsets.UTF_8));
        }
        pgProperties = new PgProperties();
        pgProperties.setJdbcUrl(PG_URL + database);
        pgProperties.setMaxPoolSize(2);
        DaoConfiguration daoConfiguration = new DaoConfiguration();
        // The cast assumes DaoConfiguration returns a Hikari pool; close() in dropDatabase needs
        // that type.
        dataSource = (HikariDataSource) daoConfiguration.pgDataSource(pgProperties);
        dsl = daoConfiguration.pgDslContext(dataSource);
        jdbcTemplate = new NamedParameterJdbcTemplate(daoConfiguration.pgJdbcTemplate(dataSource));
    }

    @AfterAll
    static void dropDatabase() throws SQLException {
        // The pool is closed first so its connections do not hold the database open; FORCE then
        // ends any sessions still connected, such as those of a Spring context.
        dataSource.close();
        try (Connection connection = DriverManager.getConnection(PG_URL + "postgres", "postgres", null);
             Statement statement = connection.createStatement()) {
            statement.execute("DROP DATABASE IF EXISTS " + database + " WITH (FORCE)");
        }
    }

    /**
     * Registers a cluster the way the operator does (README).
     */
    protected static int insertCluster(String name) {
        // Inserts only name, type and version and returns the generated id through RETURNING;
        // callers that need another type update the row afterwards.
        return dsl.fetchOne("INSERT INTO adbm.cluster (name, type, version) VALUES (?, 'ADPG', '16.4') RETURNING id",
                name).get(0, Integer.class);
    }

    /**
     * Adds a started START_PHYSICAL_BACKUP action and returns its random id.
     */
    protected static UUID insertAction(int clusterId) {
        ActionRecord action = dsl.newRecord(ACTION);
        action.setId(UUID.randomUUID());
        action.setName("START_PHYSICAL_BACKUP");
        action.setStatus(ActionStatus.started);
        action.setStartTime(now());
        action.setUsername("admin");
        action.setClusterId(clusterId);
        action.setHost("localhost");
        action.store();
        return action.getId();
    }

    /**
     * Fills the required columns with fixed values and an empty segment host list, and returns the
     * generated id.
     */
    protected static int insertBackupConfig(int clusterId, String repoHash) {
        BackupConfigRecord config = dsl.newRecord(BACKUP_CONFIG);
        config.setClusterId(clusterId);
        config.setRepoHash(repoHash);
        config.setStanzaName("stanza");
        config.setTimelineId(1);
        config.setCompressType("lz4");
        config.setClusterTopology(JSON.valueOf("{\"segmentHostConfigurations\":[]}"));
        config.store();
        return config.getId();
    }

    /**
     * The id and version are given by the caller; the name is built from type and id, for example
     * posix storage 1 is named "posix-1".
     */
    protected static void insertBackupStorage(int id, int version, StorageType type, String path,
                                              BackupStorageStatus status) {
        BackupStorageRecord storage = dsl.newRecord(BACKUP_STORAGE);
        storage.setId(id);
        storage.setVersion(version);
        storage.setName(type.getLiteral() + "-" + id);
        storage.setType(type);
        storage.setPath(path);
        storage.setCreateTime(now());
        storage.setStatus(status);
        storage.store();
    }

    protected static int insertRestorePoint(int clusterId, int backupConfigId, String name) {
        RestorePointRecord restorePoint = dsl.newRecord(RESTORE_POINT);
        restorePoint.setName(name);
        restorePoint.setCreationTime(now());
        restorePoint.setMetadata(JSON.valueOf("{}"));
        restorePoint.setClusterId(clusterId);
        restorePoint.setBackupConfigId(backupConfigId);
        restorePoint.store();
        return restorePoint.getId();
    }

    protected static LocalDateTime now() {
        // Truncated to microseconds, the precision of a PostgreSQL timestamp, so values stored and
        // read back compare equal in assertions.
        return LocalDateTime.now(java.time.ZoneOffset.UTC).truncatedTo(ChronoUnit.MICROS);
    }
}
