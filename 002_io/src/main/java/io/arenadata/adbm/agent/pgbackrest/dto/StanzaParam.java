/*
 * Immutable key pairing a stanza name with a segment id; equality and hashing use both fields.
 */
package io.arenadata.adbm.agent.pgbackrest.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NonNull;
import lombok.RequiredArgsConstructor;

@Getter
@EqualsAndHashCode
@RequiredArgsConstructor
public class StanzaParam {
	@NonNull
	private final String stanza;
	private final int segmentId;
}
