#!/usr/bin/env bash
# Part of the Maven build (initialize phase, run in a module's folder): unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes on the class path
# (target/classes), and runs Debian's aapt over the module's res/ and the AARs' res/ to make R.java
# for the module's package and each library package, plus the packaged resources and the test
# config that Robolectric reads.
#   android.sh FRAMEWORK_RES_APK MANIFEST RES_DIR [AARS_WITHOUT_RES]
# AARS_WITHOUT_RES: a regex of AAR names whose res/ is not linked (their code's R is not read here)
set -euo pipefail
FRAMEWORK_RES="$1" MANIFEST="$2" RES="$3" NO_RES="${4:-^$}"
T=target
mkdir -p "$T/classes/com/android/tools" "$T/generated-sources/r"
res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$T/classes" -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/*.version' 2>/dev/null || true
    done
    # aapt 1 knows <item type="id">, not the <id> shorthand of newer libraries
    [ -d "$dir/res" ] && find "$dir/res" -path '*/values*' -name '*.xml' \
      -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && ! [[ $name =~ $NO_RES ]]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
extra=$(printf '%s\n' "${packages[@]}" | grep -v -x -F "$package" | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$MANIFEST" -S "$RES" "${res_args[@]}" \
  -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" ${extra:+--extra-packages "$extra"} \
  -F "$T/resources.ap_"
cat > "$T/classes/com/android/tools/test_config.properties" <<CONF
android_merged_manifest=$(realpath "$MANIFEST")
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$package
CONF
