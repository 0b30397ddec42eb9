/*
 * Rewrites the resource XML of unzipped Android libraries so the older aapt linker accepts them,
 * and later cuts the app's generated R class down to one R class per library package. The rewrite
 * mode makes two passes over the same sorted folder list. The first pass gathers every macro
 * definition from all libraries. The second pass deletes v30-plus folders, runs fix on each XML
 * file and records a -S argument per kept res folder. Macros must be gathered first, because fix
 * deletes their definitions and a library may use another library's macro.
 */
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build helper, run by maven-antrun-plugin as {@code java build/ResFix.java <aarDir> <out.properties>}.
 *
 * <p>{@code aarDir} holds one unzipped AAR per sub-folder. Rewrites their {@code res/} in place so that
 * Debian's aapt 1 (framework-res API 29) can link them, then writes {@code aapt.res} (one {@code -S dir}
 * per AAR with resources) to the properties file for the aapt call in the pom.
 *
 * <p>{@code java build/ResFix.java --library-r <aarDir> <rDir> <appPackage>}, after aapt: writes the
 * R class of each library package (see {@link #libraryR}).
 */
public class ResFix {
    /**
     * The lazy scan with DOTALL lets package sit on a later line of the manifest tag. The required
     * whitespace before package means a prefixed attribute such as tools:package is never taken.
     */
    static final Pattern PACKAGE = Pattern.compile("<manifest[^>]*?\\spackage=\"([^\"]+)\"", Pattern.DOTALL);
    /**
     * The leading whitespace is part of the match, so removing a definition also removes its
     * indentation. The body may hold no '<', so a macro with nested markup is neither collected
     * nor removed.
     */
    static final Pattern MACRO = Pattern.compile("\\s*<macro name=\"([^\"]+)\">([^<]*)</macro>");
    static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr\\s[^>]*name=\"android:[^\"]+\"[^>]*>");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"[^\"]*\"");
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>");
    /** API 30+ resource folders (v30..v39): their framework attributes are unknown to API 29. */
    static final Pattern NEW_API_DIR = Pattern.compile(".*-v3\\d");
    /** R.txt lines ("int[] styleable Foo { ... }"), and aapt's R.java class and field lines. */
    static final Pattern R_TXT = Pattern.compile("int(?:\\[\\])? (\\w+) (\\w+) .*");
    static final Pattern R_CLASS = Pattern.compile("\\s*public static final class (\\w+) \\{");
    static final Pattern R_FIELD = Pattern.compile("\\s*public static final int(?:\\[\\])? (\\w+)\\s*=.*");

    public static void main(String[] args) throws IOException {
        if (args[0].equals("--library-r")) {
            libraryR(Path.of(args[1]), Path.of(args[2]), args[3]);
            return;
        }
        Path root = Path.of(args[0]);
        List<Path> aars;
        try (Stream<Path> s = Files.list(root)) {
            aars = s.filter(Files::isDirectory).sorted().toList();
        }
        // material defines <macro>s (aapt2 only): collect them all first, then inline them everywhere
        Map<String, String> macros = new LinkedHashMap<>();
        for (Path aar : aars) {
            for (Path f : xmlFiles(aar.resolve("res"))) {
                Matcher m = MACRO.matcher(read(f));
                while (m.find()) macros.put(m.group(1), m.group(2).trim());
            }
        }
        // Resolves values that are themselves a whole @macro/ reference: with a = @macro/b and b =
        // 8dp, a becomes 8dp. A reference embedded in longer text is left as it is.
        macros.replaceAll((k, v) -> resolveMacro(v, macros, 0));

        StringBuilder res = new StringBuilder();
        int folders = 0;
        for (Path aar : aars) {
            Path manifest = aar.resolve("AndroidManifest.xml");
            Path resDir = aar.resolve("res");
            if (!Files.isRegularFile(manifest) || !Files.isDirectory(resDir)) continue;
            deleteNewApiDirs(resDir);
            List<Path> files = xmlFiles(resDir);
            // A res tree with no XML but some other file, such as images, is still counted and
            // passed to aapt; only a tree without any regular file is dropped.
            if (files.isEmpty() && isEmptyTree(resDir)) continue;
            for (Path f : files) fix(f, macros);
            folders++;
            // relative to the working directory (the project): no spaces for <arg line=...>
            res.append(" -S ").append(Path.of("").toAbsolutePath().relativize(resDir.toAbsolutePath()));
        }
        Properties p = new Properties();
        // trim removes the space in front of the first -S; with no kept folder the property is
        // empty.
        p.setProperty("aapt.res", res.toString().trim());
        try (var w = Files.newBufferedWriter(Path.of(args[1]))) {
            p.store(w, "written by build/ResFix.java");
        }
        System.out.println("ResFix: " + folders + " AAR res folders, " + macros.size() + " macros inlined");
    }

    static void fix(Path f, Map<String, String> macros) throws IOException {
        String s = read(f), o = s;
        // forward references: aapt 1 wants "@+id/" where aapt2 accepts "@id/"
        s = s.replace("\"@id/", "\"@+id/");
        // The parent folder name decides, so values, values-night and values-v21 all get these
        // rewrites, while layouts get only the id and macro-reference steps.
        if (f.getParent().getFileName().toString().startsWith("values")) {
            // <id name="x"/>  ->  <item type="id" name="x"/>
            s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
            // styleable references to framework attrs must not redeclare a format
            s = replace(s, ANDROID_ATTR, m -> FORMAT.matcher(m.group()).replaceAll(""));
            // <dimen>30%</dimen> is aapt2 only
            s = PERCENT_DIMEN.matcher(s).replaceAll("<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
            s = MACRO.matcher(s).replaceAll("");
            // android:lStar is API 31: keep the styleable slot as a local attr (R field name stays *_android_lStar)
            if (s.contains("<attr name=\"android:lStar\"")) {
                s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"float\"/>");
            }
        }
        // Runs on every XML file. quoteReplacement keeps a $ or backslash in a macro value
        // literal, and an unknown name leaves the reference text unchanged.
        s = replace(s, MACRO_REF, m -> Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
        if (!s.equals(o)) Files.writeString(f, s, StandardCharsets.UTF_8);
    }

    /**
     * The R class of every library package: the app's R (written by aapt) cut down to the fields of the
     * library's R.txt, which are all its code can use.  Same ids as aapt's --extra-packages, but that
     * option writes the full ~47k-line R into each package (7 s more in aapt, 15 s more in javac).
     */
    static void libraryR(Path aarRoot, Path rDir, String appPackage) throws IOException {
        // Maps each library package to its set of type/name keys. AARs that share a package merge
        // into one set, and insertion order follows the sorted folders.
        Map<String, Set<String>> keep = new LinkedHashMap<>();
        List<Path> aars;
        try (Stream<Path> s = Files.list(aarRoot)) {
            aars = s.filter(Files::isDirectory).sorted().toList();
        }
        for (Path aar : aars) {
            Path rtxt = aar.resolve("R.txt"), manifest = aar.resolve("AndroidManifest.xml");
            if (!Files.isRegularFile(rtxt) || Files.size(rtxt) == 0 || !Files.isRegularFile(manifest)) continue;
            Matcher pm = PACKAGE.matcher(read(manifest));
            // The app's own package is skipped because aapt already wrote its R.java.
            if (!pm.find() || pm.group(1).equals(appPackage)) continue;
            var set = keep.computeIfAbsent(pm.group(1), k -> new HashSet<>());
            for (String line : Files.readAllLines(rtxt)) {
                Matcher m = R_TXT.matcher(line);
                // A line "int id button ..." gives the key id/button; "int[] styleable Foo { ...
                // }" gives styleable/Foo.
                if (m.matches()) set.add(m.group(1) + "/" + m.group(2));
            }
        }
        List<String> appR = Files.readAllLines(rDir.resolve(appPackage.replace('.', '/')).resolve("R.java"));
        for (var e : keep.entrySet()) {
            StringBuilder out = new StringBuilder();
            String type = null;
            boolean comment = false, drop = false;
            for (String line : appR) {
                String t = line.trim();
                if (comment || t.startsWith("/*")) { // javadoc of the fields: dropped
                    comment = !t.endsWith("*/");
                    continue;
                }
                if (t.startsWith("package ")) line = "package " + e.getKey() + ";";
                Matcher c = R_CLASS.matcher(line), f = R_FIELD.matcher(line);
                if (c.matches()) type = c.group(1);
                // A field's keep-or-drop decision is made on its first line and holds for its
                // continuation lines. Class headers, braces and the package line pass because drop
                // is false there.
                if (f.matches()) drop = !e.getValue().contains(type + "/" + f.group(1));
                if (!drop) out.append(line).append('\n');
                // The reset comes after the append, so the closing line of a dropped int[] field
                // is dropped with it.
                if (t.endsWith(";")) drop = false; // end of a field (int[] ones span lines)
            }
            Path r = rDir.resolve(e.getKey().replace('.', '/')).resolve("R.java");
            Files.createDirectories(r.getParent());
            Files.writeString(r, out);
        }
        System.out.println("ResFix: R classes for " + keep.size() + " library packages");
    }

    static String resolveMacro(String v, Map<String, String> macros, int depth) {
        // Each call follows one whole-value reference, and more than 20 steps count as a cycle. An
        // undefined name returns the same text again, so it also reaches this limit and throws.
        if (depth > 20) throw new IllegalStateException("macro cycle at " + v);
        Matcher m = MACRO_REF.matcher(v);
        if (!m.matches()) return v;
        return resolveMacro(macros.getOrDefault(m.group(1), v), macros, depth + 1);
    }

    static String replace(String s, Pattern p, Function<Matcher, String> f) {
        return p.matcher(s).replaceAll(r -> {
            // replaceAll's callback gets a MatchResult, so the matched text is matched again on
            // its own to give f a Matcher. matches must run before group can be read.
            Matcher m = p.matcher(r.group());
            m.matches();
            return f.apply(m);
        });
    }

    static void deleteNewApiDirs(Path resDir) throws IOException {
        try (Stream<Path> s = Files.list(resDir)) {
            // Only direct children whose name ends in -v30 to -v39 are removed, for example
            // values-v31 or layout-night-v30.
            for (Path d : s.filter(d -> NEW_API_DIR.matcher(d.getFileName().toString()).matches()).toList()) {
                try (Stream<Path> w = Files.walk(d)) {
                    // Deepest paths come first, so each directory is empty by the time it is
                    // deleted.
                    w.sorted(Comparator.reverseOrder()).forEach(ResFix::delete);
                }
            }
        }
    }

    static boolean isEmptyTree(Path dir) throws IOException {
        try (Stream<Path> s = Files.walk(dir)) {
            return s.noneMatch(Files::isRegularFile);
        }
    }

    static List<Path> xmlFiles(Path dir) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.walk(dir)) {
            return s.filter(p -> p.toString().endsWith(".xml") && Files.isRegularFile(p)).sorted().toList();
        }
    }

    static String read(Path f) throws IOException {
        return Files.readString(f, StandardCharsets.UTF_8);
    }

    static void delete(Path p) {
        try {
            Files.delete(p);
        } catch (IOException e) {
            // Unchecked, so it can be used from forEach; the first failure stops the rest of the
            // deletion.
            throw new UncheckedIOException(e);
        }
    }
}
