/*
 * Adapts a growing list of MailEntry objects to a Swing table whose visible columns, and their
 * order, come from a separate list of MailboxColumn values. Every table query maps the column
 * index through that list, so getValueAt, getColumnClass and getColumnName agree on what an index
 * means. Entries are appended one at a time or cleared together, and each change fires the
 * matching table event. The message column also carries the full body reshaped into an HTML
 * tooltip.
 */
package welmetro;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class MailboxModel extends AbstractTableModel {

    /**
     * Row i of the model is entry i in insertion order; any sorting is left to the view's row
     * sorter.
     */
    private final List<MailEntry>    backend = new ArrayList();
    private final List<MailboxColumn> columns = new ArrayList();

    public MailboxModel() {
        // Starts with every column in declaration order: FROM, TO, DATE, CONTENT.
        columns.addAll(Arrays.asList(MailboxColumn.values()));
    }

    public void activateColumns(List<MailboxColumn> cols) {
        // The new list replaces the old one and keeps duplicates as given. The structure event
        // makes the table rebuild its columns from it.
        columns.clear();
        columns.addAll(cols);
        fireTableStructureChanged();
    }

    @Override
    public int getRowCount() {
        return backend.size();
    }

    @Override
    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        MailEntry e = backend.get(rowIndex);
        MailboxColumn col = columns.get(columnIndex);
        switch (col) {
            case FROM:    return new TextAndTooltip(e.from, null);
            case TO:      return new TextAndTooltip(e.to, null);
            // Autoboxed to Long, matching getColumnClass so the Long renderer handles it.
            case DATE:    return e.date;
            // The cell shows the short summary, while the tooltip holds the whole body.
            case CONTENT: return new TextAndTooltip(e.summary, tooltipize(e.content));
            default: throw new AssertionError("not reached");
        }
    }

    private static String tooltipize(String textIn) {
        // do it right now, while we have the full, unaltered text
        textIn = escapeXml(textIn);

        final int LINE_CHARS = 100;
        List<String> lines = new ArrayList();
        // for each paragraph
        for (String para : textIn.split("\\n")) {
            // An empty paragraph still becomes one line, so a blank line inside the text survives
            // as a lone break. Trailing blank lines are already gone, because split drops trailing
            // empty strings.
            if (para.isEmpty()) {
                lines.add(para);
            }
            else {
                int lastIndex = para.length() - 1;
                int pos = 0;
                // add lines until paragraph is consumed
                while (pos <= lastIndex) {
                    // look for the next space
                    int index = para.indexOf(' ', pos + LINE_CHARS);
                    // The search starts 100 chars past pos, so each line except the last runs at
                    // least 100 chars up to a space. For a 250-char paragraph with spaces only at
                    // 120 and 230, the lines are 0 to 119 and 120 to 229. The search from 330 then
                    // finds nothing, so 230 to the end forms the last line.
                    if (index == -1) {
                        // no space found, take the rest of the paragraph
                        lines.add(para.substring(pos, lastIndex + 1));
                        pos = lastIndex + 1;
                    }
                    else {
                        lines.add(para.substring(pos, index));
                        // pos lands on the space itself, so each continuation line begins with
                        // that space. The next search starts at pos + 100, which keeps the loop
                        // advancing.
                        pos = index;
                    }
                }
            }
        }
        // Each line, empty ones included, ends with a break inside one html wrapper, which Swing
        // tooltips render as HTML.
        StringBuilder sb = new StringBuilder();
        sb.append("<html>");
        for (String s : lines) {
            sb.append(s).append("<br/>");
        }
        sb.append("</html>");
        return sb.toString();
    }

    private static String escapeXml(String text) {
        String res = text;
        // Ampersands go first; handling them later would re-escape the & inside the entities added
        // for the other characters.
        res = res.replaceAll("&", "&#x0026;");
        res = res.replaceAll("<", "&#x003C;");
        res = res.replaceAll(">", "&#x003E;");
        res = res.replaceAll("'", "&#x0027;");
        res = res.replaceAll("\"", "&#x0022;");
        return res;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        MailboxColumn col = columns.get(columnIndex);
        switch (col) {
            case FROM:    return TextAndTooltip.class;
            case TO:      return TextAndTooltip.class;
            case DATE:    return Long.class;
            case CONTENT: return TextAndTooltip.class;
            default: throw new AssertionError("not reached");
        }
    }

    @Override
    public String getColumnName(int column) {
        // Header labels follow the column value, not its position, so a reorder in activateColumns
        // moves them along.
        MailboxColumn col = columns.get(column);
        switch (col) {
            case FROM:    return "Expéditeur";
            case TO:      return "Destinataire";
            case DATE:    return "Date";
            case CONTENT: return "Message";
            default: throw new AssertionError("not reached");
        }
    }

    public void addEntry(MailEntry e) {
        // The new row's index is the size before adding, so the insert event names exactly that
        // one row.
        int index = backend.size();
        backend.add(e);
        fireTableRowsInserted(index, index);
    }

    void reset() {
        // A general data change is fired because every row goes at once.
        backend.clear();
        fireTableDataChanged();
    }
}
