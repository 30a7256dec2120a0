/*
 * Reuses BackupRowMapper.mapBackupColumns to fill a BackupExtendedEntity and then adds repo_hash.
 * It never maps the full configuration or progress, so the query needs only the shared backup
 * columns plus repo_hash.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupExtendedEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

/**
 * Maps a backup row with its config's timeline and repository hash (no other config columns).
 */
public class BackupExtendedRowMapper implements RowMapper<BackupExtendedEntity> {

    @Override
    public BackupExtendedEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        BackupExtendedEntity backup = BackupRowMapper.mapBackupColumns(new BackupExtendedEntity(), rs);
        backup.setRepoHash(rs.getString("repo_hash"));
        return backup;
    }
}
