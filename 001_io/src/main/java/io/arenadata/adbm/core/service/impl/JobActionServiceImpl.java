/*
 * Starts a scheduled job run for one cluster. It records a job history entry and creates a
 * JOB_START root action on behalf of the scheduler. It then tags the ExchangeDto with the cluster,
 * the history id and the route type, and hands everything to the route service chosen by the
 * route's origin. The history id is what ties the asynchronous route outcome back to the job
 * record.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.JobActionService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.service.route.ActionRouteService;

import lombok.extern.slf4j.Slf4j;
import org.quartz.JobExecutionContext;
import org.quartz.SchedulerException;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class JobActionServiceImpl implements JobActionService {
    /**
     * Username recorded on the actions the scheduler starts.
     */
    private static final String SCHEDULER_USER = "scheduler";

    private final ActionFactory actionFactory;
    private final JobService jobService;
    private final ActionRouteService binaryActionRouteService;
    private final ActionRouteService logicalActionRouteService;
    private final String hostname;

    /**
     * An explicit constructor lets the two ActionRouteService beans be told apart by qualifier and
     * lets the host name be injected from configuration.
     */
    public JobActionServiceImpl(ActionFactory actionFactory,
                                JobService jobService,
                                @Qualifier("binaryBackupActionRouteExecutorService") ActionRouteService binaryActionRouteService,
                                @Qualifier("logicalBackupActionRouteExecutorService") ActionRouteService logicalActionRouteService,
                                @Value("${eureka.instance.hostname}") String hostname) {
        this.actionFactory = actionFactory;
        this.jobService = jobService;
        this.binaryActionRouteService = binaryActionRouteService;
        this.logicalActionRouteService = logicalActionRouteService;
        this.hostname = hostname;
    }

    @Override
    public void add(RouteType routeType, ExchangeDto exchangeDto, JobExecutionContext jobExecutionContext,
                    ClusterEntity cluster, int timeoutSec) {
        // The job history row is created first because its id is attached to the exchange and used
        // later to record a failure.
        long jobHistoryId = jobService.create(jobExecutionContext.getJobDetail().getKey().getName(), cluster.getId(),
                cluster.getName(), getSchedulerName(jobExecutionContext), hostname);
        // The action takes its origin from the route type, the same value that picks the route
        // service below.
        ActionEntity action = actionFactory.create(cluster.getId(), CreateActionParam.builder()
                .type(ActionType.JOB_START)
                .username(SCHEDULER_USER)
                .hostname(hostname)
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .build());
        // These calls mutate the caller's ExchangeDto, so the route that receives it sees the
        // cluster, the history id and the route type.
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RequestAttribute.JOB_HISTORY_ID, jobHistoryId);
        exchangeDto.setRouteAttribute(RequestAttribute.ROUTE_TYPE, routeType);
        // Only LOGICAL_BACKUP origins go to the logical service; every other origin uses the
        // binary service.
        ActionRouteService actionRouteService = routeType.getActionOrigin() == ActionOrigin.LOGICAL_BACKUP
                ? logicalActionRouteService : binaryActionRouteService;
        // Only a failure is recorded here; on success the history entry stays as jobService.create
        // left it. add returns without waiting for the route to finish.
        actionRouteService.execute(new ActionRouteDto(cluster.getId(), cluster.getGuid().toString(), cluster.getName(),
                        routeType, action, exchangeDto))
                .onFailure(e -> jobService.setError(jobHistoryId, e.getMessage()));
    }

    /**
     * Wraps the checked SchedulerException in an IllegalStateException so add stays free of
     * checked exceptions.
     */
    private static String getSchedulerName(JobExecutionContext jobExecutionContext) {
        try {
            return jobExecutionContext.getScheduler().getSchedulerName();
        } catch (SchedulerException e) {
            throw new IllegalStateException(e);
        }
    }
}
