/*
 * Builds a BackupConfigEntity from one JDBC row and resolves every column through last(), so one
 * mapper serves both a plain backup_config row and a backup join with the config columns after it.
 * Nullable numbers are read with getObject, so SQL NULL stays null instead of becoming 0. Enum,
 * JSON and timestamp columns are converted only when they are non-null.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.common.model.backupconfig.CompressType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.vertx.core.json.Json;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps the backup_config columns (bc.*) of a row. The backup queries select bc.* after the backup
 * columns, and both tables have status, cluster_id and action_id, so each column is read at its
 * last occurrence in the row.
 */
public class BackupConfigurationRowMapper implements RowMapper<BackupConfigEntity> {

    @Override
    public BackupConfigEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        BackupConfigEntity backupConfig = new BackupConfigEntity();
        backupConfig.setId(rs.getObject(last(rs, "id"), Integer.class));
        backupConfig.setClusterId(rs.getObject(last(rs, "cluster_id"), Integer.class));
        backupConfig.setVersion(rs.getObject(last(rs, "version"), Integer.class));
        String status = rs.getString(last(rs, "status"));
        // fromValue runs only for a non-null status, so a NULL column leaves the status unset and
        // never reaches the lookup.
        backupConfig.setStatus(status != null ? BackupConfigStatus.fromValue(status) : null);
        backupConfig.setRepoHash(rs.getString(last(rs, "repo_hash")));
        backupConfig.setStanzaName(rs.getString(last(rs, "stanza_name")));
        backupConfig.setTimelineId(rs.getObject(last(rs, "timeline_id"), Integer.class));
        backupConfig.setTmpDir(rs.getString(last(rs, "tmp_dir")));
        backupConfig.setTmpProcessMax(rs.getObject(last(rs, "tmp_process_max"), Integer.class));
        backupConfig.setTmpPortBase(rs.getObject(last(rs, "tmp_port_base"), Integer.class));
        String compressType = rs.getString(last(rs, "compress_type"));
        backupConfig.setCompressType(compressType != null ? CompressType.fromValue(compressType) : null);
        backupConfig.setCompressLevel(rs.getObject(last(rs, "compress_level"), Integer.class));
        backupConfig.setArchiveCommand(rs.getString(last(rs, "archive_command")));
        backupConfig.setArchiveTimeout(rs.getObject(last(rs, "archive_timeout"), Integer.class));
        backupConfig.setJobTimeout(rs.getObject(last(rs, "job_timeout"), Integer.class));
        // getBoolean turns SQL NULL into false, unlike the other nullable columns here, which stay
        // null.
        backupConfig.setUseChecksums(rs.getBoolean(last(rs, "use_checksums")));
        backupConfig.setPrimarySegmentCount(rs.getObject(last(rs, "primary_segment_count"), Integer.class));
        String clusterTopology = rs.getString(last(rs, "cluster_topology"));
        // The column holds JSON text that Vert.x decodes into ClusterTopology; malformed text
        // throws a DecodeException, which is not an SQLException.
        backupConfig.setClusterTopology(clusterTopology != null ? Json.decodeValue(clusterTopology, ClusterTopology.class) : null);
        backupConfig.setActionId(rs.getObject(last(rs, "action_id"), UUID.class));
        backupConfig.setUsername(rs.getString(last(rs, "username")));
        Timestamp createTime = rs.getTimestamp(last(rs, "create_time"));
        backupConfig.setCreateTime(createTime != null ? createTime.toLocalDateTime() : null);
        Timestamp updateTime = rs.getTimestamp(last(rs, "update_time"));
        backupConfig.setUpdateTime(updateTime != null ? updateTime.toLocalDateTime() : null);
        return backupConfig;
    }

    /**
     * Returns the 1-based index of the highest-numbered column whose label matches, ignoring case.
     * For example, with status at positions 6 and 25 it returns 25. The metadata is read again on
     * every call, so once per column for each row.
     */
    private static int last(ResultSet rs, String label) throws SQLException {
        ResultSetMetaData metaData = rs.getMetaData();
        for (int i = metaData.getColumnCount(); i > 0; i--) {
            if (label.equalsIgnoreCase(metaData.getColumnLabel(i))) {
                return i;
            }
        }
        // A missing column ends the whole row with this exception; BackupRowMapper relies on that
        // to recognise a row without config columns.
        throw new SQLException("Column " + label + " is not in the row");
    }
}
