package welmetro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs of the program on the FakeEngine, each on a window of its own started through Main.main. */
class MainTest {

    static final String FAKE = "welmetro.fake_engine.FakeEngine";
    static final String SETTINGS = "categories=Facturation, Livraison\nratioCategorized=1\nminSleepMs=0\nmaxSleepMs=5\n";

    @TempDir
    static Path dir;

    @Test
    void startShowsOneInboxPerCategoryAndNotCategorized() throws Exception {
        JFrame f = Driver.start(dir, FAKE, SETTINGS);
        assertEquals("Human Knowledge - Demo", f.getTitle());
        assertEquals(Arrays.asList("Facturation=0", "Livraison=0", "Non catégorisés=0"), Driver.inboxes(f));
    }
}
