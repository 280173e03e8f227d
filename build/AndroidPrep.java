// Build step run by exec-maven-plugin in generate-sources (JDK only): Maven puts no AAR on a class path, so this
// unpacks each AAR's classes into the class output, gives the AARs' res/ to Debian's aapt (API 29 framework),
// which compiles the app's resources into the apk Robolectric reads and makes the libraries' R classes, and checks
// that the app's hand-written R.java still holds the ids aapt gives.
// usage: java AndroidPrep.java <basedir> <aar dir> <class output dir> [main [excluded sources]]
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class AndroidPrep {
    /**
     * Set once by main from the first argument before any other method runs; resources and
     * appSources resolve every output path under target, so calling them without main leaves both
     * null.
     */
    static Path base, target;

    /**
     * Unpacking runs for both the main and the test pass, while aapt, the R classes and the app
     * source copy run only when the fourth argument is exactly "main". The unpack step is skipped
     * when the stamp file already lists the same AAR names.
     */
    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]);
        target = base.resolve("target");
        Path aarDir = Paths.get(args[1]);
        Path out = Paths.get(args[2]);
        boolean main = args.length > 3 && args[3].equals("main");
        List<Path> aars = new ArrayList<>();
        // A missing AAR directory gives an empty list. Sorting fixes the stamp text, and fixes the
        // unpack order, so a later AAR's file overwrites an earlier AAR's file with the same path.
        if (Files.isDirectory(aarDir)) try (Stream<Path> s = Files.list(aarDir)) {
            s.filter(p -> p.toString().endsWith(".aar")).sorted().forEach(aars::add);
        }
        // Each pass has its own stamp, so main and test can share one output directory. The stamp
        // holds the AAR file names joined by newlines; only the names are compared, not the
        // archive contents.
        Path stamp = out.resolve(".aars-" + (main ? "main" : "test"));
        String list = aars.stream().map(p -> p.getFileName().toString()).collect(Collectors.joining("\n"));
        if (!(Files.exists(stamp) && Files.readString(stamp).equals(list))) {
            Files.createDirectories(out);
            // Service files from every jar are gathered here and written after all jars are
            // unpacked. Each service path therefore ends up listing the providers of all jars,
            // instead of keeping only the last jar's copy.
            Map<String, StringBuilder> services = new TreeMap<>();
            for (Path aar : aars) unpackClasses(aar, out, services);
            for (Map.Entry<String, StringBuilder> e : services.entrySet()) {
                Path f = out.resolve(e.getKey());
                Files.createDirectories(f.getParent());
                Files.writeString(f, e.getValue().toString());
            }
            // The stamp is written only after every class and service file is on disk, so a run
            // that throws earlier is redone in full next time.
            Files.writeString(stamp, list);
        }
        if (main) {
            // resources runs before appSources. Its checkIds call throws on id drift, and the app
            // sources are then not copied.
            resources(aars, out);
            appSources(args.length > 4 ? args[4] : "");
        }
    }

    // The compile reads the sources from target/app-src: src/main/java and stubs/ less pom.xml's build.excludes.
    static void appSources(String excludes) throws IOException {
        // Excludes are whitespace-separated paths relative to the base directory, such as
        // src/main/java/a/B.kt, because they are matched against base.relativize of each walked
        // file.
        Set<String> out = new HashSet<>();
        for (String line : excludes.split("\\s+")) if (!line.isBlank()) out.add(line.trim());
        Path dest = target.resolve("app-src");
        // The old copy is removed first. Otherwise a newly excluded file would remain, and
        // Files.copy without REPLACE_EXISTING would throw on a file that is already there.
        deleteTree(dest);
        for (String root : List.of("src/main/java", "stubs")) {
            Path src = base.resolve(root);
            if (!Files.isDirectory(src)) continue;
            try (Stream<Path> s = Files.walk(src)) {
                for (Path p : (Iterable<Path>) s::iterator) {
                    String rel = base.relativize(p).toString();
                    if (Files.isDirectory(p) || out.contains(rel)) continue;
                    Path t = dest.resolve(rel);
                    Files.createDirectories(t.getParent());
                    Files.copy(p, t);
                }
            }
        }
    }

    /**
     * Only classes.jar and the jars under libs/ are read. They are streamed straight from the AAR
     * without being extracted to disk, and the AAR's name without .aar becomes the stem used to
     * rename Kotlin module files.
     */
    static void unpackClasses(Path aar, Path out, Map<String, StringBuilder> services) throws IOException {
        String stem = aar.getFileName().toString().replace(".aar", "");
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream in = new ZipInputStream(zip.getInputStream(e))) {
                        unpackJar(in, out, stem, services);
                    }
                }
            }
        }
    }

    static void unpackJar(ZipInputStream in, Path out, String stem, Map<String, StringBuilder> services) throws IOException {
        for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
            String n = e.getName();
            // Manifests are skipped so that one jar's manifest does not overwrite another's.
            // Module descriptors are dropped and are not copied into the shared class output.
            if (e.isDirectory() || n.endsWith("module-info.class") || n.equals("META-INF/MANIFEST.MF")) continue;
            // On a ZipInputStream, readAllBytes reads only the current entry, up to the next entry
            // boundary.
            byte[] data = in.readAllBytes();
            if (n.startsWith("META-INF/services/")) {
                // The appended newline keeps the last line of one jar's service file from joining
                // the first line of the next jar's file.
                services.computeIfAbsent(n, k -> new StringBuilder()).append(new String(data)).append('\n');
                continue;
            }
            // Two AARs can ship the same module file name. With stem core-1.0,
            // META-INF/x.kotlin_module becomes META-INF/x_core-1.0.kotlin_module, so neither file
            // overwrites the other.
            if (n.endsWith(".kotlin_module")) n = n.replace(".kotlin_module", "_" + stem + ".kotlin_module");
            Path f = out.resolve(n);
            Files.createDirectories(f.getParent());
            Files.write(f, data);
        }
    }

    static void resources(List<Path> aars, Path classes) throws Exception {
        Path android = target.resolve("android");
        Path libRes = android.resolve("lib-res");
        List<String> resDirs = new ArrayList<>();
        Set<String> packages = new TreeSet<>();
        // The framework attribute names are loaded before any XML is copied, because readable
        // needs them to drop what API 29 lacks.
        Set<String> frameworkAttrs = frameworkAttrs(android);
        for (Path aar : aars) {
            String stem = aar.getFileName().toString().replace(".aar", "");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry m = zip.getEntry("AndroidManifest.xml");
                String pkg = null;
                if (m != null) {
                    // The package attribute is taken from the manifest text with a regex. When
                    // there is no manifest or no match, pkg stays null and the AAR adds no extra R
                    // package.
                    Matcher mm = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(m).readAllBytes()));
                    if (mm.find()) pkg = mm.group(1);
                }
                boolean hasRes = false;
                // Each AAR gets its own directory, lib-res/<stem>/res/..., so files with the same
                // resource path in different AARs stay apart.
                Path dir = libRes.resolve(stem);
                for (ZipEntry e : Collections.list(zip.entries())) {
                    if (!e.getName().startsWith("res/") || e.isDirectory()) continue;
                    hasRes = true;
                    Path f = dir.resolve(e.getName());
                    Files.createDirectories(f.getParent());
                    byte[] data = zip.getInputStream(e).readAllBytes();
                    // Only XML resources are rewritten by readable; images and other files are
                    // written unchanged.
                    if (e.getName().endsWith(".xml")) data = readable(new String(data), frameworkAttrs).getBytes();
                    Files.write(f, data);
                }
                if (pkg != null) packages.add(pkg);
                // An AAR that contains no res/ files adds no -S directory, even if it has a
                // package.
                if (hasRes) resDirs.add(dir.resolve("res").toString());
            }
        }
        Path rGen = android.resolve("r-gen");
        deleteTree(rGen);
        Files.createDirectories(rGen);
        // -m creates package directories under the -J output, and -f overwrites existing output.
        // --no-crunch skips PNG processing, and -0 ttf stores fonts uncompressed.
        // --auto-add-overlay accepts resources that exist only in a later -S directory.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-crunch", "-0", "ttf",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-F", android.resolve("resources.apk").toString(), "-J", rGen.toString(),
                "-S", base.resolve("src/main/res").toString()));
        // aapt gives the first -S directory precedence, so the app's src/main/res overrides
        // library resources, and libraries override one another in sorted AAR order.
        for (String d : resDirs) { cmd.add("-S"); cmd.add(d); }
        // The app's own R comes from the -M manifest package. --extra-packages makes aapt write
        // one more R.java with the same ids for each library package, joined by colons.
        packages.remove("com.braneno.app");
        if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
        run(cmd);
        // The libraries' R classes are compiled here; the app's own R.java stays the hand-written one.
        List<String> sources = new ArrayList<>();
        try (Stream<Path> s = Files.walk(rGen)) {
            s.filter(p -> p.toString().endsWith("R.java") && !p.equals(rGen.resolve("com/braneno/app/R.java")))
                    .forEach(p -> sources.add(p.toString()));
        }
        // Example: the line ColorStateListItem_lStar=3; gains a line
        // ColorStateListItem_android_lStar=3; after it, with the same index. The contains check
        // stops the alias from being added twice on a later run.
        for (String src : sources) {
            Path p = Paths.get(src);
            String text = Files.readString(p);
            // core's code reads the lStar item of ColorStateListItem, an attribute the API 29 framework lacks.
            if (!text.contains("ColorStateListItem_android_lStar"))
                text = text.replaceFirst("(public static final int ColorStateListItem_lStar=(\\w+);)",
                        "$1\n        public static final int ColorStateListItem_android_lStar=$2;");
            Files.writeString(p, text);
        }
        Path rClasses = android.resolve("r-classes");
        deleteTree(rClasses);
        Files.createDirectories(rClasses);
        List<String> javac = new ArrayList<>(List.of("javac", "-nowarn", "-encoding", "UTF-8", "-d", rClasses.toString()));
        javac.addAll(sources);
        // javac is skipped when there are no library R files, since it fails when called without
        // sources.
        if (!sources.isEmpty()) run(javac);
        // The compiled R classes are copied next to the unpacked AAR classes. REPLACE_EXISTING
        // lets later runs overwrite them.
        copyTree(rClasses, classes);
        // The build fails here if the hand-written R.java no longer matches aapt's ids, before the
        // test config is written.
        checkIds(rGen.resolve("com/braneno/app/R.java"), base.resolve("src/main/java/com/braneno/app/R.java"));
        Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(config.getParent());
        // This properties file is placed on the test class path. It points the test runtime at the
        // app manifest, the resources.apk just built, and the app package.
        Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + android.resolve("resources.apk") + "\n"
                + "android_custom_package=com.braneno.app\n");
    }

    /**
     * The aapt dump is cached in framework-attrs.txt and is run only when that file is missing.
     * Output is read fully before waitFor so the process cannot block on a full pipe, and a match
     * such as android:attr/textColor stores textColor.
     */
    static Set<String> frameworkAttrs(Path android) throws Exception {
        Path dump = android.resolve("framework-attrs.txt");
        if (!Files.exists(dump)) {
            Files.createDirectories(android);
            Process p = new ProcessBuilder("aapt", "dump", "resources", "/usr/share/android-framework-res/framework-res.apk")
                    .redirectErrorStream(true).start();
            Set<String> names = new TreeSet<>();
            Matcher m = Pattern.compile("android:attr/(\\w+)").matcher(new String(p.getInputStream().readAllBytes()));
            while (m.find()) names.add(m.group(1));
            p.waitFor();
            Files.write(dump, names);
        }
        return new HashSet<>(Files.readAllLines(dump));
    }

    // aapt v1 wants ids as items and knows only the framework attributes of API 29.
    static String readable(String xml, Set<String> attrs) {
        // Example: <id name="title"/> becomes <item type="id" name="title"/>. This runs before the
        // attribute filter, which does not touch these tags.
        xml = xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        // Every name after an android: prefix is collected, including names inside values. Such a
        // name only matters if one of the three removal patterns below matches it.
        Matcher m = Pattern.compile("android:(\\w+)").matcher(xml);
        Set<String> missing = new TreeSet<>();
        while (m.find()) if (!attrs.contains(m.group(1))) missing.add(m.group(1));
        for (String a : missing) {
            // For a missing attribute such as lStar, this removes a style item whose body has no
            // child tags, a declare-styleable <attr> reference, and an inline android:lStar="..."
            // attribute along with its leading whitespace.
            xml = xml.replaceAll("<item name=\"android:" + a + "\"[^>]*>[^<]*</item>", "")
                    .replaceAll("<attr name=\"android:" + a + "\"\\s*/>", "")
                    .replaceAll("\\s+android:" + a + "=\"[^\"]*\"", "");
        }
        return xml;
    }

    /**
     * Only ids listed in the hand-written file are checked, so ids that exist only in aapt's
     * output are ignored. An id aapt did not produce shows as null in the drift message.
     */
    static void checkIds(Path generated, Path handWritten) throws IOException {
        Map<String, String> gen = ids(Files.readString(generated));
        Map<String, String> hand = ids(Files.readString(handWritten));
        List<String> drift = new ArrayList<>();
        for (Map.Entry<String, String> e : hand.entrySet())
            // aapt v1 needs attr as the first type (0x7f01), where R.java has anim; R.anim is read nowhere.
            if (!e.getKey().startsWith("anim.") && !e.getValue().equals(gen.get(e.getKey()))) drift.add(e.getKey() + " " + e.getValue() + " != " + gen.get(e.getKey()));
        if (!drift.isEmpty()) throw new IllegalStateException("R.java ids drift from aapt's:\n" + String.join("\n", drift));
    }

    /**
     * Keys are the innermost class name from the latest "class X" line plus the field name, such
     * as string.app_name. Values are decimal text from Long.decode, so hex and decimal forms of
     * the same id compare equal. int[] styleable arrays fail the pattern and are left out.
     */
    static Map<String, String> ids(String java) {
        Map<String, String> ids = new HashMap<>();
        String type = "";
        for (String line : java.split("\n")) {
            Matcher c = Pattern.compile("class (\\w+)").matcher(line);
            if (c.find()) type = c.group(1);
            Matcher f = Pattern.compile("static (?:final )?int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+|\\d+);").matcher(line);
            if (f.find()) ids.put(type + "." + f.group(1), String.valueOf(Long.decode(f.group(2))));
        }
        return ids;
    }

    static void run(List<String> cmd) throws Exception {
        // inheritIO sends aapt and javac output to the build log. The error message names only the
        // first three arguments, such as "aapt package -f".
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("failed: " + String.join(" ", cmd.subList(0, 3)));
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // Files.walk visits a directory before its contents, so each target directory
                // exists before files are copied into it.
                Path t = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(t);
                else Files.copy(p, t, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse ordering places every path after its children, so each directory is already
            // empty when it is deleted. A missing directory is left alone.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
