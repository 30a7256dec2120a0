/*
 * Collects the restore request, the restore type, the chosen backup and the cluster's current
 * backup config into a RestoreCriteriaDto and persists it. The new id is kept in RESTORE_ID. The
 * restore is always described as targeting a restore point by name and is tied to the root action
 * of the whole run. The error processors later read RESTORE_ID to mark the record FAILED.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.RestoreCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.Timestamp;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Creates the restore record of a restore to the requested restore point ("from_<rp name>") from
 * the request and NEAREST_TO_RESTORE_TARGET_BACKUP, and stores its id in RESTORE_ID.
 */
@Component
public class CreateRestoreEntityProcessor extends SimpleActionProcessor {
    /**
     * Prefixed to the restore point name to build the restore's name, e.g. rpName nightly gives
     * from_nightly.
     */
    private static final String FROM_PREFIX = "from_";
    private final RestoreService restoreService;
    private final ClusterService clusterService;

    public CreateRestoreEntityProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext,
                                        RestoreService restoreService,
                                        ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restoreService = restoreService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // All of these must already be on the exchange. RESTORE_POINT_ID, read below, is the only
        // optional input and becomes null when missing.
        RestoreRequestCamelDto requestDto = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // The arguments are positional and must follow RestoreCriteriaDto's constructor order;
        // swapping two of the same type, such as isDelta and isForce, still compiles but stores
        // wrong values. The root action id is stored, not this step's ACTION_ID. The backup config
        // id is the cluster's active one at this moment. The backup's update time is converted to
        // a SQL Timestamp, and the request's mirror restore mode is mapped onto the entity enum by
        // its value.
        RestoreCriteriaDto criteriaDto = new RestoreCriteriaDto(FROM_PREFIX + requestDto.getRpName(),
                clusterId,
                exchangeProcessor.getNullableProperty(RequestAttribute.RESTORE_POINT_ID).orElse(null),
                actionService.getRootIdByChildId(exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID)),
                requestDto.getIsForceRestore(),
                requestDto.getRestoredDatabases(),
                requestDto.getTables(),
                backup.getName(),
                backup.getType(),
                Timestamp.valueOf(backup.getUpdateTime()),
                backup.getGuid(),
                requestDto.getIsDelta(),
                requestDto.getIsForce(),
                requestDto.getProcessMax(),
                restoreType,
                RestoreTargetType.RP_NAME,
                clusterService.getActive(clusterId).getBackupConfigId(),
                MirrorRestoreMode.fromValue(requestDto.getMirrorRestoreMode().getValue()),
                requestDto.getIsRunVerify(),
                null,
                requestDto.getTableSuffix(),
                null);
        // create returns the new record's id. Storing it here is what lets
        // RestoreActionErrorProcessor and StartRestoreErrorProcessor mark the restore FAILED on a
        // later error.
        exchangeProcessor.setProperty(RouteDataAttribute.RESTORE_ID, restoreService.create(criteriaDto));
    }

    /**
     * Plain step action of type CREATE_RESTORE_ENTITY.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_RESTORE_ENTITY)
                .asChildAction(asChildAction)
                .build();
    }
}
