/*
 * Recomputes the list of actions allowed on the target cluster and writes it through
 * ClusterService. A list supplied by the route in ALLOWED_CLUSTER_ACTIONS takes precedence.
 * Otherwise the stored list is kept only if it holds some action other than APPLY_BACKUP_CONFIG
 * and VERIFY, and is cleared if not. For cluster groups, an empty result is not written.
 * getNewActionParam records an UPDATE_CLUSTER_ACTION_LIST action.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;

import java.util.List;
import java.util.Optional;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Service;

@Service
public class UpdateClusterActionListProcessor extends SimpleActionProcessor {
    private final ClusterService clusterService;
    private final ClusterRepository clusterRepository;

    public UpdateClusterActionListProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            ClusterService clusterService,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext,
                                            ClusterRepository clusterRepository) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
        this.clusterRepository = clusterRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        val clusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Reads the allowed actions currently stored for the cluster. They are used both to test
        // for limited actions and as the fallback value.
        val currentAllowedActions = clusterRepository.getAllowedActions(clusterId);
        // This is true when the stored list contains at least one action other than
        // APPLY_BACKUP_CONFIG and VERIFY. For example, [VERIFY, APPLY_BACKUP_CONFIG] gives false,
        // and an empty list gives false too.
        val limitedActions = currentAllowedActions.stream()
                .anyMatch(action -> !AvailableClusterActionDto.APPLY_BACKUP_CONFIG.equals(action)
                        && !AvailableClusterActionDto.VERIFY.equals(action));
        // An explicit route property always wins, even when it is an empty list. Without it, a
        // stored list of [APPLY_BACKUP_CONFIG] turns into [] and is cleared, while a list with any
        // other action is kept as it is.
        val allowedActions = Optional.ofNullable(exchangeProcessor.<List<AvailableClusterActionDto>>getNullableProperty(RouteDataAttribute.ALLOWED_CLUSTER_ACTIONS))
                .orElse(limitedActions ? currentAllowedActions : List.of());

        // A missing IS_CLUSTER_GROUP header means the cluster is treated as a single cluster.
        val isClusterGroup = exchangeProcessor.<Boolean>getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP).orElse(false);

        // for a cluster group an empty list leaves the stored allowed actions unchanged
        if (!isClusterGroup || !allowedActions.isEmpty()) {
            // A single cluster is always written, so an empty list clears its allowed actions.
            clusterService.updateAllowedActions(clusterId, allowedActions);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.UPDATE_CLUSTER_ACTION_LIST)
                .asChildAction(asChildAction)
                .build();
    }
}
