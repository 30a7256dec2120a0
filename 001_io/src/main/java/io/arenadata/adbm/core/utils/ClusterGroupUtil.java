/*
 * Mixin for classes that supply a ClusterService and a MessageProvider. Its default methods
 * resolve the cluster id an action should use, reading group membership from ClusterService and
 * error texts from MessageProvider.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.db.model.enums.GroupState;

/**
 * The cluster whose backups and restore points an action on a cluster works with: the cluster
 * itself, or for a member of a cluster group the group's original cluster.
 */
public interface ClusterGroupUtil {

    /**
     * Same as the two-argument form with leaderOnly set.
     */
    default int checkGroupAndGetClusterId(ClusterEntity cluster) {
        return checkGroupAndGetClusterId(cluster, true);
    }

    /**
     * With leaderOnly, a group member that is not the group's leader is refused.
     */
    default int checkGroupAndGetClusterId(ClusterEntity cluster, boolean leaderOnly) {
        // A cluster outside any group uses its own id without any lookup.
        if (cluster.getClusterGroupId() == null) {
            return cluster.getId();
        }
        // A grouped cluster without a member record is refused with IllegalArgumentException.
        ClusterGroupElementEntity member = getClusterService().getClusterGroupMember(cluster.getId())
                .orElseThrow(() -> new IllegalArgumentException(getMessageProvider().get(TranslatedMessage.CLUSTER_NOT_IN_THE_GROUP)));
        if (leaderOnly && member.getGroupState() != GroupState.LEADER) {
            throw new IllegalArgumentException(getMessageProvider().get(TranslatedMessage.CLUSTER_NOT_LEADER));
        }
        // A member with no original cluster id falls back to its own id.
        return member.getOriginalClusterId() != null ? member.getOriginalClusterId() : cluster.getId();
    }

    ClusterService getClusterService();

    MessageProvider getMessageProvider();
}
