/*
 * Immutable request that carries the parameters for collecting table metadata into a directory.
 * Jackson builds it through its constructor, and code can build it with the Lombok builder.
 */
package io.arenadata.adbm.core.camel.restorepoint.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.common.model.backupconfig.CompressType;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;

import java.util.List;
import java.util.Map;

/**
 * Jackson deserializes through this all-args constructor in properties mode, so the final fields
 * need no setters, and JSON properties this class does not declare are skipped rather than
 * rejected.
 */
@AllArgsConstructor(onConstructor = @__(@JsonCreator(mode = JsonCreator.Mode.PROPERTIES)))
@Builder
@Data
@JsonIgnoreProperties(ignoreUnknown = true)
public class CollectTablesMetadataRequest {
    @JsonProperty
    private final String directory;
    @JsonProperty
    private final List<String> databases;
    @JsonProperty
    private final String stanzaPrefix;
    @JsonProperty
    private final String rpName;
    @JsonProperty
    private final int backupConfigId;
    @JsonProperty
    private final String repoHash;
    @JsonProperty
    private final CompressType compressType;
    // The boxed type lets the compression level be null, unlike the primitive backupConfigId.
    @JsonProperty
    private final Integer compressLevel;
    // JSON object keys arrive as strings, and Jackson converts them to the Integer keys.
    @JsonProperty
    private final Map<Integer, String> segmentBackupNameMap;
}
