/*
 * Turns the AARs named in two class path list files into plain classes and resources for the
 * build. main reads both lists and removes from the test list every AAR that is also on the
 * runtime list. Runtime AARs are unpacked into the classes folder, and their non-empty res folders
 * and their packages are collected. Test AARs only add their jars to the test classes folder. A
 * single aapt command is then built from the app's resources plus the collected folders and
 * packages.
 */
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Build step (run by exec-maven-plugin in generate-sources): Maven puts no AAR on a class path, so
 * this unpacks each AAR that dependency:build-classpath listed, puts its classes.jar and libs/*.jar
 * into target/classes (test-only AARs into target/test-classes), then runs aapt once over the app's
 * res/ and the AARs' res/, writing R sources and target/resources.ap_.
 * Arguments: the project folder and its target folder.
 */
public class UnpackAars {
    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]);
        Path target = Paths.get(args[1]);
        // A missing list file gives an empty set, so a project with no test AARs still runs.
        Set<String> runtime = readList(target.resolve("aars-runtime.txt"));
        Set<String> test = readList(target.resolve("aars-test.txt"));
        // An AAR on both lists is unpacked once, into the runtime classes folder.
        test.removeAll(runtime);

        List<String> resDirs = new ArrayList<>();
        List<String> packages = new ArrayList<>();
        for (String aar : runtime) {
            unpack(aar, target, target.resolve("classes"), resDirs, packages);
        }
        for (String aar : test) {
            unpack(aar, target, target.resolve("test-classes"), null, null);
        }

        Path rDir = target.resolve("generated-sources/r");
        Files.createDirectories(rDir);
        List<String> cmd = new ArrayList<>(Arrays.asList("aapt", "package", "-f", "-m",
                "--auto-add-overlay", "--no-version-vectors",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", "/usr/share/android-framework-res/framework-res.apk",
                "-J", rDir.toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        // The app's res/ comes first, then each runtime AAR's folder in list order.
        for (String res : resDirs) {
            cmd.add("-S");
            cmd.add(res);
        }
        // --extra-packages has aapt write an R class for each AAR package too, joined as in
        // "a.b:c.d".
        if (!packages.isEmpty()) {
            cmd.add("--extra-packages");
            cmd.add(String.join(":", packages));
        }
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // waitFor blocks until aapt exits, and any non-zero exit code stops this step with an
        // exception.
        if (p.waitFor() != 0) {
            throw new IllegalStateException("aapt failed");
        }
    }

    private static Set<String> readList(Path file) throws IOException {
        Set<String> out = new LinkedHashSet<>();
        if (Files.exists(file)) {
            // Splits on the platform path separator and keeps first-seen order while dropping
            // blank parts and repeats, so "x.aar:y.aar:x.aar" gives [x.aar, y.aar] on Unix.
            for (String s : Files.readString(file).trim().split(java.io.File.pathSeparator)) {
                if (!s.isEmpty()) {
                    out.add(s);
                }
            }
        }
        return out;
    }

    private static void unpack(String aar, Path target, Path classesDir, List<String> resDirs,
                               List<String> packages) throws IOException {
        Path file = Paths.get(aar);
        // Two AARs share the name runtime-1.1.1.aar: the group's last part keeps them apart.
        String name = file.getParent().getParent().getParent().getFileName() + "-" + file.getFileName();
        Path dir = target.resolve("aars").resolve(name);
        unzip(Files.newInputStream(file), dir);
        Files.createDirectories(classesDir);
        List<Path> jars = new ArrayList<>();
        // classes.jar comes first, then each .jar in libs/. An absent jar is skipped below, and
        // REPLACE_EXISTING lets a later jar overwrite a class file that an earlier one wrote.
        jars.add(dir.resolve("classes.jar"));
        Path libs = dir.resolve("libs");
        if (Files.isDirectory(libs)) {
            try (Stream<Path> s = Files.list(libs)) {
                s.filter(j -> j.toString().endsWith(".jar")).forEach(jars::add);
            }
        }
        for (Path jar : jars) {
            if (Files.exists(jar)) {
                unzip(Files.newInputStream(jar), classesDir);
            }
        }
        // Test AARs pass null lists and stop here, so their resources never reach aapt.
        if (resDirs == null) {
            return;
        }
        Path res = dir.resolve("res");
        if (Files.isDirectory(res)) {
            try (Stream<Path> s = Files.list(res)) {
                if (s.findAny().isPresent()) {
                    resDirs.add(res.toString());
                }
            }
        }
        Path rTxt = dir.resolve("R.txt");
        // Only an AAR with a non-empty R.txt adds a package, taken from the first package="..."
        // attribute in its AndroidManifest.xml. A missing manifest makes readString throw.
        if (Files.exists(rTxt) && Files.size(rTxt) > 0) {
            Matcher m = Pattern.compile("package=\"([^\"]+)\"")
                    .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            if (m.find()) {
                packages.add(m.group(1));
            }
        }
    }

    private static void unzip(InputStream in, Path dir) throws IOException {
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry e;
            while ((e = zip.getNextEntry()) != null) {
                // Normalizing first makes an entry such as ../x resolve outside dir, so the check
                // skips it. META-INF entries are not copied either.
                Path out = dir.resolve(e.getName()).normalize();
                if (!out.startsWith(dir) || e.getName().startsWith("META-INF/")) {
                    continue;
                }
                if (e.isDirectory()) {
                    Files.createDirectories(out);
                } else {
                    // Parent folders are created because an archive may list a file without a
                    // folder entry, and Files.copy reads only the current entry's bytes.
                    Files.createDirectories(out.getParent());
                    Files.copy(zip, out, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
