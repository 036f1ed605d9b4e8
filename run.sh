#!/bin/bash
# Launch the storage plug-in (cftcard.storage) inside Equinox + the Eclipse 3.x compatibility workbench.
# Usage: ./run.sh [extra eclipse args]   (env: JAVA=path/to/java, WS=workspace dir, JVM_ARGS)
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
CONF=$T/configuration
WS=${WS:-$(mktemp -d "$T/ws.XXXXXX")}   # fresh workspace per run unless WS is given
OSGI=$(ls "$T"/plugins/org.eclipse.osgi-[0-9]*.jar)
LAUNCHER=$(ls "$T"/plugins/org.eclipse.equinox.launcher-[0-9]*.jar)

bundles=()
for j in "$T"/plugins/*.jar "$T"/cftcard.storage-*.jar; do
  case "$j" in "$OSGI"|"$LAUNCHER") continue ;; esac      # framework = system bundle; launcher = main jar
  if ! unzip -p "$j" META-INF/MANIFEST.MF | grep '^Bundle-SymbolicName:' >/dev/null; then  # (no grep -q: SIGPIPE + pipefail)
    echo "run.sh: skipping non-bundle $(basename "$j")" >&2; continue
  fi
  case "$(basename "$j")" in
    org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) s='@2:start' ;;
    org.eclipse.core.runtime-*) s='@start' ;;
    *) s='' ;;
  esac
  bundles+=("reference:file:$j$s")
done

rm -rf "$CONF"; mkdir -p "$CONF"
{
  echo "osgi.bundles=$(IFS=,; echo "${bundles[*]}")"
  echo "osgi.bundles.defaultStartLevel=4"
  echo "eclipse.application=cftcard.storage.application"
  echo "osgi.framework=file:$OSGI"
} > "$CONF/config.ini"

# gtk.css: smaller GTK minimum heights and paddings, so the fixed-size dialogs show all their fields
exec "${JAVA:-java}" ${JVM_ARGS:-} -Dosgi.framework="file:$OSGI" -Dorg.eclipse.swt.internal.gtk.cssFile="$PWD/gtk.css" \
  -jar "$LAUNCHER" \
  -install "$T" -configuration "$CONF" -data "$WS" -consoleLog "$@"
