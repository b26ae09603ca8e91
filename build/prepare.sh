#!/usr/bin/env bash
# Build step run by Maven in generate-sources: puts the AARs' classes on the class paths,
# makes R and the resource apk with Debian's aapt, and writes Robolectric's test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="$base/target"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar" "$target/generated-sources/r"

# Unpack each AAR once; copy classes.jar and libs/*.jar contents into the given output folder.
unpack() { # list-file output-folder
  local list=$1 out=$2
  [ -f "$list" ] || return 0
  tr ':' '\n' < "$list" | while read -r aar || [ -n "$aar" ]; do
    [ -n "$aar" ] || continue
    local name; name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
    local dir="$target/aar/$name"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    fi
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out" -x 'META-INF/*' >/dev/null 2>&1 || true
    done
    echo "$dir" >> "$target/aar-dirs.txt"
  done
}
: > "$target/aar-dirs.txt"
unpack "$target/aars-main.txt" "$target/classes"
cp "$target/aar-dirs.txt" "$target/aar-main-dirs.txt"
unpack "$target/aars-test.txt" "$target/test-classes"

# R for the app and for each library package that has resources, and the binary resource apk.
res_args=(-S "$base/src/main/res")
packages=()
while read -r dir; do
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done < "$target/aar-main-dirs.txt"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -I "$framework" "${res_args[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"
# The app's own Manifest.java (src/main/java) is its only Manifest class.
rm -f "$target/generated-sources/r/com/normelia/WaWaAndroid/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.normelia.WaWaAndroid
PROPS

# The host setting for tests and the start command: a hosts file sending every host the code names to
# 127.0.0.1, and the certificate the stand-in server presents for them.
[ -f "$base/build/net.sh" ] && bash "$base/build/net.sh" "$base" "$target/net"
exit 0
