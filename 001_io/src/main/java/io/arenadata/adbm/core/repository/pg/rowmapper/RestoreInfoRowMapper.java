/*
 * Copies one restore row, including cluster_name and cluster_guid, into a RestoreInfoEntity field
 * by field. Only target_type is converted to an enum; status and type stay strings.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class RestoreInfoRowMapper implements RowMapper<RestoreInfoEntity> {

    @Override
    public RestoreInfoEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        RestoreInfoEntity restore = new RestoreInfoEntity();
        restore.setId(rs.getInt("id"));
        restore.setClusterId(rs.getInt("cluster_id"));
        restore.setClusterName(rs.getString("cluster_name"));
        restore.setClusterGuid(rs.getObject("cluster_guid", UUID.class));
        // The timestamps are passed on as Timestamp objects without conversion, so NULL stays
        // null.
        restore.setStartTime(rs.getTimestamp("start_time"));
        restore.setUpdateTime(rs.getTimestamp("update_time"));
        restore.setName(rs.getString("name"));
        restore.setType(rs.getString("type"));
        String targetType = rs.getString("target_type");
        // lookupLiteral is called only for a non-null value, so NULL stays null.
        restore.setTargetType(targetType != null ? RestoreTargetType.lookupLiteral(targetType) : null);
        restore.setStatus(rs.getString("status"));
        restore.setActionId(rs.getObject("action_id", UUID.class));
        restore.setProgress(rs.getString("progress"));
        return restore;
    }
}
