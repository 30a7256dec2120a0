/*
 * Mutable Lombok holder grouping a set of backup GUIDs with the AbstractCleanupPolicy instance
 * that applies to them.
 */
package io.arenadata.adbm.core.dto.cleanup;

import io.arenadata.adbm.core.service.cleanup.policy.AbstractCleanupPolicy;
import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.Collection;
import java.util.UUID;

@Data
@EqualsAndHashCode
@AllArgsConstructor
@NoArgsConstructor
@Builder
@ToString
public class CleanupBackupPolicyDto {
    /**
     * All GUIDs here share the one policy in the next field.
     */
    private Collection<UUID> backupGuids;
    private AbstractCleanupPolicy cleanupPolicy;
}
