/*
 * Displays messages in a scrollable, sortable table backed by a MailboxModel that this panel owns.
 * Entries and column choices pass straight through to that model. The table picks a renderer by
 * the column class the model reports, and a resize listener spreads the visible width across the
 * first three columns.
 */
package welmetro;

import java.awt.Color;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.RowSorter;

public class Mailbox extends JPanel {

    private final MailboxModel model = new MailboxModel();

    /**
     * Creates new form Mailbox
     */
    public Mailbox() {
        initComponents();
        // Replaces the placeholder model from initComponents. Auto row sorting is already on, so
        // the table builds its row sorter over this model.
        table.setModel(model);
        // MailboxModel reports TextAndTooltip for its text columns and Long for the date, so these
        // two registrations cover every column it can produce.
        table.setDefaultRenderer(TextAndTooltip.class, new TextAndTooltipRenderer());
        table.setDefaultRenderer(Long.class, new DateRenderer());
        table.addComponentListener(new ComponentAdapter() {

            @Override
            public void componentResized(ComponentEvent e) {
                // Widths come from the viewport, not the table, so they fit the visible area. For
                // a 500 px viewport the columns get 200, 50 and 250 px. The table needs at least
                // three columns, or getColumn throws.
                int totalWidth = sp.getViewport().getExtentSize().width;
                table.getColumnModel().getColumn(0).setPreferredWidth(totalWidth * 40 / 100);
                table.getColumnModel().getColumn(1).setPreferredWidth(totalWidth * 10 / 100);
                table.getColumnModel().getColumn(2).setPreferredWidth(totalWidth * 50 / 100);
            }
        });
    }

    public void addEntry(MailEntry e) {
        model.addEntry(e);
    }

    public void setColumns(List<MailboxColumn> cols) {
        model.activateColumns(cols);
        // trigger sort
        RowSorter sorter = table.getRowSorter();
        // Each toggle re-sorts the rows on model column 1. If that column was not yet the sort
        // key, the pair ends in descending order; if it was, its direction comes back unchanged.
        sorter.toggleSortOrder(1);
        sorter.toggleSortOrder(1);
    }

    public MailboxModel getModel() {
        return model;
    }

    @Override
    public void setBackground(Color bg) {
        super.setBackground(bg);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        sp = new javax.swing.JScrollPane();
        table = new javax.swing.JTable();

        setOpaque(false);

        // Makes JTable create its own row sorter whenever a model is set, which setColumns relies
        // on when it calls getRowSorter.
        table.setAutoCreateRowSorter(true);
        table.setOpaque(false);
        table.setShowVerticalLines(false);
        sp.setViewportView(table);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(sp, javax.swing.GroupLayout.DEFAULT_SIZE, 357, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(sp, javax.swing.GroupLayout.DEFAULT_SIZE, 197, Short.MAX_VALUE)
        );
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Drops every entry through the model, which tells the table that all data changed.
     */
    void reset() {
        model.reset();
    }

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JScrollPane sp;
    private javax.swing.JTable table;
    // End of variables declaration//GEN-END:variables
}
