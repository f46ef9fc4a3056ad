#!/usr/bin/env bash
# Android build steps that Maven lacks: puts the classes of every unpacked AAR on the class path
# and runs Debian's aapt over the app's resources and the AARs' ones, giving R for the app and
# each library package, and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
res=(-S src/main/res)
pkgs=()
for f in $T/aar/*.aar; do
  d=${f%.aar}/
  [ "$d" -nt "$f" ] || { rm -rf "$d"; unzip -qo "$f" -d "$d"; }
  out=$T/classes
  case $d in *monitor*|*espresso*) out=$T/test-classes ;; esac
  for j in "$d"classes.jar "$d"libs/*.jar; do
    [ -f "$j" ] && unzip -qo "$j" -d $out -x 'META-INF/*' 2>/dev/null
  done
  [ -d "$d"res ] && res+=(-S "$d"res)
  pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"AndroidManifest.xml | head -1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J $T/generated-sources/r -F $T/resources.ap_
# The libraries' R classes are compiled here, so that the compilers see only the app's R as source.
find $T/generated-sources/r -name R.java ! -path '*/com/devs/jungle/newmangapower/*' > $T/library-r.txt
javac -nowarn -d $T/classes @$T/library-r.txt
xargs rm -f < $T/library-r.txt
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.devs.jungle.newmangapower
PROPS
