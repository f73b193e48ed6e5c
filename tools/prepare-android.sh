#!/bin/bash
# Called by exec-maven-plugin in the app module's generate-sources phase.
#  $1 = the src folder (main/AndroidManifest.xml, main/res), $2 = project.build.directory, $3 = android package
#  target/aar-main.txt / target/aar-test.txt : AAR paths from dependency:build-classpath (Maven resolution order)
# Does: (1) aapt: R.java for the app + every library package that has resources, and a resource apk for Robolectric,
#       (2) unpacks classes of test-only AARs (androidx.test:monitor, ...) into target/test-classes,
#       (3) writes com/android/tools/test_config.properties into target/test-classes.
set -euo pipefail
BASE=$1; OUT=$2; PKG=$3
HERE=$(cd "$(dirname "$0")" && pwd)
FRAMEWORK=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
X=$OUT/aar-res; GEN=$OUT/generated-sources/r
rm -rf "$X" "$GEN"; mkdir -p "$X" "$GEN" "$OUT/test-classes/com/android/tools"

RES_ARGS=(); PKGS=()
IFS=':' read -r -a MAIN <<< "$(cat "$OUT/aar-main.txt")"
for aar in "${MAIN[@]}"; do
  [ -n "$aar" ] || continue
  d=$X/$(basename "$aar" .aar); mkdir -p "$d"
  unzip -qo "$aar" 'AndroidManifest.xml' 'res/*' -d "$d" 2>/dev/null || true
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # aapt1 rejects the aapt2-only shorthand <id name="x"/> (lifecycle 2.3+ AARs): "Found tag id where item is expected"
    find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    RES_ARGS+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
EXTRA=$(IFS=:; echo "${PKGS[*]}")

set -x
aapt package -f -m \
  -M "$BASE/main/AndroidManifest.xml" \
  -S "$BASE/main/res" "${RES_ARGS[@]}" \
  -I "$FRAMEWORK" \
  --auto-add-overlay \
  --extra-packages "$EXTRA" \
  --min-sdk-version 21 --target-sdk-version 29 \
  -J "$GEN" \
  -F "$OUT/resources.ap_"
set +x

bash "$HERE/unpack-aar-classes.sh" "$OUT/aar-test.txt" "$OUT/test-classes" "$OUT/aar-main.txt"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/main/AndroidManifest.xml
android_resource_apk=$OUT/resources.ap_
android_custom_package=$PKG
PROPS
