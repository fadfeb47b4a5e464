// Jetifier for the build (what Android's build does with android.enableJetifier): rewrites, in place,
// each AAR in the given folder whose classes use support-library classes (android/support/...) that it
// does not define itself, so that its classes, layouts and manifest name the AndroidX classes instead.
// Run at generate-sources by pom.xml (execution "jetify"), before build/prepare.sh unpacks the AARs:
//   java -classpath <jetifier-processor and its dependencies> build/Jetify.java target/aar-files
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import com.android.tools.build.jetifier.processor.TimestampsPolicy;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public class Jetify {
    private static final Pattern SUPPORT_CLASS = Pattern.compile("android/support/[\\w/$]+");

    public static void main(String[] args) throws IOException {
        File[] aars = new File(args[0]).listFiles((dir, name) -> name.endsWith(".aar"));
        if (aars == null) return;
        Processor processor = null;
        for (File aar : aars) {
            if (!usesSupportLibrary(aar)) continue;
            if (processor == null) {
                // Jetifier's defaults: forward mode, not the support library itself, fallback for unknown types.
                processor = Processor.Companion.createProcessor4(ConfigParser.INSTANCE.loadDefaultConfig(),
                        false, false, true, false, false, null, TimestampsPolicy.Companion.getKEEP_PREVIOUS());
            }
            File out = new File(aar.getPath() + ".jetified");
            processor.transform2(Set.of(new FileMapping(aar, out)), true, false);
            Files.move(out.toPath(), aar.toPath(), StandardCopyOption.REPLACE_EXISTING);
            System.out.println("jetified " + aar.getName());
        }
    }

    /** Whether the AAR's classes (classes.jar, libs/*.jar) name android/support classes it does not define. */
    private static boolean usesSupportLibrary(File aar) throws IOException {
        Set<String> defined = new HashSet<>();
        Set<String> used = new HashSet<>();
        try (ZipFile zip = new ZipFile(aar)) {
            for (ZipEntry entry : zip.stream().toList()) {
                String name = entry.getName();
                if (!name.equals("classes.jar") && !(name.startsWith("libs/") && name.endsWith(".jar"))) continue;
                try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(entry))) {
                    for (ZipEntry cls; (cls = jar.getNextEntry()) != null; ) {
                        if (!cls.getName().endsWith(".class")) continue;
                        defined.add(cls.getName().substring(0, cls.getName().length() - ".class".length()));
                        Matcher m = SUPPORT_CLASS.matcher(new String(jar.readAllBytes(), StandardCharsets.ISO_8859_1));
                        while (m.find()) used.add(m.group());
                    }
                }
            }
        }
        used.removeAll(defined);
        return !used.isEmpty();
    }
}
