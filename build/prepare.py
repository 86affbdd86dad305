#!/usr/bin/env python3
"""Build step run by Maven in generate-sources: unpacks the AARs onto the class path, rewrites
ARouter's old support-library names to androidx (as Jetifier does), generates the view bindings
that the sources import, and runs Debian's aapt to make R and the resource apk."""
import os, re, struct, subprocess, zipfile
import xml.etree.ElementTree as ET

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
GEN = os.path.join(T, "generated-sources")
CLASSES = os.path.join(T, "classes")
ANDROID = "{http://schemas.android.com/apk/res/android}"
JETIFY = [(a.encode(), b.encode()) for a, b in [
    ("android/support/v4/app/Fragment", "androidx/fragment/app/Fragment"),
    ("android/support/v4/app/ActivityCompat", "androidx/core/app/ActivityCompat"),
    ("android/support/v4/app/ActivityOptionsCompat", "androidx/core/app/ActivityOptionsCompat"),
    ("android.support.v4.app.Fragment", "androidx.fragment.app.Fragment")]]
CP_SIZES = {3: 5, 4: 5, 5: 9, 6: 9, 7: 3, 8: 3, 9: 5, 10: 5, 11: 5, 12: 5, 15: 4, 16: 3, 17: 5,
            18: 5, 19: 3, 20: 3}


def jetify(data):
    """Rewrites the class names in a class file's constant pool (its UTF-8 entries)."""
    if data[:4] != b"\xca\xfe\xba\xbe":
        return data
    count = struct.unpack(">H", data[8:10])[0]
    out, i, idx = bytearray(data[:10]), 10, 1
    while idx < count:
        tag = data[i]
        if tag == 1:
            n = struct.unpack(">H", data[i + 1:i + 3])[0]
            s = data[i + 3:i + 3 + n]
            for a, b in JETIFY:
                s = s.replace(a, b)
            out += b"\x01" + struct.pack(">H", len(s)) + s
            i += 3 + n
        else:
            out += data[i:i + CP_SIZES[tag]]
            i += CP_SIZES[tag]
            idx += tag in (5, 6)
        idx += 1
    return bytes(out + data[i:])


def unpack_jar(jar, dest, rewrite):
    with zipfile.ZipFile(jar) as z:
        for e in z.infolist():
            if e.is_dir() or not e.filename.endswith((".class", ".kotlin_module")):
                continue
            path = os.path.join(dest, e.filename)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            data = z.read(e)
            with open(path, "wb") as f:
                f.write(jetify(data) if rewrite else data)


def unpack_aars():
    """Returns the res dirs and the packages of the AARs."""
    res_dirs, packages = [], []
    aars = os.path.join(T, "aars")
    for name in sorted(os.listdir(aars)):
        out = os.path.join(T, "aar", name[:-4])
        with zipfile.ZipFile(os.path.join(aars, name)) as z:
            z.extractall(out)
        rewrite = name.startswith("arouter-api")
        jars = [os.path.join(out, "classes.jar")]
        libs = os.path.join(out, "libs")
        if os.path.isdir(libs):
            jars += [os.path.join(libs, j) for j in os.listdir(libs) if j.endswith(".jar")]
        for jar in jars:
            if os.path.exists(jar):
                unpack_jar(jar, CLASSES, rewrite)
        res = os.path.join(out, "res")
        if os.path.isdir(res) and os.listdir(res):
            for d in os.listdir(res):
                for f in os.listdir(os.path.join(res, d)) if d.startswith("values") else []:
                    p = os.path.join(res, d, f)
                    text = open(p, encoding="utf-8").read()
                    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                    if fixed != text:
                        open(p, "w", encoding="utf-8").write(fixed)
            res_dirs.append(res)
        rtxt = os.path.join(out, "R.txt")
        if res in res_dirs or os.path.exists(rtxt) and os.path.getsize(rtxt):
            manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
            packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return res_dirs, packages


def build_processor():
    """Merges arouter-compiler and its libraries into one jetified processor jar."""
    d = os.path.join(T, "processor")
    target = os.path.join(d, "processor.jar")
    seen, services = set(), {}
    with zipfile.ZipFile(target, "w") as out:
        for jar in sorted(j for j in os.listdir(d) if j.endswith(".jar") and j != "processor.jar"):
            with zipfile.ZipFile(os.path.join(d, jar)) as z:
                for e in z.infolist():
                    if e.is_dir() or e.filename in seen:
                        continue
                    data = z.read(e)
                    if e.filename.startswith("META-INF/services/"):
                        services[e.filename] = services.get(e.filename, b"") + data + b"\n"
                        continue
                    seen.add(e.filename)
                    out.writestr(e.filename, jetify(data) if e.filename.endswith(".class") else data)
        for name, data in services.items():
            out.writestr(name, data)


def java_type(tag):
    if "." in tag:
        return tag
    if tag in ("View", "ViewStub", "SurfaceView", "TextureView"):
        return "android.view." + tag
    return ("android.webkit." if tag == "WebView" else "android.widget.") + tag


def camel(name):
    parts = name.split("_")
    return parts[0] + "".join(p[:1].upper() + p[1:] for p in parts[1:])


