/*
 * Marks the export record held in the exchange as RUNNING in the repository and records an action
 * typed ADPG_START_EXPORT_UPDATE_STATUS. It extends AbstractDirectResponseListenerActionProcessor,
 * unlike the other status-changing processors in this package. It relies on NEW_EXPORT holding a
 * record with an id, like the one AdpgPersistExportInitProcessor stores.
 */
package io.arenadata.adbm.core.camel.adpg.export.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractDirectResponseListenerActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ExportRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.db.model.enums.ExportStatus;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgUpdateExportStatusProcessor extends AbstractDirectResponseListenerActionProcessor {
    private final ExportRepository exportRepository;

    public AdpgUpdateExportStatusProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext,
                                           ExportRepository exportRepository) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.exportRepository = exportRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        ExportRecord export = exchangeProcessor.getProperty(RouteDataAttribute.NEW_EXPORT);
        // Only the repository row changes. The NEW_EXPORT object keeps the status it had, because
        // only its id is passed. A null id is handed straight to updateStatus, and what happens
        // then depends on the repository.
        exportRepository.updateStatus(export.getId(), ExportStatus.RUNNING);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.ADPG_START_EXPORT_UPDATE_STATUS)
                .asChildAction(asChildAction)
                .build();
    }
}
