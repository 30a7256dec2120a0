/*
 * Finds the host and port of the core to call.
 */
package io.arenadata.adbm.cli.provider;

import io.arenadata.adbm.cli.dto.CoreServiceMetadata;

public interface CoreDiscoveryServiceProvider {
    CoreServiceMetadata get();
}
