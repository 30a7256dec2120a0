/*
 * Saves the incoming export config as a DRAFT and attaches its storage record. The config and
 * storage records come from exchange properties. A nullable config id decides the path: when
 * present, the existing row is updated under that id; when absent, a new row is created and its
 * generated id is written back to the exchange. The storage record is then linked to the saved
 * config's id and inserted. Finally, the saved record replaces the original one in the exchange
 * for the steps that follow.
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
import io.arenadata.adbm.core.repository.pg.ExportConfigStorageRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.db.model.enums.ExportConfigStatus;
import io.arenadata.adbm.db.model.tables.records.ExportConfigRecord;
import io.arenadata.adbm.db.model.tables.records.ExportConfigStorageRecord;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgPersistExportConfigDraftProcessor extends SimpleActionProcessor {
    private final ExportConfigRepository exportConfigRepository;
    private final ExportConfigStorageRepository exportConfigStorageRepository;

    public AdpgPersistExportConfigDraftProcessor(ActionService actionService,
                                                 ActionFactory actionFactory,
                                                 AggregationRepository aggregationRepository,
                                                 CamelContext camelContext,
                                                 ExportConfigRepository exportConfigRepository,
                                                 ExportConfigStorageRepository exportConfigStorageRepository) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.exportConfigRepository = exportConfigRepository;
        this.exportConfigStorageRepository = exportConfigStorageRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        ExportConfigRecord config = exchangeProcessor.getProperty(RouteDataAttribute.NEW_EXPORT_CONFIG);
        ExportConfigStorageRecord storage = exchangeProcessor.getProperty(RouteDataAttribute.EXPORT_CONFIG_STORAGE);
        // Null means the request is for a new config; a value means an existing config is being
        // replaced.
        Integer requestConfigId = exchangeProcessor.getNullableProperty(RouteDataAttribute.EXPORT_CONFIG_ID);

        // Set before branching, so both update and create write DRAFT regardless of the incoming
        // status.
        config.setStatus(ExportConfigStatus.DRAFT);
        ExportConfigRecord persisted;
        if (requestConfigId != null) {
            // The request id wins over any id already on the record.
            config.setId(requestConfigId);
            persisted = exportConfigRepository.update(config);
        } else {
            persisted = exportConfigRepository.create(config);
            // Publishes the generated id so that the verify, verified, applied and error steps can
            // find the config through EXPORT_CONFIG_ID.
            exchangeProcessor.setProperty(RouteDataAttribute.EXPORT_CONFIG_ID, persisted.getId());
        }
        // Must follow the save, because a newly created config has no id until create returns.
        storage.setExportConfigId(persisted.getId());
        // A storage row is inserted on both paths, including when an existing config is updated.
        exportConfigStorageRepository.create(storage);
        // Later steps read the saved record, which carries the database id and the DRAFT status.
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_EXPORT_CONFIG, persisted);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_APPLY_EXPORT_CONFIG_PERSIST_DRAFT)
                .asChildAction(asChildAction)
                .build();
    }
}
