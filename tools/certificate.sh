#!/usr/bin/env bash
# Makes the stand-in server's key and a trust store holding its certificate, for every host name of
# the hosts file. Usage: tools/certificate.sh <out-dir> <hosts-file>
set -euo pipefail
out=$1
mkdir -p "$out"
[ -f "$out/truststore.p12" ] && [ "$out/truststore.p12" -nt "$2" ] && exit 0
rm -f "$out/server.p12" "$out/truststore.p12" "$out/server.cer"
san=$(grep -v '^#' "$2" | tr -s ' \t' '\n' | grep -v '^127\.' | grep . | sed 's/^/dns:/' | paste -sd, -)
keytool -genkeypair -keystore "$out/server.p12" -storetype PKCS12 -storepass stand-in -alias server \
  -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=stand-in server" -ext "SAN=$san" -noprompt
keytool -exportcert -rfc -keystore "$out/server.p12" -storepass stand-in -alias server -file "$out/server.cer"
keytool -importcert -keystore "$out/truststore.p12" -storetype PKCS12 -storepass stand-in -alias server \
  -file "$out/server.cer" -noprompt
