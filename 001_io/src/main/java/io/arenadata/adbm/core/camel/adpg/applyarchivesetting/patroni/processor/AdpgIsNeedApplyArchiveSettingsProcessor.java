/*
 * Normalises IS_NEED_TO_APPLY_ARCHIVE_SETTINGS before the route branches on it: a missing header
 * becomes true, and a present value is written back unchanged. It also registers an action of type
 * ADPG_IS_NEED_APPLY_ARCHIVE_SETTINGS chained to the previous action.
 */
package io.arenadata.adbm.core.camel.adpg.applyarchivesetting.patroni.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class AdpgIsNeedApplyArchiveSettingsProcessor extends SimpleActionProcessor {
    public AdpgIsNeedApplyArchiveSettingsProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Defaulting to true means applying happens unless a caller explicitly set false, which
        // sends the route straight to finish.
        Boolean isNeeded = exchangeProcessor.getNullableHeader(HeaderAttribute.IS_NEED_TO_APPLY_ARCHIVE_SETTINGS)
                .orElse(true);
        // Writing the value back guarantees the header exists when the route's choice compares it
        // to true.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_APPLY_ARCHIVE_SETTINGS, isNeeded);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_IS_NEED_APPLY_ARCHIVE_SETTINGS)
                .asChildAction(asChildAction)
                .build();
    }
}
