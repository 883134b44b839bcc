#!/bin/bash
# Unpacks each AAR's classes into target/classes and links the app's and the AARs' resources and the assets with aapt.
set -e
cd "$(dirname "$0")"
T=target; RES_DIRS=""; PACKAGES=""
mkdir -p $T/classes $T/generated-sources/r $T/res
for a in $T/aar/*.aar; do
  d=$T/aarx/$(basename $a .aar); mkdir -p $d; (cd $d && unzip -qo ../../../$a)
  [ -f $d/classes.jar ] && (cd $T/classes && unzip -qo ../../$d/classes.jar -x 'META-INF/*')
  if [ -d $d/res ] && [ -n "$(ls $d/res)" ]; then RES_DIRS="$RES_DIRS -S $d/res"; PACKAGES="$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)"; fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets $RES_DIRS \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r -F $T/res/resources.ap_ --extra-packages ${PACKAGES#:}
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$T/res/resources.ap_
android_custom_package=com.lannozo.www
EOF
