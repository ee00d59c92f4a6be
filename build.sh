#!/bin/sh
set -e
# Builds what Maven can't (the AARs, resources and Capacitor), then runs the tests.
npm install
mvn -q dependency:copy-dependencies -DoutputDirectory=target/deps
C=node_modules/@capacitor/android/capacitor/src/main
P=com.getcapacitor.android
R=
for a in target/deps/*.aar; do
  d=${a%.aar}
  unzip -qo $a -d $d
  unzip -qo $d/classes.jar -d target/classes
  P=$P:$(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2)
  if [ -d $d/res ]; then aapt2 compile --dir $d/res -o $d.zip; R="$R -R $d.zip"; fi
done
aapt2 compile --dir $C/res -o target/capacitor.zip
aapt2 compile --dir src/main/res -o target/res.zip
aapt2 link -o target/app.ap_ -I target/deps/android-all-*.jar --manifest src/main/AndroidManifest.xml \
  -A src/main/assets -A $C/assets --auto-add-overlay $R -R target/capacitor.zip -R target/res.zip \
  --java target/r --custom-package com.getcapacitor.android --extra-packages $P
javac -nowarn -d target/classes -cp "target/classes:target/deps/*" $(find target/r $C/java -name '*.java')
mvn test
