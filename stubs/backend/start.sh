#!/usr/bin/env bash
# Starts the app under Robolectric (AppStart) against the backend stand-in (BackendServer.java beside
# this file), answering from DATA (default: stubs/backend/example-data). The app's live hosts are
# pointed at this machine through the JVM's hosts file, and the stand-in's certificate, made here at
# run time, is trusted through a trust store passed to the run. Requests are logged in
# app/target/backend/requests.log. Usage: bash stubs/backend/start.sh [DATA]
# START_LOCATION (LAT,LNG; empty for none) stands for the device's location fix, which the run has
# no service to give: AppStart hands it to the home screen, which then asks for its dashboard.
# The collector-tracking stand-in (TrackingServer.java) runs beside it, sending the positions in
# DATA/phlebotomist/<collector id>.json to a tracking screen that subscribes; its log is
# app/target/backend/tracking.log.
set -euo pipefail
cd "$(dirname "$0")/../.."
data=$(cd "${1:-stubs/backend/example-data}" && pwd)
work=$PWD/app/target/backend
mkdir -p "$work"; rm -f "$work/requests.log" "$work/tracking.log"
bash stubs/backend/keys.sh "$work"
# The backend answers the app's hosts on 127.0.0.1; the tracking stand-in answers the socket host
# (ServerHosts.hostTable[6][3]) on 127.0.0.2, both on 443, the port of the app's https URLs.
printf '127.0.0.1 %s\n' api-app.labnetwork.example api-search.labnetwork.example maps.googleapis.com > "$work/hosts"
printf '127.0.0.2 %s\n' api-chat.labnetwork.example >> "$work/hosts"
java stubs/backend/BackendServer.java "$data" "$work/requests.log" 443 "$work/server.p12" changeit &
backend=$!
trap 'kill $backend 2>/dev/null || true' EXIT
mvn -q -B -f stubs/backend/pom.xml dependency:build-classpath -Dmdep.outputFile="$work/tracking.classpath"
java -cp "$(cat "$work/tracking.classpath")" stubs/backend/TrackingServer.java "$data" "$work/tracking.log" \
  127.0.0.2 443 "$work/server.p12" changeit &
tracking=$!
trap 'kill $backend $tracking 2>/dev/null || true' EXIT
# Wait until both listen (a bare TCP connect, so nothing enters the logs).
for address in 127.0.0.1 127.0.0.2; do
  for i in $(seq 1 30); do
    (exec 3<>"/dev/tcp/$address/443") 2>/dev/null && break
    sleep 1
  done
done
echo "Requests: $work/requests.log, tracking: $work/tracking.log"
mvn -q -B test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  "-Dstart.args=-Dstart.location=${START_LOCATION-12.9756,77.6050} -Djdk.net.hosts.file=$work/hosts -Djavax.net.ssl.trustStore=$work/trust.p12 -Djavax.net.ssl.trustStorePassword=changeit"
