/*
 * Copies one restore point row into a RestorePointEntity through setters. The name column feeds
 * rpName, and rp_map is kept as its raw string.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class RestorePointRowMapper implements RowMapper<RestorePointEntity> {
    @Override
    public RestorePointEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        RestorePointEntity restorePoint = new RestorePointEntity();
        restorePoint.setId(rs.getInt("id"));
        restorePoint.setRpName(rs.getString("name"));
        // creation_time has no null check, so the query must always return it.
        restorePoint.setCreationTime(rs.getTimestamp("creation_time").toLocalDateTime());
        restorePoint.setRpMap(rs.getString("rp_map"));

        restorePoint.setClusterId(rs.getInt("cluster_id"));
        restorePoint.setBackupConfigId(rs.getInt("backup_config_id"));
        restorePoint.setIsTableMetadataCollection(rs.getBoolean("is_table_metadata_collection"));
        return restorePoint;
    }
}
