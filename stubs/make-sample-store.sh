#!/usr/bin/env bash
# Makes the sample stores of the stand-ins under the home folder given, with openssl and keytool:
#   HOME/SystemCertificates/{ROOT,CA,MY}  the CryptoAPI system stores of stubs/java/stubs/CryptoApi.java:
#       a root CA in ROOT, an intermediate CA in CA, and in MY an RSA user certificate issued by the
#       intermediate and a self-signed 1024-bit DSA user certificate, each with its key;
#   HOME/Library/Keychains/login.keychain  the keychain of stubs/java/stubs/AppleProvider.java: the
#       root and intermediate CA certificates, and the RSA user certificate with its key.
set -euo pipefail
home=$(mkdir -p "${1:?usage: make-sample-store.sh HOME}" && cd "$1" && pwd)
stubs=$(cd "$(dirname "$0")" && pwd)
rm -rf "$home/SystemCertificates" "$home/Library"
mkdir -p "$home/Library/Keychains"
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT
cd "$work"
echo "basicConstraints=critical,CA:TRUE" > ca.ext
openssl req -x509 -newkey rsa:2048 -nodes -keyout root.key -subj "/CN=Sample Root CA" -days 3650 -out root.pem 2>/dev/null
openssl req -newkey rsa:2048 -nodes -keyout ca.key -subj "/CN=Sample Intermediate CA" -out ca.csr 2>/dev/null
openssl x509 -req -in ca.csr -CA root.pem -CAkey root.key -set_serial 2 -days 3650 -extfile ca.ext -out ca.pem 2>/dev/null
openssl req -newkey rsa:2048 -nodes -keyout user.key -subj "/CN=Sample RSA User" -out user.csr 2>/dev/null
openssl x509 -req -in user.csr -CA ca.pem -CAkey ca.key -set_serial 3 -days 3650 -out user.pem 2>/dev/null
openssl genpkey -genparam -algorithm DSA -pkeyopt dsa_paramgen_bits:1024 -pkeyopt dsa_paramgen_q_bits:160 -out dsa.param 2>/dev/null
openssl genpkey -paramfile dsa.param -out dsa.key
openssl req -x509 -key dsa.key -subj "/CN=Sample DSA User" -days 3650 -out dsa.pem

# CryptoAPI stores: STORE/SHA1.cer, and SHA1.key beside a MY certificate.
put() {
	mkdir -p "$home/SystemCertificates/$1"
	openssl x509 -in "$2.pem" -outform DER -out "$2.der"
	local file="$home/SystemCertificates/$1/$(sha1sum "$2.der" | cut -c1-40)"
	cp "$2.der" "$file.cer"
	if [ "$1" = MY ]; then openssl pkcs8 -topk8 -nocrypt -in "$2.key" -outform DER -out "$file.key"; fi
}
put ROOT root
put CA ca
put MY user
put MY dsa

# Keychain: the user's key entry, then the CA certificates added by the security stand-in.
keychain="$home/Library/Keychains/login.keychain"
openssl pkcs12 -export -in user.pem -inkey user.key -name "Sample RSA User" -certpbe NONE -nomac -passout pass:' ' -out "$keychain"
"$stubs/bin/security" add-trusted-cert -d -r trustRoot -k "$keychain" root.der >/dev/null 2>&1
"$stubs/bin/security" add-trusted-cert -k "$keychain" ca.der >/dev/null 2>&1
