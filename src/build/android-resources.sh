#!/usr/bin/env bash
# Android build steps that Maven has no plugin for; exec-maven-plugin runs this in generate-sources.
#  1. unzip every AAR that maven-dependency-plugin copied to target/aar-files/{main,test}, and put
#     its classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test)
#  2. compile src/main/res and every AAR's res/ with Debian's aapt (v1) into target/resources.ap_;
#     write R.java for the app and, from each AAR's R.txt, an R.java for that library
#  3. write com/android/tools/test_config.properties for Robolectric (binary resources)
# Needs: apt-get install -y aapt android-framework-res
set -euo pipefail
BASE=${1:?usage: android-resources.sh BASEDIR}
T=$BASE/target
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST=$BASE/src/main/AndroidManifest.xml
GEN=$T/generated-sources/aapt                  # a source root (build-helper add-source)
TRES=$T/generated-test-resources/robolectric   # a test resource root (build-helper add-test-resource)

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES missing: apt-get install -y android-framework-res" >&2; exit 1; }

# --- 1. AARs. When the set of AAR files changes, target/classes and target/test-classes start
# afresh, so no class of an old version survives (javac then recompiles everything).
stamp=$(cd "$T/aar-files" && ls -l --time-style=+%s */*.aar 2>/dev/null | awk '{print $5, $6, $7}')
if [ "$stamp" != "$(cat "$T/aar/.stamp" 2>/dev/null)" ]; then
  rm -rf "$T/aar" "$T/classes" "$T/test-classes"
  mkdir -p "$T/aar" "$T/classes" "$T/test-classes"
  for scope in main test; do
    dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
    for f in "$T/aar-files/$scope"/*.aar; do
      [ -e "$f" ] || continue
      d=$T/aar/$scope/$(basename "$f" .aar)
      mkdir -p "$d"
      unzip -qq -o "$f" -d "$d"
      for j in "$d/classes.jar" "$d"/libs/*.jar; do
        if [ -f "$j" ]; then unzip -qq -o "$j" -d "$dest"; fi
      done
    done
  done
  echo "$stamp" > "$T/aar/.stamp"
fi

# --- 2. aapt. The app's res comes first: of several -S folders aapt v1 takes the first definition.
args=(-S "$BASE/src/main/res")
for d in "$T"/aar/main/*/res; do
  if [ -n "$(ls -A "$d" 2>/dev/null)" ]; then args+=(-S "$d"); fi
done
if [ -d "$BASE/src/main/assets" ]; then args+=(-A "$BASE/src/main/assets"); fi
NEW=$T/aapt/java
rm -rf "$T/aapt"; mkdir -p "$NEW"
"$AAPT" package -f -m --auto-add-overlay \
  -M "$MANIFEST" "${args[@]}" -I "$FRAMEWORK_RES" \
  -J "$NEW" --output-text-symbols "$T/aapt" -F "$T/resources.ap_"
APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)

# Library R classes: the symbols of the AAR's own R.txt (what its code refers to) with the ids
# aapt gave them here (target/aapt/R.txt). An AAR with an empty or no R.txt needs none.
for d in "$T"/aar/main/*; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -z "$pkg" ] || [ "$pkg" = "$APP_PKG" ]; then continue; fi
  out=$NEW/$(echo "$pkg" | tr . /)/R.java
  mkdir -p "$(dirname "$out")"
  awk -v pkg="$pkg" -v lib="$(basename "$d")" '
    FNR == NR { k = $2 " " $3; v = $0; sub(/^[^ ]+ [^ ]+ [^ ]+ /, "", v); val[k] = v; typ[k] = $1; next }
    { k = $2 " " $3
      if (!(k in val)) { miss++; if (miss <= 3) missing = missing " " $2 "/" $3; next }
      if (!($2 in seen)) { seen[$2] = 1; order[++n] = $2 }
      body[$2] = body[$2] "        public static final " typ[k] " " $3 " = " val[k] ";\n" }
    END { printf "package %s;\n\npublic final class R {\n", pkg
          for (i = 1; i <= n; i++) printf "    public static final class %s {\n%s    }\n", order[i], body[order[i]]
          print "}"
          if (miss) printf "note: %s: %d names of its R.txt are not among the resources (left out):%s ...\n", lib, miss, missing > "/dev/stderr" }
  ' "$T/aapt/R.txt" "$d/R.txt" > "$out"
done

# Replace only R.java files whose text changed, so that an unchanged build does not recompile.
mkdir -p "$GEN"
(cd "$NEW" && find . -name '*.java') | while read -r f; do
  if ! cmp -s "$NEW/$f" "$GEN/$f"; then mkdir -p "$(dirname "$GEN/$f")"; cp "$NEW/$f" "$GEN/$f"; fi
done
(cd "$GEN" && find . -name '*.java') | while read -r f; do
  if [ ! -f "$NEW/$f" ]; then rm -f "$GEN/$f"; fi
done

# --- 3. Robolectric 4.18 reads these three keys (org.robolectric.internal.DefaultManifestFactory).
mkdir -p "$TRES/com/android/tools"
cat > "$TRES/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
