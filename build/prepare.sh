#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies (classes onto the class
# path, res/ to aapt), generates R and the resource package with Debian's aapt, builds the native
# request signer stand-in and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t=$base/target
fw=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$t/aar" "$t/aar-classes" "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/native"

unpack() { # aar, classes dir
  local name; name=$(basename "$1" .aar)
  local dir=$t/aar/$name
  if [ ! -f "$dir/.done" ] || [ "$1" -nt "$dir/.done" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    (cd "$dir" && jar xf "$1")
    touch "$dir/.done"
  fi
  for j in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$j" ] && (cd "$2" && jar xf "$j" && rm -rf META-INF)
  done
  return 0
}

res_args=() pkgs=()
for a in "$t"/aars/*.aar; do
  [ -f "$a" ] || continue
  unpack "$a" "$t/aar-classes"
  dir=$t/aar/$(basename "$a" .aar)
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
for a in "$t"/test-aars/*.aar; do
  [ -f "$a" ] && unpack "$a" "$t/test-classes"
done

cp -a "$t/aar-classes/." "$t/classes/"

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  ${extra:+--extra-packages "$extra"} -I "$fw" \
  -J "$t/generated-sources/r" -F "$t/app.ap_"

jh=${JAVA_HOME:-$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")}
gcc -shared -fPIC -O2 -I"$jh/include" -I"$jh/include/linux" \
  -o "$t/native/libencrypt.so" "$base/stubs/native/encrypt.c"

cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/app.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=cn.zaldarix.app
PROPS
