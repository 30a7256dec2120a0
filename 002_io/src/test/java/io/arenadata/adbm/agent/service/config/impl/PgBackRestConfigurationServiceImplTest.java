/*
 * Checks PgBackRestConfigurationServiceImpl against a temporary directory. The real config
 * generator and LogicalBackupConfigurationServiceImpl run over a stubbed bash executor. One
 * request is turned into the main and temp config files, the actual config is linked to the main
 * one, and the path lookups are compared with the written files. The ids carried in the request
 * decide the directory layout, so every asserted path follows from them.
 */
package io.arenadata.adbm.agent.service.config.impl;

import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.BackupConfigParameter;
import ADBM.agent.Stanza;
import ADBM.common.Headers;
import io.arenadata.adbm.agent.configuration.properties.S3SslCertificateProperties;
import io.arenadata.adbm.agent.factory.impl.PgBackRestConfigFileGeneratorImpl;
import io.arenadata.adbm.agent.pgbackrest.dto.StanzaParam;
import io.arenadata.adbm.agent.pgbackrest.dto.config.PgBackRestBackupConfig;
import io.arenadata.adbm.agent.pgbackrest.dto.request.CheckStanzaRequest;
import io.arenadata.adbm.agent.service.config.LogicalBackupConfigurationService;
import io.arenadata.adbm.agent.service.operation.impl.BashCommandExecutor;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.assertj.core.api.Assertions.assertThat;

/**
 * applyConfig writes the config of a backup config and its temp config beside the actual config
 * ($PGBACKREST_CONFIG) and links the actual config to it; every pgBackRest command of that backup
 * config then runs with --config of the same file.
 */
class PgBackRestConfigurationServiceImplTest {
    @TempDir
    Path dir;

    @Test
    void writesConfigsAndLinksActualConfigToTheOneCommandsUse() throws Exception {
        Path actualConfig = dir.resolve("pgbackrest.conf");
        // The stub answers any command that mentions PGBACKREST_CONFIG with the path of
        // dir/pgbackrest.conf, and every other command with an empty string. The service therefore
        // treats dir as the home of the actual config.
        BashCommandExecutor bash = new BashCommandExecutor(null) {
            @Override
            public String run(String command) {
                return command.contains("PGBACKREST_CONFIG") ? actualConfig.toString() : "";
            }
        };
        LogicalBackupConfigurationService configs = new LogicalBackupConfigurationServiceImpl(bash);
        S3SslCertificateProperties certs = new S3SslCertificateProperties();
        certs.setDirectoryPath(dir.resolve("certs").toString());
        PgBackRestConfigurationServiceImpl service = new PgBackRestConfigurationServiceImpl(
                new PgBackRestConfigFileGeneratorImpl(), configs, certs, bash);
        // Timeline 2 and backup config 5 give the directory pgbackrest_conf/2/5, and cluster 7
        // with repo hash h1 gives the lock path /tmp/adbm/7/h1. The temp stanza differs from the
        // main one only by its port, 16000.
        ApplyBackupConfigRequest request = ApplyBackupConfigRequest.newBuilder()
                .setHeaders(Headers.newBuilder().setTimelineId(2).setClusterId(7))
                .setBackupConfigParam(BackupConfigParameter.newBuilder().setBackupConfigId(5).setRepoHash("h1"))
                .addStanza(Stanza.newBuilder().setName("adb-1-2").setDataPath("/data/p1").setPort(6000))
                .addTempStanza(Stanza.newBuilder().setName("adb-1-2").setDataPath("/data/p1").setPort(16000))
                .build();

        // Without the flag the main config is written. The call with true below writes the temp
        // config from the temp stanzas.
        String config = service.createBackupConfigFile(request);
        String tempConfig = service.createBackupConfigFile(request, true);
        // The arguments are the timeline id and backup config id of the request, so the link
        // targets the main config written above.
        service.createLinkToConfig(2, 5);

        assertThat(config).isEqualTo(dir.resolve("pgbackrest_conf/2/5/pgbackrest.conf").toString());
        // The stanza name becomes the section header and the stanza port becomes pg1-port.
        assertThat(Files.readString(Path.of(config))).contains("[adb-1-2]", "pg1-port=6000", "lock-path=/tmp/adbm/7/h1");
        assertThat(Files.readString(Path.of(tempConfig))).contains("pg1-port=16000");
        assertThat(Files.readSymbolicLink(actualConfig)).isEqualTo(Path.of(config));
        // A stanza request carrying the same timeline 2 and backup config 5 resolves to the main
        // config, which is the file the link points at.
        assertThat(service.getConfigFilePath(new CheckStanzaRequest("op", "applyConfig",
                new PgBackRestBackupConfig(2, 5, "h1", false), new StanzaParam("adb-1-2", 1)))).isEqualTo(config);
        // With both flags true the lookup returns the temp config path with .draft appended.
        assertThat(service.getConfigFilePath(2, 5, true, true).toString()).isEqualTo(tempConfig + ".draft");
    }
}
