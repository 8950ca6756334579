/*
 * Tests the program's jobs on the FakeEngine: the startup layout, sending, example mails, batch
 * send through a file chooser, mail logging, the scenario window, reset, F11 full screen, and the
 * engine itself. Every test starts a fresh window on the same temp folder. That folder holds
 * conf.properties, engine.properties and a mails folder with two demo mails written once before
 * all tests. Swing state is read on the event thread through Driver.edt, and results that arrive
 * later are polled with waitFor.
 */
package welmetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import welmetro.fake_engine.FakeEngine;

/** Jobs of the program on the FakeEngine, each on a window of its own started through Main.main. */
class MainTest {

    /**
     * ratioCategorized=1 is expected to put every mail in a category (see the last test), which is
     * why Non catégorisés stays at 0 after a send.
     */
    static final String SETTINGS = "categories=Facturation, Livraison\nratioCategorized=1\nminSleepMs=0\nmaxSleepMs=5\n";
    /**
     * Inboxes in display order, all empty: one for each configured category, then Non catégorisés.
     */
    static final List<String> EMPTY = Arrays.asList("Facturation=0", "Livraison=0", "Non catégorisés=0");

    @TempDir
    static Path dir;
    static Path mails;

    @BeforeAll
    static void demoMails() throws Exception {
        // Written once for all tests as mail0.txt and mail1.txt, so sorted order gives Premier,
        // then Deuxième.
        mails = Driver.mails(dir, "Premier mail", "Deuxième mail");
    }

    static JFrame start() throws Exception {
        return Driver.start(dir, "welmetro.fake_engine.FakeEngine", SETTINGS);
    }

    @Test
    void startShowsOneInboxPerCategoryAndNotCategorized() throws Exception {
        JFrame f = start();
        assertEquals("Human Knowledge - Demo", f.getTitle());
        assertEquals(EMPTY, Driver.edt(() -> Driver.inboxes(f)));
    }

    @Test
    void sendShowsTheMailInTheOutboxThenInACategory() throws Exception {
        JFrame f = start();
        Driver.send(f, "Bonjour, ma facture");
        assertEquals(1, Driver.outboxCount(f));
        assertEquals("Messages envoyés (1)", Driver.edt(() -> Driver.label(f, "Messages envoyés").getText()));
        assertEquals("", Driver.edt(() -> Driver.all(f, JTextArea.class).get(0).getText()));
        // Returns null while the inboxes still read as empty, so waitFor retries until the
        // categorized mail appears.
        List<String> inboxes = Driver.waitFor(() -> EMPTY.equals(Driver.inboxes(f)) ? null : Driver.inboxes(f));
        assertEquals("Non catégorisés=0", inboxes.get(2));
    }

    @Test
    void exampleMailCyclesThroughTheDemoFolder() throws Exception {
        JFrame f = start();
        // The third click wraps back to the first file, so the example mails cycle in file-name
        // order.
        for (String expected : Arrays.asList("Premier mail", "Deuxième mail", "Premier mail")) {
            Driver.click(f, "Mail d'exemple");
            assertEquals(expected, Driver.edt(() -> Driver.all(f, JTextArea.class).get(0).getText()));
        }
    }

    @Test
    void batchSendSendsEveryChosenFile() throws Exception {
        JFrame f = start();
        // invokeLater lets the test go on while the chooser dialog is open; inDialog then finds
        // it.
        SwingUtilities.invokeLater(() -> Driver.button(f, "Envoi multiple").doClick());
        JFileChooser fc = Driver.inDialog(JFileChooser.class);
        Driver.edt(() -> {
            fc.setSelectedFiles(new File[]{mails.resolve("mail0.txt").toFile(), mails.resolve("mail1.txt").toFile()});
            fc.approveSelection();
            return null;
        });
        Driver.waitFor(() -> Driver.label(f, "Messages envoyés (2)"));
        Set<Object> sent = Driver.edt(() -> {
            MailboxModel m = Driver.all(f, Mailbox.class).get(0).getModel();
            // Column 2 of the outbox model holds the content as TextAndTooltip. A set is used
            // because the order of the two sent mails isn't checked.
            return new HashSet<Object>(Arrays.asList(((TextAndTooltip) m.getValueAt(0, 2)).text,
                    ((TextAndTooltip) m.getValueAt(1, 2)).text));
        });
        assertEquals(new HashSet<Object>(Arrays.asList("Premier mail", "Deuxième mail")), sent);
    }

