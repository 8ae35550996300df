#!/usr/bin/env bash
# Android resources + AARs for a plain-Maven build (no Gradle, no Android SDK).
# Usage: tools/aapt.sh <basedir> <build-dir>
# Needs: aapt + android-framework-res + unzip (Debian packages), java 11+ (for tools/SwapTypeIds.java).
# Inputs : <build-dir>/aar/main.txt, <build-dir>/aar/test.txt  (':'-separated .aar paths, Maven
#          resolution order, written by dependency:build-classpath)
# Outputs: <build-dir>/aar/<artifactId>-<version>/   each AAR unpacked
#          <build-dir>/classes, <build-dir>/test-classes   classes.jar + libs/*.jar of each AAR
#          <build-dir>/app.ap_                      resources.arsc + compiled res + manifest
#          <build-dir>/generated-sources/aapt/       R.java for each AAR package (app R dropped)
#          <build-dir>/aapt-app-R.java.txt           aapt's R for the app package, for diffing only
#          <build-dir>/test-classes/com/android/tools/test_config.properties  (Robolectric)
set -euo pipefail
base=$(cd "$1" && pwd)
build=$(mkdir -p "$2" && cd "$2" && pwd)
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest="$base/src/main/AndroidManifest.xml"
gen="$build/generated-sources/aapt"
for t in aapt unzip; do
  command -v $t >/dev/null || { echo "$t not found: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
done
[ -f "$framework" ] || { echo "$framework not found: apt-get install android-framework-res" >&2; exit 1; }

pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }
app_pkg=$(pkg_of "$manifest")
res_args=(-S "$base/src/main/res")
pkgs=()

# unpack each AAR to its own dir, its jars into $2 (classes dir); for main AARs collect res + package
unpack() {  # <list-file> <classes-dir> <collect-res:0|1>
  local aar dir j pkg
  mkdir -p "$2"
  [ -s "$1" ] || return 0
  for aar in $(tr ':' ' ' < "$1"); do
    dir="$build/aar/$(basename "$aar" .aar)"
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for j in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$j" ] || continue
      # whole jar incl. META-INF/*.kotlin_module (Kotlin needs it to see top-level/extension funs)
      unzip -qo "$j" -d "$2" || [ $? -le 1 ]   # 1 = warnings only (e.g. empty jar)
    done
    [ "$3" = 1 ] || continue
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # AAPT2-only syntax that aapt v1 rejects: <id name="x"/> -> <item type="id" name="x"/>
      find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
        's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
      res_args+=(-S "$dir/res")
    fi
    if [ -s "$dir/R.txt" ]; then
      pkg=$(pkg_of "$dir/AndroidManifest.xml")
      if [ -n "$pkg" ] && [ "$pkg" != "$app_pkg" ]; then pkgs+=("$pkg"); fi
    fi
  done
}
unpack "$build/aar/main.txt" "$build/classes" 1
unpack "$build/aar/test.txt" "$build/test-classes" 0
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)

rm -rf "$gen"; mkdir -p "$gen"
# -S order = overlay priority: app res first, then AARs in Maven resolution order
aapt package -f -m --auto-add-overlay \
  -M "$manifest" "${res_args[@]}" -I "$framework" \
  -J "$gen" ${extra:+--extra-packages "$extra"} \
  -F "$build/app.ap_"

# aapt v1 insists on attr = type 0x01 ("First type is not attr!"), but the hand-written R has
# anim = 0x7f01xxxx. public.xml pins anim at type 0x02; swap 0x01<->0x02 in the .ap_ and library R.java.
"${JAVA:-java}" "$base/tools/SwapTypeIds.java" "$build/app.ap_" 0x01 0x02 "$gen"

# The app keeps its hand-written R files (ids pinned by res/values/public.xml); keep aapt's for diffing.
mv "$gen/${app_pkg//.//}/R.java" "$build/aapt-app-R.java.txt"
# Each name of the hand-written R files that aapt made must carry the same id, else the build fails.
ids() {  # "type/name id" lines of R.java files, sorted
  sed -n -e 's/.*class \([a-z_]*\) *{.*/T \1/p' \
    -e 's/.*static \(final \)\{0,1\}int \([A-Za-z0-9_]*\) *= *\([0-9a-fx]*\);.*/\2 \3/p' "$@" |
  while read -r a b; do if [ "$a" = T ]; then t=$b; else printf '%s/%s %d\n' "$t" "$a" "$b"; fi; done | sort
}
differ=$(join <(ids "$base"/src/main/java/jp/pridetor/matecapp/R.java "$base"/src/main/java/biz/quataren/android/sdk/R.java) \
  <(ids "$build/aapt-app-R.java.txt") | awk '$2 != $3')
[ -z "$differ" ] || { echo "aapt gave other ids than the hand-written R (name, R.java, aapt):" >&2; echo "$differ" >&2; exit 1; }

cfg="$build/test-classes/com/android/tools"
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$build/app.ap_
android_custom_package=$app_pkg
PROPS
