#!/usr/bin/env python3
"""Unpacks the AAR dependencies and links all resources with Debian's aapt.

Called by Maven (generate-sources) with the target directory. Classes of the main AARs go into
target/classes (so javac and the tests see them), those of test-only AARs into
target/aar-test-classes; R sources go to target/generated-sources/r; the resources apk and the
merged manifest are named in com/android/tools/test_config.properties for Robolectric.
"""
import os, re, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

target = os.path.abspath(sys.argv[1])
root = os.path.dirname(target)
ANDROID = "http://schemas.android.com/apk/res/android"
ET.register_namespace("android", ANDROID)
ET.register_namespace("tools", "http://schemas.android.com/tools")
APP = "com.jalvatro.doghelper"


def paths(name):
    text = open(os.path.join(target, name)).read().strip()
    return [p for p in text.split(os.pathsep) if p]


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for n in z.namelist():
            if not n.startswith("META-INF/") and not n.endswith("/"):
                z.extract(n, dest)


def unpack(aar, classes_dir):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(target, "aars", name)
    if not os.path.exists(os.path.join(out, ".done")):
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        res = os.path.join(out, "res")
        for d, _, files in os.walk(res):
            for f in files:
                if f.endswith(".xml"):
                    fix_res(os.path.join(d, f), os.path.basename(d).startswith("values"))
        open(os.path.join(out, ".done"), "w").close()
    libs = os.path.join(out, "libs")
    jars = [os.path.join(libs, j) for j in sorted(os.listdir(libs))] if os.path.isdir(libs) else []
    for jar in [os.path.join(out, "classes.jar")] + jars:
        if jar.endswith(".jar") and os.path.exists(jar):
            extract_jar(jar, classes_dir)
    return out


def fix_res(path, values):
    """Rewrites what aapt v1 rejects in XML written for aapt2."""
    text = open(path, encoding="utf-8").read()
    new = text
    if values:
        new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", new)
        new = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", new)
    else:
        new = new.replace('"@id/', '"@+id/')
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


def merge_manifest(libs):
    tree = ET.parse(os.path.join(root, "src/main/AndroidManifest.xml"))
    app = tree.getroot().find("application")
    for lib in libs:
        m = os.path.join(lib, "AndroidManifest.xml")
        if not os.path.exists(m):
            continue
        text = open(m, encoding="utf-8").read().replace("${applicationId}", APP)
        lib_app = ET.fromstring(text).find("application")
        if lib_app is not None:
            for child in lib_app:
                if child.tag in ("activity", "provider", "service", "receiver"):
                    app.append(child)
    out = os.path.join(target, "AndroidManifest.xml")
    tree.write(out, encoding="utf-8", xml_declaration=True)
    return out


def main():
    classes = os.path.join(target, "classes")
    main_aars = paths("aar-main.txt")
    test_aars = [p for p in paths("aar-all.txt") if p not in main_aars]
    libs = [unpack(a, classes) for a in main_aars]
    for a in test_aars:
        unpack(a, os.path.join(target, "aar-test-classes"))
    packages = ["com.fm.gq.permissioncheck"]
    res_dirs = []
    for lib in libs:
        res = os.path.join(lib, "res")
        rtxt = os.path.join(lib, "R.txt")
        has_res = os.path.isdir(res) and os.listdir(res)
        if has_res:
            res_dirs += ["-S", res]
        if has_res or (os.path.exists(rtxt) and os.path.getsize(rtxt) > 0):
            pkg = ET.parse(os.path.join(lib, "AndroidManifest.xml")).getroot().get("package")
            if pkg and pkg not in packages:
                packages.append(pkg)
    manifest = merge_manifest(libs)
    gen = os.path.join(target, "generated-sources", "r")
    os.makedirs(gen, exist_ok=True)
    apk = os.path.join(target, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
           "-S", os.path.join(root, "src/main/res")] + res_dirs + [
           "-I", "/usr/share/android-framework-res/framework-res.apk", "-J", gen,
           "--extra-packages", ":".join(packages), "-F", apk]
    assets = os.path.join(root, "src/main/assets")
    if os.path.isdir(assets):
        cmd[3:3] = ["-A", assets]
    result = subprocess.run(cmd, capture_output=True, text=True)
    errors = "\n".join(l for l in result.stderr.splitlines() if "iCCP" not in l)
    if result.returncode != 0:
        sys.exit("aapt failed:\n" + errors)
    config = os.path.join(target, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=%s\n"
                % (apk, manifest, APP))


main()
