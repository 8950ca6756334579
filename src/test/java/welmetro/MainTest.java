package welmetro;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JFrame;
import javax.swing.JTextArea;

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

    @Test
    void f11InTheEditorTogglesFullScreenAndBack() throws Exception {
        JFrame f = Driver.start(dir, FAKE, SETTINGS);
        JTextArea editor = Driver.all(f, JTextArea.class).get(0);
        Rectangle before = Driver.edt(f::getBounds);
        pressF11(editor);
        Driver.waitFor(() -> f.isUndecorated() && f.getSize().equals(Toolkit.getDefaultToolkit().getScreenSize()));
        pressF11(editor);
        Driver.waitFor(() -> !f.isUndecorated() && f.getBounds().equals(before));
    }

    private static void pressF11(JTextArea editor) throws Exception {
        Driver.edt(() -> {
            editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }
}
