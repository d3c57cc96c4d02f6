#!/usr/bin/env bash
# Run by Maven at generate-sources. Maven puts no AAR on a class path: this unzips each AAR that
# maven-dependency-plugin copied to target/aar/<scope>/, puts its classes.jar and libs/*.jar into
# target/classes (test scope: target/test-classes), then runs Debian's aapt once over the app's res
# and the AARs' res, so R (app and library packages) and target/resources.ap_ match.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
rm -rf "$t/aar-x" "$t/generated-sources/r"
mkdir -p "$t/aar-x" "$t/classes" "$t/test-classes" "$t/generated-sources/r"
res=() pkgs=()
for scope in "$t"/aar/*/; do
    s=$(basename "$scope")
    out=$t/classes
    [ "$s" = test ] && out=$t/test-classes
    for aar in "$scope"*.aar; do
        d=$t/aar-x/$s/$(basename "$aar" .aar)
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        for j in "$d"/classes.jar "$d"/libs/*.jar; do
            [ -f "$j" ] && unzip -qo "$j" -d "$out"
        done
        if [ "$s" != test ] && [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
            res+=(-S "$d/res")
            pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J "$t/generated-sources/r" -F "$t/resources.ap_"
