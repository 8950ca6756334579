/*
 * Immutable text and tooltip pair, ordered only by its text in String order, so tooltips never
 * affect sorting.
 */
package welmetro;

public class TextAndTooltip implements Comparable<TextAndTooltip>
{

    public final String text;
    public final String tooltip;

    public TextAndTooltip(String text, String tooltip)
    {
        this.text = text;
        this.tooltip = tooltip;
    }

    @Override
    public int compareTo(TextAndTooltip o)
    {
        return this.text.compareTo(o.text);
    }
}
