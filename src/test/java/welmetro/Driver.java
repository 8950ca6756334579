package welmetro;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

/** Starts the program through Main.main on settings written in a folder, and finds its parts. */
class Driver {

    /** Writes conf.properties (always the same keys: Conf keeps them between starts) and engine.properties. */
    static void writeSettings(Path dir, String engineClass, String engineSettings) throws Exception {
        // Files.writeString writes UTF-8, which matches the UTF-8 reader in
        // Util.readPropertiesFromFile, so the accented scenario text is read back unchanged.
        Files.writeString(dir.resolve("conf.properties"), "engineClass=" + engineClass
                + "\ninputMailDir=mails\nscenario=<html>Le scénario de la démo</html>\n");
        Files.writeString(dir.resolve("engine.properties"), engineSettings);
    }

    /** Starts the program on dir/conf.properties and returns its new window. */
    static JFrame start(Path dir, String engineClass, String engineSettings) throws Exception {
        writeSettings(dir, engineClass, engineSettings);
        // Windows from earlier starts stay open, so only a window missing from this snapshot
        // counts as new.
        List<Window> before = Arrays.asList(Window.getWindows());
        Main.main(new String[]{dir.resolve("conf.properties").toString()});
        // The window may show after Main.main returns, hence the polling.
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JFrame && w.isShowing() && !before.contains(w)) {
                    return (JFrame) w;
                }
            }
            return null;
        });
    }

    /** Runs on the event thread and returns the result. */
    static <T> T edt(Callable<T> c) throws Exception {
        // The exception is caught inside the task and rethrown here with its own type. Thrown from
        // the task itself, it would reach this thread wrapped by invokeAndWait.
        AtomicReference<T> ret = new AtomicReference<T>();
        AtomicReference<Exception> err = new AtomicReference<Exception>();
        SwingUtilities.invokeAndWait(() -> {
            try {
                ret.set(c.call());
            }
            catch (Exception e) {
                err.set(e);
            }
        });
        if (err.get() != null) {
            throw err.get();
        }
        return ret.get();
    }

    /** Polls on the event thread until c gives something other than null or false. */
    static <T> T waitFor(Callable<T> c) throws Exception {
        // 500 tries of at least 20 ms each give up after about ten seconds.
        for (int i = 0; i < 500; i++) {
            T v = edt(c);
            // Boolean.FALSE counts as not yet, so a boolean condition can be polled and TRUE is
            // returned.
            if (v != null && !Boolean.FALSE.equals(v)) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /**
     * Depth first, each component before its children. The root itself is never in the list.
     */
    static <T extends Component> List<T> all(Container root, Class<T> type) {
        List<T> ret = new ArrayList<T>();
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                ret.add(type.cast(c));
            }
            if (c instanceof Container) {
                ret.addAll(all((Container) c, type));
            }
        }
        return ret;
    }

    /** The button whose text or tooltip is name. */
    static AbstractButton button(Container root, String name) {
        for (AbstractButton b : all(root, AbstractButton.class)) {
            // The first match in tree order wins.
            if (name.equals(b.getText()) || name.equals(b.getToolTipText())) {
                return b;
            }
        }
        throw new AssertionError("no button " + name);
    }

    static void click(Container root, String name) throws Exception {
        edt(() -> {
            button(root, name).doClick();
            return null;
        });
    }

    /** Waits for a shown dialog that holds a component of the type, and returns that component. */
    static <T extends Component> T inDialog(Class<T> type) throws Exception {
        return waitFor(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing() && !all((JDialog) w, type).isEmpty()) {
                    return all((JDialog) w, type).get(0);
                }
            }
            return null;
        });
    }

    /** Waits for a message dialog, closes it and returns its message. */
    static String closeMessageDialog() throws Exception {
        JOptionPane pane = inDialog(JOptionPane.class);
        return edt(() -> {
            // The pane keeps its message after its dialog is disposed. String.valueOf also turns a
            // message that is not a string into text.
            SwingUtilities.getWindowAncestor(pane).dispose();
            return String.valueOf(pane.getMessage());
        });
    }

    /** Titles and counts of the inboxes, "title=count" in order (on the event thread). */
    static List<String> inboxes(Container root) {
        List<String> ret = new ArrayList<String>();
        for (Inbox in : all(root, Inbox.class)) {
            // The title is taken from the inbox's first child, which must be a JLabel.
            ret.add(((JLabel) in.getComponent(0)).getText() + "=" + in.getCount());
        }
        return ret;
    }

    /** The first label whose text holds part, else null (on the event thread). */
    static JLabel label(Container root, String part) {
        for (JLabel l : all(root, JLabel.class)) {
            if (l.getText() != null && l.getText().contains(part)) {
                return l;
            }
        }
        return null;
    }

    static int outboxCount(Container root) throws Exception {
        // The outbox is the first Mailbox in tree order.
        return edt(() -> all(root, Mailbox.class).get(0).getModel().getRowCount());
    }

    /** Types text in the editor and clicks "Envoyer". */
    static void send(Container root, String text) throws Exception {
        edt(() -> {
            // The editor is the first JTextArea in tree order.
            all(root, JTextArea.class).get(0).setText(text);
            button(root, "Envoyer").doClick();
            return null;
        });
    }

    static Path mails(Path dir, String... contents) throws Exception {
        Path mails = Files.createDirectories(dir.resolve("mails"));
        for (int i = 0; i < contents.length; i++) {
            // Util.readAllFilesInDir sorts by name, so past ten mails, mail10.txt comes before
            // mail2.txt.
            Files.writeString(mails.resolve("mail" + i + ".txt"), contents[i]);
        }
        return mails;
    }
}
