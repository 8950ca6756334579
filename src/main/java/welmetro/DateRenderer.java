/*
 * Renders table cells as short locale-formatted times, reusing one label and copying the table's
 * selection or normal colors and its font before each use.
 */
package welmetro;

import java.awt.Component;
import java.text.DateFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class DateRenderer implements TableCellRenderer {

    public DateRenderer() {
        // JLabel is transparent by default; without this the background colors set below would not
        // be painted.
        backend.setOpaque(true);
    }
    private static final DateFormat dateF = DateFormat.getTimeInstance(DateFormat.SHORT);
    private final JLabel backend = new JLabel();

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        if (isSelected) {
            backend.setBackground(table.getSelectionBackground());
            backend.setForeground(table.getSelectionForeground());
        } else {
            backend.setBackground(table.getBackground());
            backend.setForeground(table.getForeground());
        }
        backend.setFont(table.getFont());
        // value must be a Date or a Number of milliseconds, since DateFormat rejects any other
        // object.
        backend.setText(dateF.format(value));
        return backend;
    }
}
