/*
 * On each Quartz firing, first lets ClusterLockService drop the locks of routes that are missing
 * from the Camel context. Then it loads every STARTED root action and keeps those whose cluster
 * has no lock left. The order matters: run the other way round, a cluster whose lock was just lost
 * would still look busy, and its actions would wait one more run. Each kept root and its STARTED
 * children get status FAILED, the current UTC time and one shared JSON error, and are saved one at
 * a time.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.dto.action.ActionErrorDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.json.Json;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;

import org.apache.camel.CamelContext;
import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;

/**
 * Releases the locks of routes that no longer run, then fails the STARTED actions of clusters that
 * hold no lock any more: no route is left to finish them.
 */
public class UpdateActionStatusJob extends AbstractSyncJob {
    private static final Logger log = LoggerFactory.getLogger(UpdateActionStatusJob.class);

    private final CamelContext camelContext;
    private final ClusterLockService clusterLockService;
    private final ActionService actionService;
    private final String backupManagerHost;

    public UpdateActionStatusJob(CamelContext camelContext,
                                 ClusterLockService clusterLockService,
                                 ActionService actionService,
                                 @Value("${eureka.instance.hostname}") String backupManagerHost) {
        this.camelContext = camelContext;
        this.clusterLockService = clusterLockService;
        this.actionService = actionService;
        this.backupManagerHost = backupManagerHost;
    }

    @Override
    protected void exec(JobExecutionContext jobExecutionContext) {
        clusterLockService.cleanUpLostLocks(camelContext);
        // The lock check runs once per root action, so a cluster with several STARTED roots is
        // queried several times.
        actionService.getActions(ActionsCriteriaDto.builder().onlyRootActions(true).status(ActionStatus.STARTED).build())
                .stream()
                .filter(action -> clusterLockService.getLocks(action.getClusterId()).isEmpty())
                .forEach(this::failAction);
    }

    private void failAction(ActionEntity rootAction) {
        // The root is always added; children are added only while STARTED, so children that
        // already finished keep their status and result.
        List<ActionEntity> actions = new ArrayList<>(List.of(rootAction));
        actionService.getAllChildActions(rootAction.getId()).stream()
                .filter(action -> action.getStatus() == ActionStatus.STARTED)
                .forEach(actions::add);
        // The result is encoded once and reused for every action; the 500 code and the host from
        // eureka.instance.hostname show which instance failed them.
        String result = Json.encode(new ActionErrorDto(HttpResponseStatus.INTERNAL_SERVER_ERROR.code(), backupManagerHost,
                "Action was interrupted: its route is no longer running"));
        actions.forEach(action -> {
            action.setStatus(ActionStatus.FAILED);
            action.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
            action.setResult(result);
            actionService.save(action);
        });
        log.info("Action {} of cluster {} and its running children are failed: no route runs them",
                rootAction.getId(), rootAction.getClusterId());
    }
}
