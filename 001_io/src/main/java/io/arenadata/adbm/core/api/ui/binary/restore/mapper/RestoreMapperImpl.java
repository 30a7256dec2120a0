/*
 * Converts stored restore records into the UI's response DTOs, and turns each of three UI restore
 * request shapes into one builder-made RestoreRequestCamelDto. Every public method returns null
 * for a null source (the details method only when both inputs are null), then creates a new target
 * and copies fields one by one. Enum fields go through switch converters that throw
 * IllegalArgumentException on a constant they have no case for. Status, type, timestamp, database
 * and config conversions, and the action name, come from the inherited RestoreMapper helpers,
 * while progress is delegated to the injected CommonMapper. Source lists are copied into new
 * ArrayLists, so the result never holds the source's list object.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.mapper;

import io.arenadata.adbm.core.api.ui.binary.common.mapper.CommonMapper;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTarget;
import io.arenadata.adbm.core.ui.model.ActionDataDto;
import io.arenadata.adbm.core.ui.model.BackupReferencesDto;
import io.arenadata.adbm.core.ui.model.ClusterBackupConfigVersionDto;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.arenadata.adbm.core.ui.model.RestoreDetailsDto;
import io.arenadata.adbm.core.ui.model.RestoreDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTableDto;
import io.arenadata.adbm.core.ui.model.RestoreTableRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTargetDto;
import io.arenadata.adbm.core.ui.model.RestoreTargetTypeDto;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean, so callers get this concrete implementation when they inject
 * RestoreMapper.
 */
@Component
public class RestoreMapperImpl extends RestoreMapper {
    /**
     * Used only to convert the progress field in both toDto methods; set once in the constructor.
     */
    private final CommonMapper commonMapper;

    /**
     * Constructor injection, so the mapper cannot be built by Spring without a CommonMapper.
     */
    @Autowired
    public RestoreMapperImpl(CommonMapper commonMapper) {
        this.commonMapper = commonMapper;
    }

    /**
     * Builds the detailed view of one restore from its stored details plus the per-table rows
     * loaded separately.
     */
    @Override
    public RestoreDetailsDto toDto(RestoreDetailsEntity entity, List<RestoreTablesEntity> restoreTables) {
        // Only both inputs being null yields null; with a null entity but a non-null table list
        // the result is a DTO whose only filled field is actualTables.
        if ( entity == null && restoreTables == null ) {
            return null;
        }

        RestoreDetailsDto restoreDetailsDto = new RestoreDetailsDto();

        // Every entity-derived field, including progress, is skipped when the entity is null,
        // leaving those DTO fields at their defaults.
        if ( entity != null ) {
            restoreDetailsDto.setTarget( restoreTargetToRestoreTargetDto( entity.getTarget() ) );
            // Backup references are read from the backup-specific columns of this same entity, not
            // from a separate backup record.
            restoreDetailsDto.setBackupReferences( toBackupReferencesDto( entity ) );
            restoreDetailsDto.setRestoreConfig( restoreConfig( entity ) );
            restoreDetailsDto.setDatabases( getDatabases( entity.getDatabases() ) );
            restoreDetailsDto.setIsDelta( entity.isDelta() );
            restoreDetailsDto.setIsForce( entity.isForce() );
            restoreDetailsDto.setIsForceRestore( entity.isForceRestore() );
            restoreDetailsDto.setIsRunVerify( entity.isRunVerify() );
            restoreDetailsDto.setId( entity.getId() );
            restoreDetailsDto.setName( entity.getName() );
            restoreDetailsDto.setClusterId( entity.getClusterId() );
            restoreDetailsDto.setStatus( toStatusDto( entity.getStatus() ) );
            restoreDetailsDto.setStartTime( timestampToLong( entity.getStartTime() ) );
            restoreDetailsDto.setUpdateTime( timestampToLong( entity.getUpdateTime() ) );
            List<String> list = entity.getTables();
            // A null table list leaves tables unset rather than empty; a non-null list is copied
            // so later changes to the entity's list do not reach the DTO.
            if ( list != null ) {
                restoreDetailsDto.setTables( new ArrayList<String>( list ) );
            }
            restoreDetailsDto.setProcessMax( entity.getProcessMax() );
            restoreDetailsDto.setType( toRestoreTypeDto( entity.getType() ) );
            restoreDetailsDto.setMirrorRestoreMode( mirrorRestoreModeToMirrorRestoreModeDto( entity.getMirrorRestoreMode() ) );
            restoreDetailsDto.setTargetDatabase( entity.getTargetDatabase() );
            restoreDetailsDto.setTableSuffix( entity.getTableSuffix() );
            restoreDetailsDto.setTableProcesses( entity.getTableProcesses() );
            restoreDetailsDto.setProgress( commonMapper.toClusterProgressDto( entity.getProgress() ) );
        }
        // Runs outside the entity check: a null restoreTables gives null actualTables, an empty
        // list gives an empty list.
        restoreDetailsDto.setActualTables( restoreTablesEntityListToRestoreTableDtoList( restoreTables ) );

        return restoreDetailsDto;
    }

