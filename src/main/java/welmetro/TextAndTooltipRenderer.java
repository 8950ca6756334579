/*
 * Renders table cells holding TextAndTooltip values as a label showing the text, with the tooltip
 * on hover, in the table's selection or normal colors.
 */
package welmetro;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class TextAndTooltipRenderer implements TableCellRenderer {
    /**
     * Single label reused for every cell, so each call must reset colors, text and tooltip.
     */
    JLabel backend = new JLabel();

    public TextAndTooltipRenderer() {
        // Opaque so the per-cell background is painted.
        backend.setOpaque(true);
        backend.setBorder(BorderFactory.createEmptyBorder(0,3,0,0));
    }
    
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (isSelected) {
            backend.setBackground(table.getSelectionBackground());
            backend.setForeground(table.getSelectionForeground());
        }
        else {
            backend.setBackground(table.getBackground());
            backend.setForeground(table.getForeground());
        }
        TextAndTooltip data = (TextAndTooltip)value;
        backend.setText(data.text);
        backend.setToolTipText(data.tooltip);
        return backend;
    }
    
}
