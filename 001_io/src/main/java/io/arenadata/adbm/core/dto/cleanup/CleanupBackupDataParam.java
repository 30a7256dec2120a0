/*
 * Immutable request parameters for a backup cleanup, built from JSON by Jackson through the
 * annotated constructor rather than through setters. Unknown JSON properties are ignored, so extra
 * fields do not make deserialization fail. Because every field is final, Lombok's @Data generates
 * getters, equals, hashCode and toString but no setters.
 */
package io.arenadata.adbm.core.dto.cleanup;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.beans.ConstructorProperties;
import java.util.UUID;

@Data
@EqualsAndHashCode
@ToString
@JsonIgnoreProperties(ignoreUnknown = true)
public class CleanupBackupDataParam {
    private final int clusterId;
    private final int fullNum;
    private final int diffNum;
    private final String rpName;
    private final CleanupExcludeData excludeData;
    private final UUID actionId;
    /**
     * The JSON key is "isCleanupTargetOnly", taken from the creator's property names.
     */
    private final boolean isCleanupTargetOnly;

    /**
     * Names map by position to the constructor parameters, so reordering either list without the
     * other binds values to the wrong fields.
     */
    @ConstructorProperties({"clusterId", "fullNum", "diffNum", "rpName", "excludeData", "actionId",
            "isCleanupTargetOnly"})
    @JsonCreator(mode = JsonCreator.Mode.PROPERTIES)
    public CleanupBackupDataParam(int clusterId,
                                  int fullNum,
                                  int diffNum,
                                  String rpName,
                                  CleanupExcludeData excludeData,
                                  UUID actionId,
                                  boolean isCleanupTargetOnly) {
        this.clusterId = clusterId;
        this.fullNum = fullNum;
        this.diffNum = diffNum;
        this.rpName = rpName;
        this.excludeData = excludeData;
        this.actionId = actionId;
        this.isCleanupTargetOnly = isCleanupTargetOnly;
    }
}
