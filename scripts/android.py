#!/usr/bin/env python3
"""Android side of the Maven build (called by maven-antrun-plugin in generate-sources).

1. Puts each AAR's classes.jar (and libs/*.jar) on the class paths: main AARs into target/classes,
   test-only AARs into target/test-classes.
2. Copies the AARs' res folders and rewrites the few constructs that Debian's aapt v1 refuses.
3. Runs aapt on src/main/res + the AARs' res: R.java for com.m360.android, every app package that
   uses its own R, and each AAR's package; and target/resources.ap_ for Robolectric.
4. Writes com/android/tools/test_config.properties, which tells Robolectric where these are.
"""
import os, re, shutil, subprocess, sys, zipfile

base = os.path.abspath(sys.argv[1])
target = os.path.join(base, 'target')
aar_dir = os.path.join(target, 'aar')
res_root = os.path.join(target, 'aar-res')
r_out = os.path.join(target, 'generated-sources', 'r')
framework = '/usr/share/android-framework-res/framework-res.apk'
src = os.path.join(base, 'src', 'main', 'java')
# Its R.java is given (ids pinned in res/values/public.xml), so aapt must not write another.
GIVEN_R = {'com.m360.android.history'}


def aars(kind):
    folder = os.path.join(aar_dir, kind)
    return sorted(f for f in os.listdir(folder) if f.endswith('.aar')) if os.path.isdir(folder) else []


def extract_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with zipfile.ZipFile(z.open(name)) as jar:
                    for entry in jar.namelist():
                        if not entry.endswith('/') and not entry.startswith('META-INF/versions/'):
                            jar.extract(entry, out)


def fix_values(text):
    text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>', r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar"/>')

    def drop_format(m):
        return re.sub(r'<attr format="[^"]*" (name="android:[^"]+")|<attr (name="android:[^"]+") format="[^"]*"',
                      lambda a: '<attr %s' % (a.group(1) or a.group(2)), m.group(0))
    return re.sub(r'<declare-styleable.*?</declare-styleable>', drop_format, text, flags=re.S)


def copy_res(aar, name):
    out = os.path.join(res_root, name)
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
        if not names:
            return None, None
        package = re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode()
        for n in names:
            folder = n.split('/')[1]
            version = re.search(r'-v(\d+)', folder)
            if version and int(version.group(1)) >= 30:
                continue
            z.extract(n, out)
    res = os.path.join(out, 'res')
    macros = {}
    for folder, _, files in os.walk(res):
        for f in files:
            if f.endswith('.xml'):
                text = open(os.path.join(folder, f), encoding='utf-8').read()
                macros.update(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    for folder, _, files in os.walk(res):
        for f in files:
            if not f.endswith('.xml'):
                continue
            path = os.path.join(folder, f)
            text = open(path, encoding='utf-8').read()
            new = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', text)
            for _ in range(3):
                new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], new)
            if os.path.basename(folder).startswith('values'):
                new = fix_values(new)
            elif os.path.basename(folder).startswith('layout'):
                new = new.replace('"@id/', '"@+id/')
            if new != text:
                open(path, 'w', encoding='utf-8').write(new)
    return res, package


def app_packages():
    found = set()
    for folder, _, files in os.walk(src):
        for f in files:
            if not f.endswith(('.kt', '.java')):
                continue
            text = open(os.path.join(folder, f), encoding='utf-8').read()
            found.update(re.findall(r'^import (com\.m360[\w.]*)\.R;?$', text, re.M))
            own = re.search(r'^package ([\w.]+)', text, re.M)
            if own and not re.search(r'^import [\w.]+\.R;?$', text, re.M) and re.search(r'(?<![\w.])R\.[a-z]+\.\w', text):
                found.add(own.group(1))
    # com.m360.mobile.certificate.R is used fully qualified.
    return (found | {'com.m360.mobile.certificate'}) - GIVEN_R - {'com.m360.android'}


def main():
    stamp = os.path.join(target, 'aar-extracted.stamp')
    main_aars, test_aars = aars('main'), aars('test')
    packages = set()
    if not os.path.exists(stamp):
        shutil.rmtree(res_root, ignore_errors=True)
        for a in main_aars:
            extract_classes(os.path.join(aar_dir, 'main', a), os.path.join(target, 'classes'))
            res, package = copy_res(os.path.join(aar_dir, 'main', a), a[:-4])
            if package:
                packages.add(package)
        for a in test_aars:
            if a not in main_aars:
                extract_classes(os.path.join(aar_dir, 'test', a), os.path.join(target, 'test-classes'))
        with open(stamp, 'w') as s:
            s.write('\n'.join(sorted(packages)))
    packages = set(open(stamp).read().split())
    extra_res = [os.path.join(res_root, a[:-4], 'res') for a in main_aars
                 if os.path.isdir(os.path.join(res_root, a[:-4], 'res'))]
    lstar = os.path.join(res_root, 'lstar', 'res', 'values')
    os.makedirs(lstar, exist_ok=True)
    with open(os.path.join(lstar, 'values.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n'
                '    <attr name="android_lStar" format="float"/>\n</resources>\n')
    packages |= app_packages()
    shutil.rmtree(r_out, ignore_errors=True)
    os.makedirs(r_out)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
               '-M', os.path.join(base, 'src', 'main', 'AndroidManifest.xml'),
               '-S', os.path.join(base, 'src', 'main', 'res')]
    for res in extra_res + [os.path.dirname(lstar)]:
        command += ['-S', res]
    command += ['-I', framework, '-J', r_out, '--extra-packages', ':'.join(sorted(packages)),
                '-F', os.path.join(target, 'resources.ap_')]
    subprocess.run(command, check=True)
    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % os.path.join(base, 'src', 'main', 'AndroidManifest.xml'))
        f.write('android_resource_apk=%s\n' % os.path.join(target, 'resources.ap_'))
        f.write('android_custom_package=com.m360.android\n')


if __name__ == '__main__':
    main()
