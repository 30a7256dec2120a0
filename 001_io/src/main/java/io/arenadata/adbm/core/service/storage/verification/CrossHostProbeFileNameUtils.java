/*
 * Builds names for probe files placed on segment hosts. Each name is the prefix, the action id, a
 * double underscore and the host name, and a topology gives one name per distinct non-blank host
 * in natural sort order. For example, action id "a1" with hosts "h2", "h1", "h1" and "" gives
 * "adbm-probe-a1__h1" and "adbm-probe-a1__h2".
 */
package io.arenadata.adbm.core.service.storage.verification;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;

import java.util.Comparator;
import java.util.List;

public final class CrossHostProbeFileNameUtils {
    private static final String FILE_PREFIX = "adbm-probe-";

    private CrossHostProbeFileNameUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }

    /**
     * Neither part is escaped, so a host name is copied into the name exactly as given.
     */
    public static String buildProbeFileName(String actionId, String hostName) {
        return FILE_PREFIX + actionId + "__" + hostName;
    }

    public static List<String> buildProbeFileNamesForTopology(String actionId,
                                                              ClusterTopology clusterTopology) {
        // Dropping duplicates keeps one name per host even when a host runs several segments, and
        // sorting makes the order independent of the topology's order.
        List<String> hostNames = clusterTopology.getSegmentHostConfigurations().stream()
                .map(SegmentHostConfiguration::getHost)
                .filter(host -> !host.isBlank())
                .distinct()
                .sorted(Comparator.naturalOrder())
                .toList();
        return hostNames.stream()
                .map(host -> buildProbeFileName(actionId, host))
                .toList();
    }
}
