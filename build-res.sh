# Unpacks the AARs that Maven copied to target/aar, makes R with aapt and the stand-in server's certificate.
set -e
cd target
rm -rf aar/x gen && mkdir -p aar/x gen classes
res= pkgs=in.games.matkadaddy
for a in aar/*.aar; do
    d=aar/x/$(basename "$a" .aar)
    unzip -qo "$a" -d "$d"
    [ ! -f "$d/classes.jar" ] || unzip -qo "$d/classes.jar" -d classes
    [ ! -d "$d/res" ] || { grep -rl '<id name=' "$d/res" | xargs -r sed -i 's/<id name=/<item type="id" name=/g'; res="$res -S $d/res"; }
    pkgs="$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")"
done
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res $res \
    -I /usr/share/android-framework-res/framework-res.apk -J gen -F app.apk --extra-packages "$pkgs"
[ -f server.p12 ] || keytool -genkeypair -keyalg RSA -alias app-server -dname CN=app-server.example -ext san=dns:app-server.example \
    -validity 3650 -keystore server.p12 -storepass stand-in -keypass stand-in
