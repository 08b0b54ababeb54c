#!/usr/bin/env python3
"""Build steps that Maven has no plugin for; the pom runs this in generate-sources.

1. Unpacks every AAR that maven-dependency-plugin copied to target/aar: its classes.jar into
   target/classes, its res/ and assets/ for aapt.
2. Links src/main/res with the AARs' resources using Debian's aapt (v1), which writes the R classes
   to target/generated-sources/r and the resource table to target/resources.ap_.
3. Copies src/main/java to target/generated-sources/app, leaving out the files that
   tools/excluded.txt names (the files that stay out of the build; the README says why).
4. Writes Robolectric's test_config.properties, so tests run on the real manifest and resources.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
t = 'target'
for d in ('classes', 'generated-sources/r', 'test-classes/com/android/tools'):
    os.makedirs(os.path.join(t, d), exist_ok=True)
assets = os.path.join(t, 'assets')
shutil.rmtree(assets, ignore_errors=True)
os.makedirs(assets)
if os.path.isdir('src/main/assets'):
    shutil.copytree('src/main/assets', assets, dirs_exist_ok=True)

res, pkgs = [], []
for f in sorted(glob.glob(t + '/aar/*.aar')):
    a = f[:-4]
    shutil.rmtree(a, ignore_errors=True)
    with zipfile.ZipFile(f) as z:
        z.extractall(a)
    jars = [os.path.join(a, 'classes.jar')] + glob.glob(a + '/libs/*.jar')
    for j in jars:
        if os.path.isfile(j):
            with zipfile.ZipFile(j) as z:
                z.extractall(os.path.join(t, 'classes'))
    if os.path.isdir(a + '/res'):
        res += ['-S', a + '/res']
    if os.path.isdir(a + '/assets'):
        shutil.copytree(a + '/assets', assets, dirs_exist_ok=True)
    m = re.search(r'package="([^"]+)"', open(a + '/AndroidManifest.xml', encoding='utf-8').read())
    if m and m.group(1) not in pkgs:
        pkgs.append(m.group(1))
subprocess.run([sys.executable, 'tools/fixres.py', t + '/aar'], check=True)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
       '-S', 'src/main/res'] + res + ['-A', assets, '-I', FRAMEWORK, '-J', t + '/generated-sources/r',
       '-F', t + '/resources.ap_']
if pkgs:
    cmd += ['--extra-packages', ':'.join(pkgs)]
subprocess.run(cmd, check=True)

# The filtered copy of the sources: a line of tools/excluded.txt is a path under src/main/java
# (a file, or a folder ending in /); text after # is a comment.
app = os.path.join(t, 'generated-sources', 'app')
shutil.rmtree(app, ignore_errors=True)
excluded = []
for line in open('tools/excluded.txt', encoding='utf-8'):
    line = line.split('#', 1)[0].strip()
    if line:
        excluded.append(line)
for dirpath, _, files in os.walk('src/main/java'):
    for name in files:
        src = os.path.join(dirpath, name)
        rel = os.path.relpath(src, 'src/main/java')
        if any(rel == e or (e.endswith('/') and rel.startswith(e)) for e in excluded):
            continue
        dst = os.path.join(app, rel)
        os.makedirs(os.path.dirname(dst), exist_ok=True)
        shutil.copy2(src, dst)

with open(t + '/test-classes/com/android/tools/test_config.properties', 'w') as f:
    f.write('android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_resource_apk=%s/%s/resources.ap_\n'
            % (root, root, t))
