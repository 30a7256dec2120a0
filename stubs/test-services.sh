#!/usr/bin/env bash
# Starts the services the tests use, on this machine only: a private PostgreSQL 15
# instance (initdb + pg_ctl in its own folder and port, never a system cluster) and,
# the S3 server s3rver (npm) over https with a self-signed certificate and a bucket adbm-test.
# Idempotent: a service that already answers is left running.
# Settings: ADBM_TEST_DIR (/tmp/adbm-test), ADBM_TEST_PG_PORT (55432), ADBM_TEST_S3_PORT (4569).
set -euo pipefail
DIR=${ADBM_TEST_DIR:-/tmp/adbm-test}
PG_PORT=${ADBM_TEST_PG_PORT:-55432}
S3_PORT=${ADBM_TEST_S3_PORT:-4569}
PG_BIN=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
mkdir -p "$DIR"
chmod 777 "$DIR"

as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }

if ! "$PG_BIN/pg_isready" -q -h 127.0.0.1 -p "$PG_PORT"; then
  if [ ! -f "$DIR/pg/PG_VERSION" ]; then
    as_pg "$PG_BIN/initdb" -D "$DIR/pg" -U postgres --auth=trust -E UTF8 >"$DIR/initdb.log"
  fi
  as_pg "$PG_BIN/pg_ctl" -D "$DIR/pg" -l "$DIR/pg.log" -w \
    -o "-p $PG_PORT -k $DIR -c listen_addresses=127.0.0.1" start >/dev/null
fi
echo "postgresql: 127.0.0.1:$PG_PORT (user postgres, no password)"

if [ ! -x "$DIR/node_modules/.bin/s3rver" ] && command -v npm >/dev/null; then
  (cd "$DIR" && npm install --no-save --silent s3rver@3.7.1 >/dev/null)
fi
if [ -x "$DIR/node_modules/.bin/s3rver" ]; then
  S3RVER="$DIR/node_modules/.bin/s3rver"
  if [ ! -f "$DIR/s3.crt" ]; then
    openssl req -x509 -newkey rsa:2048 -nodes -days 3650 -subj "/CN=localhost" \
      -addext "subjectAltName=DNS:localhost,IP:127.0.0.1" \
      -keyout "$DIR/s3.key" -out "$DIR/s3.crt" 2>/dev/null
  fi
  if ! (exec 3<>"/dev/tcp/127.0.0.1/$S3_PORT") 2>/dev/null; then
    mkdir -p "$DIR/s3"
    nohup "$S3RVER" -d "$DIR/s3" -a 127.0.0.1 -p "$S3_PORT" --no-vhost-buckets --silent --configure-bucket adbm-test \
      --key "$DIR/s3.key" --cert "$DIR/s3.crt" >"$DIR/s3rver.log" 2>&1 &
    for _ in $(seq 50); do (exec 3<>"/dev/tcp/127.0.0.1/$S3_PORT") 2>/dev/null && break; sleep 0.2; done
  fi
  echo "s3rver: https://127.0.0.1:$S3_PORT (certificate $DIR/s3.crt)"
fi
