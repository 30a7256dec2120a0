/*
 * Lists every flow as a constant bound to the ActionType that starts it and to an ActionOrigin.
 * The origin defaults to BINARY_BACKUP and is LOGICAL_BACKUP only for the logical-backup
 * constants. getValue is the start action's constant name, and fromValue inverts it by scanning
 * all constants. If two routes shared a start action, fromValue would return the one declared
 * first. A fixed set marks the flows that may start while the cluster is stopped.
 */
package io.arenadata.adbm.common.model.route;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.EnumWithValue;

import java.util.EnumSet;
import java.util.Set;

/**
 * A flow, started by its root action. The value is the name of that start action, so the route of
 * a running flow is found from the name of its root action.
 */
public enum RouteType implements EnumWithValue {
    /**
     * Constant names do not always match their start actions. fromValue needs the action name, so
     * it must be given "JOB_START" for JOB, not "JOB".
     */
    APPLY_BACKUP_CONFIG(ActionType.APPLY_BACKUP_CONFIG),
    REAPPLY_BACKUP_CONFIG(ActionType.REAPPLY_BACKUP_CONFIG),
    SAVE_S3_SSL_CERTIFICATE(ActionType.SAVE_S3_SSL_CERTIFICATE),
    START_BACKUP(ActionType.START_BACKUP),
    START_PHYSICAL_BACKUP(ActionType.START_PHYSICAL_BACKUP),
    RESUME_BACKUP(ActionType.RESUME_BACKUP),
    RESUME_PHYSICAL_BACKUP(ActionType.RESUME_PHYSICAL_BACKUP),
    CLEANUP_BACKUP(ActionType.CLEANUP_BACKUP),
    VERIFY_BACKUPS(ActionType.VERIFY_BACKUPS),
    VERIFY_AND_CLEANUP_BACKUPS(ActionType.VERIFY_AND_CLEANUP_BACKUPS),
    CREATE_RESTORE_POINT(ActionType.CREATE_RESTORE_POINT),
    VERIFY_RESTORE_POINT(ActionType.VERIFY_RESTORE_POINT),
    /**
     * Value is "JOB_START"; passing "JOB" to fromValue throws.
     */
    JOB(ActionType.JOB_START),
    /**
     * Value is "TERMINATE_COMMAND".
     */
    TERMINATE(ActionType.TERMINATE_COMMAND),
    START_RESTORE(ActionType.START_RESTORE),
    TABLE_RESTORE(ActionType.TABLE_RESTORE),
    RETRY_RESTORE(ActionType.RETRY_RESTORE),
    FORCE_RESTORE(ActionType.FORCE_RESTORE),
    RESTORE_BACKUP(ActionType.RESTORE_BACKUP),
    PARALLEL_MIRROR_RESTORE(ActionType.PARALLEL_MIRROR_RESTORE),
    PARALLEL_MIRROR_RESTORE_REPLICATION(ActionType.PARALLEL_MIRROR_RESTORE_REPLICATION),
    CHECK_CLUSTER_IS_STOPPED(ActionType.CHECK_CLUSTER_IS_STOPPED),
    RECOVER_STANDBY(ActionType.RECOVER_STANDBY),
    RECOVER_ADB_CLUSTER(ActionType.RECOVER_ADB_CLUSTER),
    /**
     * The DR routes take their values from differently named actions; for example, DR_VERIFY has
     * the value "DR_START_STREAM_VERIFY".
     */
    DR_COPY(ActionType.DR_STREAM_COPY_START),
    DR_STREAMING(ActionType.DR_STREAMING_START),
    DR_STREAMING_RESTORE_POINTS(ActionType.DR_STREAMING_RESTORE_POINTS),
    DR_VERIFY(ActionType.DR_START_STREAM_VERIFY),
    DR_TERMINATE(ActionType.DR_START_TERMINATE),
    DR_RESUME(ActionType.DR_START_RESUME),
    DR_RESTART(ActionType.DR_START_RESTART),
    DR_CANCEL(ActionType.DR_START_CANCEL),
    ADD_CLUSTER_TO_GROUP(ActionType.ADD_CLUSTER_TO_GROUP),
    PROMOTE_NEW_GROUP_LEADER(ActionType.PROMOTE_NEW_GROUP_LEADER),
    DELETE_CLUSTER_FROM_GROUP(ActionType.DELETE_CLUSTER_FROM_GROUP),
    DELETE_GROUP(ActionType.DELETE_GROUP),
    /**
     * From here, the two-argument constructor tags routes with the logical-backup origin; every
     * other route gets BINARY_BACKUP.
     */
    CREATE_LOGICAL_BACKUP_CONFIG(ActionType.CREATE_LOGICAL_BACKUP_CONFIG, ActionOrigin.LOGICAL_BACKUP),
    DELETE_LOGICAL_BACKUP_CONFIG(ActionType.DELETE_LOGICAL_BACKUP_CONFIG, ActionOrigin.LOGICAL_BACKUP),
    CREATE_LOGICAL_BACKUP(ActionType.CREATE_LOGICAL_BACKUP, ActionOrigin.LOGICAL_BACKUP),
    DELETE_LOGICAL_BACKUP(ActionType.DELETE_LOGICAL_BACKUP, ActionOrigin.LOGICAL_BACKUP),
    CREATE_LOGICAL_RESTORE(ActionType.CREATE_LOGICAL_RESTORE, ActionOrigin.LOGICAL_BACKUP),
    CREATE_LOGICAL_BACKUP_REPO_CONFIG(ActionType.CREATE_LOGICAL_BACKUP_REPO_CONFIG, ActionOrigin.LOGICAL_BACKUP),
    DELETE_LOGICAL_BACKUP_REPO_CONFIG(ActionType.DELETE_LOGICAL_BACKUP_REPO_CONFIG, ActionOrigin.LOGICAL_BACKUP),
    /**
     * The ADPG routes use the one-argument constructor, so their origin is BINARY_BACKUP as well.
     */
    ADPG_APPLY_BACKUP_CONFIG(ActionType.ADPG_APPLY_BACKUP_CONFIG),
    ADPG_START_BACKUP(ActionType.ADPG_START_BACKUP),
    ADPG_START_PHYSICAL_BACKUP(ActionType.ADPG_START_PHYSICAL_BACKUP),
    ADPG_START_RESTORE(ActionType.ADPG_START_RESTORE),
    ADPG_RESTORE_PATRONI_CLUSTER(ActionType.ADPG_RESTORE_PATRONI_CLUSTER),
    ADPG_RESTORE_PURE_POSTGRES_CLUSTER(ActionType.ADPG_RESTORE_PURE_POSTGRES_CLUSTER),
    ADPG_CREATE_RESTORE_POINT(ActionType.ADPG_CREATE_RESTORE_POINT),
    ADPG_VERIFY_BACKUPS(ActionType.ADPG_VERIFY_BACKUPS),
    /**
     * The constant name is singular, but its action is ADPG_CLEANUP_BACKUPS, which is the text
     * fromValue expects.
     */
    ADPG_CLEANUP_BACKUP(ActionType.ADPG_CLEANUP_BACKUPS),
    ADPG_VERIFY_AND_CLEANUP_BACKUPS(ActionType.ADPG_VERIFY_AND_CLEANUP_BACKUPS),
    /**
     * fromValue expects "ADPG_DELETE_BACKUP" for this constant.
     */
    ADPG_DETETE_BACKUP(ActionType.ADPG_DELETE_BACKUP),
    ADPG_START_APPLY_ARCHIVE_SETTINGS_POSTGRES(ActionType.ADPG_START_APPLY_ARCHIVE_SETTINGS_POSTGRES),
    ADPG_START_APPLY_ARCHIVE_SETTINGS_PATRONI(ActionType.ADPG_START_APPLY_ARCHIVE_SETTINGS_PATRONI),
    ADPG_APPLY_EXPORT_CONFIG(ActionType.ADPG_APPLY_EXPORT_CONFIG),
    ADPG_START_EXPORT(ActionType.ADPG_START_EXPORT);

