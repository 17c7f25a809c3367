#!/usr/bin/env python3
"""Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Puts the classes of every AAR in target/aar-files (copied there by maven-dependency-plugin)
   into target/classes, which is on the compile and the test class path.
2. Takes each AAR's res/ for Debian's aapt (v1), with the two rewrites it needs.
3. Runs aapt once: R.java for the app and for each library package, and the resource APK.
4. Writes Robolectric's test_config.properties so that it loads that APK, the manifest and the assets.
Usage: android.py <framework-res.apk>
"""
import os, re, shutil, subprocess, sys, zipfile, io

base = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
target = os.path.join(base, 'target')
classes = os.path.join(target, 'classes')
aar_res = os.path.join(target, 'aar-res')
manifest = os.path.join(base, 'src', 'main', 'AndroidManifest.xml')
assets = os.path.join(base, 'src', 'main', 'assets')


def rewrite(xml):
    xml = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', xml)
    xml = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', xml)

    def attr(m):
        tag = m.group(0)
        return re.sub(r'\s+format="[^"]*"', '', tag) if 'name="android:' in tag else tag
    return re.sub(r'<attr\b[^>]*/>', attr, xml)


def unpack_jar(data):
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith('/') or entry.startswith('META-INF/'):
                continue
            out = os.path.join(classes, entry)
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, 'wb') as f:
                f.write(jar.read(entry))


def main(framework):
    shutil.rmtree(aar_res, ignore_errors=True)
    res_dirs, packages = [], []
    folder = os.path.join(target, 'aar-files')
    for name in sorted(os.listdir(folder)):
        with zipfile.ZipFile(os.path.join(folder, name)) as aar:
            names = aar.namelist()
            for entry in names:
                if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                    unpack_jar(aar.read(entry))
            package = re.search(r'package="([^"]+)"', aar.read('AndroidManifest.xml').decode()).group(1)
            if package not in packages:
                packages.append(package)
            res = [e for e in names if e.startswith('res/') and not e.endswith('/')]
            if not res:
                continue
            root = os.path.join(aar_res, name[:-4])
            for entry in res:
                out = os.path.join(root, entry)
                os.makedirs(os.path.dirname(out), exist_ok=True)
                data = aar.read(entry)
                if re.match(r'res/values[^/]*/[^/]+\.xml$', entry):
                    data = rewrite(data.decode('utf-8')).encode('utf-8')
                with open(out, 'wb') as f:
                    f.write(data)
            res_dirs.append(os.path.join(root, 'res'))

    r_out = os.path.join(target, 'generated-sources', 'r')
    os.makedirs(r_out, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '-M', manifest, '-A', assets,
           '-S', os.path.join(base, 'src', 'main', 'res')]
    for d in res_dirs:
        cmd += ['-S', d]
    cmd += ['--auto-add-overlay', '-I', framework, '-F', os.path.join(target, 'resources.ap_'),
            '-J', r_out, '--extra-packages', ':'.join(packages)]
    subprocess.run(cmd, check=True)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_merged_assets=%s\nandroid_resource_apk=%s\n'
                'android_custom_package=com.ellalix.kidsfirst\n'
                % (manifest, assets, os.path.join(target, 'resources.ap_')))


if __name__ == '__main__':
    main(sys.argv[1])
