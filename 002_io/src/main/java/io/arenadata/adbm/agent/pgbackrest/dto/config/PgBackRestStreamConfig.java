/*
 * Stream-type config carrying only a stream id; getType returns STREAM, and Lombok equality
 * compares streamId alone.
 */
package io.arenadata.adbm.agent.pgbackrest.dto.config;

import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
public class PgBackRestStreamConfig implements PgBackRestConfig {
  private final int streamId;

  @Override
  public PgBackRestConfigType getType() {
    return PgBackRestConfigType.STREAM;
  }

  public PgBackRestStreamConfig(int streamId) {
    this.streamId = streamId;
  }
}