    /**
     * Builds the summary view of a restore used for listings, with cluster identity, times,
     * status, type and target type.
     */
    @Override
    public RestoreDto toDto(RestoreInfoEntity entity) {
        if ( entity == null ) {
            return null;
        }

        RestoreDto restoreDto = new RestoreDto();

        restoreDto.setId( entity.getId() );
        restoreDto.setClusterId( entity.getClusterId() );
        restoreDto.setClusterName( entity.getClusterName() );
        // The GUID is stringified only when present, so a missing GUID leaves clusterGuid null
        // instead of failing on toString.
        if ( entity.getClusterGuid() != null ) {
            restoreDto.setClusterGuid( entity.getClusterGuid().toString() );
        }
        restoreDto.setStartTime( timestampToLong( entity.getStartTime() ) );
        restoreDto.setUpdateTime( timestampToLong( entity.getUpdateTime() ) );
        restoreDto.setName( entity.getName() );
        // Status goes through toRestoreStatusDto here, a different converter from toStatusDto used
        // by the details mapping.
        restoreDto.setStatus( toRestoreStatusDto( entity.getStatus() ) );
        restoreDto.setType( toRestoreTypeDto( entity.getType() ) );
        restoreDto.setTargetType( restoreTargetTypeToRestoreTargetTypeDto( entity.getTargetType() ) );
        restoreDto.setProgress( commonMapper.toClusterProgressDto( entity.getProgress() ) );

        return restoreDto;
    }

    /**
     * Maps the generic restore request; its processCount field becomes processMax on the result.
     */
    @Override
    public RestoreRequestCamelDto toCamelDto(RestoreRequestDto requestDto) {
        if ( requestDto == null ) {
            return null;
        }

        RestoreRequestCamelDto.RestoreRequestCamelDtoBuilder restoreRequestCamelDto = RestoreRequestCamelDto.builder();

        restoreRequestCamelDto.rpName( requestDto.getRpName() );
        // The database list is copied only when non-null; otherwise restoredDatabases is never set
        // on the builder.
        List<String> list = requestDto.getRestoredDatabases();
        if ( list != null ) {
            restoreRequestCamelDto.restoredDatabases( new ArrayList<String>( list ) );
        }
        restoreRequestCamelDto.isDelta( requestDto.getIsDelta() );
        restoreRequestCamelDto.isForce( requestDto.getIsForce() );
        // Field names differ between request and result, so this pairing is the one place the
        // process count is carried over.
        restoreRequestCamelDto.processMax( requestDto.getProcessCount() );
        restoreRequestCamelDto.isRetry( requestDto.getIsRetry() );
        restoreRequestCamelDto.mirrorRestoreMode( requestDto.getMirrorRestoreMode() );
        restoreRequestCamelDto.isRunVerify( requestDto.getIsRunVerify() );

        return restoreRequestCamelDto.build();
    }

    /**
     * Maps the request variant that also carries a backup id and restore time, both copied
     * through; here the process limit comes from processMax.
     */
    @Override
    public RestoreRequestCamelDto toCamelDto(RestoreRequestAdpgDto requestDto) {
        if ( requestDto == null ) {
            return null;
        }

        RestoreRequestCamelDto.RestoreRequestCamelDtoBuilder restoreRequestCamelDto = RestoreRequestCamelDto.builder();

        restoreRequestCamelDto.rpName( requestDto.getRpName() );
        List<String> list = requestDto.getRestoredDatabases();
        if ( list != null ) {
            restoreRequestCamelDto.restoredDatabases( new ArrayList<String>( list ) );
        }
        restoreRequestCamelDto.isDelta( requestDto.getIsDelta() );
        restoreRequestCamelDto.isForce( requestDto.getIsForce() );
        restoreRequestCamelDto.processMax( requestDto.getProcessMax() );
        restoreRequestCamelDto.isRetry( requestDto.getIsRetry() );
        restoreRequestCamelDto.mirrorRestoreMode( requestDto.getMirrorRestoreMode() );
        restoreRequestCamelDto.isRunVerify( requestDto.getIsRunVerify() );
        restoreRequestCamelDto.backupId( requestDto.getBackupId() );
        restoreRequestCamelDto.restoreTime( requestDto.getRestoreTime() );

        return restoreRequestCamelDto.build();
    }

