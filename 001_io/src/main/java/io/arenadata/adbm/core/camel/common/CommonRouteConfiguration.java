/*
 * Registers the direct: routes that several flows share. Each route id equals its endpoint URI,
 * and each route is a fixed chain of processors run in order on the same exchange. Error handling
 * ends at the RouteStopProcessor. The topology and active-action routes fetch or compare the
 * cluster topology, and some of them then create the active action.
 */
package io.arenadata.adbm.core.camel.common;

import io.arenadata.adbm.core.camel.common.processor.ActualizeAgentRoleMapProcessor;
import io.arenadata.adbm.core.camel.common.processor.CompareClusterTopologiesProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateActiveActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetAdpgClusterTopologyProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetClusterTopologyProcessor;
import io.arenadata.adbm.core.camel.common.processor.RouteStopProcessor;

import lombok.RequiredArgsConstructor;
import org.apache.camel.builder.RouteBuilder;
import org.springframework.stereotype.Component;

/**
 * The shared sub-routes the flows call through common requests, and the end of failed routes.
 */
@Component
@RequiredArgsConstructor
public class CommonRouteConfiguration extends RouteBuilder {
    private final RouteStopProcessor routeStopProcessor;
    private final GetAdpgClusterTopologyProcessor getAdpgClusterTopologyProcessor;
    private final ActualizeAgentRoleMapProcessor actualizeAgentRoleMapProcessor;
    private final CreateActiveActionProcessor createActiveActionProcessor;
    private final GetClusterTopologyProcessor getClusterTopologyProcessor;
    private final CompareClusterTopologiesProcessor compareClusterTopologiesProcessor;

    @Override
    public void configure() {
        // The only step is the stop processor, so anything sent here ends there.
        from("direct:common_errorProcessor").routeId("direct:common_errorProcessor")
                .process(routeStopProcessor);

        // The agent role map is actualized second, after the ADPG topology step has run on the
        // exchange.
        from("direct:common_getAdpgClusterTopology").routeId("direct:common_getAdpgClusterTopology")
                .process(getAdpgClusterTopologyProcessor)
                .process(actualizeAgentRoleMapProcessor);

        // No topology step precedes action creation here, so callers must put the topology on the
        // exchange first.
        from("direct:common_createActiveActionWithPreparedClusterTopology")
                .routeId("direct:common_createActiveActionWithPreparedClusterTopology")
                .process(createActiveActionProcessor);

        // This route and the next run the same two processors: fetch the topology, then create the
        // active action.
        from("direct:common_createActiveActionWithCurrentClusterTopology")
                .routeId("direct:common_createActiveActionWithCurrentClusterTopology")
                .process(getClusterTopologyProcessor)
                .process(createActiveActionProcessor);

        from("direct:common_createActiveActionWithNewClusterTopology")
                .routeId("direct:common_createActiveActionWithNewClusterTopology")
                .process(getClusterTopologyProcessor)
                .process(createActiveActionProcessor);

        from("direct:common_getAndCompareClusterTopologies").routeId("direct:common_getAndCompareClusterTopologies")
                .process(getClusterTopologyProcessor)
                .process(compareClusterTopologiesProcessor);
    }
}
