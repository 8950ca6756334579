/*
 * Static helpers that read and write text files as UTF-8, load Properties and build timestamps for
 * file names. Failures are reported in three ways: readPropertiesFromFile returns false, readFile
 * and writeFile throw UncheckedIOException, and readAllFilesInDir returns an empty list when the
 * folder can't be listed. formattedCurrentDate shares one static counter across all callers.
 */
package welmetro;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Properties;

/**
 * Util holds the file helpers of the demo (UTF-8 everywhere).
 */
public class Util {

    /**
     * Last millisecond handed out by formattedCurrentDate; it is only read and written inside that
     * synchronized method.
     */
    private static long lastDate = 0;

    public static boolean readPropertiesFromFile(Properties props, String file) {
        try (Reader r = Files.newBufferedReader(new File(file).toPath(), StandardCharsets.UTF_8)) {
            props.load(r);
            return true;
        }
        catch (IOException e) {
            return false;
        }
    }

    /**
     * Current date, usable in a file name, to the millisecond; never the same twice,
     * so that two mails sent in the same millisecond get two log files.
     */
    public static synchronized String formattedCurrentDate() {
        // If two calls land in the same millisecond T, the first gets T and the second T+1, so
        // names keep rising even if the clock steps back.
        lastDate = Math.max(System.currentTimeMillis(), lastDate + 1);
        return new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(new Date(lastDate));
    }

    public static void writeFile(File f, String content) {
        try {
            Files.write(f.toPath(), content.getBytes(StandardCharsets.UTF_8));
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static String readFile(File f) {
        try {
            return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
        }
        catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public static List<String> readAllFilesInDir(File dir, String suffix) {
        List<String> ret = new ArrayList<String>();
        File[] files = dir.listFiles();
        if (files != null) {
            // listFiles gives no set order; sorting by path puts mail0.txt before mail1.txt in the
            // result.
            Arrays.sort(files);
            for (File f : files) {
                if (f.isFile() && f.getName().endsWith(suffix)) {
                    ret.add(readFile(f));
                }
            }
        }
        return ret;
    }
}
