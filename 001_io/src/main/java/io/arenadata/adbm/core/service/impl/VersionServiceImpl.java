/*
 * Caches the component_version table in memory and answers version questions from that cache. The
 * list is loaded lazily on the first lookup, replaced whole by refreshVersions, and filtered by
 * component literal and cluster type. checkClusterVersion prefers the internal version, keeps the
 * ranges whose major version prefixes it, and passes each one to VersionService.checkVersion with
 * a pattern chosen by cluster type.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.cluster.ClusterVersionPatterns;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.records.ComponentVersionRecord;

import java.util.List;
import java.util.regex.Pattern;

import lombok.RequiredArgsConstructor;
import org.jooq.DSLContext;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.db.model.tables.ComponentVersion.COMPONENT_VERSION;

/**
 * The supported version ranges of the components (component_version), read once and again on
 * refreshVersions. A cluster is supported when its version lies in the range of its type and major
 * version, or when no range is set for them.
 */
@Service
@RequiredArgsConstructor
public class VersionServiceImpl implements VersionService {
    /**
     * Two dot-separated numeric groups, for example "16.4" gives groups 16 and 4; used for every
     * cluster type other than ADB.
     */
    private static final Pattern ADPG_PATTERN = Pattern.compile("(\\d+)\\.(\\d+)");

    private final DSLContext dsl;
    /**
     * Null until the first load; volatile so a list swapped in by refreshVersions is seen by every
     * thread, and it is only ever replaced whole.
     */
    private volatile List<ComponentVersionRecord> versions;

    @Override
    public void refreshVersions() {
        versions = dsl.selectFrom(COMPONENT_VERSION).fetch();
    }

    @Override
    public List<ComponentVersionRecord> getComponentVersions(String component, ClusterType clusterType) {
        if (versions == null) {
            refreshVersions();
        }
        return versions.stream()
                .filter(v -> v.getComponentName().getLiteral().equals(component) && v.getClusterType() == clusterType)
                .toList();
    }

    @Override
    public boolean checkClusterVersion(ClusterEntity cluster) {
        String version = cluster.getInternalVersion() != null ? cluster.getInternalVersion() : cluster.getVersion();
        boolean adb = cluster.getType() == ClusterType.ADB;
        // The trailing dot keeps major 6 from matching other majors: "6.27.1" starts with "6." but
        // "60.2" does not.
        List<ComponentVersionRecord> ranges = getComponentVersions(ComponentName.cluster.getLiteral(), cluster.getType()).stream()
                .filter(v -> version.startsWith(v.getMajorVersion() + "."))
                .toList();
        // One matching range is enough.
        return ranges.isEmpty() || ranges.stream().anyMatch(v -> VersionService.checkVersion(
                adb ? ClusterVersionPatterns.ADB_PATTERN : ADPG_PATTERN, version,
                v.getComponentMinVer(), v.getComponentMaxVer(),
                adb ? VERSION_NUMBER_GROUPS : ADPG_VERSION_NUMBER_GROUPS));
    }
}
