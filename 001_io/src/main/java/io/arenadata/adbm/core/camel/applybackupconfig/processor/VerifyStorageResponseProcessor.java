/*
 * Judges the agents' answers to the storage check. process gathers every host's JSON body, maps
 * each to VerifyStoragesAccessResponse and flattens their results into one list. It fails when the
 * list is empty or when any result is unsuccessful, and otherwise returns without changing the
 * exchange. getNewActionParam files the step as APPLY_BACKUP_CONFIG_VERIFY_STORAGE_RESPONSE.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResponse;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResult;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Fails the flow with the agents' messages when a host can't reach or write the storage.
 */
@Component
public class VerifyStorageResponseProcessor extends SimpleActionProcessor {
    private final MessageProvider messageProvider;

    public VerifyStorageResponseProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext,
                                          MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentResponseResult responseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // If a body doesn't map to VerifyStoragesAccessResponse, mapTo throws and the step fails
        // before any result is examined.
        List<VerifyStoragesAccessResult> results = responseResult.getAgentResponseMap().values().stream()
                .map(AgentResponse::getJsonBody)
                .map(json -> json.mapTo(VerifyStoragesAccessResponse.class))
                .flatMap(response -> response.getResults().stream())
                .toList();
        // No agent responses, or responses with empty result lists, mean nothing was checked. That
        // counts as a failure with a translated message, not as success.
        if (results.isEmpty()) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.NO_VERIFY_STORAGE_RESPONSE));
        }
        // Messages of all failed results are joined one per line, and successes add nothing. For
        // example, two failing hosts with "permission denied" and "no route" give "Invalid
        // storage: permission denied\nno route".
        String errors = results.stream()
                .filter(result -> !result.isSuccess())
                .map(VerifyStoragesAccessResult::getMessage)
                .collect(Collectors.joining("\n"));
        if (!errors.isEmpty()) {
            throw new IllegalStateException("Invalid storage: " + errors);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_VERIFY_STORAGE_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
