#!/bin/sh
# Builds the suite, starts the game server stand-in (stubs/gameserver) on 127.0.0.1 (city list on
# port 18080 as the JAD's City-Server says, game port 18090) and runs veltania.microedition.MainMidlet
# in MicroEmulator: headless, or in a window with --window. The stand-in stops when the emulator ends.
# JAD=path ./start.sh runs another JAD.
set -e
cd "$(dirname "$0")"
mvn -B -q compile
java -cp target/classes gameserver.GameServer 18080 18090 &
SERVER=$!
trap 'kill $SERVER 2>/dev/null' EXIT INT TERM
EMULATOR=org.microemu.app.Headless
if [ "$1" = "--window" ]; then
    EMULATOR=org.microemu.app.Main
fi
mvn -B -q exec:java -Demulator=$EMULATOR ${JAD:+-Djad="$JAD"}
