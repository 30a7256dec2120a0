/*
 * Base for CLI command executors that call the core backup API. Each call goes through the
 * handler. A failed response becomes an exception from the factory, and a successful one is
 * unwrapped to its data. Subclasses pass the shared cluster client, credentials and cluster
 * settings up through the constructor and use them in their own calls. Both cluster helpers query
 * clusters by the configured cluster guid for the configured user and take the first match.
 */
package io.arenadata.adbm.cli.executor;

import io.arenadata.adbm.api.backup.logical.client.ClusterApi;
import io.arenadata.adbm.api.backup.logical.model.ClusterDto;
import io.arenadata.adbm.cli.configuration.properties.AdbProperties;
import io.arenadata.adbm.cli.configuration.properties.ClientAuthProperties;
import io.arenadata.adbm.cli.dto.CoreApiResponse;
import io.arenadata.adbm.cli.factory.CliAdbmExceptionFactory;
import io.arenadata.adbm.cli.handler.CoreApiHandler;
import io.arenadata.adbm.cli.handler.FluxSupplier;
import io.arenadata.adbm.cli.handler.MonoSupplier;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;

import java.util.Collection;

public abstract class AbstractCommandExecutor<T> implements CommandExecutor<T> {
    /**
     * Private, so subclasses reach the handler only through callCoreApi and every call gets the
     * same success check.
     */
    private final CoreApiHandler coreApiHandler;
    protected final CliAdbmExceptionFactory cliAdbmExceptionFactory;
    protected final ClusterApi clusterApi;
    protected final ClientAuthProperties clientAuthProperties;
    protected final AdbProperties adbProperties;

    public AbstractCommandExecutor(CoreApiHandler coreApiHandler,
                                   CliAdbmExceptionFactory cliAdbmExceptionFactory,
                                   ClusterApi clusterApi,
                                   ClientAuthProperties clientAuthProperties,
                                   AdbProperties adbProperties) {
        this.coreApiHandler = coreApiHandler;
        this.cliAdbmExceptionFactory = cliAdbmExceptionFactory;
        this.clusterApi = clusterApi;
        this.clientAuthProperties = clientAuthProperties;
        this.adbProperties = adbProperties;
    }

    /**
     * For a single-value call, a response whose isSuccess is false is thrown as an exception built
     * from its error code and message. Callers therefore only ever get data back, never a failed
     * response.
     */
    protected <T> T callCoreApi(MonoSupplier<T> apiCall) {
        CoreApiResponse<T> response = coreApiHandler.call(apiCall);
        if (!response.isSuccess()) {
            throw cliAdbmExceptionFactory.create(response.getErrorCode(), response.getErrorMessage());
        }

        return response.getData();
    }

    /**
     * Applies the same unwrap-or-throw rule to calls that yield many items, returned as a
     * Collection.
     */
    protected <T> Collection<T> callCoreApi(FluxSupplier<T> apiCall) {
        CoreApiResponse<Collection<T>> response = coreApiHandler.call(apiCall);
        if (!response.isSuccess()) {
            throw cliAdbmExceptionFactory.create(response.getErrorCode(), response.getErrorMessage());
        }

        return response.getData();
    }

    protected ClusterDto getClusterByGuid() {
        // The lambda's arguments are evaluated only when the supplier runs, reading the current
        // user and cluster guid from the properties at that moment.
        Collection<ClusterDto> clusters = callCoreApi(() -> clusterApi.getClusters(
                clientAuthProperties.getCredentials().getUser(),
                adbProperties.getClusterGuid()));

        // An empty result means no cluster matched. For example, guid "g1" gives
        // API_CLUSTER_NOT_FOUND with "Cluster not found by guid g1". With several matches only the
        // first is used.
        return clusters.stream()
                .findFirst()
                .orElseThrow(() -> cliAdbmExceptionFactory.create(InternalCoreApiCode.API_CLUSTER_NOT_FOUND,
                        "Cluster not found by guid " + adbProperties.getClusterGuid()));
    }

    /**
     * Does the same lookup as getClusterByGuid but reduced to the id. Each call goes through
     * callCoreApi and the cluster API again.
     */
    protected int getClusterId() {
        Collection<ClusterDto> clusters = callCoreApi(() -> clusterApi.getClusters(
                clientAuthProperties.getCredentials().getUser(),
                adbProperties.getClusterGuid()));

        return clusters.stream()
                .findFirst()
                .map(ClusterDto::getId)
                .orElseThrow(() -> cliAdbmExceptionFactory.create(InternalCoreApiCode.API_CLUSTER_NOT_FOUND,
                        "Cluster not found by guid " + adbProperties.getClusterGuid()));
    }
}
