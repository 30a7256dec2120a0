/*
 * Immutable request for the agent call that recovers segments, holding the restore point map,
 * stanza name, database version, temporary directory and timeline id. It is encoded to JSON, where
 * the restore point map is written under the minRecoveryEndingLocation key instead of its field
 * name. Unknown properties are ignored when JSON is read back through the annotated all-arguments
 * constructor.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.dto;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import io.arenadata.adbm.common.model.cluster.AdbVersion;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.Value;
import lombok.experimental.NonFinal;

/**
 * Value object for RECOVER_SEGMENT agent gRPC requests
 */
@Value
@NonFinal
@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor(onConstructor = @__({@ConstructorProperties({"rpMap", "stanzaName", "adbVersion", "tmpDir", "timelineId"}), @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)}))
public class RecoverSegmentRequest {
    /**
     * Restore points map
     */
    @JsonProperty(value = "minRecoveryEndingLocation")
    String rpMap;
    /**
     * Backup config's stanza name
     */
    @JsonProperty
    String stanzaName;
    @JsonProperty
    AdbVersion adbVersion;
    @JsonProperty
    String tmpDir;
    // Filled from the timeline id of the backup chosen as nearest to the restore target.
    @JsonProperty
    int timelineId;
}
