/*
 * Simulates a categorizer: initialize reads a category list, a categorization ratio and a sleep
 * range from a properties file, and each categorizeText call sleeps a random time, then returns
 * random category indices. initialize must succeed before the other methods, since categories
 * stays null until then.
 */
package welmetro.fake_engine;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Random;
import java.util.Set;

import welmetro.Util;
import welmetro.engine.Engine;

public class FakeEngine implements Engine {
    // categorisation complète en aléatoire, avec une attente aléatoire
    // entre minSleepMs et maxSleepMs
    private List<String> categories;
    private double ratioCategorized;
    private int minSleepMs;
    private int maxSleepMs;
    private final Random rand = new Random();
    
    @Override
    public int getCategoriesCount() {
        return categories.size();
    }

    @Override
    public String getCategoryName(int i) {
        return categories.get(i);
    }

    @Override
    public Set<Integer> categorizeText(String text) {
        Set<Integer> ret = new HashSet<Integer>();
        try {
            // Sleeps between min and max inclusive: min 100, max 300 gives 100 + nextInt(201), so
            // 100 to 300 ms; if max is below min the bound clamps to 1 and it sleeps exactly min.
            Thread.sleep(minSleepMs + rand.nextInt(Math.max(maxSleepMs-minSleepMs, 0) + 1));
        }
        catch(InterruptedException ex) {

        }
        boolean isCategorized = rand.nextDouble() < ratioCategorized;
        if (isCategorized) {
            if (categories.size() == 1) {
                ret.add(0);
            }
            else {
                // Draws 1 to size-1 indices with replacement and duplicates collapse in the set,
                // so with 4 categories at most 3 distinct indices come back.
                int nbCat =  1 + rand.nextInt(categories.size()-1);
                for(int i=0; i<nbCat; i++) {
                    ret.add(rand.nextInt(categories.size()));
                }
            }
        } 
        return ret;
    }

    @Override
    public boolean initialize(String configFile) {
        try {
            Properties props = new Properties();
            Util.readPropertiesFromFile(props, configFile);
            // Comma-separated, with whitespace around commas trimmed; a missing property throws
            // NullPointerException, which returns false below.
            categories = Arrays.asList(props.getProperty("categories").split("\\s*,\\s*"));
            if(categories.isEmpty()) 
                throw new IllegalArgumentException("categories cannot be empty");
            ratioCategorized = Double.valueOf(props.getProperty("ratioCategorized"));

            // Bad numbers throw NumberFormatException, a RuntimeException, so initialize returns
            // false.
            minSleepMs = Integer.valueOf(props.getProperty("minSleepMs"));
            maxSleepMs = Integer.valueOf(props.getProperty("maxSleepMs"));
            return true;
        }
        catch(RuntimeException e) {
            return false;
        }
    }
}
