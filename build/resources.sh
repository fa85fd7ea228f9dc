#!/bin/bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class paths and
# makes R and the resource apk (target/resources.ap_) with Debian's aapt.
set -e
T=target
rm -rf $T/aar $T/test-aar-classes
mkdir -p $T/aar $T/classes $T/test-aar-classes $T/generated-sources/r
pkgs=()
res=()
for a in $T/aars/main/*.aar; do
    d=$T/aar/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
        [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x 'META-INF/*'
    done
    if [ -d "$d/res" ]; then
        # aapt1 reads <item type="id"/> where AARs write aapt2's <id/>
        find "$d/res" -path '*/values*/*.xml' -exec sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
        res+=(-S "$d/res")
    fi
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
for a in $T/aars/test/*.aar; do
    unzip -p "$a" classes.jar > $T/test.jar && unzip -qo $T/test.jar -d $T/test-aar-classes -x 'META-INF/*'
done
rm -f $T/test.jar
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
    -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
    -S src/main/res "${res[@]}" -A src/main/assets -J $T/generated-sources/r -F $T/resources.ap_
