#!/usr/bin/env bash
# Builds the program and starts the stand-in host's launcher with every part; it reads lines
# from standard input (see README.md). Arguments are passed to java as they are (e.g. -Dname=value).
set -euo pipefail
cd "$(dirname "$0")"
mvn -q -B -DskipTests package >&2
mvn -q -B -pl stubs dependency:build-classpath -Dmdep.includeScope=runtime -Dmdep.outputFile=target/classpath.txt >&2
cp="stubs/target/classes:001_blizzard/target/classes:003_santa/target/classes:002_grinch/target/classes"
exec java "$@" -javaagent:stubs/target/stubs-1.0.0.jar -cp "$cp:$(cat stubs/target/classpath.txt)" standin.Launcher