    @Test
    void sentMailIsLoggedInADatedFolderBesideTheConfig() throws Exception {
        JFrame f = start();
        Driver.send(f, "Mail à garder dans le journal");
        try (Stream<Path> files = Files.walk(dir)) {
            // A log file must sit in a folder named like formattedCurrentDate output
            // (yyyy-MM-dd_...) and hold exactly the sent text.
            assertTrue(files.anyMatch(p -> p.getParent().getFileName().toString().matches("\\d{4}-\\d\\d-\\d\\d_.*")
                    && p.toString().endsWith(".txt") && Util.readFile(p.toFile()).equals("Mail à garder dans le journal")));
        }
    }

    @Test
    void scenarioShowsTheConfiguredTextAndAClickHidesIt() throws Exception {
        JFrame f = start();
        Driver.click(f, "Scénario");
        Scenario sc = Driver.edt(() -> Driver.all(f, Scenario.class).get(0));
        assertTrue(Driver.edt(sc::isShowing));
        JTextPane text = Driver.all(sc, JTextPane.class).get(0);
        // The configured HTML scenario must appear as document text, without its tags.
        assertTrue(Driver.edt(() -> text.getDocument().getText(0, text.getDocument().getLength())).contains("Le scénario de la démo"));
        Driver.edt(() -> {
            // A mouse release on the text is enough to hide the window; no press is sent.
            text.dispatchEvent(new MouseEvent(text, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false, MouseEvent.BUTTON1));
            return null;
        });
        assertFalse(Driver.edt(sc::isVisible));
    }

    @Test
    void resetEmptiesOutboxInboxesAndStats() throws Exception {
        JFrame f = start();
        Driver.send(f, "Un mail");
        Driver.waitFor(() -> Driver.label(f, "Mails catégorisés"));
        Driver.click(f, "Remise à zéro");
        assertEquals(0, Driver.outboxCount(f));
        assertEquals("Messages envoyés (0)", Driver.edt(() -> Driver.label(f, "Messages envoyés").getText()));
        assertEquals(EMPTY, Driver.edt(() -> Driver.inboxes(f)));
        // After reset the percentage reads 0.0, the same as when no mail was ever sent.
        assertEquals(MessageFormat.format(Conf.percentCategorized(), 0.0),
                Driver.edt(() -> Driver.label(f, "Mails catégorisés").getText()));
    }

    @Test
    void f11InTheEditorTogglesFullScreenAndBack() throws Exception {
        JFrame f = start();
        JTextArea editor = Driver.all(f, JTextArea.class).get(0);
        // Bounds are kept so that the second F11 must restore exactly the same position and size.
        Rectangle before = Driver.edt(f::getBounds);
        pressF11(editor);
        // Full screen here means undecorated and sized to the whole screen.
        Driver.waitFor(() -> f.isUndecorated() && f.getSize().equals(Toolkit.getDefaultToolkit().getScreenSize()));
        pressF11(editor);
        Driver.waitFor(() -> !f.isUndecorated() && f.getBounds().equals(before));
    }

    private static void pressF11(JTextArea editor) throws Exception {
        Driver.edt(() -> {
            // Sent to the editor itself with no modifiers, so the toggle must react to F11 on that
            // component.
            editor.dispatchEvent(new KeyEvent(editor, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0,
                    KeyEvent.VK_F11, KeyEvent.CHAR_UNDEFINED));
            return null;
        });
    }

    @Test
    void fakeEngineCategorizesByItsSettingsAndFailsWithoutThem() throws Exception {
        Files.writeString(dir.resolve("one.properties"), "categories=Seule\nratioCategorized=1\nminSleepMs=0\nmaxSleepMs=1\n");
        FakeEngine engine = new FakeEngine();
        // initialize reads the given properties file and returns true; a missing file gives false
        // below.
        assertTrue(engine.initialize(dir.resolve("one.properties").toString()));
        assertEquals("Seule", engine.getCategoryName(0));
        // Repeated twenty times: with ratioCategorized=1, every call must give only category 0.
        for (int i = 0; i < 20; i++) {
            assertEquals(new HashSet<Integer>(Arrays.asList(0)), engine.categorizeText("mail " + i));
        }
        assertFalse(new FakeEngine().initialize(dir.resolve("missing.properties").toString()));
    }
}
