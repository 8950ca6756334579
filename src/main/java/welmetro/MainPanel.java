/*
 * Main window panel that connects a mail client to a categorization engine and a row of inboxes.
 * Each sent mail reaches two listeners. The first counts the mail as waiting, asks the engine for
 * category indices on one background thread, then on the Swing event thread files the mail into
 * the matching inboxes and refreshes the waiting overlay and the stats. The second writes the mail
 * text to a file in a dated folder. The engine, the inbox list and the category counts are set by
 * setEngine, which the worker and updateStats both read. The wait label and scenario overlays live
 * in the root pane's layered pane, centered on it.
 */
package welmetro;

import java.awt.CardLayout;
import java.awt.Color;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.lang.model.type.NullType;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import welmetro.engine.Engine;

public class MainPanel extends javax.swing.JPanel
{

    /**
     * Static, so the date is taken once when the class loads; every mail logged during a run goes
     * into this one folder under the base config directory.
     */
    private final static File SENT_DIR = new File(Conf.baseConfDir(), Util.formattedCurrentDate());
    private final MailClient mailClient = new MailClient();
    private final Inboxes inboxes = new Inboxes();
    private final JLabel waitLabel = new JLabel();
    private final Scenario scenario = new Scenario();
    private final Stats stats = new Stats();
    private Engine engine;
    /**
     * With one thread, categorizations run one at a time, in the order the mails were handed over.
     */
    private final Executor exec = Executors.newSingleThreadExecutor();
    /**
     * Incremented when a mail is handed to a worker and decremented in that worker's finally
     * block, so a failed categorization also releases its count.
     */
    private int nbWaiting = 0;
    /**
     * Equals nbCategory after setEngine: the index of the extra inbox that setEngine adds after
     * the real categories.
     */
    private int indexNotCategorized;
    private int nbCategory;

