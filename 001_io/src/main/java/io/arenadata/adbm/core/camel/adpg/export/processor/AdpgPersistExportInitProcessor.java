/*
 * Stores a new export in the repository with status INIT and puts the stored record back into the
 * exchange under NEW_EXPORT, replacing the record it read from there. If the export names no
 * config, it takes the id and version of a NEW_EXPORT_CONFIG record when one is present. The other
 * processors in this package read NEW_EXPORT's id, so this step must run before them.
 */
package io.arenadata.adbm.core.camel.adpg.export.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ExportRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.db.model.enums.ExportStatus;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportRecord;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgPersistExportInitProcessor extends SimpleActionProcessor {
    private final ExportRepository exportRepository;

    public AdpgPersistExportInitProcessor(ActionService actionService,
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
        // An export that already has a config id keeps its id and version. For example, config id
        // 7 stays 7 even when a new config is in the exchange.
        if (export.getExportConfigId() == null) {
            ExportConfigRecord newConfig = exchangeProcessor.getNullableProperty(RouteDataAttribute.NEW_EXPORT_CONFIG);
            // With no config on the export and none in the exchange, the config id stays null.
            if (newConfig != null) {
                export.setExportConfigId(newConfig.getId());
                export.setExportConfigVersion(newConfig.getVersion());
            }
        }

        // INIT is set unconditionally and overwrites any status already on the record.
        export.setStatus(ExportStatus.INIT);
        ExportRecord persisted = exportRepository.create(export);
        // Replacing the property matters: the error, status and finish processors call
        // updateStatus with the id of the record that create returned, not the input.
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_EXPORT, persisted);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.ADPG_START_EXPORT_PERSIST_INIT)
                .asChildAction(asChildAction)
                .build();
    }
}
