/*
 * Reads the first column of each row as a string and parses it into a UUID, returning null when
 * that column is NULL.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class UUIDRowMapper implements RowMapper<UUID> {

    @Override
    public UUID mapRow(ResultSet rs, int rowNum) throws SQLException {
        String uuid = rs.getString(1);
        return uuid != null ? UUID.fromString(uuid) : null;
    }
}
