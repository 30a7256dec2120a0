#!/usr/bin/env bash
# Greenplum stand-in: a plain PostgreSQL 15 instance acting as the coordinator (content -1) of a
# Greenplum-style cluster, with the catalog objects of catalog.sql; the gp* tools in bin/ act on it.
#   gp-cluster.sh init DIR PORT   initdb DIR/master, start it on PORT (127.0.0.1), create the catalog and
#                                 the coordinator row, write DIR/gp-env.sh (MASTER_DATA_DIRECTORY, PGDATA,
#                                 PGHOST, PGPORT, PGUSER, GPHOME) for the agent's login shell (e.g. BASH_ENV)
#   gp-cluster.sh stop DIR        stops every instance listed under DIR
# Run as root, the instances belong to the user postgres. Put bin/ first on PATH for the agent.
set -euo pipefail
HERE=$(cd "$(dirname "$0")" && pwd)
PG_BIN=${PG_BIN:-$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)}
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
DIR=$(realpath -m "$2")
case "$1" in
  init)
    PORT=$3
    mkdir -p "$DIR"
    chmod 755 "$DIR"
    if [ "$(id -u)" = 0 ]; then chown postgres "$DIR"; chmod o+x "$(dirname "$DIR")"; fi
    as_pg "$PG_BIN/initdb" -D "$DIR/master" -U postgres --auth=trust -E UTF8 >"$DIR/initdb.log"
    printf "port = %s\nlisten_addresses = '127.0.0.1'\nunix_socket_directories = '%s'\narchive_mode = on\n" \
      "$PORT" "$DIR" >>"$DIR/master/postgresql.conf"
    as_pg "$PG_BIN/pg_ctl" -D "$DIR/master" -l "$DIR/master.log" -w start >/dev/null
    "$PG_BIN/psql" -q -h 127.0.0.1 -p "$PORT" -U postgres -d postgres -v ON_ERROR_STOP=1 -f "$HERE/catalog.sql" \
      -c "insert into gp_segment_configuration values (1, -1, 'p', 'p', 'n', 'u', $PORT, '$(hostname)', '127.0.0.1', '$DIR/master')"
    cat >"$DIR/gp-env.sh" <<ENV
export MASTER_DATA_DIRECTORY='$DIR/master' PGDATA='$DIR/master' PGHOST=127.0.0.1 PGPORT=$PORT PGUSER=postgres GPHOME='$HERE'
ENV
    echo "greenplum stand-in: 127.0.0.1:$PORT, data $DIR/master, environment $DIR/gp-env.sh"
    ;;
  stop)
    for pid in "$DIR"/*/postmaster.pid; do
      [ -f "$pid" ] && as_pg "$PG_BIN/pg_ctl" -D "$(dirname "$pid")" -m fast -w stop >/dev/null || true
    done
    ;;
  *) echo "usage: $0 init DIR PORT | stop DIR" >&2; exit 2 ;;
esac
