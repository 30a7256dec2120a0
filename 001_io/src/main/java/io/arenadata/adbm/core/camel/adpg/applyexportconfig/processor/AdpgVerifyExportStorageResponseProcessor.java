/*
 * Checks the agents' replies to the storage-writability request and fails the action if no host
 * reports success or any host reports failure. Every response body is parsed into a
 * VerifyStoragesAccessResponse, all of their results are flattened into one stream, and that
 * stream is reduced to a single result. Any failure anywhere makes the merged result a failure,
 * and the failure messages are joined with newlines. The step throws IllegalArgumentException when
 * there are no results at all, and IllegalStateException when the merged result is a failure.
 */
package io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor;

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

import java.text.MessageFormat;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgVerifyExportStorageResponseProcessor extends SimpleActionProcessor {
    private final MessageProvider messageProvider;

    public AdpgVerifyExportStorageResponseProcessor(ActionService actionService,
                                                    ActionFactory actionFactory,
                                                    AggregationRepository aggregationRepository,
                                                    CamelContext camelContext,
                                                    MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Holds one agent response per map entry; only the values are used.
        AgentResponseResult responseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // One host's response can carry several results, so flatMap combines them before the
        // reduction.
        VerifyStoragesAccessResult result = responseResult.getAgentResponseMap().values().stream()
                .map(AgentResponse::getJsonBody)
                .map(json -> json.mapTo(VerifyStoragesAccessResponse.class))
                .flatMap(response -> response.getResults().stream())
                .reduce((first, second) -> {
                    // The message follows the failures. With both failing, as in "y" then "z", it
                    // becomes "y\nz"; with only one failing, it is that one's message; with both
                    // succeeding, it is the second's. For results ok "x", fail "y", fail "z", the
                    // message goes to "y" and then "y\nz".
                    first.setMessage(!first.isSuccess() && !second.isSuccess() ?
                            first.getMessage() + "\n" + second.getMessage() :
                            !first.isSuccess() ?
                                    first.getMessage() :
                                    second.getMessage());
                    // Success holds only while every result so far has succeeded.
                    first.setSuccess(first.isSuccess() && second.isSuccess());
                    return first;
                })
                .orElseThrow(() -> new IllegalArgumentException(messageProvider.get(TranslatedMessage.NO_VERIFY_STORAGE_RESPONSE)));
        if (!result.isSuccess()) {
            // The joined failure messages end up in the exception text.
            throw new IllegalStateException(MessageFormat.format("Invalid storage: {0}", result.getMessage()));
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_APPLY_EXPORT_CONFIG_VERIFY_STORAGE_RESPONSE_PROCESS)
                .asChildAction(asChildAction)
                .build();
    }
}
