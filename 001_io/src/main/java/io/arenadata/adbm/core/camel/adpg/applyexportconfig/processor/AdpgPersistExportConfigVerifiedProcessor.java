/*
 * Marks the export config as VERIFIED once the storage check has passed. The config id is read
 * from the exchange property that was supplied with the request or set by the draft step, and
 * updating the status is the only thing the step does. Its action is typed
 * ADPG_APPLY_EXPORT_CONFIG_PERSIST_VERIFIED, so it appears as a separate step in the action
 * history.
 */
package io.arenadata.adbm.core.camel.adpg.applyexportconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ExportConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgPersistExportConfigVerifiedProcessor extends SimpleActionProcessor {
    private final ExportConfigRepository exportConfigRepository;

    public AdpgPersistExportConfigVerifiedProcessor(ActionService actionService,
                                                    ActionFactory actionFactory,
                                                    AggregationRepository aggregationRepository,
                                                    CamelContext camelContext,
                                                    ExportConfigRepository exportConfigRepository) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.exportConfigRepository = exportConfigRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Non-nullable read, unboxed to int; the id has to be on the exchange by this point.
        int exportConfigId = exchangeProcessor.getProperty(RouteDataAttribute.EXPORT_CONFIG_ID);
        // Moving past VERIFYING also means the error processor will no longer reset this config to
        // DRAFT, since it only reverts VERIFYING.
        exportConfigRepository.updateStatus(exportConfigId, ExportConfigStatus.VERIFIED);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_APPLY_EXPORT_CONFIG_PERSIST_VERIFIED)
                .asChildAction(asChildAction)
                .build();
    }
}
