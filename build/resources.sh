#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes on the class path and links
# their resources with the app's through Debian's aapt2 (package aapt) into target/app.apk and R.java.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/aar-x" "$T/res" "$T/generated-sources/r"
mkdir -p "$T/aar-x" "$T/res" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
overlays=()
packages=()
for aar in "$T"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$T/aar-x/$name"
  unzip -qo "$aar" -d "$dir"
  # androidx.test's monitor and tracing come with Robolectric and belong on the test class path only.
  case "$name" in monitor-*|tracing-*|espresso-*) out="$T/test-classes" ;; *) out="$T/classes" ;; esac
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    aapt2 compile --dir "$dir/res" -o "$T/res/$name.zip"
    overlays+=(-R "$T/res/$name.zip")
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # androidx.cardview's R comes with the sources, so its resource ids are pinned instead.
  if [ -s "$dir/R.txt" ] && [ "$package" != androidx.cardview ]; then packages+=("$package"); fi
done
# Pins the ids written in src/main/java/androidx/cardview/R.java (styleable indexes aside).
awk '/static final class/ { type = $5 }
     type != "styleable" && /static final int / {
       name = $5; if (type == "style") gsub("_", ".", name); sub(";", "", $7)
       printf "gr.brivetia.kallichoron:%s/%s = 0x%08x\n", type, name, $7 }' \
  src/main/java/androidx/cardview/R.java > "$T/stable-ids.txt"
# These libraries were built when a library's styleable indexes were constants compiled into its
# classes, which expect the attrs in the order they are declared: pin them so, above the others.
for old in library-1.3 library-1.4 materialish-progress-1.0; do
  tr '\n' ' ' < "$T/aar-x/$old/res/values/values.xml" | grep -o '<declare-styleable[^>]*>.*</declare-styleable>' \
    | sed 's/<\/declare-styleable>/\n/g' | grep -o '<attr [^>]*name="[a-zA-Z_]*"' | sed 's/.*name="//; s/"//'
done | awk '!seen[$0]++ { printf "gr.brivetia.kallichoron:attr/%s = 0x%08x\n", $0, 2130969600 + n++ }' >> "$T/stable-ids.txt"
aapt2 compile --dir src/main/res -o "$T/res/app.zip"
aapt2 link -I "$FRAMEWORK" --manifest src/main/AndroidManifest.xml "${overlays[@]}" -R "$T/res/app.zip" \
  --auto-add-overlay -A src/main/assets --stable-ids "$T/stable-ids.txt" \
  --java "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" -o "$T/app.apk"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$T/app.apk
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=gr.brivetia.kallichoron
PROPS
