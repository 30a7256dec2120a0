#!/usr/bin/env bash
# Starts the agent (002_io) on this machine: the stand-in Eureka server (stubs/eureka-server) if
# none answers yet, then the agent jar against a local PostgreSQL (by default the one that
# stubs/test-services.sh starts). Build first: mvn -B install -DskipTests at the root.
# Settings (environment): PGHOST (127.0.0.1), PGPORT (55432), PGUSER (postgres), PGPASSWORD,
# ADBM_COMPATIBILITY_PRODUCT (ADPG; ADB for Greenplum, see below), ADBM_AGENT_GRPC_PORT (9091),
# EUREKA_PORT (8761), ADBM_AGENT_HOME (/tmp/adbm-agent: RocksDB, process files, logs),
# ADBM_CLUSTER_NAME, ADBM_CLUSTER_GUID, ADBM_CORE_APP_NAME (adbm-core). Extra arguments go to the agent.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
export EUREKA_PORT=${EUREKA_PORT:-8761}
export EUREKA_URL=${EUREKA_URL:-http://localhost:$EUREKA_PORT/eureka/}
export ADBM_AGENT_HOME=${ADBM_AGENT_HOME:-/tmp/adbm-agent}
export PGHOST=${PGHOST:-127.0.0.1} PGPORT=${PGPORT:-55432} PGUSER=${PGUSER:-postgres}
export ADBM_COMPATIBILITY_PRODUCT=${ADBM_COMPATIBILITY_PRODUCT:-ADPG}
PG_BIN=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1 || true)
[ -n "$PG_BIN" ] && export PATH="$PATH:$PG_BIN"
export PATH="$ROOT/stubs:$PATH"   # stubs/pgbackrest before the real pgbackrest
mkdir -p "$ADBM_AGENT_HOME"
if [ "$ADBM_COMPATIBILITY_PRODUCT" = ADB ]; then
  # Greenplum: the stand-in stubs/greenplum in $ADBM_AGENT_HOME/gp (port GP_PORT, 55433), unless MASTER_DATA_DIRECTORY names a cluster
  export PATH="$ROOT/stubs/greenplum/bin:$ROOT/stubs/gpbackup:$PATH"
  if [ -z "${MASTER_DATA_DIRECTORY:-}" ]; then
    GP_DIR=$ADBM_AGENT_HOME/gp
    [ -f "$GP_DIR/gp-env.sh" ] || "$ROOT/stubs/greenplum/gp-cluster.sh" init "$GP_DIR" "${GP_PORT:-55433}"
    pg_ctl -D "$GP_DIR/master" status >/dev/null || pg_ctl -D "$GP_DIR/master" -l "$GP_DIR/master.log" -w start
    . "$GP_DIR/gp-env.sh"
  fi
  set -- --adbm-agent.gp-plugin-directory="$ROOT/stubs/gpbackup" "$@"
fi

if ! curl -sf "${EUREKA_URL%/}/apps" >/dev/null 2>&1; then
  nohup java -jar "$(ls "$ROOT"/stubs/eureka-server/target/adbm-stub-eureka-server-*.jar | head -1)" \
    >"$ADBM_AGENT_HOME/eureka-server.log" 2>&1 &
  echo "eureka stand-in starting (pid $!), log $ADBM_AGENT_HOME/eureka-server.log"
  for _ in $(seq 1 60); do curl -sf "${EUREKA_URL%/}/apps" >/dev/null 2>&1 && break; sleep 1; done
fi

exec java -jar "$(ls "$ROOT"/002_io/target/adbm-agent-*.jar | grep -v original | head -1)" "$@"
