/*
 * Kinds returned by getType: BACKUP for backup configs, STREAM for stream configs.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.config;

public enum PgBackRestConfigType {
  BACKUP,
  STREAM
}
