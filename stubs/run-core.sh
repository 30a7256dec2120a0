#!/usr/bin/env bash
# Starts the core (001_io) on this machine: the stand-in Eureka server (stubs/eureka-server) if
# none answers yet, the core's database (created with schema.sql when missing) on a local
# PostgreSQL (by default the one that stubs/test-services.sh starts), then the core jar.
# Build first: mvn -B install -DskipTests at the root.
# Settings (environment): PGHOST (127.0.0.1), PGPORT (55432), PGUSER (postgres), PGPASSWORD,
# ADBM_CORE_DB (adbm), ADBM_CORE_GRPC_PORT (9090), ADBM_CORE_UI_API_PORT (8080),
# ADBM_CORE_PUBLIC_API_PORT (8081), EUREKA_PORT (8761), ADBM_CORE_HOME (/tmp/adbm-core: logs).
# Extra arguments go to the core.
set -euo pipefail
ROOT=$(cd "$(dirname "$0")/.." && pwd)
export EUREKA_PORT=${EUREKA_PORT:-8761}
export EUREKA_URL=${EUREKA_URL:-http://localhost:$EUREKA_PORT/eureka/}
export ADBM_CORE_HOME=${ADBM_CORE_HOME:-/tmp/adbm-core}
export PGHOST=${PGHOST:-127.0.0.1} PGPORT=${PGPORT:-55432} PGUSER=${PGUSER:-postgres}
DB=${ADBM_CORE_DB:-adbm}
export ADBM_PG_URL=${ADBM_PG_URL:-jdbc:postgresql://$PGHOST:$PGPORT/$DB}
export ADBM_PG_USER=${ADBM_PG_USER:-$PGUSER} ADBM_PG_PASSWORD=${ADBM_PG_PASSWORD:-${PGPASSWORD:-}}
PG_BIN=$(ls -d /usr/lib/postgresql/*/bin 2>/dev/null | sort -V | tail -1 || true)
[ -n "$PG_BIN" ] && export PATH="$PATH:$PG_BIN"
mkdir -p "$ADBM_CORE_HOME"

if [ "$(psql -d postgres -Atc "SELECT 1 FROM pg_database WHERE datname = '$DB'")" != 1 ]; then
  createdb "$DB"
  psql -q -d "$DB" -v ON_ERROR_STOP=1 -f "$ROOT/001_io/src/main/resources/schema.sql"
fi

if ! curl -sf "${EUREKA_URL%/}/apps" >/dev/null 2>&1; then
  nohup java -jar "$(ls "$ROOT"/stubs/eureka-server/target/adbm-stub-eureka-server-*.jar | head -1)" \
    >"$ADBM_CORE_HOME/eureka-server.log" 2>&1 &
  echo "eureka stand-in starting (pid $!), log $ADBM_CORE_HOME/eureka-server.log"
  for _ in $(seq 1 60); do curl -sf "${EUREKA_URL%/}/apps" >/dev/null 2>&1 && break; sleep 1; done
fi

exec java -jar "$(ls "$ROOT"/001_io/target/adbm-core-*.jar | grep -v original | head -1)" "$@"
