#!/usr/bin/env bash
# Starts the stand-in game server (stubs/server) on loopback, then the game under Robolectric for
# SECONDS seconds, logging in as USER with PASSWORD; frames go to target/screens/.
# Usage: bash stubs/start.sh [SECONDS] [USER] [PASSWORD] [SCRIPT]
set -eu
cd "$(dirname "$0")/.."
seconds=${1:-20}; user=${2:-demo}; password=${3:-demo}; script=${4:-}
mvn -B -q test-compile
java -cp target/test-classes stubs.StandInServer 19128 $script > target/server.log 2>&1 &
server=$!
trap 'kill $server 2>/dev/null' EXIT
sleep 1
mvn -B -q surefire:test -Dtest=GameLauncher -Dlaunch.seconds="$seconds" -Dlaunch.user="$user" -Dlaunch.password="$password"
echo "frames: target/screens/, server log: target/server.log"
