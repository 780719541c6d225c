#!/usr/bin/env bash
# Android part of the Maven build: unpacks the AARs (classes into target/classes, resources for
# aapt), packs resources and assets with Debian's aapt into target/app.ap_ for Robolectric,
# compiles the library R classes and the JNI bridge to the Swiss Ephemeris (libswe).
# Usage: android-build.sh <target dir> <java home>
set -euo pipefail
target=$1
java_home=$2
base=$(cd "$(dirname "$0")/.." && pwd)
unpacked=$target/aar-unpacked
classes=$target/classes
mkdir -p "$unpacked" "$classes" "$target/gen-r" "$target/native"

res_args=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$unpacked/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    if [ -d "$dir/res" ]; then
      # Forms that Debian's aapt (Android 10) rejects.
      find "$dir/res" -name '*.xml' -path '*values*' -exec sed -i \
        -e 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' \
        -e 's|android:lStar|android:textFontWeight|g' {} +
    fi
  fi
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$classes"
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
done

# Assets: the app's own and the ephemeris files of Debian's swe-basic-data (1800-2400).
rm -rf "$target/assets"
mkdir -p "$target/assets/ephe"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
for f in sepl_18.se1 semo_18.se1 seas_18.se1; do cp /usr/share/libswe/ephe/$f "$target/assets/ephe/"; done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
rm -rf "$target/gen-r"; mkdir -p "$target/gen-r"
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
  "${res_args[@]}" -A "$target/assets" -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/app.ap_" -J "$target/gen-r" --custom-package androidx.core --extra-packages "$extra"
find "$target/gen-r" -name R.java -exec sed -i \
  's/ColorStateListItem_android_textFontWeight/ColorStateListItem_android_lStar/g' {} +
"$java_home/bin/javac" -nowarn --release 17 -d "$classes" $(find "$target/gen-r" -name R.java)

# Robolectric reads manifest, resources and assets from the resource apk.
mkdir -p "$target/test-classes/com/android/tools"
echo "android_resource_apk=$target/app.ap_" > "$target/test-classes/com/android/tools/test_config.properties"

gcc -shared -fPIC -O2 -I"$java_home/include" -I"$java_home/include/linux" \
  "$base/src/main/c/swe_jni.c" -o "$target/native/libswe_jni.so" -lswe
