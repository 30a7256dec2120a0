/*
 * Copies one restore point row into a RestorePointExtendedEntity. The name column lands in rpName,
 * and repo_hash must be present in the result set, so the query has to select it from the backup
 * config.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointExtendedEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a restore point row with the repository hash of its backup config.
 */
public class RestorePointExtendedRowMapper implements RowMapper<RestorePointExtendedEntity> {

    @Override
    public RestorePointExtendedEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        RestorePointExtendedEntity restorePoint = new RestorePointExtendedEntity();
        restorePoint.setId(rs.getInt("id"));
        restorePoint.setRpName(rs.getString("name"));
        // creation_time is converted without a null check, so a NULL value fails the row.
        restorePoint.setCreationTime(rs.getTimestamp("creation_time").toLocalDateTime());
        restorePoint.setRpMap(rs.getString("rp_map"));
        restorePoint.setClusterId(rs.getInt("cluster_id"));
        restorePoint.setBackupConfigId(rs.getInt("backup_config_id"));
        restorePoint.setRepoHash(rs.getString("repo_hash"));
        return restorePoint;
    }
}
