/*
 * Immutable parameter object with getters only, whose all-args constructor takes its values in
 * field declaration order.
 */
package io.arenadata.adbm.core.dto.cleanup;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

@Getter
@AllArgsConstructor
public class CleanupPolicyParam {
    private final int clusterId;
    private final int fullNum;
    private final int diffNum;
    private final String rpName;

    /**
     * A Set, so duplicate intervals collapse according to CleanupExcludeInterval equality.
     */
    private final Set<CleanupExcludeInterval> excludeIntervals;
    private final Collection<UUID> backupIdsToRemove;
    private final UUID actionId;
}
