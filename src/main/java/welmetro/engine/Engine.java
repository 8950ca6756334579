/*
 * Categorizer contract: initialize from a config path, list categories by index, map text to
 * indices.
 */
package welmetro.engine;

import java.util.Set;

public interface Engine {
    public boolean initialize(String configFile);
    public int getCategoriesCount();
    public String getCategoryName(int i);
    public Set<Integer> categorizeText(String text);
}
