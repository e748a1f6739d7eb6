#!/usr/bin/env bash
# Starts the app under Robolectric (AppStart) against the backend stand-in (BackendServer.java beside
# this file), answering from DATA (default: stubs/backend/example-data). The app's live hosts are
# pointed at this machine through the JVM's hosts file, and the stand-in's certificate, made here at
# run time, is trusted through a trust store passed to the run. Requests are logged in
# app/target/backend/requests.log. Usage: bash stubs/backend/start.sh [DATA]
# START_LOCATION (LAT,LNG; empty for none) stands for the device's location fix, which the run has
# no service to give: AppStart hands it to the home screen, which then asks for its dashboard.
set -euo pipefail
cd "$(dirname "$0")/../.."
data=$(cd "${1:-stubs/backend/example-data}" && pwd)
work=$PWD/app/target/backend
mkdir -p "$work"; rm -f "$work"/*.p12 "$work"/*.cer "$work/requests.log"
# The live hosts of ServerHosts.hostTable[6], and the geocoding host of ServerPaths.geocodeUrl (the
# dashboard's current-address lookup), so that no request leaves this machine.
hosts="api-app.labnetwork.example api-search.labnetwork.example api-chat.labnetwork.example maps.googleapis.com"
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
# Wait until the stand-in listens (a bare TCP connect, so nothing enters the request log).
for i in $(seq 1 30); do
  (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && break
  sleep 1
done
echo "Requests: $work/requests.log"
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dstart.args=-Dstart.location=${START_LOCATION-12.9756,77.6050} -Djdk.net.hosts.file=$work/hosts -Djavax.net.ssl.trustStore=$work/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit"
