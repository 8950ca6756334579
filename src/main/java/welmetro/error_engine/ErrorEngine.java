package welmetro.error_engine;

import java.util.Collections;
import java.util.Properties;
import java.util.Set;

import welmetro.Util;
import welmetro.engine.Engine;

public class ErrorEngine implements Engine {
    /* 
     * Engine configurable pour renvoyer des erreurs
     * En général, doit être utilisé pour vérifier le comportement du programme,
     * i.e. faire en sorte que le programme ne plante pas lui-même si l'engin a un plantage.
     */
    private final Properties props = new Properties();
    private InitializeOpt initialize;
    private CategorizeOpt categorize;
    private enum InitializeOpt { returnTrue, returnFalse, throwException };
    private enum CategorizeOpt { returnEmpty, returnValidSingleton, returnInvalidSingleton, throwException };

    /**
     * Returns false if the file can't be read or a property names no enum constant; otherwise it
     * obeys the initialize option.
     */
    public boolean initialize(String configFile) {
        // sert à la fois d'initialisation vanille
        // mais aussi de test du plantage :
        // on renvoie false / throw selon la configuration
        try {
            boolean ok = Util.readPropertiesFromFile(props, configFile);
            if(!ok) {
                throw new IllegalArgumentException("unable to read config file");
            }
            // Missing keys default to returnTrue and returnEmpty.
            initialize = InitializeOpt.valueOf(props.getProperty("initialize",InitializeOpt.returnTrue.name()));
            categorize = CategorizeOpt.valueOf(props.getProperty("categorize",CategorizeOpt.returnEmpty.name()));
        }
        catch(IllegalArgumentException e) {
            return false;
        }
        switch(initialize) {
            case returnTrue:
                return true;
            case returnFalse:
                return false;
            case throwException:
                throw new RuntimeException("Exception raised by configuration (initialize = throwException)");
        }
        // Only reached if an enum constant is added without a matching case.
        throw new AssertionError("not reached");
    }

    public int getCategoriesCount() {
        return 1;
    }

    public String getCategoryName(int i) {
        return "Catégorisés";
    }

    /**
     * Requires a successful initialize, since categorize is null before it.
     */
    public Set<Integer> categorizeText(String text) {
        switch(categorize) {
            case returnEmpty:
                return Collections.emptySet();
            case returnValidSingleton:
                return Collections.singleton(0);
            case returnInvalidSingleton:
                // -1 is outside the only valid index, 0.
                return Collections.singleton(-1);
            case throwException:
                throw new RuntimeException("Exception raised by configuration (categorize = throwException)");
        }
        throw new AssertionError("not reached");
    }
}
