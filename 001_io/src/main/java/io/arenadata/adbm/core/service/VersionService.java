/*
 * Parses version strings with a caller-supplied regex and compares them group by group, and
 * declares the service operations for refreshing versions, listing component versions and checking
 * a cluster's version. Both checkVersion and compareVersions take the first match, use
 * getGroupCount to count the leading groups that matched, and parse those groups as integers.
 * toVersion turns the "*" wildcard into Integer.MAX_VALUE on the upper-bound or new-version side.
 * Null, unmatched or non-numeric input ends in IllegalArgumentException. getClusterMajorVersion
 * and isGp6 read the major version with the ADB pattern and fall back to version 6.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.common.model.cluster.ClusterVersionPatterns;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.tables.records.ComponentVersionRecord;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public interface VersionService {
    /**
     * Number of leading groups the four-argument checkVersion compares as integers; any further
     * matched groups are compared as strings.
     */
    int VERSION_NUMBER_GROUPS = 3;
    /**
     * Alternative integer group count that can be passed as versionNumberGroups, so that only two
     * groups are compared numerically.
     */
    int ADPG_VERSION_NUMBER_GROUPS = 2;
    /**
     * Accepted only where toVersion is applied, which is the max bound and the new version;
     * anywhere else Integer.parseInt rejects it and the caller throws IllegalArgumentException.
     */
    String MAX_VERSION_WILDCARD = "*";

    void refreshVersions();

    List<ComponentVersionRecord> getComponentVersions(String component, ClusterType clusterType);

    boolean checkClusterVersion(ClusterEntity cluster);

    /**
     * Checks whether <code>realVersion</code> satisfies <code>minVersion</code> and <code>maxVersion</code>.
     * For correct execution needs to know amount of groups in every version-values
     * and check every corresponding group.
     *
     * @param pattern    pattern to find version-groups in every version-value
     * @param realVersion      verifiable version
     * @param minVersion lower bound
     * @param maxVersion upper bound
     * @return whether versions check pass
     */
    static boolean checkVersion(Pattern pattern, String realVersion, String minVersion, String maxVersion) {
        return checkVersion(pattern, realVersion, minVersion, maxVersion, VERSION_NUMBER_GROUPS);
    }

    /**
     * Same check with a caller-chosen count of integer groups; the bounds are inclusive, so a real
     * version equal to either bound passes.
     */
    static boolean checkVersion(Pattern pattern, String realVersion, String minVersion, String maxVersion, int versionNumberGroups) {
        if (realVersion == null || minVersion == null || maxVersion == null) {
            throw new IllegalArgumentException(("Version detection failed as some of provided values are null: " +
                    "realVersion %s, minVersion %s, maxVersion %s")
                    .formatted(realVersion, minVersion, maxVersion));
        }
        Matcher mRealVersion = pattern.matcher(realVersion);
        boolean realVersionFound = mRealVersion.find();
        Matcher mMinVersion = pattern.matcher(minVersion);
        boolean minVersionFound = mMinVersion.find();
        Matcher mMaxVersion = pattern.matcher(maxVersion);
        boolean maxVersionFound = mMaxVersion.find();
        if (!(realVersionFound && minVersionFound && maxVersionFound)) {
            throw new IllegalArgumentException(("Version detection failed as version values doesn't follow pattern %s: ")
                    .formatted(pattern.toString()) +
                    (realVersionFound ? "" : "realVersion (%s)".formatted(realVersion)) +
                    (minVersionFound ? "" : "minVersion (%s)".formatted(minVersion)) +
                    (maxVersionFound ? "" : "maxVersion (%s)".formatted(maxVersion)));
        }
        // Only leading groups that matched are counted, so for "6.25" against a pattern with an
        // optional third group the count is 2.
        int groupCount = getGroupCount(mRealVersion);
        int boundsGroupCount = Math.min(getGroupCount(mMinVersion), getGroupCount(mMaxVersion));
        // Guarantees the real version has every group the bounds use, so the later group(i) calls
        // on it never return null.
        if (boundsGroupCount > groupCount) {
            throw new IllegalArgumentException("Version detection failed as pattern failed.");
        }
        // The flags record that an earlier group was already strictly above min or below max,
        // after which that bound no longer constrains later groups.
        boolean gtMinVersion = false;
        boolean ltMaxVersion = false;
        try {
            for (int i = 1; i <= Math.min(boundsGroupCount, versionNumberGroups); i++) {
                int realVersionPart = Integer.parseInt(mRealVersion.group(i));
                int minVersionPart = Integer.parseInt(mMinVersion.group(i));
                int maxVersionPart = toVersion(mMaxVersion.group(i));
                // For min 6.1.0, max 6.5.0 and real 6.5.2: group 2 gives 5>1 (gtMin) but 5 equals
                // max, so group 3 is checked against max and 2>0 returns false.
                if (!gtMinVersion && realVersionPart < minVersionPart || !ltMaxVersion && realVersionPart > maxVersionPart) {
                    return false;
                }
                if (realVersionPart > minVersionPart) {
                    gtMinVersion = true;
                }
                if (realVersionPart < maxVersionPart) {
                    ltMaxVersion = true;
                }
                // A break happens only after both flags have been set, because a part outside a
                // still-active bound would already have returned false; later groups therefore
                // cannot fail, including the string groups below.
                if (realVersionPart > minVersionPart && realVersionPart != maxVersionPart ||
                        realVersionPart < maxVersionPart && realVersionPart != minVersionPart) {
                    break;
                }
            }
        } catch (NumberFormatException ex) {
            // Raised for non-digit groups, for values beyond int range, and for "*" in the real or
            // min version.
            throw new IllegalArgumentException("Version detection failed as not-number value provided: " + ex.getMessage());
        }
        // Extra groups use String.compareTo, so "10" sorts below "9" here.
        if (boundsGroupCount > versionNumberGroups) {
            for (int i = versionNumberGroups + 1; i <= boundsGroupCount; i++) {
                String realVersionPart = mRealVersion.group(i);
                String minVersionPart = mMinVersion.group(i);
                String maxVersionPart = mMaxVersion.group(i);
                if (!gtMinVersion && realVersionPart.compareTo(minVersionPart) < 0 ||
                        !ltMaxVersion && realVersionPart.compareTo(maxVersionPart) > 0) {
                    return false;
                }
            }
        }
        // Also reached when no group matched in the bounds, because neither loop then runs.
        return true;
    }

    /**
     * Compares <code>currentVersion</code> and <code>newVersion</code>.
     * @param pattern    pattern to find version-groups in every version-value
     * @param currentVersion      current version
     * @param newVersion new version
     * @return 1 if newVersion is greater, -1 if it is lower, 0 if versions are equal
     */
    static int compareVersions(Pattern pattern, String currentVersion, String newVersion) {
        // Unlike checkVersion, this has no bound check, because only the groups that both versions
        // share are compared.
        if (currentVersion == null || newVersion == null) {
            throw new IllegalArgumentException(("Version detection failed as some of provided values are null: " +
                    "currentVersion %s, newVersion %s")
                    .formatted(currentVersion, newVersion));
        }
        Matcher mCurrentVersion = pattern.matcher(currentVersion);
        boolean currentVersionFound = mCurrentVersion.find();
        Matcher mNewVersion = pattern.matcher(newVersion);
        boolean newVersionFound = mNewVersion.find();
        if (!(currentVersionFound && newVersionFound)) {
            throw new IllegalArgumentException(("Version detection failed as version values doesn't follow pattern %s: ")
                    .formatted(pattern.toString()) +
                    (currentVersionFound ? "" : "currentVersion (%s)".formatted(currentVersion)) +
                    (newVersionFound ? "" : "newVersion (%s)".formatted(newVersion)));
        }
        // Groups beyond the shorter version are ignored, so "6.25" and "6.25.3" compare as 0 when
        // the pattern allows an optional third group.
        int groupCount = Math.min(getGroupCount(mCurrentVersion), getGroupCount(mNewVersion));
        try {
            // Walks the groups both versions have, and the first differing group decides.
            for (int i = 1; i <= groupCount; i++) {
                int currentVersionPart = Integer.parseInt(mCurrentVersion.group(i));
                // For current 6.25.1 and new 6.26.0, group 2 gives 25<26 and returns 1; "*" in the
                // new version always wins a group unless current already holds Integer.MAX_VALUE.
                int newVersionPart = toVersion(mNewVersion.group(i));
                if (currentVersionPart < newVersionPart) {
                    return 1;
                }
                if (currentVersionPart > newVersionPart) {
                    return -1;
                }
            }
            return 0;
        } catch (NumberFormatException ex) {
            throw new IllegalArgumentException("Version detection failed as not-number value provided: " + ex.getMessage());
        }
    }

    /**
     * Returns the number of groups before the first one that did not take part in the match; it is
     * used on any matcher, not only the real version's.
     */
    private static int getGroupCount(Matcher mRealVersion) {
        int groupCount = mRealVersion.groupCount();
        for (int i = 1; i <= groupCount; i++) {
            if (mRealVersion.group(i) == null) {
                return i - 1;
            }
        }
        return groupCount;
    }

    /**
     * A null value throws NullPointerException; non-numeric text throws NumberFormatException,
     * which the callers above convert.
     */
    static int toVersion(String value) {
        return value.equals(MAX_VERSION_WILDCARD) ? Integer.MAX_VALUE : Integer.parseInt(value);
    }

    static AdbVersion getClusterMajorVersion(String version) {
        Matcher versionMatcher = ClusterVersionPatterns.ADB_PATTERN.matcher(version);
        if (versionMatcher.find()) {
            try {
                // An IllegalArgumentException from parsing or from fromValue, including
                // NumberFormatException, is swallowed, so the method falls back to version 6.
                return AdbVersion.fromValue(Integer.parseInt(versionMatcher.group(1)));
            } catch (IllegalArgumentException ignored) {
            }
        }
        return AdbVersion.ADB_VERSION_6;
    }

    /**
     * Also true for strings the ADB pattern cannot read, because of that fallback.
     */
    static boolean isGp6(String version) {
        return getClusterMajorVersion(version) == AdbVersion.ADB_VERSION_6;
    }


}
