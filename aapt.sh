#!/usr/bin/env bash
# Unpacks the AAR dependencies onto the class path and makes R.java and the resource APK with Debian's aapt.
# Usage: aapt.sh BUILD_DIR (called by Maven in generate-sources).
set -euo pipefail
cd "$(dirname "$0")"
out=$1
mkdir -p "$out/libs" "$out/classes" "$out/generated-sources/r" "$out/robolectric/com/android/tools"
res=(-S src/main/res)
pkgs=()
for a in "$out"/aars/*.aar "$out"/aars/*.jar; do
  d="$out/libs/$(basename "$a")"
  if [ ! -d "$d" ]; then
    mkdir -p "$d/classes"
    case "$a" in *.aar) unzip -qo "$a" -d "$d" ;; *) cp "$a" "$d/classes.jar" ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/MANIFEST.MF' -d "$d/classes" > /dev/null 2>&1
    done
    # a library from before AndroidX is pointed at AndroidX, as Android's Jetifier does
    if ! grep -qs 'package="androidx\.' "$d/AndroidManifest.xml" && grep -rqE 'android/support/(v7|v4/app/Fragment|annotation|media)' "$d/classes"; then
      java Jetify.java "$d/classes"
      [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i \
        -e 's/android\.support\.v7\.widget\.RecyclerView/androidx.recyclerview.widget.RecyclerView/g' \
        -e 's/android\.support\.v7\.widget\./androidx.appcompat.widget./g' {} +
    fi
    cp -r "$d/classes/." "$out/classes/"
  fi
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_"
cat > "$out/robolectric/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=com.cyraren.lagusleep
PROPS
