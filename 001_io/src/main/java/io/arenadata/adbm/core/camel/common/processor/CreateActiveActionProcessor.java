/*
 * Records the topology found earlier in the route as the cluster's active topology, tied to this
 * step's action. process needs TARGET_CLUSTER_ID, the CURRENT_CLUSTER_TOPOLOGY header and an
 * ActionEntity body; getNewActionParam tells the inherited flow what action to create for the
 * step.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Makes CURRENT_CLUSTER_TOPOLOGY the cluster's active topology, the one agent requests are built
 * for until the route ends.
 */
@Component
public class CreateActiveActionProcessor extends SimpleActionProcessor {

    public CreateActiveActionProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ClusterTopology topology = exchangeProcessor.getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY);
        // The body must already hold an ActionEntity, or the cast throws ClassCastException. Its
        // username, host and origin are copied, so the stored topology shows who started the
        // action.
        ActionEntity action = (ActionEntity) exchangeProcessor.getBody();
        // The timestamp is taken in UTC, and the action id links the saved topology to this
        // action.
        actionService.saveActiveClusterTopology(clusterId, new ActiveClusterTopology(LocalDateTime.now(ZoneOffset.UTC),
                topology, action.getUsername(), action.getHost(), action.getOrigin()), action.getId());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // No hasChildren flag is set here, unlike parent steps such as the S3 certificate one.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                .asChildAction(asChildAction)
                .build();
    }
}
