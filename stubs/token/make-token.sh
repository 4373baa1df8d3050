#!/usr/bin/env bash
# Stand-in for a signing card: creates a SoftHSM2 software token (Debian package softhsm2) holding two
# RSA keys with self-signed certificates, made with keytool through the JDK's SunPKCS11 provider.
# Usage: make-token.sh DIR
# Writes under DIR: softhsm2.conf (point SOFTHSM2_CONF at it), tokens/, library (path of the PKCS#11
# module), pin (the user PIN). Does nothing if DIR/pin exists already.
set -euo pipefail
dir=$(mkdir -p "$1" && cd "$1" && pwd)
[ -f "$dir/pin" ] && exit 0
library=""
for f in /usr/lib/softhsm/libsofthsm2.so /usr/lib/*/softhsm/libsofthsm2.so /usr/lib/*/libsofthsm2.so; do
	[ -f "$f" ] && { library=$f; break; }
done
[ -n "$library" ] || { echo "libsofthsm2.so not found: install softhsm2" >&2; exit 1; }
rm -rf "$dir/tokens" && mkdir -p "$dir/tokens"
printf 'directories.tokendir = %s/tokens\nobjectstore.backend = file\nlog.level = ERROR\n' "$dir" >"$dir/softhsm2.conf"
export SOFTHSM2_CONF="$dir/softhsm2.conf"
pin=$(od -An -N4 -tu4 /dev/urandom | tr -dc 0-9)
sopin=$(od -An -N4 -tu4 /dev/urandom | tr -dc 0-9)
softhsm2-util --init-token --free --label "Test token" --pin "$pin" --so-pin "$sopin" >/dev/null
printf 'name = maketoken\nlibrary = %s\nslotListIndex = 0\n' "$library" >"$dir/pkcs11.cfg"
for who in "First Signer" "Second Signer"; do
	keytool -genkeypair -keystore NONE -storetype PKCS11 -addprovider SunPKCS11 -providerArg "$dir/pkcs11.cfg" \
		-storepass "$pin" -alias "${who// /}" -keyalg RSA -keysize 2048 -validity 3650 \
		-dname "CN=$who, O=Security Test, C=PL" >/dev/null
done
rm "$dir/pkcs11.cfg"
echo "$library" >"$dir/library"
echo "$pin" >"$dir/pin"
