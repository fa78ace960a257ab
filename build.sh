set -e
mvn -B dependency:copy-dependencies -DincludeTypes=aar
cd target
mkdir -p aar gen
for file in dependency/*.aar; do
	dir=aar/$(basename $file .aar)
	unzip -qo $file -d $dir
	unzip -qo $dir/classes.jar -d classes
	[ -d $dir/res ] && resources+=" -S $dir/res"
	packages+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $dir/AndroidManifest.xml)
done
sed -i 's/<id name=/<item type="id" name=/' aar/*/res/values/*.xml
aapt package -f --auto-add-overlay -M ../src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
	-S ../src/main/res $resources -m -J gen -F res.apk --extra-packages ${packages#:}
javac -d classes $(find gen -name R.java)
cd ..
mvn -B test -DargLine=-Drobolectric.usePreinstrumentedJars=false "$@"
