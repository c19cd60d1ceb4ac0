#!/bin/bash
# Unpacks the AARs that Maven copied to target/aar (their classes into target/classes), runs aapt over
# the project's resources and theirs into the R classes and target/resources.ap_, and writes the
# settings through which Robolectric reads them. Debian's aapt and framework-res.apk do the work.
set -e
cd "$(dirname "$0")/.."
out=target
mkdir -p $out/classes $out/generated-sources/r $out/test-classes/com/android/tools
res=(-S src/main/res)
packages=com.dalvafen.eseesdk
for aar in $out/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
  [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d $out/classes
  name=$(basename "$dir")
  # support-compat 28.0.0 and its neighbours repeat androidx.core's attributes: aapt takes one copy
  if [ -d "$dir/res" ] && { [[ $name != com.android.support.* ]] || [[ $name == *recyclerview* ]]; }; then
    res+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  fi
done
aapt package -f -m --auto-add-overlay "${res[@]}" -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
  -F $out/resources.ap_ --extra-packages "$packages"
cat > $out/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$out/resources.ap_
android_merged_manifest=src/main/AndroidManifest.xml
android_custom_package=com.rallavex.rallavex_co_il
PROPS
# The certificate of the cloud API replacement (stubs/), trusted by the test JVM (pom.xml's argLine)
[ -f $out/openapi.p12 ] || keytool -genkeypair -alias openapi -keyalg RSA -keysize 2048 -validity 3650 \
  -dname CN=openapi.example -ext san=dns:openapi.example -storetype PKCS12 \
  -keystore $out/openapi.p12 -storepass changeit -keypass changeit
