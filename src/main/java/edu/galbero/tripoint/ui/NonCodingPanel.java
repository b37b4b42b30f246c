/*
 * Builds the Swing panel that collects the non-coding regulator inputs: four labeled text fields
 * stacked top to bottom. The three file fields are built by UIUtil.setFieldPanel with the shared
 * file chooser and a "..." button; the proximity field is a plain row from getHorizontalField. The
 * getters hand back raw, untrimmed text, which InputValidator trims and checks.
 */
package edu.galbero.tripoint.ui;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class NonCodingPanel extends JPanel {

    /**
     * Chromatin interaction file
     */
    private JTextField _ci;

    /**
     * Noncoding regulator file NCT
     */
    private JTextField _nct;

    /**
     * Refflat annotation file for transcript TSS locations
     */
    private JTextField _refflat;

    /**
     * Proximity distance
     */
    private JTextField _prox;

    public NonCodingPanel(JFileChooser fc) {
        UIUtil util = new UIUtil();

        // PAGE_AXIS puts the rows in the order they are added below.
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        //Noncoding regulator file NCT
        JLabel nctl = new JLabel("Noncoding Regulators:");
        _nct = new JTextField();
        util.setFieldPanel(this, fc, nctl, _nct, new JButton("..."), null, false);

        //Refflat annotation file for transcript TSS locations
        JLabel refflatl = new JLabel("UCSC Refflat TSS Definitions:");
        _refflat = new JTextField();
        util.setFieldPanel(this, fc, refflatl, _refflat, new JButton("..."), null, false);

        //Chromatin interaction file
        JLabel cil = new JLabel("Target TSS via Chromatin Interactions:");
        _ci = new JTextField();
        util.setFieldPanel(this, fc, cil, _ci, new JButton("..."), null, false);

        //Proximity distance
        JLabel proxl = new JLabel("or Target TSS via Proximity(bp):");
        // Starts empty so no distance is assumed; InputValidator then leaves the distance null
        // and, if a regulator file is given, requires chromatin interactions instead.
        _prox = new JTextField("");
        add(util.getHorizontalField(proxl, _prox));

    }

    public String getInteractions() {
        // An empty string means no interaction file; InputValidator skips its existence check
        // then.
        return _ci.getText();
    }

    public String getNoncodingRegulators() {
        return _nct.getText();
    }

    public String getRefflat() {
        return _refflat.getText();
    }

    public String getProximityDistance() {
        return _prox.getText();
    }
}
