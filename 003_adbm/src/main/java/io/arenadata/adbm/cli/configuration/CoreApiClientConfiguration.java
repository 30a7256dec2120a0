/*
 * Defines one client bean for each core API group, all built on the single ApiClient bean. Every
 * client parameter is marked @Lazy, so Spring hands each constructor a proxy and
 * CoreApiClientProvider.get is not called while the context starts. The first method call on any
 * client resolves the real ApiClient, and that same singleton then serves every other client.
 */
package io.arenadata.adbm.cli.configuration;

import io.arenadata.adbm.api.backup.logical.ApiClient;
import io.arenadata.adbm.api.backup.logical.client.ActionsApi;
import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupConfigApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalBackupRepositoryConfigApi;
import io.arenadata.adbm.api.backup.logical.client.LogicalRestoreApi;
import io.arenadata.adbm.cli.provider.CoreApiClientProvider;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.Lazy;

/**
 * The core API clients. They share one ApiClient, which is made on its first use: only then is the
 * core looked up in Eureka, so help and option errors need no core.
 */
@Configuration
public class CoreApiClientConfiguration {

    @Bean
    @Lazy
    public ApiClient apiClient(CoreApiClientProvider coreApiClientProvider) {
        // Any failure thrown by the provider appears at the first client call inside a command,
        // not while the context is built.
        return coreApiClientProvider.get();
    }

    @Bean
    public ActionsApi actionsApi(@Lazy ApiClient apiClient) {
        return new ActionsApi(apiClient);
    }

    @Bean
    public ClusterApi clusterApi(@Lazy ApiClient apiClient) {
        return new ClusterApi(apiClient);
    }

    @Bean
    public LogicalBackupApi logicalBackupApi(@Lazy ApiClient apiClient) {
        return new LogicalBackupApi(apiClient);
    }

    @Bean
    public LogicalBackupConfigApi logicalBackupConfigApi(@Lazy ApiClient apiClient) {
        return new LogicalBackupConfigApi(apiClient);
    }

    @Bean
    public LogicalBackupRepositoryConfigApi logicalBackupRepositoryConfigApi(@Lazy ApiClient apiClient) {
        return new LogicalBackupRepositoryConfigApi(apiClient);
    }

    @Bean
    public LogicalRestoreApi logicalRestoreApi(@Lazy ApiClient apiClient) {
        return new LogicalRestoreApi(apiClient);
    }
}
