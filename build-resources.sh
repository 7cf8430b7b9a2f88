#!/usr/bin/env bash
# Run by Maven (generate-sources) after it copied the AARs to target/aar/{main,test}: unpacks them,
# puts their classes where javac and the tests see them, and makes R and the resource apk with
# Debian's aapt against its API 29 framework-res.apk.
set -euo pipefail
cd "$(dirname "$0")"
T=$PWD/target
rm -rf "$T/aar/x" "$T/generated-sources/r"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"

res=(-S src/main/res)
pkgs=com.minminaya
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
    d=$T/aar/x/$(basename "$aar" .aar)
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    out=$T/classes
    [[ $aar == "$T"/aar/test/* ]] && out=$T/test-classes
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
    done
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)
    # Library code reads its own R: make one for each package whose classes name it.
    if (set +o pipefail; unzip -p "$d/classes.jar" 2>/dev/null | grep -aqF "${pkg//.//}/R\$"); then
        pkgs=$pkgs:$pkg
    fi
    if [ -d "$d/res" ]; then
        # Android 10's aapt refuses what newer tools accept: <id> elements in values, a format on
        # android: attributes in declare-styleable, and forward @id/ references in layouts.
        find "$d/res" -path '*/values*/*.xml' -exec sed -i \
            -e 's#<id name=\("[^"]*"\)\s*/>#<item type="id" name=\1/>#g' \
            -e 's#\(<attr name="android:[^"]*"\) format="[^"]*"#\1#g' \
            -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' {} +
        find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        res+=(-S "$d/res")
    fi
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.jinxuancc.app
EOF

# The stub servers' TLS key for the app's https calls (stubs/server), and a trust store with only
# its certificate, which the tests' JVM trusts.
if [ ! -f "$T/stub-tls/trust.p12" ]; then
    mkdir -p "$T/stub-tls"
    keytool -genkeypair -keystore "$T/stub-tls/server.p12" -storepass stubtls -alias stub -keyalg RSA \
        -dname CN=api.store.example -ext SAN=dns:api.store.example -validity 3650
    keytool -exportcert -keystore "$T/stub-tls/server.p12" -storepass stubtls -alias stub -file "$T/stub-tls/stub.crt"
    keytool -importcert -noprompt -keystore "$T/stub-tls/trust.p12" -storepass stubtls -alias stub -file "$T/stub-tls/stub.crt"
fi
