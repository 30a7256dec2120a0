/*
 * Writes jOOQ records with the application's own ObjectMapper and reads them back, checking both
 * the JSON shape and the values that return. One record with an id, UUID, enum, timestamp and
 * JSONB column is written twice: once inside a map, to check that JSONB is embedded as a JSON
 * array and the enum is written by its literal, and once on its own, to check equality and the
 * changed flags after reading. A second record checks an enum whose constants are lower case.
 */
package io.arenadata.adbm.core.utils;

import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.enums.RestoreType;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.StreamRecord;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.UUID;

import org.jooq.JSONB;
import org.junit.jupiter.api.Test;

import static io.arenadata.adbm.db.model.tables.ExportConfig.EXPORT_CONFIG;
import static org.assertj.core.api.Assertions.assertThat;

/**
 * jOOQ records in Camel exchanges are stored as JSON (cluster_action_context) and read back: with
 * the module the core registers on its mapper, a record keeps its values, JSONB and enum columns
 * included, and comes back with the read columns marked changed, ready to be written.
 */
class RecordJsonTest {
    /**
     * Built through AppConfiguration rather than a bare ObjectMapper, so the assertions cover the
     * same mapper configuration the application uses.
     */
    private static final ObjectMapper MAPPER = new AppConfiguration().objectMapper();

    @Test
    void recordsRoundTrip() throws Exception {
        ExportConfigRecord config = new ExportConfigRecord();
        config.setId(7);
        config.setActionId(UUID.randomUUID());
        config.setName("nightly");
        config.setStatus(ExportConfigStatus.VERIFIED);
        config.setCreateTime(LocalDateTime.of(2030, 1, 2, 3, 4, 5, 6000));
        config.setInclude(JSONB.valueOf("[{\"schema\":\"public\"}]"));

        // The map wraps the record so that it is serialised as a nested value inside another JSON
        // object.
        String json = MAPPER.writeValueAsString(Map.of("config", config));
        assertThat(MAPPER.readTree(json).get("config").get("include").isArray()).isTrue();
        assertThat(MAPPER.readTree(json).get("config").get("status").asText()).isEqualTo("VERIFIED");

        // Equality alone would not catch a JSONB that came back as a quoted string, hence the
        // separate check of getInclude below.
        ExportConfigRecord read = MAPPER.readValue(MAPPER.writeValueAsString(config), ExportConfigRecord.class);
        assertThat(read).isEqualTo(config);
        assertThat(read.getInclude()).isEqualTo(config.getInclude());
        // NAME was set before writing, so after reading it must again count as changed; otherwise
        // a jOOQ store of the read record would leave that column out.
        assertThat(read.changed(EXPORT_CONFIG.NAME)).isTrue();

        StreamRecord stream = new StreamRecord();
        stream.setRestoreType(RestoreType.self_restore);
        assertThat(MAPPER.readValue(MAPPER.writeValueAsString(stream), StreamRecord.class).getRestoreType())
                .isEqualTo(RestoreType.self_restore);
    }
}
