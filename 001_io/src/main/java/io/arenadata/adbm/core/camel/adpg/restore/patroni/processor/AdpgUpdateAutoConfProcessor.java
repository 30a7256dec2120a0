/*
 * Takes the output of an earlier agent command, which holds the current PostgreSQL timeline and a
 * checkpoint LSN separated by a pipe. It stores the timeline as DATABASE_TIMELINE_ID. It then
 * builds a templated bash command that updates postgresql.auto.conf on every ADPG replica. The
 * command points the replicas at the first primary found in the current topology and uses the
 * backup config's stanza and timeline; for a TIME restore it also passes the LSN. The step depends
 * on the previous step's agent response result, the target type header, the current topology
 * header and the backup config property.
 */
package io.arenadata.adbm.core.camel.adpg.restore.patroni.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.common.dto.CommandRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import io.vertx.core.json.Json;

import java.util.Arrays;
import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgUpdateAutoConfProcessor extends AbstractCommonActionProcessor {

    /**
     * The regex matches every run of non-digits, so replacing it with "" keeps only the digits;
     * for example "TLI: 3" becomes "3".
     */
    private static final String TIMELINE_ID_PATTERN = "[^0-9]+";
    /**
     * String.split takes a regex, so the pipe must be escaped or it would split between every
     * character.
     */
    private static final String RESULT_SPLITTER = "\\|";

    protected AdpgUpdateAutoConfProcessor(final ActionService actionService,
                                          final ActionFactory actionFactory,
                                          final AggregationRepository aggregationRepository,
                                          final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final AgentResponseResult result = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        final RestoreTargetType restoreTargetType = exchangeProcessor.getHeader(HeaderAttribute.RESTORE_TARGET_TYPE);

        // Every agent response's "out" text is split on the pipe, and all pieces from all
        // responses go into one list.
        final List<String> resParts = result.getAgentResponseMap().values().stream()
                .map(agentResponse -> agentResponse.getJsonBody().getString("out"))
                .flatMap(out -> Arrays.stream(out.split(RESULT_SPLITTER)))
                .toList();

        // Exactly two pieces are required in total. This means exactly one response with exactly
        // one pipe, such as "TLI 2|0/3000028" giving ["TLI 2", "0/3000028"]. Two responses, or an
        // output with no pipe, fail here.
        if(resParts.size() != 2) {
            throw new IllegalStateException("Couldn't get postgres timeline and checkpoint lsn");
        }

        // If the first piece has no digits, the stripped string is empty and parseInt throws
        // NumberFormatException.
        final int currentPostgresTimelineId = Integer.parseInt(resParts.get(0).replaceAll(TIMELINE_ID_PATTERN, ""));
        // Only a TIME restore passes the LSN on to the command; every other target type passes
        // null.
        final String targetLsn = restoreTargetType.equals(RestoreTargetType.TIME) ? resParts.get(1) : null;

        exchangeProcessor.setProperty(RouteDataAttribute.DATABASE_TIMELINE_ID, currentPostgresTimelineId);

        final ClusterTopology clusterTopology = exchangeProcessor.getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY);
        // The leader is the first primary segment met while walking the host configurations in
        // topology order. A topology without a primary fails with the IllegalStateException.
        final SegmentConfiguration leader = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(segmentHostConfiguration -> segmentHostConfiguration.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .filter(SegmentConfiguration::isPrimary)
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Leader not found in the segment configuration"));

        final BackupConfigEntity backupConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        // The stanza name gets "-1-" and the config's timeline id appended; for example stanza
        // "main" with timeline 3 becomes "main-1-3".
        final String stanzaName = backupConfigEntity.getStanzaName() + "-1-" + backupConfigEntity.getTimelineId();
        // Both the live database timeline and the backup config's timeline are passed, so the
        // generated command receives the old and the new values.
        final String command = Commands.getUpdateAutoConfCommand(
                stanzaName, leader.getAddress(), leader.getPort(),
                currentPostgresTimelineId, backupConfigEntity.getTimelineId(), backupConfigEntity.getId(), targetLsn);

        // The command is sent to all ADPG replicas in the topology, not to the leader it points
        // them at.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_TOPOLOGY_ADPG_REPLICAS);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_COMMAND);
        // isCommandTemplate is true here, unlike the leader start step, so the command text goes
        // through template handling on the agent side before running as bash.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA,
                Json.encode(
                        CommandRequest.builder()
                                .commands(List.of(command))
                                .isCommandTemplate(true)
                                .agentCommandType(AgentCommandType.BASH)
                                .build()
                )
        );
    }

    /**
     * Records this step as an ADPG_UPDATE_AUTO_CONF action linked to the previous action.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_UPDATE_AUTO_CONF)
                .asChildAction(asChildAction)
                .build();
    }
}
