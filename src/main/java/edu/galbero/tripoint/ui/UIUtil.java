package edu.galbero.tripoint.ui;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * Builds the labelled rows of the input form.
 */
public class UIUtil {

    /**
     * @param label the label on the left of the row
     * @param field the field that fills the rest of the row
     * @return a panel holding the label and the field on one row
     */
    public JPanel getHorizontalField(JLabel label, JComponent field) {
        JPanel rv = new JPanel(new BorderLayout(5, 0));
        rv.add(label, BorderLayout.WEST);
        rv.add(field, BorderLayout.CENTER);
        // The row keeps its own height, so the form's vertical layout does not stretch the field.
        rv.setMaximumSize(new Dimension(Integer.MAX_VALUE, rv.getPreferredSize().height));
        return rv;
    }

    /**
     * Adds a row with the label, the path field and the browse button to the parent. The button
     * opens the shared chooser and, on approve, writes the chosen path into the field.
     * @param parent the panel the row is added to
     * @param fc the shared file chooser
     * @param label the label of the row
     * @param field the field holding the path
     * @param button the browse button
     * @param filter the chooser's file filter, or null for all files
     * @param directoriesOnly true to choose directories only, false to choose files only
     */
    public void setFieldPanel(final JPanel parent, final JFileChooser fc, JLabel label, final JTextField field, JButton button,
            final FileFilter filter, final boolean directoriesOnly) {
        JPanel row = getHorizontalField(label, field);
        row.add(button, BorderLayout.EAST);
        row.setMaximumSize(new Dimension(Integer.MAX_VALUE, row.getPreferredSize().height));
        parent.add(row);

        button.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                fc.setFileSelectionMode(directoriesOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
                fc.setFileFilter(filter == null ? fc.getAcceptAllFileFilter() : filter);
                if (fc.showOpenDialog(parent) == JFileChooser.APPROVE_OPTION) {
                    field.setText(fc.getSelectedFile().getAbsolutePath());
                }
            }
        });
    }
}
