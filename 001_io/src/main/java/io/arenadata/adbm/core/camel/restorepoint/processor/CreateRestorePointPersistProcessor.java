/*
 * Persists the restore point produced by the create step for the cluster in the exchange, reusing
 * an existing record with the same cluster and name instead of inserting another. process reads
 * the response string and restore point name from exchange properties, resolves the id by lookup
 * or through createNewRestorePoint, then exposes the id as the RESTORE_POINT_ID property and the
 * unchanged response string as the ROUTE_RESPONSE header. Creation also repoints the target
 * cluster's group entry when the exchange is flagged as a cluster group. getNewActionParam types
 * this step's action as CREATE_RESTORE_POINT_PERSIST, linked to the previous action.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_CLUSTER_GROUP;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_TABLE_METADATA_COLLECTION;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.BACKUP;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.CREATE_RESTORE_POINT_RESPONSE;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.RESTORE_POINT_NAME;

@Component
public class CreateRestorePointPersistProcessor extends SimpleActionProcessor {
    private final RestorePointService restorePointService;
    private final ClusterService clusterService;

    protected CreateRestorePointPersistProcessor(final ActionService actionService,
                                                 final ActionFactory actionFactory,
                                                 final RestorePointService restorePointService,
                                                 final AggregationRepository aggregationRepository,
                                                 final CamelContext camelContext,
                                                 final ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restorePointService = restorePointService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        val clusterId = getClusterId(exchangeProcessor);
        val rpMap = exchangeProcessor.<String>getProperty(CREATE_RESTORE_POINT_RESPONSE);
        val rpName = exchangeProcessor.<String>getProperty(RESTORE_POINT_NAME);
        // orElseGet is lazy, so createNewRestorePoint and its group update run only when no
        // restore point with this name exists for the cluster; a rerun with the same name returns
        // the stored id and skips the group update.
        val restorePointId = restorePointService.getByClusterAndName(clusterId, rpName)
                .map(RestorePointEntity::getId)
                .orElseGet(() -> createNewRestorePoint(exchangeProcessor, clusterId, rpMap, rpName));

        exchangeProcessor.setProperty(RequestAttribute.RESTORE_POINT_ID, restorePointId);
        // The response string is passed on as received, so the header holds the same JSON whether
        // the record was newly created or reused.
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_RESPONSE, rpMap);
    }

    private int createNewRestorePoint(ExchangeProcessor exchangeProcessor, int clusterId,
                                      String rpMap, String rpName) {
        // The creation time is the current UTC wall-clock time turned into a Timestamp; the backup
        // config id is read through the BACKUP property, so that property must be set, and a
        // missing table metadata header counts as false.
        int restorePointId = restorePointService.create(new CreateRestorePointDto(rpName,
                Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)),
                rpMap,
                clusterId,
                exchangeProcessor.<BackupEntity>getProperty(BACKUP).getBackupConfigWrapper().getBackupConfig().getId(),
                exchangeProcessor.<Boolean>getNullableHeader(IS_TABLE_METADATA_COLLECTION).orElse(false)
        ));
        // The group update runs only when the IS_CLUSTER_GROUP header is present and true; an
        // absent or false header skips it. GROUP_ID and TARGET_CLUSTER_ID are unboxed to int, so
        // in the group case both properties must be set, or a NullPointerException is thrown after
        // the restore point row has already been created.
        exchangeProcessor.<Boolean>getNullableHeader(IS_CLUSTER_GROUP)
                .filter(Boolean::booleanValue)
                .ifPresent(isGroup -> {
                    int groupId = exchangeProcessor.<Integer>getProperty(RequestAttribute.GROUP_ID);
                    int targetClusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);
                    clusterService.changeClusterRpInGroup(targetClusterId, groupId, restorePointId);
                });
        return restorePointId;
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_RESTORE_POINT_PERSIST)
                .asChildAction(asChildAction)
                .build();
    }
}
