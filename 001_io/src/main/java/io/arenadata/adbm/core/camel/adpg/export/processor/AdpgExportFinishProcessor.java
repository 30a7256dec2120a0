/*
 * Closes a successful export. It marks the export record from the exchange as DONE in the
 * repository, then sets both the current and parent action finish status headers to DONE. Its
 * parent class is given RequestEventBusRoutes.ACTION_ROUTE_STOP, and the action it records is
 * typed ADPG_START_EXPORT_FINISH. It expects NEW_EXPORT to hold a record with an id, like the one
 * AdpgPersistExportInitProcessor puts back after create.
 */
package io.arenadata.adbm.core.camel.adpg.export.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ExportRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import io.arenadata.adbm.db.model.enums.ExportStatus;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AdpgExportFinishProcessor extends AbstractFinishActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgExportFinishProcessor.class);
    private final ExportRepository exportRepository;

    public AdpgExportFinishProcessor(ActionService actionService,
                                     ActionFactory actionFactory,
                                     AggregationRepository aggregationRepository,
                                     CamelContext camelContext,
                                     ExportRepository exportRepository) {
        // ACTION_ROUTE_STOP is fixed here rather than injected; how it is used is up to
        // AbstractFinishActionProcessor.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.exportRepository = exportRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        ExportRecord export = exchangeProcessor.getProperty(RouteDataAttribute.NEW_EXPORT);
        // Only the id is passed, so the in-memory record in the exchange keeps whatever status it
        // already had.
        exportRepository.updateStatus(export.getId(), ExportStatus.DONE);

        // Both headers are set only after the update succeeds. If the repository throws, neither
        // header is set.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.ADPG_START_EXPORT_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
