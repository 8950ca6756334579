/*
 * Unit checks on components built without starting the program: the mail editor's sender and
 * recipient fields, HTML escaping and wrapping in the outbox tooltip, statistics with zero mails,
 * and the Util helpers on a path that doesn't exist. These run directly on the test thread rather
 * than through Driver.edt.
 */
package welmetro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.UncheckedIOException;
import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;

import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on: editor fields, mail tooltips, statistics with no mail, file helpers on missing files. */
class RulesTest {

    @Test
    void editorShowsTheSenderAndRecipientItIsGiven() {
        MailEditor editor = new MailEditor();
        editor.setFromField("Marie Client <marie@mail.example>");
        editor.setToField("support <support@company.example>");
        Set<String> shown = new HashSet<String>();
        for (JTextField field : Driver.all(editor, JTextField.class)) {
            shown.add(field.getText());
        }
        // Set comparison: the text fields together show exactly these two values, in any order,
        // and no other text.
        assertEquals(new HashSet<String>(Arrays.asList("Marie Client <marie@mail.example>", "support <support@company.example>")), shown);
    }

    @Test
    void tooltipIsHtmlEscapedAndLongLinesAreWrapped() {
        MailboxModel model = new MailboxModel();
        MailEntry e = new MailEntry();
        e.content = "<b>Tom & \"Jerry\"</b> l'a dit\n\n" + "mot ".repeat(60);
        model.addEntry(e);
        String tooltip = ((TextAndTooltip) model.getValueAt(0, 3)).tooltip;
        // Each of < > & " ' becomes a four-digit hex character reference, and each newline becomes
        // <br/>.
        assertTrue(tooltip.startsWith("<html>&#x003C;b&#x003E;Tom &#x0026; &#x0022;Jerry&#x0022;&#x003C;/b&#x003E; l&#x0027;a dit<br/><br/>"));
        // Dropping </html> and splitting on <br/> gives 5 parts: the text line, the empty line,
        // then the 60 words wrapped over three lines, the first of which holds 26 words.
        String[] lines = tooltip.substring(0, tooltip.length() - "</html>".length()).split("<br/>");
        assertEquals(5, lines.length);
        assertEquals("mot ".repeat(26).trim(), lines[2]);
    }

    @Test
    void statsWithNoMailReceivedShowZeroNotADivisionByZero() {
        Stats stats = new Stats();
        // Zero mails received, zero categorized and no categories: the percentage must come out as
        // 0.0 and the HK figure as 0.
        stats.updateData(0, 0, Collections.<CategoryStatsInfo>emptyList());
        assertEquals(MessageFormat.format(Conf.percentCategorized(), 0.0), Driver.label(stats, "Mails catégorisés").getText());
        assertTrue(Driver.label(stats, "HK peut").getText().contains(">0<"));
    }

    @Test
    void fileHelpersOnMissingFiles() {
        File missing = new File("no/such/folder");
        // listFiles gives null for a missing folder, and readAllFilesInDir turns that into an
        // empty list.
        assertEquals(Collections.emptyList(), Util.readAllFilesInDir(missing, ".txt"));
        assertFalse(Util.readPropertiesFromFile(new Properties(), missing.getPath()));
        assertThrows(UncheckedIOException.class, () -> Util.readFile(missing));
    }
}
