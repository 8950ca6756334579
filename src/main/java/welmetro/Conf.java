/*
 * Holds application settings in one static Properties table that initialize fills from a
 * configuration file. Each accessor reads its key on every call and falls back to a built-in
 * default, so keys missing from the file still yield usable values. File-valued settings resolve
 * against the directory of the configuration file, which initialize records first.
 */
package welmetro;

import java.io.File;
import java.util.Properties;

import javax.swing.UIManager;

/**
 * Conf manages HK-related configuration parameters
 * 
 */
public class Conf {

    /**
     * Shared by all accessors; it is filled only through initialize.
     */
    private static final Properties props = new Properties();
    /**
     * Base directory for every relative path setting below.
     */
    private static File baseConfDir;

    static void initialize(String configFile) {
        // The parent directory is kept, not the file: "conf/hk.properties" gives "conf", and a
        // bare name gives null, so paths then resolve from the working directory.
        baseConfDir = new File(configFile).getParentFile();
        Util.readPropertiesFromFile(props, configFile);
    }

    public static final String fromField() {
        return props.getProperty("fromField", "Jean Exemple <jean.exemple@mail.example>");
    }

    public static final String shortFromField() {
        return props.getProperty("shortFromField", "jean.exemple@mail.example");
    }

    public static final String toField() {
        return props.getProperty("toField", "service client <serviceclient@company.example>");
    }

    public static final String shortToField() {
        return props.getProperty("shortToField", "serviceclient@company.example");
    }

    public static final String mainFrameTitle() {
        return props.getProperty("mainFrameTitle", "Human Knowledge - Demo");
    }

    public static final String lookAndFeel() {
        // Defaults to the platform's native look and feel class name.
        return props.getProperty("lookAndFeel", UIManager.getSystemLookAndFeelClassName());
    }

    public static final String scenario() {
        return props.getProperty("scenario", "");
    }

    /*
     * GUI elements
     */
    public static final String notCategorized() {
        return props.getProperty("notCategorized", "Non catégorisés");
    }

    public static final String nbSent() {
        // {0,number} is a MessageFormat placeholder filled by the caller, e.g. 12 gives "Messages
        // envoyés (12)".
        return props.getProperty("nbSent", "Messages envoyés ({0,number})");
    }

    public static final String percentCategorized() {
        // Strings starting with <html> are rendered as HTML by Swing labels; {0,number,percent}
        // turns 0.25 into a percentage such as 25%.
        return props.getProperty("percentCategorized", "<html><h2>Mails catégorisés : <span style='font-size:150%'>{0,number,percent}</span></h2></html>");
    }

    public static final String statLine1Before() {
        return props.getProperty("statLine1Before", "<html><h3>Un homme analyse</h3></html>");
    }

    public static final String statLine1After() {
        return props.getProperty("statLine1After", "<html><h3>mails par jour</h3></html>");
    }

    public static final String statLine2Before() {
        return props.getProperty("statLine2Before", "<html><h3>La société reçoit</h3></html>");
    }

    public static final String statLine2After() {
        return props.getProperty("statLine2After", "<html><h3>mails par jour</h3></html>");
    }

    public static final String statLine3() {
        return props.getProperty("statLine3", "<html><h3>HK peut catégoriser <span style='font-size:150%'>{0,number}</span> mails par jour</h3></html>");
    }

    public static final String statLine4() {
        // The #.## pattern keeps at most two decimals, so 3.14159 shows as 3.14.
        return props.getProperty("statLine4", "<html><h3>Cela représente une économie de <span style='font-size:150%'>{0,number,#.##}</span> jours.hommes</h3></html>");
    }

    public static final String bgColor() {
        /*
         * Remove alpha channel
         */
        String defaultBgColor = Integer.toString(UIManager.getColor("Panel.background").getRGB() & 0x00FFFFFF, 16);
        // Hex without zero padding: ARGB 0xFFEEEEEE becomes "eeeeee", but 0xFF0000FF becomes only
        // "ff".
        return props.getProperty("bgColor", defaultBgColor);
    }

    /*
     * Engine configuration
     */
    public static final String engineClass() {
        // Fully qualified class name of the engine implementation.
        return props.getProperty("engineClass", "welmetro.fake_engine.FakeEngine");
    }

    public static final File engineConfigFile() {
        String prop = props.getProperty("engineConfigFile", "engine.properties");
        // Resolved under the configuration file's directory, e.g. "engine.properties" sitting next
        // to it.
        return new File(baseConfDir, prop);
    }

    /*
     * Files
     */
    public static final File inputMailDir() {
        // The default "." means the configuration directory itself, not the working directory.
        String prop = props.getProperty("inputMailDir", ".");
        return new File(baseConfDir, prop);
    }

    public static final File baseConfDir() {
        return baseConfDir;
    }
}
