/*
 * Shows one message in a panel: two read-only text fields for sender and recipient sit above a
 * scrolling, word-wrapping text area for the body. Callers fill the fields through the setters and
 * read the body back with getContent. The constructor runs initComponents first, and it must,
 * because every accessor works on the components that method creates.
 */
package welmetro;

import javax.swing.JPanel;

public class MailEditor extends JPanel {

    /**
     * Creates new form MailEditor
     */
    public MailEditor() {
        // Builds and lays out every component before any setter can run; the setters would
        // otherwise reach null fields.
        initComponents();
    }

    public void setFromField(String from) {
        // Users cannot type here (setEditable(false) below), so the field's text comes only from
        // this setter.
        tfFrom.setText(from);
    }

    public void setToField(String to) {
        // Like the sender field, this one is read-only, so only this setter changes what it shows.
        tfTo.setText(to);
    }

    public String getContent() {
        return taEditor.getText();
    }

    public void setContent(String content) {
        // setText replaces the whole body. Moving the caret back to 0 afterwards makes the scroll
        // pane show the start of the text rather than follow the caret to wherever setText left
        // it.
        taEditor.setText(content);
        taEditor.setCaretPosition(0);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        sp = new javax.swing.JScrollPane();
        taEditor = new javax.swing.JTextArea();
        tfTo = new javax.swing.JTextField();
        lblFrom = new javax.swing.JLabel();
        lblTo = new javax.swing.JLabel();
        tfFrom = new javax.swing.JTextField();

        setOpaque(false);

        // Horizontal scrolling is turned off because the text area below wraps lines at word
        // boundaries to the viewport width, so long lines fold instead of extending sideways.
        sp.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);

        // Twenty columns by five rows only sets the area's preferred size; the layout below lets
        // the scroll pane grow well past it.
        taEditor.setColumns(20);
        taEditor.setLineWrap(true);
        taEditor.setRows(5);
        taEditor.setWrapStyleWord(true);
        sp.setViewportView(taEditor);

        tfTo.setEditable(false);

        lblFrom.setText("De :");

        lblTo.setText("A :");

        tfFrom.setEditable(false);

        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(this);
        this.setLayout(layout);
        // Labels share one column and fields another, so both fields start at the same x. The
        // fields stretch from 242 px up to Short.MAX_VALUE, and the scroll pane spans the full
        // width under them.
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(lblFrom)
                    .addComponent(lblTo))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(tfTo, javax.swing.GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE)
                    .addComponent(tfFrom, javax.swing.GroupLayout.DEFAULT_SIZE, 242, Short.MAX_VALUE)))
            .addComponent(sp, javax.swing.GroupLayout.DEFAULT_SIZE, 280, Short.MAX_VALUE)
        );
        // Each label sits on its field's baseline. The fields keep their preferred height, while
        // the scroll pane, after a wider UNRELATED gap, takes all extra vertical space.
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(layout.createSequentialGroup()
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblFrom)
                    .addComponent(tfFrom, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lblTo)
                    .addComponent(tfTo, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(sp, javax.swing.GroupLayout.DEFAULT_SIZE, 137, Short.MAX_VALUE))
        );
    }// </editor-fold>//GEN-END:initComponents

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JLabel lblFrom;
    private javax.swing.JLabel lblTo;
    private javax.swing.JScrollPane sp;
    private javax.swing.JTextArea taEditor;
    private javax.swing.JTextField tfFrom;
    private javax.swing.JTextField tfTo;
    // End of variables declaration//GEN-END:variables
}
