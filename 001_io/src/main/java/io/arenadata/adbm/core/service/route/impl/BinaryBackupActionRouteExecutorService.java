/*
 * Route executor for binary backup actions: all executing is inherited from
 * AbstractActionRouteExecutorService, and this class only says which cluster locks an action type
 * takes, via ClusterLockService.getBinaryLockTypes.
 */
package io.arenadata.adbm.core.service.route.impl;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDtoFactory;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.route.AbstractActionRouteExecutorService;

import java.util.Map;
import java.util.Set;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service("binaryBackupActionRouteExecutorService")
public class BinaryBackupActionRouteExecutorService extends AbstractActionRouteExecutorService {

    public BinaryBackupActionRouteExecutorService(ClusterLockService clusterLockService,
                                              ActionProducer actionProducer,
                                              ActionService actionService,
                                              ActionDtoFactory actionDtoFactory,
                                              FutureExecutor futureExecutor,
                                              AgentServerInfoService agentServerInfoService,
                                              AgentProvider agentProvider,
                                              @Qualifier("actionErrorRouteMap") Map<ActionType, String> errorRouteMap,
                                              @Lazy ClusterService clusterService) {
        super(clusterLockService, actionProducer, actionService, actionDtoFactory, futureExecutor,
                agentServerInfoService, agentProvider, errorRouteMap, clusterService);
    }

    /**
     * Override of the base class's lock hook; for a given action type, ClusterLockService's static
     * binary lookup alone decides the set.
     */
    @Override
    protected Set<ClusterLockType> getLockType(ActionType actionType) {
        return ClusterLockService.getBinaryLockTypes(actionType);
    }
}
