package edu.galbero.tripoint.ui;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Score settings are kept as text; InputValidator parses them and reports any non-numeric entry.
 */
public class ScoreConfigPanel extends JPanel {

    /**
     * Active gene threshold (or upregulation threshold)
     */
    private JTextField _act;

    /**
     * Inactive gene threshold (or downregulation threshold)
     */
    private JTextField _inact;

    /**
     * Weak pathway association factor for triangulation
     */
    private JTextField _weakfactor;

    /**
     * Exponential decay rate used to give higher weights to activators targeting a upreg. inhibitor or promoter
     */
    private JTextField _expdecay;

    /**
     * Influence of gene score on support and impact scores
     */
    private JTextField _gsimp;

    public ScoreConfigPanel() {
        UIUtil util = new UIUtil();

        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        // Active gene threshold (or upregulation threshold)
        JLabel actl = new JLabel("Active (i.e., Upregulated) Gene Theshold:");
        // The defaults place the active and inactive thresholds symmetrically around zero, at 0.5
        // and -0.5.
        _act = new JTextField("0.5");
        // Five columns sets only the preferred width of the field; longer values are still
        // accepted.
        _act.setColumns(5);
        add(util.getHorizontalField(actl, _act));

        // Inactive gene threshold (or downregulation threshold)
        JLabel inactl = new JLabel("Inactive (i.e., Downregulated) Gene Threshold:");
        _inact = new JTextField("-0.5");
        _inact.setColumns(5);
        add(util.getHorizontalField(inactl, _inact));

        // Weak pathway association factor for triangulation
        JLabel wl = new JLabel("Weak Pathway Association Factor (w):");
        _weakfactor = new JTextField("0.2");
        _weakfactor.setColumns(5);
        add(util.getHorizontalField(wl, _weakfactor));

        // Exponential decay rate used to give higher weights to activators targeting a upreg. inhibitor or promoter
        JLabel edl = new JLabel("Expnonential Decay Rate (r):");
        _expdecay = new JTextField("0.25");
        _expdecay.setColumns(5);
        add(util.getHorizontalField(edl, _expdecay));

        // Influence of gene score on support and impact scores
        JLabel gsil = new JLabel("Gene Score Influence (p):");
        _gsimp = new JTextField("0.25");
        _gsimp.setColumns(5);
        add(util.getHorizontalField(gsil, _gsimp));
    }

    /**
     * Returns untrimmed text. An empty or non-numeric value becomes a validation error in
     * InputValidator rather than an exception here.
     */
    public String getActiveThreshold() {
        return _act.getText();
    }

    public String getInActiveThreshold() {
        return _inact.getText();
    }

    public String getWeakFactor() {
        return _weakfactor.getText();
    }

    public String getExponentialDecayRate() {
        return _expdecay.getText();
    }

    public String getGeneScoreImpact() {
       return _gsimp.getText();
    }

}
