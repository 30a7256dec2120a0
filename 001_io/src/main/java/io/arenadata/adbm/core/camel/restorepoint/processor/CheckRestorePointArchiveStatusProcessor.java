/*
 * Checks whether every agent that responded reported its WAL segment as archived, and fails the
 * step if any did not. process reads the agent results from the exchange header. It combines the
 * wal_segment_archived flag of each response with a logical AND. If the result is false, it throws
 * an IllegalStateException whose translated message lists the segment ids of the responses that
 * reported false. getNewActionParam labels the step's action record as
 * CHECK_RESTORE_POINT_ARCHIVE_STATUS.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component("checkRestorePointArchiveStatusProcessor")
public class CheckRestorePointArchiveStatusProcessor extends SimpleActionProcessor {
    private final MessageProvider messageProvider;

    /**
     * All dependencies except the message provider go to SimpleActionProcessor; the provider is
     * used only to build the failure text.
     */
    protected CheckRestorePointArchiveStatusProcessor(ActionService actionService,
                                                      ActionFactory actionFactory,
                                                      AggregationRepository aggregationRepository,
                                                      CamelContext camelContext,
                                                      MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentResponseResult response = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);

        // The AND fold is true only when every response reports true. With no responses, reduce is
        // empty and orElse makes the result false, so an empty result map also fails the check.
        // Example: flags true, false, true give false.
        boolean allWalSegmentsArchived = response.getAgentResponseMap().values().stream()
                .map(result -> result.getJsonBody().getBoolean("wal_segment_archived"))
                .reduce(Boolean::logicalAnd)
                .orElse(false);

        if (!allWalSegmentsArchived) {
            // Each response carries its own list of segment ids. Only the lists from responses
            // flagged false are kept and flattened, and the Set drops ids repeated across
            // responses. If the map was empty, this set is empty too.
            Set<Integer> segmentIds = response.getAgentResponseMap().values().stream()
                    .map(result -> Pair.of(result.getSegmentIds(), result.getJsonBody().getBoolean("wal_segment_archived")))
                    .filter(pair -> !pair.getValue())
                    .flatMap(pair -> pair.getKey().stream())
                    .collect(Collectors.toSet());

            // The step fails by exception rather than by a status value, so the message with the
            // segment ids is what surfaces the problem.
            throw new IllegalStateException(messageProvider.get(TranslatedMessage.ARCHIVE_FAILURE, segmentIds));
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_RESTORE_POINT_ARCHIVE_STATUS)
                .asChildAction(asChildAction)
                .build();
    }
}
