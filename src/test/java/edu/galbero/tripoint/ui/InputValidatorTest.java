/*
 * Checks that InputValidator accepts good form input with the form's defaults and reports every
 * error in bad input, one per line.
 */
package edu.galbero.tripoint.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;

import javax.swing.JFileChooser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The Run job: InputValidator built from the form's fields in the order of TriPOINT's Run listener.
 */
public class InputValidatorTest {

    @Rule
    public TemporaryFolder _tmp = new TemporaryFolder();

    /**
     * Builds the validator as the Run listener does, with the noncoding and score fields at the
     * form's defaults.
     */
    private InputValidator run(String dg, String out, String rs) {
        // The panels are built fresh, so their getters return the form's default field values.
        NonCodingPanel ncp = new NonCodingPanel(new JFileChooser());
        ScoreConfigPanel scp = new ScoreConfigPanel();
        return new InputValidator(dg, out, "kegg", rs,
                ncp.getInteractions(), ncp.getNoncodingRegulators(), ncp.getRefflat(), ncp.getProximityDistance(),
                scp.getActiveThreshold(), scp.getInActiveThreshold(), scp.getWeakFactor(), scp.getExponentialDecayRate(), scp.getGeneScoreImpact());
    }

    @Test
    public void goodInputWithTheFormsDefaultsHasNoError() throws Exception {
        // An empty file is enough, because the test expects no error for it.
        File data = _tmp.newFile("expression.txt");
        InputValidator iv = run(data.getPath(), _tmp.getRoot().getPath(), "929");

        assertFalse(iv.getErrorMessages(), iv.hasError());
        assertEquals("", iv.getErrorMessages());
        // The default threshold fields parse to 0.5 and -0.5.
        assertEquals(0.5, iv.getUpThresh(), 0);
        assertEquals(-0.5, iv.getDownThresh(), 0);
        assertEquals(929, iv.getRandomState());
    }

    @Test
    public void badInputListsEveryMessage() throws Exception {
        File data = _tmp.newFile("expression.txt");
        // This input breaks several fields at once. The data path is missing, the output path is a
        // file, the random state is not an integer, the interactions, refflat and distance are
        // empty, and the up threshold is not a number.
        InputValidator iv = new InputValidator(new File(_tmp.getRoot(), "missing.txt").getPath(), data.getPath(), "kegg", "abc",
                "", data.getPath(), "", "", "high", "-0.5", "0.2", "0.25", "0.25");

        assertTrue(iv.hasError());
        String msg = iv.getErrorMessages();
        assertTrue(msg.contains("Gene expression/score file does not exist.\n"));
        // The output path exists, so only the message that it is not a directory appears.
        assertFalse(msg.contains("Output directory does not exist."));
        assertTrue(msg.contains("Output directory is not a directory.\n"));
        assertTrue(msg.contains("Random state must be an integer.\n"));
        assertTrue(msg.contains("Must provide a refflat file for TSS definitions for linking non-coding regulators.\n"));
        assertTrue(msg.contains("Must provide either chromatin interactions or a distance for proximity based identification of TSS targets.\n"));
        assertTrue(msg.contains("Active gene/upregulation threshold must be numeric.\n"));
        // Each message ends in a newline, so splitting on newlines counts them, and six means
        // nothing else was reported.
        assertEquals(6, msg.split("\n").length);
    }
}
