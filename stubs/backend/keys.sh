#!/usr/bin/env bash
# Makes the stand-ins' key and the run's trust store in DIR (server.p12, trust.p12; password changeit),
# for the app's live hosts that the stand-ins answer. Nothing of it is committed: each run makes its own.
# Usage: bash stubs/backend/keys.sh DIR
set -euo pipefail
dir=$1
mkdir -p "$dir"; rm -f "$dir"/server.p12 "$dir"/server.cer "$dir"/trust.p12
# The live hosts of ServerHosts.hostTable[6] (the tracking server's is column 3), and the geocoding
# host of ServerPaths.geocodeUrl (the dashboard's current-address lookup).
hosts="api-app.labnetwork.example api-search.labnetwork.example api-chat.labnetwork.example maps.googleapis.com"
san=$(printf 'dns:%s,' $hosts)ip:127.0.0.1
keytool -genkeypair -alias backend -keyalg RSA -keysize 2048 -validity 2 -dname CN=backend-stand-in \
  -ext "SAN=$san" -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias backend -keystore "$dir/server.p12" -storepass changeit -file "$dir/server.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias backend -file "$dir/server.cer" -keystore "$dir/trust.p12" \
  -storetype PKCS12 -storepass changeit >/dev/null 2>&1
