#!/bin/sh
# Part of the build (pom.xml, generate-sources): unpacks each AAR that Maven copied to target/aars,
# puts its classes.jar on the class path (target/classes) and runs Debian's aapt over the app's
# resources and the AARs': R for the app's and the libraries' packages, and the resource package
# with its manifest that Robolectric loads (target/resources.ap_, named in test_config.properties).
set -e
base=$(cd "$(dirname "$0")/.." && pwd)
target=$base/target
framework=/usr/share/android-framework-res/framework-res.apk
# R for each package that the code imports R from, or uses R in without an import
src="$base/src/main/java $base/stubs"
packages=$( (grep -rhoE '^import [A-Za-z0-9_.]+\.R( as [A-Za-z0-9_]+)?;?$' $src 2>/dev/null | sed -E 's/^import ([A-Za-z0-9_.]+)\.R.*/\1/'
  for f in $(grep -rlE '(^|[^A-Za-z0-9_.])R\.[a-z]+\.' $src 2>/dev/null | xargs -r grep -LE '^import [A-Za-z0-9_.]+\.R;?$'); do
    sed -n 's/^package \([A-Za-z0-9_.]*\).*/\1/p' "$f" | head -n 1
  done; echo com.fenvetra.tiangong) | sort -u | paste -sd: -)
rm -rf "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"
libs=""
for aar in "$target"/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$target/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && jar xf "$aar")
    if [ -d "$dir/res" ]; then
      # aapt 1 reads neither <id> nor <macro> (each @macro/ is given its value), nor a format given
      # to an android: attribute, nor an @id/ that no @+id/ defines; Android 10's framework has
      # nothing that res/*-v30 and later name, nor android:lStar (an own attribute keeps R's field)
      find "$dir/res" -maxdepth 1 -name '*-v3[0-9]*' -exec rm -rf {} +
      cat "$dir"/res/values/*.xml 2>/dev/null | sed -n 's#^ *<macro name="\([^"]*\)">\([^<]*\)</macro>.*#s|@macro/\1\\([<"]\\)|\2\\1|g#p' > "$dir/macros.sed"
      find "$dir/res" -name '*.xml' -exec sed -i -f "$dir/macros.sed" -e '/<macro /d' \
        -e 's#<id name="\([^"]*\)" */>#<item type="id" name="\1"/>#g' -e 's#"@id/#"@+id/#g' \
        -e 's#<attr format="[^"]*" name="android:#<attr name="android:#' \
        -e 's#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#' \
        -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#' {} +
    fi
  fi
  if [ ! -f "$target/classes/.aar-classes" ] && [ -f "$dir/classes.jar" ]; then
    (cd "$target/classes" && jar xf "$dir/classes.jar" && find META-INF -type f ! -name "*.kotlin_module" -delete)
  fi
  if [ -d "$dir/res" ]; then
    libs="$libs -S $dir/res"
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && packages="$packages:$pkg"
  fi
done
touch "$target/classes/.aar-classes"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $libs \
  -I "$framework" --extra-packages "$packages" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.fenvetra.tiangong
PROPS
