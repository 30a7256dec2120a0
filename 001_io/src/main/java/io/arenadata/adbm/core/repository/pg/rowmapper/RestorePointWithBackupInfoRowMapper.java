/*
 * Maps a restore point row joined with its backup into one RestorePointWithBackupInfoEntity that
 * holds both restore point and backup columns. Its database set comes from the restore point's
 * rp_metadata JSON when that holds a database list. Otherwise the set is gathered from each
 * segment's backup info in the backup's topology JSON, and it is empty when neither source has
 * any.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.restorepoint.RestorePointMetadataDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;
import io.vertx.core.json.JsonObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.logging.log4j.util.Strings;
import org.springframework.jdbc.core.RowMapper;

public class RestorePointWithBackupInfoRowMapper implements RowMapper<RestorePointWithBackupInfoEntity> {

    @Override
    public RestorePointWithBackupInfoEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        RestorePointWithBackupInfoEntity restorePoint = new RestorePointWithBackupInfoEntity();
        // restore point data
        restorePoint.setId(rs.getInt("id"));
        restorePoint.setRpName(rs.getString("name"));
        restorePoint.setCreationTime(rs.getTimestamp("creation_time").toLocalDateTime());
        // backup data
        restorePoint.setBackupGuid(UUID.fromString(rs.getString("guid")));
        restorePoint.setClusterId(rs.getInt("cluster_id"));
        restorePoint.setBackupConfigId(rs.getInt("backup_config_id"));
        restorePoint.setBackupType(BackupType.fromValue(rs.getString("backup_type")));
        restorePoint.setBackupStatus(BackupStatus.fromValue(rs.getString("backup_status")));
        restorePoint.setBackupStartTime(rs.getTimestamp("start_time").toLocalDateTime());
        restorePoint.setDatabases(getDatabases(rs));

        restorePoint.setRepositoryPath(rs.getString("repository_path"));
        restorePoint.setIsTableMetadataCollection(rs.getBoolean("is_table_metadata_collection"));
        return restorePoint;
    }

    /**
     * A null or blank rp_metadata, or metadata whose database list is null, falls through to the
     * topology. Because orElse receives an already computed value, the topology is read and parsed
     * for every row. Malformed topology JSON therefore fails the row even when the metadata alone
     * would be enough.
     */
    private Set<String> getDatabases(ResultSet rs) throws SQLException {
        return Optional.ofNullable(rs.getString("rp_metadata"))
                .filter(Strings::isNotBlank)
                .map(it -> new JsonObject(it).mapTo(RestorePointMetadataDto.class))
                .filter(it -> it.getDatabases() != null)
                .map(RestorePointMetadataDto::getDatabases)
                .orElse(getDatabasesFromBackup(rs));
    }

    /**
     * Walks segment hosts, then their segments, skipping any null list or backup info at each
     * level, and unions all database names. For example, segments listing a,b and b,c yield the
     * set a,b,c.
     */
    private Set<String> getDatabasesFromBackup(ResultSet rs) throws SQLException {
        return Optional.ofNullable(rs.getString("topology"))
                .filter(Strings::isNotBlank)
                .map(it -> new JsonObject(it).mapTo(ClusterTopology.class))
                .filter(it -> it.getSegmentHostConfigurations() != null)
                .map(it -> it.getSegmentHostConfigurations()
                        .stream()
                        .filter(shc -> shc.getSegmentConfigurations() != null)
                        .flatMap(shc -> shc.getSegmentConfigurations().stream())
                        .filter(sg -> sg.getBackupInfo() != null && sg.getBackupInfo().getDatabases() != null)
                        .flatMap(sg -> sg.getBackupInfo().getDatabases().stream())
                        .collect(Collectors.toSet())
                )
                .orElse(Set.of());
    }
}
