#!/bin/bash
# Unpacks each AAR (main/ and test/ under the AAR folder) beside its file, then links src/main
# (manifest, res, assets) and the res/ of the main AARs with Debian's aapt: writes R for the app
# and for each AAR package that ships an R.txt, and the resource apk.
# Usage: aapt.sh <AAR folder> <R source dir> <resource apk>
set -e
cd "$(dirname "$0")/.."
aars=$1 rdir=$2 apk=$3
for aar in "$aars"/*/*.aar; do
    [ -f "$aar" ] || continue
    rm -rf "${aar%.aar}" && mkdir -p "${aar%.aar}"
    (cd "${aar%.aar}" && jar xf "$aar")
done
args=() packages=()
for aar in "$aars"/main/*/; do
    [ -d "$aar/res" ] && args+=(-S "$aar/res")
    if [ -s "$aar/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay --extra-packages "$extra" \
    -M src/main/AndroidManifest.xml -S src/main/res "${args[@]}" -A src/main/assets \
    -I /usr/share/android-framework-res/framework-res.apk -J "$rdir" -F "$apk"
