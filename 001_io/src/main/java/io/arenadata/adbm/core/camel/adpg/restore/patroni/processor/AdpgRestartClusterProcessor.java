/*
 * Builds a restart request for an ADPG cluster, scoped by the cluster's GUID and sent with method
 * ADPG_RESTART_CLUSTER under the ANY_ADPG_NODE strategy, and describes an ADPG_RESTART_CLUSTER
 * action record. Unlike the other processors here it looks up data outside the exchange: the
 * target cluster id is resolved to a GUID through ClusterService before the JSON payload is built.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto.RestartAdpgClusterRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgRestartClusterProcessor extends AbstractCommonActionProcessor {
    /**
     * Used only to turn the numeric cluster id into the GUID that the request is scoped by.
     */
    private final ClusterService clusterService;

    public AdpgRestartClusterProcessor(ActionService actionService, ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository, ClusterService clusterService,
                                       CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // TARGET_CLUSTER_ID must be set by an earlier step; a null value would throw here before
        // any header is written, and intValue narrows whatever number is stored to an int.
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        String clusterGuid = clusterService.get(clusterId).getGuid().toString();
        // The header is removed as it is read, so the flag applies to this restart only; when it
        // is absent the default is true, so a header of false gives isPending false and no header
        // gives isPending true.
        Boolean isPendingRequired = exchangeProcessor.removeNullableHeader(HeaderAttribute.ADPG_IS_CLUSTER_RESTART_PENDING_REQUIRED)
                .orElse(true);

        RestartAdpgClusterRequestDto request = RestartAdpgClusterRequestDto.builder()
                .scope(clusterGuid)
                .isPending(isPendingRequired)
                .build();

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ANY_ADPG_NODE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_RESTART_CLUSTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_RESTART_CLUSTER)
                .asChildAction(asChildAction)
                .build();
    }
}
