#!/usr/bin/env bash
# Run by the pom in generate-sources (mvn -B test runs it).
#  1. unpacks target/aar/*.aar and target/test-aar/*.aar (copied there by maven-dependency-plugin)
#  2. unzips every AAR's classes.jar + libs/*.jar into target/classes (test AARs: target/test-classes)
#  3. aapt (v1, Debian) compiles src/main/res + every main AAR's res/ into target/resources.ap_ and writes
#     R.java for the app package, for the packages given as arguments, and for every AAR package.
set -euo pipefail
cd "$(dirname "$0")"
FW=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || [ ! -f "$FW" ]; then
  if [ "$(id -u)" = 0 ]; then
    apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q aapt android-framework-res
  else
    echo "aapt.sh: please run: sudo apt-get install aapt android-framework-res" >&2; exit 1
  fi
fi
JAR="${JAVA_HOME:+$JAVA_HOME/bin/}jar"
ROOT="$PWD"
unpack() {  # unpack <aar> <dir-for-its-classes>; prints the unpacked directory
  local dir="$ROOT/target/aars/$(basename "$1" .aar)" jar
  mkdir -p "$dir" "$2" && (cd "$dir" && "$JAR" xf "$ROOT/$1")
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then (cd "$2" && "$JAR" xf "$jar" && rm -rf META-INF); fi
  done
  echo "$dir"
}
rm -rf target/aars target/generated-sources/r
mkdir -p target/generated-sources/r target/tmp
for aar in target/test-aar/*.aar; do
  if [ -f "$aar" ]; then unpack "$aar" "$ROOT/target/test-classes" >/dev/null; fi
done
res=(-S src/main/res)   # the first -S wins; the others are overlays (hence --auto-add-overlay)
pkgs=("$@")
for aar in target/aar/*.aar; do
  dir=$(unpack "$aar" "$ROOT/target/classes")
  if [ -d "$dir/res" ]; then
    # aapt v1 does not know the short <id name="x"/> form that newer AARs use
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res+=(-S "$dir/res")
  fi
  pkgs+=("$(sed -n -E 's/.*[[:space:]]package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
done
set -x
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml "${res[@]}" \
  -I "$FW" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)" \
  -J target/generated-sources/r \
  -F target/resources.ap_
