/*
 * Starts the desktop application on the Swing event thread. It loads configuration from the first
 * argument or a default file, applies the configured look and feel and tooltip timing, and builds
 * the main window with a scaled icon set. An engine class named in the configuration is loaded by
 * reflection and initialized from its own config file. Only if that succeeds is a MainPanel shown
 * with the engine; otherwise an error dialog appears. The static fields hold the screen size and
 * the window's bounds so F11 can switch between windowed and full-screen modes.
 */
package welmetro;

import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

import welmetro.engine.Engine;

public class Main {
    /**
     * Used when no command-line argument is given, and passed to Conf.initialize as is.
     */
    public static final String DEFAULT_CONFIG_FILE = "conf.properties";

    /**
     * Saved on entering full screen and restored on leaving it; null until F11 is first pressed.
     */
    public static Dimension dimBeforeFullscreen;
    public static Point     posBeforeFullscreen;
    public static final Dimension dimFullscreen;
    public static boolean   fullscreen;

    static {
        // Read once at class load, so a later change of screen resolution is not reflected in the
        // full-screen size.
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice gd = ge.getDefaultScreenDevice();
        DisplayMode dm = gd.getDisplayMode();
        dimFullscreen = new Dimension(dm.getWidth(), dm.getHeight());
        fullscreen = false;
    }

    public static void main(final String[] args) {
        // All startup runs on the event dispatch thread, where Swing components are meant to be
        // created.
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                // Only the first argument is used; any further arguments are ignored.
                String configFile = (args.length == 0) ? DEFAULT_CONFIG_FILE : args[0];
                Conf.initialize(configFile);

                try{
                     String laf = Conf.lookAndFeel();
                     // Any failure here, such as an unknown class name, is swallowed, and the
                     // default look and feel stays.
                     UIManager.setLookAndFeel(laf);
                }
                catch (Exception ex){}

                // Tooltips appear after 200 ms and stay until the pointer leaves, which gives time
                // to read the long HTML message tooltips.
                ToolTipManager.sharedInstance().setInitialDelay(200);
                ToolTipManager.sharedInstance().setDismissDelay(Integer.MAX_VALUE);
                final JFrame f = new JFrame(Conf.mainFrameTitle());
                URL logoUrl = Main.class.getResource("logo_head.png");
                Image baseImage = Toolkit.getDefaultToolkit().createImage(logoUrl);
                List<Image> logoImages = new ArrayList();
                // Four square scaled copies let the platform pick the nearest icon size for each
                // place it shows one.
                for (int s : Arrays.asList(8,16,32,64)) {
                    logoImages.add(baseImage.getScaledInstance(s, s, Image.SCALE_SMOOTH));
                }
                f.setIconImages(logoImages);
                Engine engine = null;
                boolean initOk = false;
                try {
                    // The engine class needs a public no-argument constructor and must implement
                    // Engine. Any reflection error, failed cast or exception from initialize lands
                    // in the catch and counts as a failed start.
                    Class<?> engineClass = Class.forName(Conf.engineClass());
                    engine = (Engine)engineClass.newInstance();
                    initOk = engine.initialize(Conf.engineConfigFile().getPath());

                } catch (Exception e) {
                    initOk = false;
                }
                if (initOk) {
                    final MainPanel mainPanel = new MainPanel();
                    mainPanel.setEngine(engine);
                    f.setContentPane(mainPanel);
                    f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                    f.setVisible(true);
                    f.pack();
                    
                    // full screen behaviour, hit F11 to toggle
                    mainPanel.getInputMap(MainPanel.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("F11"), "fullscreen");
                    mainPanel.getActionMap().put("fullscreen", new AbstractAction() {
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // setUndecorated only works while the frame is not displayable, so the
                            // frame is disposed first and shown again after the change.
                            f.dispose();
                            if (Main.fullscreen) {
                                f.setUndecorated(false);
                                f.setAlwaysOnTop(false);
                                f.setSize(dimBeforeFullscreen);
                                f.setLocation(posBeforeFullscreen);
                            }
                            else {
                                // The bounds are saved before resizing so that the next press can
                                // bring back the windowed size and position.
                                dimBeforeFullscreen = f.getSize();
                                posBeforeFullscreen  = f.getLocation();
                                f.setUndecorated(true);
                                f.setAlwaysOnTop(true);
                                f.setSize(dimFullscreen);
                            }
                            f.setVisible(true);
                            // The flag flips only after the frame is shown again, so each press
                            // reads the mode that was in effect before it.
                            fullscreen = !fullscreen;
                        }
                    });
                }
                else {
                    JOptionPane.showMessageDialog(null, "Erreur lors de l'initialisation du moteur");
                }
            }
        });
    }
}
