#!/usr/bin/env bash
# Starts the print station as its users run it, with the stand-ins from stubs/: the print API
# stand-in on a copy of stubs/sample (reached through the proxy settings) and the folder printer.
# The stand-in stops when the program ends. PORT and PRINTER_FOLDER may be set beforehand.
set -e
cd "$(dirname "$0")/.."
[ -f target/ElroTro.jar ] || mvn -B -q package -DskipTests
mkdir -p target/stubs
javac -d target/stubs stubs/printstand/*.java
data=$(mktemp -d)
cp stubs/sample/* "$data"
port=${PORT:-18080}
printer=${PRINTER_FOLDER:-$HOME/stand-in-printer}
java -cp target/stubs printstand.PrintApiStandIn "$data" "$port" &
api=$!
trap 'kill $api' EXIT
echo "Print API data and results.txt: $data; printed files: $printer"
java -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" -Dstandin.printer.folder="$printer" \
    -cp target/ElroTro.jar:target/stubs:stubs elrotro.ElroTro
