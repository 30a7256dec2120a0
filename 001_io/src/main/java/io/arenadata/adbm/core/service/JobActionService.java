/*
 * Declares one void call per job run, taking the route type, the exchange payload, the Quartz
 * execution context, the target cluster and a timeout in seconds.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;

import org.quartz.JobExecutionContext;

/**
 * Starts the flow of a scheduled job under a JOB_START action and records the run in job_history.
 */
public interface JobActionService {
    void add(RouteType routeType, ExchangeDto exchangeDto, JobExecutionContext jobExecutionContext,
             ClusterEntity cluster, int timeoutSec);
}