    /**
     * Maps a table-level restore request: the caller picks tables, target database, table suffix
     * and table processes, while the run flags are fixed below.
     */
    @Override
    public RestoreRequestCamelDto toCamelDto(RestoreTableRequestDto requestDto) {
        if ( requestDto == null ) {
            return null;
        }

        RestoreRequestCamelDto.RestoreRequestCamelDtoBuilder restoreRequestCamelDto = RestoreRequestCamelDto.builder();

        restoreRequestCamelDto.rpName( requestDto.getRpName() );
        List<String> list = requestDto.getRestoredDatabases();
        if ( list != null ) {
            restoreRequestCamelDto.restoredDatabases( new ArrayList<String>( list ) );
        }
        // Tables get the same null-preserving copy as the database list.
        List<String> list1 = requestDto.getTables();
        if ( list1 != null ) {
            restoreRequestCamelDto.tables( new ArrayList<String>( list1 ) );
        }
        restoreRequestCamelDto.isRunVerify( requestDto.getIsRunVerify() );
        restoreRequestCamelDto.targetDatabase( requestDto.getTargetDatabase() );
        restoreRequestCamelDto.tableSuffix( requestDto.getTableSuffix() );
        restoreRequestCamelDto.tableProcesses( requestDto.getTableProcesses() );
        // These five values are fixed regardless of the request: force on, forceRestore, delta and
        // retry off, and one process; mirrorRestoreMode is never set for table restores.
        restoreRequestCamelDto.isForceRestore( false );
        restoreRequestCamelDto.isDelta( false );
        restoreRequestCamelDto.isForce( true );
        restoreRequestCamelDto.isRetry( false );
        restoreRequestCamelDto.processMax( 1);

        return restoreRequestCamelDto.build();
    }

    /**
     * Fills the backup section of a restore from the backup* columns of the details entity,
     * converting backup type with toBackupDto and the update time with timestampToLong.
     */
    @Override
    public BackupReferencesDto toBackupReferencesDto(RestoreDetailsEntity entity) {
        if ( entity == null ) {
            return null;
        }

        BackupReferencesDto backupReferencesDto = new BackupReferencesDto();

        backupReferencesDto.setClusterId( entity.getBackupClusterId() );
        backupReferencesDto.setId( entity.getBackupId() );
        backupReferencesDto.setType( toBackupDto( entity.getBackupType() ) );
        backupReferencesDto.setName( entity.getBackupName() );
        backupReferencesDto.setUpdateTime( timestampToLong( entity.getBackupUpdateTime() ) );

        return backupReferencesDto;
    }

    /**
     * Collects the backup configuration version the restore used, from the backupConfig* columns
     * plus repository path and hash.
     */
    @Override
    public ClusterBackupConfigVersionDto clusterBackupConfigVersionDto(RestoreDetailsEntity entity) {
        if ( entity == null ) {
            return null;
        }

        ClusterBackupConfigVersionDto clusterBackupConfigVersionDto = new ClusterBackupConfigVersionDto();

        clusterBackupConfigVersionDto.setClusterId( entity.getBackupConfigClusterId() );
        clusterBackupConfigVersionDto.setId( entity.getBackupConfigId() );
        clusterBackupConfigVersionDto.setVersion( entity.getBackupConfigVersion() );
        clusterBackupConfigVersionDto.setRepositoryPath( entity.getRepositoryPath() );
        clusterBackupConfigVersionDto.setRepositoryHash( entity.getRepositoryHash() );

        return clusterBackupConfigVersionDto;
    }

    /**
     * Converts an action record to the UI's generic action data; the name comes from the inherited
     * getActionName.
     */
    @Override
    public ActionDataDto toActionDataDto(ActionEntity entity) {
        if ( entity == null ) {
            return null;
        }

        ActionDataDto actionDataDto = new ActionDataDto();

        actionDataDto.setName( getActionName( entity ) );
        // Id and type are stringified only when non-null; the type becomes its enum constant name,
        // so a constant RESTORE would become the string "RESTORE".
        if ( entity.getId() != null ) {
            actionDataDto.setId( entity.getId().toString() );
        }
        actionDataDto.setClusterId( entity.getClusterId() );
        if ( entity.getType() != null ) {
            actionDataDto.setType( entity.getType().name() );
        }
        actionDataDto.setStatus( toActionStatusDto( entity.getStatus() ) );
        actionDataDto.setUsername( entity.getUsername() );
        actionDataDto.setStartOptions( entity.getStartOptions() );
        // Progress and estimate are copied unchanged, without going through CommonMapper.
        actionDataDto.setProgress( entity.getProgress() );
        actionDataDto.setEstimate( entity.getEstimate() );

        return actionDataDto;
    }

