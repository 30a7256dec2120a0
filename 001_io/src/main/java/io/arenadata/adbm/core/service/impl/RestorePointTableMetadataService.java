/*
 * Streams a JSON result file of databases and their tables into restore point table metadata rows,
 * reading token by token instead of building a tree. saveFromFile walks the root array and hands
 * each database object to processDatabase. processDatabase passes the tables array to
 * processTables, which turns each table into a DTO through buildDto. Every DTO goes into one batch
 * list shared across all databases. That batch is flushed to the repository whenever it reaches
 * BATCH_SIZE, and once more after the root array ends.
 */
package io.arenadata.adbm.core.service.impl;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.core.api.ui.binary.restorepoint.mapper.RestorePointMapper;
import io.arenadata.adbm.core.camel.restorepoint.dto.RestorePointTableMetadataDto;
import io.arenadata.adbm.core.repository.pg.impl.RestorePointTableMetadataRepository;
import io.arenadata.adbm.db.model.tables.records.RpTableMetadataRecord;

import java.io.IOException;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class RestorePointTableMetadataService {

    private static final String SCHEMA_SEPARATOR = ".";
    /**
     * Row count that triggers a flush; 25,000 tables reach the repository as batches of 10,000,
     * 10,000 and then 5,000 from the final flush.
     */
    private static final int BATCH_SIZE = 10_000;

    private final RestorePointMapper restorePointMapper;
    private final RestorePointTableMetadataRepository restorePointTableMetadataRepository;
    private final ObjectMapper objectMapper;

    /**
     * Save table metadata read from the result file
     *
     * @param resultFile result file (json)
     * @param clusterId  cluster id
     * @param backupId   backup id
     * @param rpId       restore point id
     */
    public void saveFromFile(Path resultFile,
                             int clusterId,
                             UUID backupId,
                             int rpId) {
        List<RestorePointTableMetadataDto> batch = new ArrayList<>(BATCH_SIZE);
        try (JsonParser jp = objectMapper.getFactory().createParser(resultFile.toFile())) {
            com.fasterxml.jackson.core.JsonToken token = jp.nextToken();
            if (token != JsonToken.START_ARRAY) {
                throw new IllegalStateException("Expected root json array");
            }

            // The loop runs while each array element is an object; END_ARRAY, or any non-object
            // element, ends it and the rest of the file is not read.
            while (jp.nextToken() == JsonToken.START_OBJECT) {
                // The timestamp is taken once per database object, so all tables of one database
                // share the same createdAt.
                processDatabase(jp, clusterId, backupId, rpId, LocalDateTime.now(), batch);
            }

            // Writes the remainder smaller than BATCH_SIZE; without it the last partial batch
            // would never be persisted.
            flushBatch(batch);

            log.info("Successfully persisted table metadata from file {}", resultFile);
        } catch (IOException e) {
            // Read and parse errors become unchecked; batches flushed before the failure have
            // already been handed to the repository.
            throw new IllegalStateException("Failed to parse table metadata file: " + resultFile, e);
        }
    }

    private void processDatabase(JsonParser jp,
                                 int clusterId,
                                 UUID backupId,
                                 int rpId,
                                 LocalDateTime createdAt,
                                 List<RestorePointTableMetadataDto> batch) throws IOException {

        String dbName = null;
        // Each pass reads a field name, then advances to its value, so the switch below sees the
        // value as the current token.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String field = jp.getCurrentName();
            jp.nextToken();

            switch (field) {
                case Field.DB_NAME: {
                    dbName = jp.getValueAsString();
                    break;
                }
                // Fields are handled in document order, so dbName must come before tables in the
                // object; a later dbName only applies to tables arrays that follow it.
                case Field.TABLES: {
                    if (dbName == null) {
                        throw new IllegalStateException(
                                String.format("%s must be defined before tables", Field.DB_NAME));
                    }

                    processTables(jp, clusterId, backupId, rpId, dbName, createdAt, batch);
                    break;
                }
                default: {
                    // skipChildren jumps past a nested object or array and does nothing for a
                    // scalar, leaving the parser ready for the next field name.
                    jp.skipChildren();
                }
            }
        }
    }

    private void processTables(JsonParser jp,
                               int clusterId,
                               UUID backupId,
                               int rpId,
                               String dbName,
                               LocalDateTime createdAt,
                               List<RestorePointTableMetadataDto> batch) throws IOException {

        // processDatabase has already advanced to the value, so a tables field holding anything
        // other than an array is rejected here.
        if (jp.currentToken() != JsonToken.START_ARRAY) {
            throw new IllegalStateException("Expected tables array");
        }

        while (jp.nextToken() == JsonToken.START_OBJECT) {
            // Reset for each table object so a name never carries over from the previous table.
            String tableFqn = null;

            while (jp.nextToken() != JsonToken.END_OBJECT) {
                String field = jp.getCurrentName();
                jp.nextToken();

                // Matching is exact and case-sensitive against the lowercase key.
                if (field.equals(Field.TABLE_FQN)) {
                    tableFqn = jp.getValueAsString();
                } else {
                    jp.skipChildren();
                }
            }

            batch.add(buildDto(clusterId, backupId, rpId, dbName, tableFqn, createdAt));

            if (batch.size() >= BATCH_SIZE) {
                flushBatch(batch);
            }
        }
    }

    private RestorePointTableMetadataDto buildDto(int clusterId,
                                                  UUID backupId,
                                                  int rpId,
                                                  String dbName,
                                                  String tableFqn,
                                                  LocalDateTime createdAt) {
        // The split is capped at two parts, so "public.orders" gives ["public", "orders"], "a.b.c"
        // gives ["a", "b.c"] and keeps further dots in the table name, and "orders" yields one
        // part and is rejected below.
        String[] tableFqnParts = StringUtils.split(tableFqn, SCHEMA_SEPARATOR, 2);
        if (tableFqnParts.length != 2) {
            throw new IllegalArgumentException("Table name should be in format <schema>.<tableName>");
        }

        String schema = tableFqnParts[0];
        String tableName = tableFqnParts[1];
        return RestorePointTableMetadataDto.builder()
                .clusterId(clusterId)
                .restorePointId(rpId)
                .backupId(backupId)
                .dbName(dbName)
                .schemaName(schema)
                .tableName(tableName)
                .tableFqn(tableFqn)
                .createdAt(createdAt)
                .build();
    }

    private void flushBatch(List<RestorePointTableMetadataDto> batch) {
        // Covers the final flush when the table count was an exact multiple of BATCH_SIZE or the
        // file listed no tables, so the repository is not called with an empty list.
        if (batch.isEmpty()) {
            return;
        }

        List<RpTableMetadataRecord> records = restorePointMapper.toRecordList(batch);
        restorePointTableMetadataRepository.create(records);
        // Clearing after the write lets processTables keep appending to the same list.
        batch.clear();
    }

    public List<RpTableMetadataRecord> getTableMetadata(int clusterId, String rpName, String dbName, List<String> tableNames) {
        return restorePointTableMetadataRepository.getTableMetadata(clusterId, rpName, dbName, tableNames);
    }

    public List<RpTableMetadataRecord> getActualTableMetadata(int clusterId, String dbName) {
        return restorePointTableMetadataRepository.getActualTableMetadata(clusterId, dbName);
    }

    /**
     * JSON keys the parser recognises; every other key is skipped along with its value.
     */
    private static class Field {
        static final String DB_NAME = "dbName";
        static final String TABLES = "tables";
        static final String TABLE_FQN = "tablefqn";
    }
}
