/*
 * Plain mapping of a segment configuration row with Lombok accessors. The one derived property,
 * isPrimary, tests the role letter and is hidden from JSON.
 */
package io.arenadata.adbm.common.model.cluster;

import com.fasterxml.jackson.annotation.JsonIgnore;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A row of gp_segment_configuration.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class SegmentConfiguration {
    private static final String PRIMARY_ROLE = "p";

    private int dbId;
    private int segmentId;
    private String role;
    private String preferredRole;
    private String mode;
    private String status;
    private int port;
    private String host;
    private String address;
    private String dataDir;

    /**
     * Role "p"; a mirror has "m".
     */
    @JsonIgnore
    public boolean isPrimary() {
        // The constant comes first, so a null role gives false rather than a NullPointerException.
        return PRIMARY_ROLE.equals(role);
    }
}
