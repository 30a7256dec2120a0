/*
 * Stamps the new logical backup held in route data NEW_LOGICAL_BACKUP with a start time and stores
 * it through LogicalBackupRepository.create. It then puts the returned entity back under the same
 * key, so every later step works with the stored row. It runs as one action step:
 * SimpleActionProcessor calls process, and getNewActionParam names the step
 * CREATE_LOGICAL_BACKUP_ENTITY, linked to the previous action and created as a child action when
 * asked.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepository;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Stores the new logical backup (status INIT); the stored entity, with its id, replaces
 * NEW_LOGICAL_BACKUP.
 */
@Component
public class CreateLogicalBackupEntityProcessor extends SimpleActionProcessor {
    /**
     * Repository that inserts the backup row; it is used only in process.
     */
    private final LogicalBackupRepository logicalBackupRepository;

    public CreateLogicalBackupEntityProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              LogicalBackupRepository logicalBackupRepository) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.logicalBackupRepository = logicalBackupRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The entity must already be in route data, because the field reads below need it. The
        // create error processor later checks its id to tell whether this step stored it.
        LogicalBackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP);
        backup.setStartTime(DateTimeUtils.localDateTimeNow());
        // Update time copies the start time rather than reading the clock a second time, so both
        // values are equal on a fresh row.
        backup.setUpdateTime(backup.getStartTime());
        // The value the repository returns replaces the property because it is the stored row with
        // its id. The finish and error processors both update through that entity.
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP, logicalBackupRepository.create(backup));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Links the new action to the previous one and keeps the caller's child flag.
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.CREATE_LOGICAL_BACKUP_ENTITY)
                .asChildAction(asChildAction)
                .build();
    }
}
