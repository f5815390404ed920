#!/usr/bin/env bash
# Android side of the Maven build. Run by exec-maven-plugin (phase generate-sources) in the
# project's base directory, after maven-dependency-plugin copied every AAR to target/aars/.
#
#   target/classes/                  the classes of every AAR (classes.jar + libs/*.jar): Maven puts
#                                    no AAR on a class path, but target/classes is on all of them
#   target/generated-sources/aapt/   R.java for every library package (non-final ids, as in AARs)
#   target/manifest/AndroidManifest.xml  app manifest + the <activity> elements of the libraries
#   target/app.ap_                   compiled resources (resources.arsc, binary manifest, res/)
#   target/test-classes/com/android/tools/test_config.properties   where Robolectric finds them
#
# Needs Debian's aapt and android-framework-res (Android 10 = API 29), unzip and a JDK (javap).
# Environment: APP_PACKAGE (package of the hand-kept R.java, default com.example),
#              ANDROID_ALL_JAR (Robolectric's android-all jar: ids of framework attrs newer than 29)
set -euo pipefail
export LC_ALL=C

APP_PACKAGE=${APP_PACKAGE:-com.example}
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
T=$PWD/target
command -v "$AAPT" >/dev/null && [ -f "$FRAMEWORK" ] ||
  { echo "android-res.sh: needs 'apt-get install aapt android-framework-res'" >&2; exit 1; }

rm -rf "$T/aar" "$T/generated-sources/aapt" "$T/manifest" "$T/framework-ext"
mkdir -p "$T/aar/.kotlin_module" "$T/classes" "$T/generated-sources/aapt" "$T/manifest" \
         "$T/test-classes/com/android/tools"

res_dirs=() packages=()
for aar in "$T"/aars/*.aar; do
  name=$(basename "$aar" .aar); d=$T/aar/$name
  mkdir -p "$d"
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' 'R.txt' -d "$d" 2>/dev/null || true
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] || continue
    # two jars with the same META-INF/x.kotlin_module in one directory would hide each other's
    # top-level Kotlin functions from kotlinc: refuse rather than fail obscurely
    for m in $(unzip -Z1 "$jar" | grep '^META-INF/.*\.kotlin_module$' || true); do
      seen=$T/aar/.kotlin_module/$(basename "$m")
      if [ -e "$seen" ]; then echo "android-res.sh: $m in $name and $(cat "$seen")" >&2; exit 1; fi
      echo "$name" > "$seen"
    done
    unzip -q -o "$jar" -d "$T/classes"
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    # AARs are built by aapt2, which writes <id name="x"/>; Android 10's aapt wants <item type="id">
    find "$d/res" -path '*/values*' -name '*.xml' -exec \
      sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    res_dirs+=("$d/res")
  fi
  # a library's classes.jar lacks its R class: aapt writes one for every package with symbols
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    if [ -n "$pkg" ] && [ "$pkg" != "$APP_PACKAGE" ]; then packages+=("$pkg"); fi
  fi
done
rm -f "$T/classes/META-INF/MANIFEST.MF"

# Framework attributes newer than API 29 (e.g. android:lStar, API 31, in androidx.core) are
# unknown to Debian's framework-res.apk. Declare them, with their real ids from android-all, in
# a tiny extra "android" package that aapt includes next to framework-res.apk.
include_args=(-I "$FRAMEWORK")
"$AAPT" dump resources "$FRAMEWORK" |
  sed -nE 's#^ +spec resource 0x0101[0-9a-f]+ android:attr/([A-Za-z0-9_]+):.*#\1#p' | sort -u > "$T/aar/.api29-attrs"
grep -rhoE 'android:[A-Za-z0-9_]+' src/main/AndroidManifest.xml src/main/res "${res_dirs[@]}" | sed 's/^android://' | sort -u |
  comm -23 - "$T/aar/.api29-attrs" > "$T/aar/.candidates"
if [ -s "$T/aar/.candidates" ] && [ -n "${ANDROID_ALL_JAR:-}" ]; then
  javap -constants -cp "$ANDROID_ALL_JAR" 'android.R$attr' |
    sed -nE 's/.* int ([A-Za-z0-9_]+) = ([0-9]+);/\1 \2/p' | sort > "$T/aar/.api-all-attrs"
  join "$T/aar/.candidates" "$T/aar/.api-all-attrs" > "$T/aar/.newer-attrs" || true
  if [ -s "$T/aar/.newer-attrs" ]; then
    mkdir -p "$T/framework-ext/res/values"
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' \
      > "$T/framework-ext/AndroidManifest.xml"
    { echo '<resources>'
      while read -r attr id; do
        printf '  <attr name="%s" format="reference|string|integer|boolean|color|float|dimension|fraction"/>\n' "$attr"
        printf '  <public type="attr" name="%s" id="0x%08x"/>\n' "$attr" "$id"
      done < "$T/aar/.newer-attrs"
      echo '</resources>'; } > "$T/framework-ext/res/values/attrs.xml"
    "$AAPT" package -f -x -M "$T/framework-ext/AndroidManifest.xml" -S "$T/framework-ext/res" \
      -F "$T/framework-ext/framework-ext.apk"
    include_args+=(-I "$T/framework-ext/framework-ext.apk")
    echo "android-res.sh: framework attrs newer than API 29: $(cut -d' ' -f1 "$T/aar/.newer-attrs" | paste -sd' ')"
  fi
fi

# A poor man's manifest merger: the app's manifest plus the <activity> elements that libraries
# declare (ui-test-manifest's ComponentActivity for createComposeRule(), androidx.test's, ...).
# Robolectric resolves activities from the manifest compiled into the .ap_, so aapt gets this one.
for m in "$T"/aar/*/AndroidManifest.xml; do
  awk '/<activity/ {on=1; st=1}
       on {print}
       on && st && />/ {st=0; if ($0 ~ /\/>[[:space:]]*$/) {on=0; next}}
       on && /<\/activity>/ {on=0}' "$m"
done | sed -E 's/ tools:[A-Za-z]+="[^"]*"//g' > "$T/manifest/activities.xml"
awk -v f="$T/manifest/activities.xml" '/<\/application>/ {while ((getline l < f) > 0) print l} {print}' \
  src/main/AndroidManifest.xml > "$T/manifest/AndroidManifest.xml"

# The app's res comes first: on a clash the leftmost -S wins. The ids of the app's own resources
# are pinned by src/main/res/values/public.xml to the values of its hand-kept R.java.
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
res_args=(); for r in "${res_dirs[@]}"; do res_args+=(-S "$r"); done
"$AAPT" package -f -m --auto-add-overlay --non-constant-id \
  -M "$T/manifest/AndroidManifest.xml" "${include_args[@]}" \
  -S src/main/res "${res_args[@]}" \
  -J "$T/generated-sources/aapt" --extra-packages "$extra" \
  -F "$T/app.ap_" 2> >(grep -v -E 'ResourceType W .*(entry count inconsistent|beyond type entryCount)' >&2)
rm -f "$T/generated-sources/aapt/${APP_PACKAGE//.//}/R.java"   # the app keeps its own R.java

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$T/manifest/AndroidManifest.xml
android_resource_apk=$T/app.ap_
android_custom_package=$APP_PACKAGE
EOF
echo "android-res.sh: ${#res_dirs[@]} of $(ls "$T"/aars/*.aar | wc -l) AARs have res/; R classes for: $extra"
