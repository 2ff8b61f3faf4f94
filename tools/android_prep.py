#!/usr/bin/env python3
"""Build step (generate-sources): puts the AARs' classes on the class path and makes R with aapt.

    python3 tools/android_prep.py BASEDIR TARGET FRAMEWORK_APK FLAT_LIST MAX_API

* Every AAR that copy-dependencies put in target/aar-files is unpacked to target/aars/<name>; its
  classes.jar and libs/*.jar are extracted into target/classes (androidx.test AARs into
  target/test-classes), where both compilers and surefire find them.
* Each AAR's res is copied to target/aar-res/<name>/res, leaving out folders qualified above
  MAX_API and rewriting the aapt2-only syntax that Debian's aapt v1 rejects.
* aapt links src/main/res (first, so it wins) and the AARs' res (in FLAT_LIST order, dependents
  first) against FRAMEWORK_APK: R.java for the app, its extra packages and every library package
  in target/generated-sources/r, and the resource apk target/resources.ap_.
* target/test-classes/com/android/tools/test_config.properties tells Robolectric where they are.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

APP_EXTRA_PACKAGES = ["app", "com.melnetec.ebookreader", "com.telvatix.components.android"]
APP_PACKAGE = "th.or.evtetix.tkread"


def extract_jar(jar, dest):
    with zipfile.ZipFile(jar) as z:
        for name in z.namelist():
            if (name.endswith("/") or name == "module-info.class" or name.startswith("META-INF/versions/")
                    or re.match(r"META-INF/[^/]+\.(SF|RSA|DSA)$", name)):
                continue
            out = os.path.join(dest, name)
            if os.path.exists(out):
                continue
            os.makedirs(os.path.dirname(out), exist_ok=True)
            with open(out, "wb") as f:
                f.write(z.read(name))


def rewrite_values(text):
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*/>", r'<item type="id" name="\1"/>', text)
    text = re.sub(r"<id\s+name=\"([^\"]+)\"\s*>\s*</id>", r'<item type="id" name="\1"/>', text)
    macros = dict(re.findall(r"<macro\s+name=\"([^\"]+)\"\s*>(.*?)</macro>", text, re.S))
    text = re.sub(r"<macro\s+name=\"[^\"]+\"\s*>.*?</macro>", "", text, flags=re.S)
    text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
    text = re.sub(r"(<attr\s[^>]*name=\"android:[^\"]+\"[^>]*?)\s+format=\"[^\"]*\"", r"\1", text)
    text = re.sub(r"(<attr\b[^>]*?)\s+format=\"[^\"]*\"([^>]*name=\"android:[^\"]+\")", r"\1\2", text)
    text = re.sub(r"<dimen\s+name=\"([^\"]+)\"\s*>([^<]*%)</dimen>", r'<item name="\1" type="dimen">\2</item>', text)

    def dedupe(m):
        seen, out = set(), []
        for part in re.split(r"(<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>)", m.group(2), flags=re.S):
            n = re.match(r"<attr\b[^>]*name=\"([^\"]+)\"", part)
            if n:
                if n.group(1) in seen:
                    continue
                seen.add(n.group(1))
            out.append(part)
        return m.group(1) + "".join(out) + m.group(3)
    return re.sub(r"(<declare-styleable\b[^>]*>)(.*?)(</declare-styleable>)", dedupe, text, flags=re.S)


def copy_res(src, dest, max_api):
    for folder in sorted(os.listdir(src)):
        api = re.search(r"-v(\d+)(?:-|$)", folder)
        if api and int(api.group(1)) > max_api:
            continue
        for path in glob.glob(os.path.join(src, folder, "*")):
            out = os.path.join(dest, folder, os.path.basename(path))
            os.makedirs(os.path.dirname(out), exist_ok=True)
            if path.endswith(".xml"):
                text = open(path, encoding="utf-8").read()
                text = rewrite_values(text) if folder.startswith("values") else re.sub(r"\"@id/", "\"@+id/", text)
                open(out, "w", encoding="utf-8").write(text)
            else:
                shutil.copyfile(path, out)


def main(basedir, target, framework, flat_list, max_api):
    aar_files = sorted(glob.glob(os.path.join(target, "aar-files", "*.aar")))
    stamp = os.path.join(target, "aars", ".stamp")
    signature = "\n".join(os.path.basename(f) for f in aar_files)
    if not os.path.exists(stamp) or open(stamp).read() != signature:
        for d in ("classes", "test-classes", "aars", "aar-res", "generated-sources/r"):
            shutil.rmtree(os.path.join(target, d), ignore_errors=True)
        for aar in aar_files:
            name = os.path.basename(aar)[:-4]
            out = os.path.join(target, "aars", name)
            zipfile.ZipFile(aar).extractall(out)
            manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
            package = re.search(r"package=\"([^\"]+)\"", manifest).group(1)
            dest = os.path.join(target, "test-classes" if package.startswith("androidx.test") else "classes")
            for jar in [os.path.join(out, "classes.jar")] + sorted(glob.glob(os.path.join(out, "libs", "*.jar"))):
                if os.path.exists(jar):
                    extract_jar(jar, dest)
            if os.path.isdir(os.path.join(out, "res")):
                copy_res(os.path.join(out, "res"), os.path.join(target, "aar-res", name, "res"), max_api)
        open(stamp, "w").write(signature)

    order = [f"{line.split(':')[1]}-{line.split(':')[2]}" for line in open(flat_list) if line.strip()]
    names = sorted(os.listdir(os.path.join(target, "aars")), key=lambda n: order.index(n) if n in order else len(order))
    packages, res_dirs = list(APP_EXTRA_PACKAGES), []
    for name in names:
        out = os.path.join(target, "aars", name)
        if not os.path.isdir(out):
            continue
        rtxt = os.path.join(out, "R.txt")
        package = re.search(r"package=\"([^\"]+)\"", open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()).group(1)
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0 and package not in packages and not package.startswith("androidx.test"):
            packages.append(package)
        if os.path.isdir(os.path.join(target, "aar-res", name, "res")):
            res_dirs.append(os.path.join(target, "aar-res", name, "res"))

    rdir = os.path.join(target, "generated-sources", "r")
    os.makedirs(rdir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", os.path.join(basedir, "src/main/AndroidManifest.xml"),
           "-I", framework, "-J", rdir, "-F", os.path.join(target, "resources.ap_"), "-S", os.path.join(basedir, "src/main/res")]
    for res in res_dirs:
        cmd += ["-S", res]
    assets = os.path.join(basedir, "src/main/assets")
    if not os.path.isdir(assets):
        assets = os.path.join(target, "empty-assets")
        os.makedirs(assets, exist_ok=True)
    else:
        cmd += ["-A", assets]
    cmd += ["--extra-packages", ":".join(packages)]
    if subprocess.run(cmd).returncode != 0:
        sys.exit("aapt failed: see its errors above")

    config = os.path.join(target, "test-classes", "com", "android", "tools", "test_config.properties")
    os.makedirs(os.path.dirname(config), exist_ok=True)
    with open(config, "w") as f:
        f.write(f"android_resource_apk={os.path.join(target, 'resources.ap_')}\n"
                f"android_merged_manifest={os.path.join(basedir, 'src/main/AndroidManifest.xml')}\n"
                f"android_merged_assets={assets}\n"
                f"android_custom_package={APP_PACKAGE}\n")


if __name__ == "__main__":
    main(sys.argv[1], sys.argv[2], sys.argv[3], sys.argv[4], int(sys.argv[5]))
