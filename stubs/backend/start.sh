#!/usr/bin/env bash
# Starts the app under Robolectric (AppStart) against the backend stand-in (BackendServer.java beside
# this file), answering from DATA (default: stubs/backend/example-data). The app's live hosts are
# pointed at this machine through the JVM's hosts file, and the stand-in's certificate, made here at
# run time, is trusted through a trust store passed to the run. Requests are logged in
# app/target/backend/requests.log. Usage: bash stubs/backend/start.sh [DATA]
set -euo pipefail
cd "$(dirname "$0")/../.."
data=$(cd "${1:-stubs/backend/example-data}" && pwd)
work=$PWD/app/target/backend
mkdir -p "$work"; rm -f "$work"/*.p12 "$work"/*.cer "$work/requests.log"
hosts="api-app.labnetwork.example api-search.labnetwork.example api-chat.labnetwork.example"
san=$(printf 'dns:%s,' $hosts)ip:127.0.0.1
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 2 -dname CN=backend-stand-in \
  -ext "SAN=$san" -keystore "$work/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias backend -keystore "$work/server.p12" -storepass changeit -file "$work/server.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias backend -file "$work/server.cer" -keystore "$work/trust.p12" \
  -storetype PKCS12 -storepass changeit >/dev/null 2>&1
printf '127.0.0.1 %s\n' $hosts > "$work/hosts"
java stubs/backend/BackendServer.java "$data" "$work/requests.log" 443 "$work/server.p12" changeit &
server=$!
trap 'kill $server 2>/dev/null || true' EXIT
sleep 2
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dstart.args=-Djdk.net.hosts.file=$work/hosts -Djavax.net.ssl.trustStore=$work/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit"
