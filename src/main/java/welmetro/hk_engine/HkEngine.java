/*
 * Adapts an HkFunctions implementation to the Engine contract. initialize reads a properties file
 * naming the implementation class, builds it reflectively even through a non-public constructor,
 * loads a database file from the user's home directory into its config, and caches the full
 * category list. categorizeText runs analyse and then categorize with that config, and maps each
 * returned category name to its position in the cached list. Failures are logged as warnings and
 * reported as false or an empty set.
 */
package welmetro.hk_engine;

import fr.hk.HkFunctions;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import welmetro.Util;
import welmetro.engine.Engine;

public class HkEngine implements Engine {
    private static final Logger log = Logger.getLogger("HkEngine");
    private Properties props = new Properties();
    private HkFunctions.HkConfig config;
    private HkFunctions hkMoteur;
    private List<String> categories;

    
    /**
     * Reads the whole file into a byte array through a read-only memory mapping of its length;
     * channel and stream are closed in finally and close errors are ignored.
     */
    private static byte[] loadFile(File f) throws IOException {
        FileInputStream is = null;
        FileChannel fc = null;
        try {
            int size = (int) f.length();
            is = new FileInputStream(f);
            fc = is.getChannel();
            ByteBuffer  b = fc.map(FileChannel.MapMode.READ_ONLY, 0, size);
            byte[] ret = new byte[size];
            b.get(ret);
            return ret;
        }
        finally {
            try {
                if(fc != null) {
                    fc.close();
                }
                if(is != null) {
                    is.close();
                }
            }
            catch(IOException ex) {
                // rien
            }
        }
    }

    @Override
    public Set<Integer> categorizeText(String text) {
        try {
            HkFunctions.HkResult res = hkMoteur.analyse(config, text);
            Set<Integer> indexCat = new HashSet<Integer>();
            for(String s: hkMoteur.categorize(config, res)) {
                // Position in the list from getAllCategories is the category number callers see.
                int index = categories.indexOf(s);
                if(index == -1) {
                    log.warning(String.format("category '%s' does not exist",s));
                    // One unknown name discards the whole result, including names already matched.
                    return Collections.emptySet();
                }
                indexCat.add(index);
            }
            return indexCat;
        }
        catch(HkFunctions.HkException ex) {
            // Only HkException is caught here; other exceptions reach the caller.
            log.warning(String.format("Exception while categorizing : %s", ex.toString()));
            return Collections.emptySet();
        }
    }

    @Override
    public int getCategoriesCount() {
        return categories.size();
    }

    @Override
    public String getCategoryName(int i) {
        return categories.get(i);
    }

    

    @Override
    public boolean initialize(String configFile) {
        // si plante, on renvoie false
        // avec un message dans le log,
        // mais on va pas loger de trace de plantage
        try {
            boolean ok = Util.readPropertiesFromFile(props, configFile);
            if(!ok) {
                throw new IllegalArgumentException("unable to read config file");
            }

            // le constructeur de la classe moteur peut ne pas être public
            String hkClass = props.getProperty("hkFunctionsClass");
            // A missing property makes forName throw, which the catch below turns into false.
            Class<? extends HkFunctions> klass = (Class<? extends HkFunctions>)Class.forName(hkClass);
            Constructor<? extends HkFunctions> ctor =
                    klass.getDeclaredConstructor();
            // Allows calling a private or package-private no-argument constructor.
            ctor.setAccessible(true);
            hkMoteur = ctor.newInstance();

            // Database path is fixed under user.home, not read from the properties file.
            File engineConfig = new File(System.getProperty("user.home"),"HK/bdd.fin");

            // The config returned by inputConfig replaces the field, and the category list is read
            // from it, so loading must come first.
            config = hkMoteur.inputConfig(config, loadFile(engineConfig));
            categories = hkMoteur.getAllCategories(config);
            return true;
        }
        catch(Exception ex) {
            log.warning(String.format("Exception while initializing : %s", ex.toString()));
            return false;
        }
    }
}
