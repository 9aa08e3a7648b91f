#!/usr/bin/env bash
# Run by pom.xml: AAR classes, res.apk and R classes into target/.
set -e
cd target
rm -rf x r gen && mkdir x gen
res=() pkgs=()
for a in dependency/*.aar; do
  d=x/$(basename "$a" .aar)
  unzip -qo "$a" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d classes
  [ -d "$d/res" ] && res+=(-S "$d/res") && find "$d/res" -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
  [ -s "$d/R.txt" ] && pkgs+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml"))
done
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F res.apk -J gen
for p in "${pkgs[@]}"; do
  mkdir -p "r/${p//.//}"
  sed "s/^package .*;/package $p;/" gen/R.java > "r/${p//.//}/R.java"
done
