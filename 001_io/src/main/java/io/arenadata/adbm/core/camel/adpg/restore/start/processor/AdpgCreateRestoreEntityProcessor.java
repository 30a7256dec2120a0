/*
 * Turns a validated restore request into a stored restore record and passes its id on to later
 * steps. It reads the request, restore type, target cluster id and an optional restore point id
 * from exchange properties, and the restore target type and current action id from headers. It
 * also needs the backup chosen for the target, kept under NEAREST_TO_RESTORE_TARGET_BACKUP.
 * AdpgGetBackupByIdProcessor, for one, sets that property, so it must run before this one. The new
 * restore id is written back to the exchange as RESTORE_ID.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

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
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.Timestamp;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgCreateRestoreEntityProcessor extends SimpleActionProcessor {
    /**
     * Names built from these prefixes read as "to_<time>" for a point-in-time target and
     * "from_<name>" for a backup or restore point target.
     */
    private static final String TO_PREFIX = "to_";
    private static final String FROM_PREFIX = "from_";
    private final RestoreService restoreService;
    private final ClusterService clusterService;

    protected AdpgCreateRestoreEntityProcessor(final ActionService actionService, final ActionFactory actionFactory,
                                               final RestoreService restoreService, final ClusterService clusterService,
                                               final AggregationRepository aggregationRepository, final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restoreService = restoreService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        RestoreRequestCamelDto requestDto = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);
        RestoreTargetType restoreTargetType = exchangeProcessor.getHeader(HeaderAttribute.RESTORE_TARGET_TYPE);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // The restore point id is optional and stays null in the criteria when the property is
        // absent.
        Integer restorePointId = exchangeProcessor.getNullableProperty(RequestAttribute.RESTORE_POINT_ID)
                .orElse(null);

        // The restore name is derived from the kind of restore target
        String restoreName;
        // Only three target types are handled; any other constant fails the step with
        // IllegalArgumentException. For example, a BACKUP_NAME target whose backup is named "b1"
        // yields "from_b1", while RP_NAME takes the name from the request rather than from the
        // backup.
        switch (restoreTargetType) {
            case BACKUP_NAME:
                restoreName = FROM_PREFIX + backup.getName();
                break;
            case TIME:
                restoreName = TO_PREFIX + requestDto.getRestoreTime();
                break;
            case RP_NAME:
                restoreName = FROM_PREFIX + requestDto.getRpName();
                break;
            default:
                throw new IllegalArgumentException("Unsupported type: " + restoreTargetType);
        }

        // The id is read into a primitive int, so the property has to be set before this step
        // runs.
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ClusterEntity cluster = clusterService.getActive(clusterId);
        // The backup name, type, update time and guid come from the resolved backup for every
        // target type, including TIME, so that backup must be present whatever the target. The
        // mirror restore mode is converted from the request's enum into the entity enum through
        // its value.
        RestoreCriteriaDto criteriaDto = new RestoreCriteriaDto(restoreName,
                clusterId,
                restorePointId,
                getRootActionId(exchangeProcessor),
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
                restoreTargetType,
                cluster.getBackupConfigId(),
                MirrorRestoreMode.fromValue(requestDto.getMirrorRestoreMode().getValue()),
                requestDto.getIsRunVerify(),
                null,
                requestDto.getTableSuffix(),
                null);
        // The id returned by the service is the only output of this step, and later processors
        // read it as RESTORE_ID.
        int restoreId = restoreService.create(criteriaDto);
        exchangeProcessor.setProperty(RouteDataAttribute.RESTORE_ID, restoreId);
    }

    /**
     * Maps the action id in the ACTION_ID header to the root of its action tree, so the restore
     * record links to the top-level action rather than to this child step.
     */
    private UUID getRootActionId(ExchangeProcessor exchangeProcessor) {
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        return actionService.getRootIdByChildId(actionId);
    }

    /**
     * Records this step as a CREATE_RESTORE_ENTITY action, linked to the previous action and
     * nested as a child when the caller asks for it.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction,
                                                  final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_RESTORE_ENTITY)
                .asChildAction(asChildAction)
                .build();
    }
}
