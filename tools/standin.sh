#!/usr/bin/env bash
# What the stand-in sites (stubs/standin) need: a hosts file that maps every site the app reads to
# 127.0.0.1, and a certificate for those names that the test JVM trusts. With "run", it then starts
# the server alone (as root, for ports 80 and 443), after a build: tools/standin.sh run
set -euo pipefail
cd "$(dirname "$0")/.."
D=target/standin
HOSTS="localhost app-server.example www.mangaeden.com cdn.mangaeden.com mangadex.org inmanga.com www.norlaza-vf.com fanfox.net
bato.to mangawindow.net www.ninemanga.com es.ninemanga.com fr.ninemanga.com it.ninemanga.com br.ninemanga.com
mangakakalot.com manganelo.com www.mangareader.net"
mkdir -p $D
if [ ! -f $D/truststore.p12 ]; then
  san=$(for h in $HOSTS; do printf 'dns:%s,' "$h"; done)
  keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname CN=standin \
    -ext "SAN=${san%,}" -keystore $D/keystore.p12 -storetype PKCS12 -storepass changeit
  keytool -exportcert -alias standin -keystore $D/keystore.p12 -storepass changeit -file $D/standin.crt
  keytool -importcert -noprompt -alias standin -file $D/standin.crt -keystore $D/truststore.p12 \
    -storetype PKCS12 -storepass changeit
fi
for h in $HOSTS; do echo "127.0.0.1 $h"; done > $D/hosts
if [ "${1:-}" = run ]; then
  exec java -Dstandin.keystore=$D/keystore.p12 -cp target/classes standin.StandInSites
fi
