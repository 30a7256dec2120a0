/*
 * Mutable Lombok holder that pairs a collection of policy-to-backups groupings with shared
 * exclusion data; the builder and the no-argument constructor both allow construction.
 */
package io.arenadata.adbm.core.dto.cleanup;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.Collection;

@Data
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class CleanupBackupDataDto {
    /**
     * Each element groups backup GUIDs under one cleanup policy.
     */
    private Collection<CleanupBackupPolicyDto> cleanupBackupPolicies;
    private CleanupExcludeData excludeData;
}
