/*
 * Builds a RestoreTablesEntity from one row, passing the source and target database, schema and
 * table names in constructor order.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class RestoreTablesRowMapper implements RowMapper<RestoreTablesEntity> {

    @Override
    public RestoreTablesEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        // status goes through Enum.valueOf, so the stored text must equal a constant name exactly,
        // case included. Any other value throws IllegalArgumentException, and NULL throws
        // NullPointerException.
        return new RestoreTablesEntity(
                rs.getInt("id"),
                rs.getInt("restore_id"),
                rs.getString("source_database"),
                rs.getString("source_schema"),
                rs.getString("source_table_name"),
                rs.getString("database"),
                rs.getString("schema"),
                rs.getString("table_name"),
                RestoreTableStatus.valueOf(rs.getString("status")));
    }
}