def binding_source(package, cls, layout, root):
    root_type = java_type(root.tag)
    fields, lookups = [], []
    for el in root.iter():
        rid = el.get(ANDROID + "id", "")
        if not rid.startswith("@+id/") and not rid.startswith("@id/"):
            continue
        name = rid.split("/", 1)[1]
        if any(f[1] == camel(name) for f in fields):
            continue
        fields.append((java_type(el.tag), camel(name), name, el is root))
    params = ", ".join(["@NonNull %s rootView" % root_type] +
                       ["@NonNull %s %s" % (t, f) for t, f, _, _ in fields])
    body = []
    for t, f, name, is_root in fields:
        if is_root:
            body.append("      %s %s = (%s) rootView;\n" % (t, f, t))
            continue
        lookups.append(f)
        body.append("      id = R.id.%s;\n      %s %s = ViewBindings.findChildViewById(rootView, id);\n"
                     "      if (%s == null) {\n        break missingId;\n      }\n\n" % (name, t, f, f))
    ret = "new %s((%s) rootView%s)" % (cls, root_type, "".join(", " + f for _, f, _, _ in fields))
    if lookups:
        bind = ("    int id;\n    missingId: {\n%s      return %s;\n    }\n"
                "    String missingId = rootView.getResources().getResourceName(id);\n"
                "    throw new NullPointerException(\"Missing required view with ID: \".concat(missingId));\n"
                % ("".join(body), ret))
    else:
        bind = ("    if (rootView == null) {\n      throw new NullPointerException(\"rootView\");\n    }\n"
                "%s    return %s;\n" % ("".join(body), ret))
    return ("package %s.databinding;\n\n"
            "import android.view.LayoutInflater;\nimport android.view.View;\nimport android.view.ViewGroup;\n"
            "import androidx.annotation.NonNull;\nimport androidx.annotation.Nullable;\n"
            "import androidx.viewbinding.ViewBinding;\nimport androidx.viewbinding.ViewBindings;\n"
            "import %s.R;\n\n"
            "public final class %s implements ViewBinding {\n  @NonNull\n  private final %s rootView;\n\n%s"
            "  private %s(%s) {\n    this.rootView = rootView;\n%s  }\n\n"
            "  @Override\n  @NonNull\n  public %s getRoot() {\n    return rootView;\n  }\n\n"
            "  @NonNull\n  public static %s inflate(@NonNull LayoutInflater inflater) {\n"
            "    return inflate(inflater, null, false);\n  }\n\n"
            "  @NonNull\n  public static %s inflate(@NonNull LayoutInflater inflater,\n"
            "      @Nullable ViewGroup parent, boolean attachToParent) {\n"
            "    View root = inflater.inflate(R.layout.%s, parent, false);\n"
            "    if (attachToParent) {\n      parent.addView(root);\n    }\n    return bind(root);\n  }\n\n"
            "  @NonNull\n  public static %s bind(@NonNull View rootView) {\n%s  }\n}\n"
            % (package, package, cls, root_type,
               "".join("  @NonNull\n  public final %s %s;\n\n" % (t, f) for t, f, _, _ in fields),
               cls, params, "".join("    this.%s = %s;\n" % (f, f) for _, f, _, _ in fields),
               root_type, cls, cls, layout, cls, bind))


def sources():
    for top in ("src/main/java", "stubs"):
        for d, _, files in os.walk(os.path.join(ROOT, top)):
            for f in files:
                if f.endswith((".java", ".kt")):
                    yield os.path.join(d, f)


def generate_bindings():
    """Writes each imported binding that no source file holds; returns the R packages used."""
    r_packages, wanted = set(), set()
    for path in sources():
        text = open(path, encoding="utf-8").read()
        r_packages.update(re.findall(r"^import ([\w.]+)\.R\b", text, re.M))
        wanted.update(re.findall(r"^import ([\w.]+)\.databinding\.(\w+)Binding\b", text, re.M))
    out = os.path.join(GEN, "viewbinding")
    for package, name in sorted(wanted):
        rel = os.path.join(*package.split("."), "databinding", name + "Binding.java")
        r_packages.add(package)
        if os.path.exists(os.path.join(ROOT, "src/main/java", rel)):
            continue
        layout = re.sub(r"(?<!^)([A-Z])", r"_\1", name).lower()
        root = ET.parse(os.path.join(ROOT, "src/main/res/layout", layout + ".xml")).getroot()
        os.makedirs(os.path.dirname(os.path.join(out, rel)), exist_ok=True)
        with open(os.path.join(out, rel), "w", encoding="utf-8") as f:
            f.write(binding_source(package, name + "Binding", layout, root))
    return r_packages


def main():
    os.makedirs(CLASSES, exist_ok=True)
    res_dirs, aar_packages = unpack_aars()
    build_processor()
    packages = sorted((generate_bindings() | set(aar_packages)) - {
        re.search(r'package="([^"]+)"', open(os.path.join(ROOT, "src/main/AndroidManifest.xml")).read()).group(1)})
    r_dir = os.path.join(GEN, "r")
    os.makedirs(r_dir, exist_ok=True)
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-S", "src/main/res"]
    for res in res_dirs:
        cmd += ["-S", res]
    cmd += ["-A", "src/main/assets", "-I", "/usr/share/android-framework-res/framework-res.apk",
            "-J", r_dir, "--extra-packages", ":".join(packages), "-F", os.path.join(T, "resources.ap_")]
    subprocess.run(cmd, cwd=ROOT, check=True)


main()
