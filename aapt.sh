#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the support library aars copied to target/aar,
# puts their classes in target/classes, and has aapt make R (for com.FenriTia and each support
# package with resources) and target/resources.ap_ from the manifest, resources and assets.
set -euo pipefail
cd "$(dirname "$0")"
res=()
packages=()
for aar in target/aar/*.aar; do
    dir="${aar%.aar}"
    rm -rf "$dir"
    unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d target/classes
    if [ -n "$(ls -A "$dir/res" 2>/dev/null)" ]; then
        res+=(-S "$dir/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p target/generated-sources/r
aapt package -f -m --auto-add-overlay -J target/generated-sources/r \
    -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -A src/main/assets -F target/resources.ap_
