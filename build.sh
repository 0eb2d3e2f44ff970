#!/bin/bash
set -eu
rm -rf build
mkdir -p build/lib build/res build/classes
npm ci
mvn -q dependency:get -Dartifact=io.get-coursier:coursier-cli_2.13:2.1.24
C=~/.m2/repository/io/get-coursier/coursier-cli_2.13/2.1.24/coursier-cli_2.13-2.1.24
mvn -q dependency:build-classpath -f $C.pom -Dmdep.outputFile=$PWD/build/cs
CAP=node_modules/@capacitor/android/capacitor/src/main
P=
for f in $(java -cp $(cat build/cs):$C.jar coursier.cli.Coursier fetch -A aar,jar,bundle --reconciliation 'androidx.*:*:relaxed' \
    androidx.appcompat:appcompat:1.6.1 androidx.coordinatorlayout:coordinatorlayout:1.2.0 androidx.webkit:webkit:1.12.1 \
    org.apache.cordova:framework:10.1.1 org.robolectric:android-all:14-robolectric-10818077 org.robolectric:robolectric:4.18.1 junit:junit:4.13.2); do
    n=$(basename $f .aar)
    case $f in
    *.aar)
        unzip -q $f -d build/$n
        cp build/$n/classes.jar build/lib/$n.jar
        [ -d build/$n/res ] && aapt2 compile --dir build/$n/res -o build/res/$n.zip
        P=$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' build/$n/AndroidManifest.xml) ;;
    *android-all*) A=$f; cp $f build/lib ;;
    *) cp $f build/lib ;;
    esac
done
aapt2 compile --dir $CAP/res -o build/res/cap.zip
aapt2 compile --dir src/main/res -o build/res/app.zip
awk '/class/ { t = $5 } /0x/ { n = $4; if (t == "style") gsub("_", ".", n); sub(";", "", $6); print "ch.evvetec.app:" t "/" n " = " $6 }' \
    src/main/java/ch/evvetec/app/R.java > build/ids
aapt2 link -I $A --manifest src/main/AndroidManifest.xml --stable-ids build/ids -A src/main/assets -A $CAP/assets --java build \
    --custom-package com.getcapacitor.android --extra-packages ${P#:} -o build/app.apk build/res/*.zip
javac -nowarn -d build/classes -cp 'build/lib/*' $(find $CAP/java build src -name '*.java')
java -cp 'build/classes:build/lib/*:src/test/resources' org.junit.runner.JUnitCore ch.evvetec.app.MainActivityTest
