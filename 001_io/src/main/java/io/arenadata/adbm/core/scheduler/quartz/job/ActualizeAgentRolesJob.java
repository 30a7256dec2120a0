/*
 * Each run loads clusters with a criteria built with no fields set, keeps the active ones, and
 * asks AgentServerInfoService to actualize agent roles for each cluster id, one after another.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterService;

import lombok.RequiredArgsConstructor;
import org.quartz.JobExecutionContext;

/**
 * Asks the agents of every active cluster to actualize their roles.
 */
@RequiredArgsConstructor
public class ActualizeAgentRolesJob extends AbstractSyncJob {
    private final ClusterService clusterService;
    private final AgentServerInfoService agentServerInfoService;

    @Override
    protected void exec(JobExecutionContext jobExecutionContext) {
        // A RuntimeException for any cluster stops the loop, so later clusters wait for the next
        // run, and AbstractSyncJob reports the failure.
        clusterService.getAll(ClusterCriteriaDto.builder().build()).stream()
                .filter(ClusterEntity::isActive)
                .forEach(cluster -> agentServerInfoService.actualizeAgentsRoles(cluster.getId()));
    }
}
