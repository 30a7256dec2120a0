/*
 * Immutable holder pairing a backup-config request with a config path, an S3 certificate path and
 * a temp flag; equality compares all four fields.
 */
package io.arenadata.adbm.agent.factory.dto;

import ADBM.agent.ApplyBackupConfigRequest;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@AllArgsConstructor
public class PgBackRestConfigParameter {
    private final ApplyBackupConfigRequest request;
    private final String configPath;
    private final String s3CertPath;
    private final boolean isTemp;
}