    /**
     * Flows that must start while the cluster is down: restores of a lost cluster, recovery, and
     * the DR flows that feed a stopped standby cluster.
     */
    public static final Set<RouteType> ROUTES_ON_STOPPED_CLUSTER = EnumSet.of(
            START_RESTORE,
            RETRY_RESTORE,
            FORCE_RESTORE,
            RESTORE_BACKUP,
            ADPG_START_RESTORE,
            CHECK_CLUSTER_IS_STOPPED,
            RECOVER_STANDBY,
            RECOVER_ADB_CLUSTER,
            DR_COPY,
            DR_STREAMING,
            DR_STREAMING_RESTORE_POINTS,
            DR_TERMINATE,
            DR_RESUME,
            DR_RESTART,
            DR_CANCEL);

    private final ActionType startAction;
    /**
     * Never null for the declared constants: every route either names an origin or receives
     * BINARY_BACKUP from the one-argument constructor.
     */
    private final ActionOrigin actionOrigin;

    /**
     * Delegates, so any route given only an action gets the binary-backup origin.
     */
    RouteType(ActionType startAction) {
        this(startAction, ActionOrigin.BINARY_BACKUP);
    }

    RouteType(ActionType startAction, ActionOrigin actionOrigin) {
        this.startAction = startAction;
        this.actionOrigin = actionOrigin;
    }

    public ActionType getStartAction() {
        return startAction;
    }

    public ActionOrigin getActionOrigin() {
        return actionOrigin;
    }

    @Override
    public String getValue() {
        // Uses name() of the action, so the text matches the ActionType constant names exactly,
        // including case.
        return startAction.name();
    }

    /**
     * Finds the route by the name of its start action. Unmatched input throws.
     */
    public static RouteType fromValue(String value) {
        // Linear scan over all constants on each call. Matching is case-sensitive; a null or
        // unknown name fails every equals check and throws IllegalArgumentException.
        for (RouteType routeType : values()) {
            if (routeType.getValue().equals(value)) {
                return routeType;
            }
        }
        throw new IllegalArgumentException("Cannot find corresponding route type for value: " + value);
    }
}
