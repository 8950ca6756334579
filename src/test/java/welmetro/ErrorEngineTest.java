/*
 * Checks how the program reacts to an engine that fails. An out-of-range category index sends the
 * mail to the "Non catégorisés" inbox, an exception while categorizing shows its text in a message
 * dialog, and a failed initialize shows the initialization error dialog. Each case writes settings
 * into the shared temp folder and starts a new window, with the engine's behaviour chosen by a key
 * in engine.properties.
 */
package welmetro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welmetro.engine.Engine;

/** How the program handles an engine that fails, on the ErrorEngine's modes. */
public class ErrorEngineTest {

    /**
     * Engine class named in conf.properties; its categorize and initialize modes are read from
     * engine.properties.
     */
    static final String ERROR = "welmetro.error_engine.ErrorEngine";

    @TempDir
    static Path dir;

    @Test
    void invalidIndexGoesToNotCategorizedAndAnExceptionToADialog() throws Exception {
        JFrame invalid = Driver.start(dir, ERROR, "categorize=returnInvalidSingleton\n");
        Driver.send(invalid, "Un mail");
        Driver.waitFor(() -> Driver.inboxes(invalid).equals(Arrays.asList("Catégorisés=0", "Non catégorisés=1")));

        Driver.send(Driver.start(dir, ERROR, "categorize=throwException\n"), "Un mail");
        assertEquals("java.lang.RuntimeException: Exception raised by configuration (categorize = throwException)",
                Driver.closeMessageDialog());
    }

    @Test
    void engineThatFailsToInitializeGivesTheErrorDialog() throws Exception {
        for (String mode : Arrays.asList("returnFalse", "throwException")) {
            Driver.writeSettings(dir, ERROR, "initialize=" + mode + "\n");
            // Driver.start would wait for a new frame, so Main.main is called directly and the
            // test goes straight to the dialog.
            Main.main(new String[]{dir.resolve("conf.properties").toString()});
            assertEquals("Erreur lors de l'initialisation du moteur", Driver.closeMessageDialog());
        }
    }

    /** Returns a valid index beside an out-of-range one. */
    public static class HalfValidEngine implements Engine {
        public boolean initialize(String configFile) {
            return true;
        }

        public int getCategoriesCount() {
            return 1;
        }

        public String getCategoryName(int i) {
            return "Seule";
        }

        public Set<Integer> categorizeText(String text) {
            // Index 0 is valid and 1 is not, since there is one category, so the test shows that
            // one bad index outweighs a good one.
            return new TreeSet<Integer>(Arrays.asList(0, 1));
        }
    }

    @Test
    void anyOutOfRangeIndexSendsTheMailToNotCategorizedOnly() throws Exception {
        JFrame f = Driver.start(dir, HalfValidEngine.class.getName(), "");
        Driver.send(f, "Un mail");
        Driver.waitFor(() -> Driver.inboxes(f).equals(Arrays.asList("Seule=0", "Non catégorisés=1")));
    }
}
