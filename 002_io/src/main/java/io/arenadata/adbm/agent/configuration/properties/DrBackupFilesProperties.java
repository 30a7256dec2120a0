package io.arenadata.adbm.agent.configuration.properties;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * The no-args constructor and setters let Jackson fill this by the hyphenated keys; a key left out
 * leaves its set null.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class DrBackupFilesProperties {
    /**
     * Default files for backup on master
     */
    @JsonProperty("on-master")
    private Set<String> onMaster;
    /**
     * Default files for backup on primary segments
     */
    @JsonProperty("on-primary-segments")
    private Set<String> onPrimarySegments;
    /**
     * Default files for backup on mirror segments
     */
    @JsonProperty("on-mirror-segments")
    private Set<String> onMirrorSegments;
}
