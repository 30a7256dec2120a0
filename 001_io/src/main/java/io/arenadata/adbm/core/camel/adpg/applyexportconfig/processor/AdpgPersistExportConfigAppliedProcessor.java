/*
 * Marks the export config as APPLIED once the apply flow reaches this step. The config id comes
 * from the exchange property filled in earlier, and the status change is the step's only effect.
 * The action created for the step is typed ADPG_APPLY_EXPORT_CONFIG_PERSIST_APPLIED, so the step
 * shows up separately in the action history.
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
public class AdpgPersistExportConfigAppliedProcessor extends SimpleActionProcessor {
    private final ExportConfigRepository exportConfigRepository;

    public AdpgPersistExportConfigAppliedProcessor(ActionService actionService,
                                                   ActionFactory actionFactory,
                                                   AggregationRepository aggregationRepository,
                                                   CamelContext camelContext,
                                                   ExportConfigRepository exportConfigRepository) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.exportConfigRepository = exportConfigRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Unlike the nullable reads elsewhere, this expects the id to be present: either supplied
        // with the request or set by the draft step after it creates a config. The value is
        // unboxed to int.
        int exportConfigId = exchangeProcessor.getProperty(RouteDataAttribute.EXPORT_CONFIG_ID);
        // APPLIED overwrites whatever status the config had, typically VERIFIED from the previous
        // step.
        exportConfigRepository.updateStatus(exportConfigId, ExportConfigStatus.APPLIED);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_APPLY_EXPORT_CONFIG_PERSIST_APPLIED)
                .asChildAction(asChildAction)
                .build();
    }
}
