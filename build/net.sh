#!/usr/bin/env bash
# The host setting for the tests and the start command (run at the end of build/prepare.sh):
#   net.sh <repo-dir> <out-dir>
# writes <out-dir>/hosts (every host the app's code names, sent to 127.0.0.1, for -Djdk.net.hosts.file),
# <out-dir>/keystore.p12 (one self-signed RSA key whose certificate names every such host; the stand-in
# server's https key) and <out-dir>/truststore.p12 (just that certificate). Store passwords: changeit.
# It does nothing when its outputs are newer than the app's sources and this script.
set -euo pipefail
base=$1
out=$2
src="$base/src/main/java"
mkdir -p "$out"
if [ -s "$out/hosts" ] && [ -s "$out/keystore.p12" ] && [ -s "$out/truststore.p12" ] \
   && [ -z "$(find "$src" "$0" -newer "$out/truststore.p12" -print -quit)" ]; then
  exit 0
fi

# Hosts spelled in URLs, plus the OSS bucket host the OSS SDK builds from PublishShowActivity's
# OSS_BUCKET and OSS_ENDPOINT (bucket.endpoint-host), which the grep cannot see.
named=$(grep -rhoE '(https?|wss?)://[A-Za-z0-9._-]+' "$src" | sed -E 's#^[a-z]+://##' | sort -u)
pub="$src/com/normelia/WaWaAndroid/activity/PublishShowActivity.java"
bucket=$(sed -nE 's/.*OSS_BUCKET *= *"([^"]+)".*/\1/p' "$pub" | head -1)
endpoint=$(sed -nE 's#.*OSS_ENDPOINT *= *"https?://([^"/]+)".*#\1#p' "$pub" | head -1)
[ -n "$bucket" ] && [ -n "$endpoint" ] && named="$named"$'\n'"$bucket.$endpoint"
lower=$(echo "$named" | tr 'A-Z' 'a-z' | sort -u)

{ echo "$named"; echo "$lower"; echo localhost; uname -n; } | sort -u | sed '/^$/d; s/^/127.0.0.1 /' > "$out/hosts"

san="ip:127.0.0.1,dns:localhost$(echo "$lower" | sed '/^$/d; s/^/,dns:/' | tr -d '\n')"
rm -f "$out/keystore.p12" "$out/truststore.p12" "$out/stub.cer"
keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -startdate -1d \
  -dname "CN=stub server" -ext "SAN=$san" -keystore "$out/keystore.p12" -storetype PKCS12 \
  -storepass changeit -keypass changeit >/dev/null 2>&1
keytool -exportcert -alias stub -keystore "$out/keystore.p12" -storepass changeit -file "$out/stub.cer" >/dev/null 2>&1
keytool -importcert -noprompt -alias stub -file "$out/stub.cer" -keystore "$out/truststore.p12" \
  -storetype PKCS12 -storepass changeit >/dev/null 2>&1
rm -f "$out/stub.cer"
echo "net.sh: $(wc -l < "$out/hosts") host lines and a certificate in $out"
