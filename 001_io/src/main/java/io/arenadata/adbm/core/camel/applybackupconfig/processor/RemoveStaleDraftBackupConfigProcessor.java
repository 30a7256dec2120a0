/*
 * Clears leftover draft backup configs of a cluster while one config is being applied. process
 * reads the cluster id and the current config id from the exchange. It then runs one jOOQ DELETE
 * on BACKUP_CONFIG, bypassing the backup config service. getNewActionParam files the step as
 * APPLY_BACKUP_CONFIG_REMOVE_STALE_DRAFT.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.db.model.enums.BackupConfigStatus;

import org.apache.camel.CamelContext;
import org.jooq.DSLContext;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.db.model.Tables.BACKUP_CONFIG;

/**
 * Deletes the cluster's draft backup configs left by earlier applies, keeping the one being
 * applied.
 */
@Component
public class RemoveStaleDraftBackupConfigProcessor extends SimpleActionProcessor {
    /**
     * jOOQ context used for the direct DELETE statement.
     */
    private final DSLContext dsl;

    public RemoveStaleDraftBackupConfigProcessor(ActionService actionService,
                                                 ActionFactory actionFactory,
                                                 AggregationRepository aggregationRepository,
                                                 CamelContext camelContext,
                                                 DSLContext dsl) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.dsl = dsl;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        int backupConfigId = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG_ID);
        // A row is deleted only if it matches all three conditions: same cluster, status draft and
        // a different id. For example, cluster 7 with drafts 3, 5 and 9, while applying 9, loses 3
        // and 5; configs with other statuses or in other clusters stay. The deleted row count is
        // ignored, so deleting nothing is not an error.
        dsl.deleteFrom(BACKUP_CONFIG)
                .where(BACKUP_CONFIG.CLUSTER_ID.eq(clusterId)
                        .and(BACKUP_CONFIG.STATUS.eq(BackupConfigStatus.draft))
                        .and(BACKUP_CONFIG.ID.ne(backupConfigId)))
                .execute();
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_REMOVE_STALE_DRAFT)
                .asChildAction(asChildAction)
                .build();
    }
}
