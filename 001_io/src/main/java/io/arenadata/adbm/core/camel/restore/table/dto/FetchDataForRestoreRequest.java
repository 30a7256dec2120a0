/*
 * Lombok data class with a builder and both constructors. The no-args constructor and setters let
 * a JSON mapper fill it as well as code build it fluently.
 */
package io.arenadata.adbm.core.camel.restore.table.dto;

import io.arenadata.adbm.common.model.backupconfig.CompressType;

import java.util.List;
import java.util.Map;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * What the table-restore request factory needs to build each segment's agent request; sent to it
 * as JSON in AGENT_REQUEST_DATA.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class FetchDataForRestoreRequest {
    private String restorePointName;
    private String stanzaName;
    private String sourceDatabase;
    private String targetDatabase;
    private String tableSuffix;
    private List<String> tables;
    /**
     * The Integer fields are boxed, so a request that leaves them out holds null rather than 0.
     */
    private Integer processCount;
    private Integer basePort;
    private String tmpDirectory;
    private Integer backupConfigId;
    private String repoHash;
    private String rpMap;
    /**
     * The backup's topology as stored (JSON).
     */
    private String topology;
    private Integer restoreId;
    private Integer sourceTimelineId;
    private Map<String, Map<Integer, String>> hostSegmentBackupNameMap;
    /**
     * For a boolean named isMetadataCollection, Lombok generates isMetadataCollection() and
     * setMetadataCollection(), so bean-based JSON mappers see the property as metadataCollection.
     * It defaults to false.
     */
    private boolean isMetadataCollection;
    private CompressType compressType;
}
