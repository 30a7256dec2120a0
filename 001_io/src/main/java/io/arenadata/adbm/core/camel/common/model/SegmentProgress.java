/*
 * Per-segment progress value, created through its builder and serialized to JSON without null
 * fields. Its ordering puts unfinished segments first, then orders by completed amount, falling
 * back to timestamp when neither segment has started.
 */
package io.arenadata.adbm.core.camel.common.model;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.util.Comparator;

import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

@Getter
@ToString
@Builder
@EqualsAndHashCode(of = {"segmentId", "complete", "total", "role"})
@JsonInclude(JsonInclude.Include.NON_NULL)
public class SegmentProgress implements Comparable<SegmentProgress> {
    public static Comparator<SegmentProgress> PROGRESS_COMPARATOR = Comparator.naturalOrder();

    private final int segmentId;
    private final String role;
    private final String hostName;
    private final long complete;
    private final long total;
    private final long timestamp;
    private final Integer estimate;
    private final Integer avgEstimate;

    @Override
    public int compareTo(SegmentProgress o) {
        if (this.equals(o)) {
            return 0;
        }
        // A finished segment (positive total reached) always sorts after an unfinished one; two
        // finished segments are ordered by the rules below.
        boolean finished = total > 0 && total == complete;
        boolean otherFinished = o.total > 0 && o.total == o.complete;
        if (finished != otherFinished) {
            return finished ? 1 : -1;
        }
        // When neither segment has completed anything (complete zero or negative), the earlier
        // timestamp sorts first, since the complete values alone would not separate them.
        if (complete <= 0 && o.complete <= 0) {
            return Long.compare(this.timestamp, o.timestamp);
        }
        // Otherwise the smaller complete sorts first; for example, unfinished segments with
        // complete 30 and 70 give -1. Totals are not compared, so 30 of 100 and 30 of 50 tie here.
        return Long.compare(this.complete, o.complete);
    }
}