    /**
     * Converts the UI target type to the database enum by matching constant names one to one.
     */
    @Override
    public RestoreTargetType toRestoreTargetType(RestoreTargetTypeDto restoreTargetTypeDto) {
        if ( restoreTargetTypeDto == null ) {
            return null;
        }

        RestoreTargetType restoreTargetType;

        // The three cases cover RP_NAME, BACKUP_NAME and TIME; a constant added to the DTO enum
        // without a case here reaches the default and throws.
        switch ( restoreTargetTypeDto ) {
            case RP_NAME: restoreTargetType = RestoreTargetType.RP_NAME;
            break;
            case BACKUP_NAME: restoreTargetType = RestoreTargetType.BACKUP_NAME;
            break;
            case TIME: restoreTargetType = RestoreTargetType.TIME;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + restoreTargetTypeDto );
        }

        return restoreTargetType;
    }

    /**
     * Reverse of toRestoreTargetType; used both for the summary's target type and inside
     * restoreTargetToRestoreTargetDto.
     */
    protected RestoreTargetTypeDto restoreTargetTypeToRestoreTargetTypeDto(RestoreTargetType restoreTargetType) {
        if ( restoreTargetType == null ) {
            return null;
        }

        RestoreTargetTypeDto restoreTargetTypeDto;

        switch ( restoreTargetType ) {
            case RP_NAME: restoreTargetTypeDto = RestoreTargetTypeDto.RP_NAME;
            break;
            case TIME: restoreTargetTypeDto = RestoreTargetTypeDto.TIME;
            break;
            case BACKUP_NAME: restoreTargetTypeDto = RestoreTargetTypeDto.BACKUP_NAME;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + restoreTargetType );
        }

        return restoreTargetTypeDto;
    }

    /**
     * Turns a stored restore target into type plus value, with the value taken from getTarget
     * unchanged.
     */
    protected RestoreTargetDto restoreTargetToRestoreTargetDto(RestoreTarget restoreTarget) {
        if ( restoreTarget == null ) {
            return null;
        }

        RestoreTargetDto restoreTargetDto = new RestoreTargetDto();

        restoreTargetDto.setType( restoreTargetTypeToRestoreTargetTypeDto( restoreTarget.getTargetType() ) );
        restoreTargetDto.setValue( restoreTarget.getTarget() );

        return restoreTargetDto;
    }

    /**
     * Maps one per-table row, keeping source coordinates (database, schema, table) apart from
     * destination coordinates and converting the status.
     */
    protected RestoreTableDto restoreTablesEntityToRestoreTableDto(RestoreTablesEntity restoreTablesEntity) {
        if ( restoreTablesEntity == null ) {
            return null;
        }

        RestoreTableDto restoreTableDto = new RestoreTableDto();

        restoreTableDto.setId( restoreTablesEntity.getId() );
        restoreTableDto.setSourceDatabase( restoreTablesEntity.getSourceDatabase() );
        restoreTableDto.setSourceSchema( restoreTablesEntity.getSourceSchema() );
        restoreTableDto.setSourceTableName( restoreTablesEntity.getSourceTableName() );
        restoreTableDto.setDatabase( restoreTablesEntity.getDatabase() );
        restoreTableDto.setSchema( restoreTablesEntity.getSchema() );
        restoreTableDto.setTableName( restoreTablesEntity.getTableName() );
        restoreTableDto.setStatus( toRestoreTablesStatusDto( restoreTablesEntity.getStatus() ) );

        return restoreTableDto;
    }

    /**
     * Keeps element order and presizes the result to the source size; a null element maps to a
     * null entry because the element converter returns null for null.
     */
    protected List<RestoreTableDto> restoreTablesEntityListToRestoreTableDtoList(List<RestoreTablesEntity> list) {
        if ( list == null ) {
            return null;
        }

        List<RestoreTableDto> list1 = new ArrayList<RestoreTableDto>( list.size() );
        for ( RestoreTablesEntity restoreTablesEntity : list ) {
            list1.add( restoreTablesEntityToRestoreTableDto( restoreTablesEntity ) );
        }

        return list1;
    }

    /**
     * Mirror restore mode maps by identical constant names (NO, SEQUENTIAL, PARALLEL); an
     * unmatched constant throws IllegalArgumentException.
     */
    protected MirrorRestoreModeDto mirrorRestoreModeToMirrorRestoreModeDto(MirrorRestoreMode mirrorRestoreMode) {
        if ( mirrorRestoreMode == null ) {
            return null;
        }

        MirrorRestoreModeDto mirrorRestoreModeDto;

        switch ( mirrorRestoreMode ) {
            case NO: mirrorRestoreModeDto = MirrorRestoreModeDto.NO;
            break;
            case SEQUENTIAL: mirrorRestoreModeDto = MirrorRestoreModeDto.SEQUENTIAL;
            break;
            case PARALLEL: mirrorRestoreModeDto = MirrorRestoreModeDto.PARALLEL;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + mirrorRestoreMode );
        }

        return mirrorRestoreModeDto;
    }
}