    public MainPanel()
    {
        initComponents();

        // The scenario button toggles on isVisible, so starting hidden makes the first click show
        // the overlay.
        this.scenario.setVisible(false);
        // pnlLeft uses a CardLayout, so the first card added (the mail client) is the one shown at
        // start, and stats is the card that toggleStatsVisible switches to.
        this.pnlLeft.add(mailClient, "mailClient");
        this.pnlLeft.add(stats, "stats");
        this.pnlRight.add(inboxes);

        this.stats.setBackground(getBackground());

        waitLabel.setOpaque(true);
        waitLabel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createLineBorder(new Color(0x333333)),
                BorderFactory.createEmptyBorder(3, 3, 3, 3)));
        waitLabel.setFont(waitLabel.getFont().deriveFont(20f));
        // The true flag makes the top byte an alpha value, so the overlay is partly see-through.
        waitLabel.setBackground(new Color(0xAA333333, true));
        waitLabel.setForeground(new Color(0xFFFFFF));

        mailClient.addSendMailListener(new SendMailListener()
        {

            @Override
            public void mailSent(final MailEntry msg)
            {
                nbWaiting++;
                updateWaitLabel();
                // doInBackground runs on the executor thread; done runs on the Swing event thread,
                // where the inboxes and labels are updated.
                SwingWorker<Set<Integer>, NullType> sw = new SwingWorker<Set<Integer>, NullType>()
                {
                    @Override
                    protected Set<Integer> doInBackground() throws Exception
                    {
                        return engine.categorizeText(msg.content);
                    }

                    @Override
                    protected void done()
                    {
                        try
                        {
                            Set<Integer> cats = get();
                            for (Integer v : cats)
                            {
                                // One null or out-of-range index discards the whole result. For
                                // example, with nbCategory 3 a result of {1, 5} becomes empty and
                                // the mail goes only to the uncategorized inbox.
                                if (v == null || v < 0 || v >= nbCategory)
                                {
                                    cats = Collections.emptySet();
                                    break;
                                }
                            }
                            if (cats.isEmpty())
                            {
                                cats = Collections.singleton(indexNotCategorized);
                            }
                            // A mail can land in several inboxes, one for each valid category
                            // returned.
                            for (int category : cats)
                            {
                                inboxes.receiveMail(category, msg);
                            }
                        }
                        catch (InterruptedException ex)
                        {
                        }
                        catch (ExecutionException ex)
                        {
                            // An exception thrown by categorizeText arrives wrapped here; its
                            // cause is shown in a dialog and the mail is filed in no inbox.
                            JOptionPane.showMessageDialog(MainPanel.this, ex.getCause().toString());
                        }
                        finally
                        {
                            // Runs whether filing succeeded or failed, so the overlay and stats
                            // always reflect the finished worker.
                            nbWaiting--;
                            updateWaitLabel();
                            updateStats();
                        }
                    }
                };
                exec.execute(sw);
            }
        });
        // Logs every sent mail to disk, independently of whether its categorization succeeds.
        mailClient.addSendMailListener(new SendMailListener()
        {

            @Override
            public void mailSent(MailEntry msg)
            {
                logSentMail(msg.content);
            }
        });
    }

    /**
     * Adds one inbox per category in index order, then the uncategorized inbox last; the worker
     * and updateStats address inboxes by these same indices.
     */
    public void setEngine(Engine e)
    {
        engine = e;
        nbCategory = e.getCategoriesCount();
        for (int i = 0; i < nbCategory; i++)
        {
            inboxes.addInbox(e.getCategoryName(i), new Color(0x00ff00), getBackground());
        }
        inboxes.addInbox(Conf.notCategorized(), new Color(0xff0000), getBackground());
        indexNotCategorized = nbCategory;
    }

    private void updateWaitLabel()
    {
        // For example, 1 gives "1 message en cours de catégorisation" and 2 gives "2 messages en
        // cours de catégorisation".
        String plural = nbWaiting > 1 ? "s" : "";
        waitLabel.setText(String.format("%s message%s en cours de catégorisation", nbWaiting, plural));
        boolean visible = nbWaiting > 0;
        // setWaitLabelVisible also re-centers the label at its new preferred size, so it runs on
        // every update and not only when visibility changes.
        setWaitLabelVisible(false);
        setWaitLabelVisible(visible);
    }

    private void setWaitLabelVisible(boolean visible)
    {
        // Requires the panel to be inside a window already, since the overlay goes into the root
        // pane's layered pane.
        JLayeredPane lp = SwingUtilities.getRootPane(this).getLayeredPane();
        int nbInPalette = lp.getComponentCountInLayer(JLayeredPane.PALETTE_LAYER);
        // The label is added the first time the palette layer is found empty; later calls reuse it
        // there.
        if (nbInPalette == 0)
        {
            lp.add(waitLabel, JLayeredPane.PALETTE_LAYER);
        }
        int lpw = lp.getWidth();
        int lph = lp.getHeight();
        int lblw = waitLabel.getPreferredSize().width;
        int lblh = waitLabel.getPreferredSize().height;
        // Centers the label. For example, an 800x600 layered pane and a 300x40 label give bounds
        // at (250, 280).
        waitLabel.setBounds((lpw - lblw) / 2, (lph - lblh) / 2, lblw, lblh);
        waitLabel.setVisible(visible);
    }

    private void setScenarioVisible(boolean visible)
    {
        if (visible)
        {
            JLayeredPane lp = SwingUtilities.getRootPane(this).getLayeredPane();
            int nbInPopup = lp.getComponentCountInLayer(JLayeredPane.POPUP_LAYER);
            // The scenario is added once, the first time the popup layer is empty, and then only
            // re-sized and shown.
            if (nbInPopup == 0)
            {
                lp.add(scenario, JLayeredPane.POPUP_LAYER);
            }
            int lpw = lp.getWidth();
            int lph = lp.getHeight();
            // The overlay takes 70% of each dimension, with integer division. For example, 800x600
            // gives 560x420, placed at (120, 90).
            int width = lpw * 70 / 100;
            int height = lph * 70 / 100;
            scenario.setBounds((lpw - width) / 2, (lph - height) / 2, width, height);
            scenario.setVisible(true);
            // Lays out the scenario's children again at the new bounds.
            scenario.revalidate();
        }
        else
        {
            scenario.setVisible(false);
        }
    }

    private void toggleStatsVisible()
    {
        CardLayout l = (CardLayout) this.pnlLeft.getLayout();
        // With the two cards, next alternates between the mail client and the stats, wrapping back
        // to the first.
        l.next(pnlLeft);
    }

    private void updateStats()
    {
        // Counts each sent mail once, even when it was filed into several inboxes. For example, 10
        // sent with 2 still being categorized gives 8.
        int nbReceived = mailClient.getSentCount() - this.nbWaiting;
        int nbUncategorized = inboxes.getInbox(indexNotCategorized).getCount();
        List<CategoryStatsInfo> categories = new ArrayList<CategoryStatsInfo>();
        // The bound is the category count, so the uncategorized inbox is left out of the list and
        // reported on its own.
        for (int i = 0; i < indexNotCategorized; i++)
        {
            String name = engine.getCategoryName(i);
            int nbInCategory = inboxes.getInbox(i).getCount();
            categories.add(new CategoryStatsInfo(i, name, nbInCategory));
        }
        this.stats.updateData(nbReceived, nbUncategorized, categories);
    }

    /**
     * Leaves nbWaiting and queued workers as they are, so categorizations still running file their
     * mails after the reset.
     */
    private void reset()
    {
        mailClient.reset();
        inboxes.reset();
        stats.reset();
    }

    private void logSentMail(String content)
    {
        // Creates the dated folder on first use; when it already exists, the call has no effect.
        SENT_DIR.mkdirs();
        // The file name comes from the current formatted date, taken when the mail is logged.
        String filename = Util.formattedCurrentDate() + ".txt";
        File f = new File(SENT_DIR, filename);
        Util.writeFile(f, content);
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents()
    {

        pnlTopLeft = new javax.swing.JPanel();
        lblLogo = new javax.swing.JLabel();
        btnScenario = new javax.swing.JButton();
        btnStats = new javax.swing.JButton();
        btnClearAll = new javax.swing.JButton();
        pnlLeft = new javax.swing.JPanel();
        pnlRight = new javax.swing.JPanel();

        // The configured colour is parsed as a base-16 string, so a value like "FFFFFF" gives
        // white; a non-hex value throws during construction.
        setBackground(new java.awt.Color(java.lang.Integer.valueOf(Conf.bgColor(), 16)));
        setLayout(new java.awt.GridBagLayout());

        pnlTopLeft.setOpaque(false);
        pnlTopLeft.setLayout(new java.awt.GridBagLayout());

        lblLogo.setIcon(new javax.swing.ImageIcon(getClass().getResource("/welmetro/logo.png"))); // NOI18N
        lblLogo.setBorder(javax.swing.BorderFactory.createLineBorder(new java.awt.Color(182, 191, 240)));
        java.awt.GridBagConstraints gridBagConstraints = new java.awt.GridBagConstraints();
        // Top-left strip: clear button in column 0, logo in column 1 taking the spare width,
        // scenario button in column 2, stats button in column 3.
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.insets = new java.awt.Insets(0, 10, 0, 10);
        pnlTopLeft.add(lblLogo, gridBagConstraints);

        btnScenario.setIcon(new javax.swing.ImageIcon(getClass().getResource("/welmetro/help.png"))); // NOI18N
        btnScenario.setToolTipText("Scénario");
        btnScenario.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnScenarioActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 2;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        pnlTopLeft.add(btnScenario, gridBagConstraints);

        btnStats.setIcon(new javax.swing.ImageIcon(getClass().getResource("/welmetro/stats.png"))); // NOI18N
        btnStats.setToolTipText("Statistiques");
        btnStats.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnStatsActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 3;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        pnlTopLeft.add(btnStats, gridBagConstraints);

        btnClearAll.setIcon(new javax.swing.ImageIcon(getClass().getResource("/welmetro/clear.png"))); // NOI18N
        btnClearAll.setToolTipText("Remise à zéro");
        btnClearAll.addActionListener(new java.awt.event.ActionListener()
        {
            public void actionPerformed(java.awt.event.ActionEvent evt)
            {
                btnClearAllActionPerformed(evt);
            }
        });
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.fill = java.awt.GridBagConstraints.HORIZONTAL;
        pnlTopLeft.add(btnClearAll, gridBagConstraints);

        // The top-left strip sits in cell (0,0) of the main grid, above the card panel at (0,1).
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.insets = new java.awt.Insets(10, 0, 0, 0);
        add(pnlTopLeft, gridBagConstraints);

        pnlLeft.setOpaque(false);
        pnlLeft.setLayout(new java.awt.CardLayout());
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 1;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 0.2;
        gridBagConstraints.weighty = 1.0;
        add(pnlLeft, gridBagConstraints);

        pnlRight.setOpaque(false);
        pnlRight.setLayout(new java.awt.BorderLayout());
        // The inbox area spans both rows of column 1; its weightx of 1.0 against 0.2 on the left
        // gives it most of the extra width.
        gridBagConstraints = new java.awt.GridBagConstraints();
        gridBagConstraints.gridx = 1;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.gridheight = 2;
        gridBagConstraints.fill = java.awt.GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        add(pnlRight, gridBagConstraints);
    }// </editor-fold>//GEN-END:initComponents

    private void btnScenarioActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnScenarioActionPerformed
    {//GEN-HEADEREND:event_btnScenarioActionPerformed
        // Toggles the scenario overlay from its current visibility.
        setScenarioVisible(!scenario.isVisible());
    }//GEN-LAST:event_btnScenarioActionPerformed

    private void btnStatsActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnStatsActionPerformed
    {//GEN-HEADEREND:event_btnStatsActionPerformed
        toggleStatsVisible();
    }//GEN-LAST:event_btnStatsActionPerformed

    private void btnClearAllActionPerformed(java.awt.event.ActionEvent evt)//GEN-FIRST:event_btnClearAllActionPerformed
    {//GEN-HEADEREND:event_btnClearAllActionPerformed
        reset();
    }//GEN-LAST:event_btnClearAllActionPerformed
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton btnClearAll;
    private javax.swing.JButton btnScenario;
    private javax.swing.JButton btnStats;
    private javax.swing.JLabel lblLogo;
    private javax.swing.JPanel pnlLeft;
    private javax.swing.JPanel pnlRight;
    private javax.swing.JPanel pnlTopLeft;
    // End of variables declaration//GEN-END:variables
}
