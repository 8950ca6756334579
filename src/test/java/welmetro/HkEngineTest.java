/*
 * Runs the program on the HK engine with a two-category knowledge base written under a temporary
 * home folder. It checks where mails land and what the statistics window shows. user.home is
 * pointed at the temp folder before any test, so the engine finds HK/bdd.fin there. sendAndWait
 * sends each mail, then polls until the inbox counts add up to the number sent, and only then
 * reads the inboxes.
 */
package welmetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JSpinner;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The HK engine through the fr.hk stand-in, reading ~/HK/bdd.fin, and the statistics on its results. */
class HkEngineTest {

    @TempDir
    static Path dir;

    @BeforeAll
    static void knowledgeBase() throws Exception {
        // Set before any engine starts, because the ~/HK/bdd.fin path is resolved from this
        // property.
        System.setProperty("user.home", dir.toString());
        Files.createDirectories(dir.resolve("HK"));
        Files.writeString(dir.resolve("HK/bdd.fin"), "Facturation: facture, paiement\nLivraison: colis\n");
    }

    static JFrame start() throws Exception {
        return Driver.start(dir, "welmetro.hk_engine.HkEngine", "hkFunctionsClass=fr.hk.HkFunctions\n");
    }

    static List<String> sendAndWait(JFrame f, String... mails) throws Exception {
        for (String mail : mails) {
            Driver.send(f, mail);
        }
        return Driver.waitFor(() -> {
            int n = 0;
            for (Inbox in : Driver.all(f, Inbox.class)) {
                n += in.getCount();
            }
            // Null makes waitFor poll again, so the inboxes are read only once every sent mail is
            // counted.
            return n == mails.length ? Driver.inboxes(f) : null;
        });
    }

    @Test
    void mailWithAKeywordLandsInItsCategoryOtherwiseNotCategorized() throws Exception {
        JFrame f = start();
        // The uppercase FACTURE is expected in Facturation, so matching ignores case; the second
        // mail holds none of the keywords.
        assertEquals(Arrays.asList("Facturation=1", "Livraison=0", "Non catégorisés=1"),
                sendAndWait(f, "Ma FACTURE est fausse.", "Vos bureaux sont-ils ouverts ?"));
    }

    @Test
    void statisticsShowThePercentageAndFollowTheSpinners() throws Exception {
        JFrame f = start();
        // Three of these four mails hold a keyword, so 0.75 of the mails are expected to be
        // categorized.
        sendAndWait(f, "facture", "colis", "paiement", "bonjour");
        Driver.click(f, "Statistiques");
        Stats stats = Driver.edt(() -> Driver.all(f, Stats.class).get(0));
        assertTrue(Driver.edt(stats::isShowing));
        assertEquals(MessageFormat.format(Conf.percentCategorized(), 0.75),
                Driver.edt(() -> Driver.label(stats, "Mails catégorisés").getText()));
        List<JSpinner> spinners = Driver.all(stats, JSpinner.class);
        assertTrue(Driver.edt(() -> Driver.label(stats, "HK peut").getText()).contains(">75<"));
        Driver.edt(() -> {
            spinners.get(0).setValue(150);
            spinners.get(1).setValue(400);
            return null;
        });
        // The expected 300 equals 0.75 of the 400 set in the second spinner.
        assertTrue(Driver.edt(() -> Driver.label(stats, "HK peut").getText()).contains(">300<"));
        assertTrue(Driver.edt(() -> Driver.label(stats, "économie").getText()).contains(">2<"));
    }
}
