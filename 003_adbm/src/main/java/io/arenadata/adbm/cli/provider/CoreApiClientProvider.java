/*
 * Builds the ApiClient that is used for all core calls.
 */
package io.arenadata.adbm.cli.provider;

import io.arenadata.adbm.api.backup.logical.ApiClient;

public interface CoreApiClientProvider {
    ApiClient get();
}
