/*
 * Turns a create-repository-config request into a stored config. Process builds the entity from
 * the target cluster and repo type. toStorage copies the type-specific part of the request into
 * the matching jOOQ record, and the repository stores both. The entity returned by the repository
 * is placed on the exchange for the plugin-config, finish and error steps. getNewActionParam has
 * the base class record this step as a CREATE_LOGICAL_BACKUP_REPO_CONFIG_ENTITY action chained to
 * the previous one.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.processor;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalDDSRepoConfigDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalS3RepoConfigDto;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepositoryConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.db.model.enums.S3KeyType;
import io.arenadata.adbm.db.model.enums.S3UriType;
import io.arenadata.adbm.db.model.tables.records.LogicalCifsStorageConfigRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalDataDomainStorageConfigRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalPosixStorageConfigRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalS3StorageConfigRecord;

import org.apache.camel.CamelContext;
import org.jooq.TableRecord;
import org.springframework.stereotype.Component;

/**
 * Stores the new logical backup repository config with the storage settings of its type; the
 * stored config goes to NEW_LOGICAL_BACKUP_REPO_CONFIG.
 */
@Component
public class CreateLogicalBackupRepoConfigEntityProcessor extends SimpleActionProcessor {
    private final LogicalBackupRepositoryConfigRepository repositoryConfigRepository;

    public CreateLogicalBackupRepoConfigEntityProcessor(ActionService actionService,
                                                        ActionFactory actionFactory,
                                                        AggregationRepository aggregationRepository,
                                                        CamelContext camelContext,
                                                        LogicalBackupRepositoryConfigRepository repositoryConfigRepository) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.repositoryConfigRepository = repositoryConfigRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        CreateLogicalBackupRepositoryConfigRequestDto request =
                exchangeProcessor.getProperty(RequestAttribute.CREATE_LOGICAL_BACKUP_REPO_CONFIG_REQUEST);
        // The entity passed to create has no id set. Later steps read the id from the entity that
        // create returns, and the error processor uses that id to decide whether there is anything
        // to remove.
        LogicalBackupRepoConfigEntity config = new LogicalBackupRepoConfigEntity();
        config.setClusterId(exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID));
        config.setRepoType(exchangeProcessor.getProperty(RequestAttribute.LOGICAL_BACKUP_REPO_TYPE));
        // The storage record is chosen from config.getRepoType(), which comes from the same
        // request property that the route's branch tests. The stored storage type and the route's
        // plugin decision therefore always agree.
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG,
                repositoryConfigRepository.create(config, toStorage(config.getRepoType(), request)));
    }

    /**
     * Builds only the part of the request that belongs to the given type and ignores the other
     * parts. A null type throws NullPointerException from the switch, and the route's exception
     * handler sends that exception to the create error route.
     */
    private static TableRecord<?> toStorage(LogicalRepoType type, CreateLogicalBackupRepositoryConfigRequestDto request) {
        switch (type) {
            case POSIX:
                LogicalPosixStorageConfigRecord posix = new LogicalPosixStorageConfigRecord();
                // The POSIX part of the request must be present for a POSIX type; if it is
                // missing, a NullPointerException ends creation through the error route. The same
                // holds for CIFS below.
                posix.setPath(request.getPosix().getPath());
                return posix;
            case CIFS:
                LogicalCifsStorageConfigRecord cifs = new LogicalCifsStorageConfigRecord();
                cifs.setPath(request.getCifs().getPath());
                return cifs;
            case S3:
                LogicalS3RepoConfigDto s3Dto = request.getS3();
                LogicalS3StorageConfigRecord s3 = new LogicalS3StorageConfigRecord();
                s3.setPath(s3Dto.getPath());
                s3.setBucket(s3Dto.getBucket());
                s3.setEndpoint(s3Dto.getEndpoint());
                s3.setRegion(s3Dto.getRegion());
                s3.setKey(s3Dto.getKey());
                s3.setKeySecret(s3Dto.getKeySecret());
                s3.setCaFile(s3Dto.getCaFile());
                // Key and URI types are optional, and a null leaves the column unset. A name that
                // does not exactly match an enum constant, for example one in a different letter
                // case, makes valueOf throw IllegalArgumentException.
                if (s3Dto.getKeyType() != null) {
                    s3.setKeyType(S3KeyType.valueOf(s3Dto.getKeyType()));
                }
                if (s3Dto.getUriType() != null) {
                    s3.setUriType(S3UriType.valueOf(s3Dto.getUriType()));
                }
                return s3;
            // Every type other than POSIX, CIFS and S3 lands here, so DDS is handled by the
            // default branch. A request without its DDS part fails with NullPointerException.
            default:
                LogicalDDSRepoConfigDto ddsDto = request.getDds();
                LogicalDataDomainStorageConfigRecord dds = new LogicalDataDomainStorageConfigRecord();
                dds.setHostname(ddsDto.getHostname());
                dds.setUsername(ddsDto.getUsername());
                dds.setPassword(ddsDto.getPassword());
                dds.setStorageUnit(ddsDto.getStorageUnit());
                dds.setDirectory(ddsDto.getDirectory());
                dds.setWriteBufferSize(ddsDto.getWriteBufferSize());
                dds.setReadBufferSize(ddsDto.getReadBufferSize());
                dds.setExecutablePath(ddsDto.getExecutablePath());
                return dds;
        }
    }

    /**
     * Describes the action the base class creates for this step; previousAction and asChildAction
     * are passed through unchanged.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.CREATE_LOGICAL_BACKUP_REPO_CONFIG_ENTITY)
                .asChildAction(asChildAction)
                .build();
    }
}
