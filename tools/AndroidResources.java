// Build step that Maven lacks for an Android app, run by the pom with the JDK alone
// ("java tools/AndroidResources.java <framework-res.apk>"):
// Maven puts no AAR on a class path and compiles no Android resources.
// It unpacks the classes of each AAR in target/aar/main into target/classes and of each AAR in
// target/aar/test into target/test-classes, then runs Debian's aapt on src/main/res and the main
// AARs' res, which makes R.java for the app and for each library package (not androidx.cardview,
// whose R.java is in src/main/java) and target/resources.ap_, the resource package that
// Robolectric reads.

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Drives the step from main, which gets each AAR folder's archives from list and hands each
 * archive to unpack, which calls unzip on the AAR, on its libs jars and on its classes.jar. Test
 * AARs are unpacked before main ones, and all archives write into shared folders, so a later file
 * of the same name replaces an earlier one. The aapt command is built up in one list while the
 * main AARs are unpacked, and aapt runs only once all archives are in place.
 */
public class AndroidResources {
    private static final Pattern PACKAGE = Pattern.compile("package=\"([^\"]+)\"");

    public static void main(String[] args) throws Exception {
        Path target = Path.of("target");
        for (Path aar : list(target.resolve("aar").resolve("test")))
            unpack(aar, target.resolve("test-classes"));

        // Here -m makes aapt create package folders under the -J folder, and --auto-add-overlay
        // lets resources found only in AAR res folders be added.
        List<String> command = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", "src/main/AndroidManifest.xml", "-I", args[0], "-S", "src/main/res"));
        // A LinkedHashSet keeps the sorted AAR order and drops repeats, so two AARs that declare
        // one package give a single entry.
        Set<String> packages = new LinkedHashSet<>();

        for (Path aar : list(target.resolve("aar").resolve("main"))) {
            Path dir = unpack(aar, target.resolve("classes"));
            if (Files.isDirectory(dir.resolve("res")))
                command.addAll(List.of("-S", dir.resolve("res").toString()));
            Matcher matcher = PACKAGE.matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
            // A manifest with no package attribute adds no package.
            if (matcher.find() && !matcher.group(1).equals("androidx.cardview"))
                packages.add(matcher.group(1));
        }

        Path generated = target.resolve("generated-sources").resolve("r");
        Files.createDirectories(generated);
        // Packages are joined by colons, so packages a and b give a:b.
        command.addAll(List.of("--extra-packages", String.join(":", packages),
                "-J", generated.toString(), "-F", target.resolve("resources.ap_").toString()));
        // Since inheritIO is used, aapt's output goes to the build log; waitFor blocks until aapt
        // exits.
        Process aapt = new ProcessBuilder(command).inheritIO().start();
        if (aapt.waitFor() != 0)
            throw new IllegalStateException("aapt failed: " + String.join(" ", command));
    }

    /** Unpacks the AAR into target/aar/unpacked and its classes into the given folder. */
    private static Path unpack(Path aar, Path classes) throws IOException {
        // For example, target/aar/main/x.aar goes to target/aar/unpacked/x.aar, so main and test
        // AARs share one unpacked folder.
        Path dir = aar.getParent().getParent().resolve("unpacked").resolve(aar.getFileName().toString());
        unzip(aar, dir);
        // The libs jars are unzipped before classes.jar, so a class in both ends up as the copy
        // from classes.jar.
        for (Path jar : list(dir.resolve("libs"))) unzip(jar, classes);
        unzip(dir.resolve("classes.jar"), classes);
        return dir;
    }

    private static List<Path> list(Path dir) throws IOException {
        // A missing folder, such as an absent aar/test, yields an empty list instead of an error.
        if (!Files.isDirectory(dir))
            return List.of();
        try (Stream<Path> files = Files.list(dir)) {
            return files.filter(f -> f.toString().endsWith(".aar") || f.toString().endsWith(".jar"))
                    .sorted().toList();
        }
    }

    private static void unzip(Path zip, Path dir) throws IOException {
        // An AAR without a classes.jar is simply skipped here.
        if (!Files.exists(zip))
            return;
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
            for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
                if (entry.isDirectory() || entry.getName().startsWith("META-INF/"))
                    continue;
                Path file = dir.resolve(entry.getName());
                // Parent folders are created per entry because directory entries are skipped and
                // may be absent.
                Files.createDirectories(file.getParent());
                Files.copy(in, file, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
