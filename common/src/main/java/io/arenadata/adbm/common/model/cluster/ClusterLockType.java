/*
 * Maps lock kinds to their database literals and records which kinds belong to each action origin.
 * The origin map is immutable. A binary-backup action may hold execution, restore-point and export
 * locks; a logical-backup action holds only its own execution lock.
 */
package io.arenadata.adbm.common.model.cluster;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.utils.EnumWithValue;

import java.util.Map;
import java.util.Set;

/**
 * Kinds of cluster locks; the value is the literal of the database enum adbm.lock_type.
 */
public enum ClusterLockType implements EnumWithValue {
    BINARY_BACKUP_ACTION_EXECUTION("exec_binary"),
    /**
     * Termination has its own kind and is not in the binary-backup set of the origin map.
     */
    BINARY_BACKUP_ACTION_TERMINATION("term_binary"),
    BINARY_BACKUP_RESTORE_POINT_CREATION("exec_rp"),
    LOGICAL_BACKUP_ACTION_EXECUTION("exec_logical"),
    EXPORT_ACTION_EXECUTION("exec_export");

    /**
     * The locks an action of each origin may hold while it runs.
     */
    public static final Map<ActionOrigin, Set<ClusterLockType>> ACTION_ORIGIN_CLUSTER_LOCK_TYPE_MAP = Map.of(
            ActionOrigin.BINARY_BACKUP, Set.of(BINARY_BACKUP_ACTION_EXECUTION, BINARY_BACKUP_RESTORE_POINT_CREATION,
                    EXPORT_ACTION_EXECUTION),
            ActionOrigin.LOGICAL_BACKUP, Set.of(LOGICAL_BACKUP_ACTION_EXECUTION));

    private final String value;

    ClusterLockType(String value) {
        this.value = value;
    }

    @Override
    public String getValue() {
        return value;
    }
}
