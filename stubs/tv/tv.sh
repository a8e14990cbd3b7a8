#!/bin/sh
# Stand-in: starts the television stand-in (TvRenderer.java beside this file).
#   sh stubs/tv/tv.sh <class path> <friendly name>
# The class path may be the app's whole one (e.g. "$(cat /work/cp.txt)"): only the jupnp, Jetty,
# servlet and slf4j jars are kept (android-all must stay off it). Compiles once into
# ${TMPDIR:-/tmp}/tp-tv-classes and runs until stdin closes. Start it ONLY inside a network
# namespace made for the run, e.g.
#   ip netns exec tp-tv sh stubs/tv/tv.sh "$CP" "客厅电视"
set -eu
DIR=$(cd "$(dirname "$0")" && pwd)
CP=$(echo "$1" | tr ':' '\n' | grep -E 'jupnp|jetty|servlet|slf4j' | tr '\n' ':')
# the JDK of TP_REAL_JAVA (set by the netns test setup), else java/javac from PATH
BIN=""; [ -n "${TP_REAL_JAVA:-}" ] && BIN="$(dirname "$TP_REAL_JAVA")/"
OUT=${TMPDIR:-/tmp}/tp-tv-classes
if [ ! "$OUT/TvRenderer.class" -nt "$DIR/TvRenderer.java" ]; then
    NEW=$(mktemp -d "$OUT.XXXXXX")
    "${BIN}javac" -nowarn -d "$NEW" -cp "$CP" "$DIR/TvRenderer.java"
    rm -rf "$OUT"
    mv "$NEW" "$OUT" 2>/dev/null || rm -rf "$NEW"
fi
exec "${BIN}java" -cp "$OUT:$CP" TvRenderer "$2"
