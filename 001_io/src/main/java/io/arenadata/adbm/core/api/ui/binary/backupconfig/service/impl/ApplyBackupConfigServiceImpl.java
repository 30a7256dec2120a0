/*
 * Turns a request to create or update a backup configuration into an action and hands it to the
 * backup action route executor. The create variants treat the context id as a cluster id. The
 * update variants treat it as an existing backup config id, refuse configs already in APPLIED
 * status, and resolve the cluster from the stored config. Once the cluster is known, execute
 * rejects clusters that belong to a group, creates the action, and builds an ExchangeDto. That
 * ExchangeDto carries the new BackupConfigEntity with its storage link, an optional S3 CA
 * certificate upload request and, for updates only, the existing config id.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.service.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.mapper.CreateBackupConfigRequestMapper;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.service.ApplyBackupConfigService;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.dto.common.UsernameWrapper;
import io.arenadata.adbm.core.exception.NotAllowedChangesInBackupConfigException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.CertificateRepository;
import io.arenadata.adbm.core.repository.pg.S3StorageRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupStorageService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.arenadata.adbm.core.ui.model.ClusterTypeDto;
import io.arenadata.adbm.core.ui.model.CreateBackupConfigRequestDto;
import io.arenadata.adbm.core.utils.CertificateUtil;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;
import io.vertx.core.Future;

import org.apache.commons.lang3.StringUtils;
import org.apache.logging.log4j.util.Strings;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ApplyBackupConfigServiceImpl implements ApplyBackupConfigService {

    private static final Logger log = LoggerFactory.getLogger(ApplyBackupConfigServiceImpl.class);

    private final ActionFactory actionFactory;
    private final ApiClusterService apiClusterService;
    private final ActionRouteService actionRouteService;
    private final BackupStorageService backupStorageService;
    private final FutureExecutor futureExecutor;
    private final BackupConfigService backupConfigService;
    private final S3StorageRepository s3StorageRepository;
    private final CertificateRepository certificateRepository;
    private final CreateBackupConfigRequestMapper backupConfigMapper;
    private final MessageProvider messageProvider;

    /**
     * The Qualifier picks the named binaryBackupActionRouteExecutorService bean, so every route
     * built here runs through that executor.
     */
    public ApplyBackupConfigServiceImpl(ActionFactory actionFactory,
                                        ApiClusterService apiClusterService,
                                        @Qualifier("binaryBackupActionRouteExecutorService")
                                                ActionRouteService actionRouteService,
                                        BackupStorageService backupStorageService,
                                        FutureExecutor futureExecutor,
                                        BackupConfigService backupConfigService,
                                        S3StorageRepository s3StorageRepository,
                                        CertificateRepository certificateRepository,
                                        CreateBackupConfigRequestMapper backupConfigMapper, MessageProvider messageProvider) {
        this.actionFactory = actionFactory;
        this.apiClusterService = apiClusterService;
        this.actionRouteService = actionRouteService;
        this.backupStorageService = backupStorageService;
        this.futureExecutor = futureExecutor;
        this.backupConfigService = backupConfigService;
        this.s3StorageRepository = s3StorageRepository;
        this.certificateRepository = certificateRepository;
        this.backupConfigMapper = backupConfigMapper;
        this.messageProvider = messageProvider;
    }

    @Override
    public Future<ActionDto> create(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context) {
        // A null backupConfigId marks this as a create, so createExchangeDto adds no
        // BACKUP_CONFIG_ID attribute.
        return execute(context, apiClusterService.get(context.getId()), null, RouteType.APPLY_BACKUP_CONFIG);
    }

    @Override
    public Future<ActionDto> update(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context) {
        // Here the context id is the existing config id, not a cluster id, and it is also passed
        // on as backupConfigId.
        return execute(context, getClusterFromOldConfig(context), context.getId(), RouteType.APPLY_BACKUP_CONFIG);
    }

    @Override
    public Future<ActionDto> createAdpg(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context) {
        return execute(context, apiClusterService.get(context.getId()), null, RouteType.ADPG_APPLY_BACKUP_CONFIG);
    }

    @Override
    public Future<ActionDto> updateAdpg(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context) {
        return execute(context, getClusterFromOldConfig(context), context.getId(), RouteType.ADPG_APPLY_BACKUP_CONFIG);
    }

    /**
     * Reads the stored config inside tryExecuteBlocking and returns its cluster id for
     * apiClusterService.get. A config already in APPLIED status is refused by throwing
     * NotAllowedChangesInBackupConfigException, so no cluster id is returned.
     */
    private Future<ClusterDto> getClusterFromOldConfig(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context) {
        return futureExecutor.<Integer>tryExecuteBlocking(() -> {
                    BackupConfigEntity backupConfig = backupConfigService.get(context.getId());
                    if (backupConfig.getStatus() == BackupConfigStatus.APPLIED) {
                        throw new NotAllowedChangesInBackupConfigException();
                    }
                    return backupConfig.getClusterId();
                })
                .compose(apiClusterService::get);
    }

    /**
     * Vert.x compose runs the lambda only when clusterFuture succeeds. An exception thrown inside
     * the lambda fails the returned future instead of escaping to the caller.
     */
    private Future<ActionDto> execute(ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context,
                                      Future<ClusterDto> clusterFuture,
                                      Integer backupConfigId,
                                      RouteType routeType) {
        return clusterFuture.compose(clusterDto -> {
            // The group check comes before createAction, so a rejected request leaves no action
            // behind.
            if (clusterDto.getClusterGroup() != null) {
                throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_GROUP_ACTION_NOT_ALLOWED));
            }
            // The action must exist before the exchange is built, because its id is written into
            // both the storage link record and the config entity.
            ActionEntity action = createAction(clusterDto.getId(), routeType, context);
            ExchangeDto exchangeDto = createExchangeDto(clusterDto, context.getRequest(), context.getCurrentUsername(),
                    action, backupConfigId);

            return actionRouteService.execute(new ActionRouteDto(clusterDto.getId(),
                    clusterDto.getGuid(), clusterDto.getName(),
                    routeType, action, exchangeDto));
        });
    }

    /**
     * Builds the route payload: the target cluster id, the new config entity linked to a specific
     * storage version, the optional SSL certificate request, the optional existing config id, and
     * the Patroni header.
     */
    private ExchangeDto createExchangeDto(final ClusterDto cluster,
                                          CreateBackupConfigRequestDto request,
                                          String username,
                                          ActionEntity action,
                                          Integer backupConfigId) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        // The storage is resolved at its highest version, and that exact id and version are pinned
        // in the link record.
        BackupStorageRecord backupStorage = backupStorageService.getByIdAndMaxVersion(request.getStorageOps().getStorageId());
        BackupConfigEntity backupConfigEntity = backupConfigMapper.toRight(new UsernameWrapper<>(request, username));
        BackupConfigStorageRecord backupConfigStorage = new BackupConfigStorageRecord();
        // Stored without surrounding slashes, for example "/backups/daily/" becomes
        // "backups/daily".
        String relativePath = normalizeRelativePath(request.getStorageOps().getRelativePath());
        backupConfigStorage.setRelativePath(relativePath);
        backupConfigStorage.setActionId(action.getId());
        backupConfigStorage.setBackupStorageId(backupStorage.getId());
        backupConfigStorage.setBackupStorageVersion(backupStorage.getVersion());
        backupConfigEntity.setBackupConfigStorageWrapper(
                BackupConfigStorageWrapper.builder()
                        .backupStorage(backupStorage)
                        .backupConfigStorage(backupConfigStorage)
                        .build());
        backupConfigEntity.setTimelineId(cluster.getTimelineId());
        backupConfigEntity.setActionId(action.getId());
        backupConfigEntity.setClusterId(cluster.getId());
        exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_BACKUP_CONFIG, backupConfigEntity);
        // The value is null for non-S3 storage, or when the S3 storage has no CA certificate on
        // record.
        exchangeDto.setRouteAttribute(RouteDataAttribute.UPLOAD_S3_SSL_CERT_REQUEST, createUpdateS3SslRequest(backupStorage));
        // Set only on the update paths, where the context id is the config being replaced.
        if (backupConfigId != null) {
            exchangeDto.setRouteAttribute(RouteDataAttribute.BACKUP_CONFIG_ID, backupConfigId);
        }
        // The header is true only for ADPG clusters.
        exchangeDto.setHeader(HeaderAttribute.IS_PATRONI_ENABLED, cluster.getType().equals(ClusterTypeDto.ADPG));
        return exchangeDto;
    }

    /**
     * Blank input (null, empty or whitespace only) becomes "". Otherwise every leading and
     * trailing "/" is stripped while inner slashes are kept, so "///" gives "" and "a/b/" gives
     * "a/b".
     */
    private String normalizeRelativePath(String relativePath) {
        if(Strings.isBlank(relativePath)) {
            return "";
        } else {
            return StringUtils.strip(relativePath, "/");
        }

    }

    /**
     * The action type and origin both come from the route type, and hasChildren is true. The user
     * and host come from the request context.
     */
    private <T extends CreateBackupConfigRequestDto> ActionEntity createAction(int clusterId, RouteType routeType,
                                                                               ApiPojoIdRequestContext<T> context) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
                        .type(routeType.getStartAction())
                        .username(context.getCurrentUsername())
                        .hostname(context.getHost())
                        .hasChildren(true)
                        .origin(routeType.getActionOrigin())
                        .build());
    }

    /**
     * Returns null unless the storage type is s3. Otherwise it walks the chain: S3 record for this
     * exact storage id and version, its CA cert id, the certificate, then an upload request. The
     * result is null if any step yields nothing, including a null CA cert id.
     */
    private UploadSslCertificateRequest createUpdateS3SslRequest(BackupStorageRecord backupStorage) {
        if (backupStorage.getType() != StorageType.s3) {
            return null;
        }

        return s3StorageRepository.getByBackupStorageIdAndVersion(backupStorage.getId(),
                        backupStorage.getVersion())
                .map(S3StorageRecord::getCaCertId)
                .flatMap(certificateRepository::get)
                .map(CertificateUtil::toUploadRequest)
                .orElse(null);
    }
}
