package edu.galbero.tripoint.ui;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.EmptyBorder;

/**
 * Builds the input form and validates the entries each time Run is pressed.
 */
public class TriPOINT {

    /**
     * File chooser
     */
    private final JFileChooser _fc = new JFileChooser();

    /**
     * Current directory
     */
    private String _path = "./";

    /**
     * The main frame for the GUI
     */
    private JFrame _frame;

    /**
     * UI Util used for creating panels and other UI elements
     */
    private UIUtil _util = new UIUtil();

    /**
     * Path to the gene expression/score data
     */
    private JTextField _dg;

    /**
     * Path to the output dir
     */
    private JTextField _out;

    /**
     * Pathway database used for triangulation
     * Should match one of the options in the dropdown
     */
    private JComboBox<String> _pdb;

    /**
     * Random state for reproducibility
     */
    private JTextField _rs;

    /**
     * Score configuration panel
     */
    private ScoreConfigPanel _scp;
    
    /**
     * Noncoding regulator panel
     */
    private NonCodingPanel _ncp;

    /**
     * Drives the program
     * @param args 
     */
    public static void main(String[] args) 
    {
        try 
        {
            // This is set before any component is created, so all of them use the system look and
            // feel. On failure the default Swing look is kept.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } 
        catch (UnsupportedLookAndFeelException | ClassNotFoundException | InstantiationException | IllegalAccessException ex) 
        {
            //do nothing
        }

        new TriPOINT();
    }

    /**
     * Constructor
     */
    public TriPOINT()
    {
        // The working directory, ending in "/", is where the file chooser first opens.
        _path = System.getProperty("user.dir");
        if (!_path.endsWith("/")) {
            _path = _path + "/";
        }
        _fc.setCurrentDirectory(new File(_path));

        // The panel is added and the size fixed before setVisible, so the frame first appears
        // complete. Closing it ends the program.
        _frame = new JFrame();
        _frame.add(getMainPanel());
        _frame.setSize(450, 550);
        _frame.setResizable(false);
        _frame.setVisible(true);
        _frame.setTitle("TriPOINT");
        _frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    }

    /**
     * Constructs the main GUI Panel for user input
     * @return the main GUI Panel for TriPOINT UI
     */
    private JPanel getMainPanel()
    {
        JPanel rv = new JPanel();
        rv.setLayout(new BoxLayout(rv, BoxLayout.Y_AXIS));

        //Gene expression/score file
        JLabel dgl = new JLabel("Gene Expression/Score File:");
        _dg = new JTextField();
        _util.setFieldPanel(rv, _fc, dgl, _dg, new JButton("..."), null, false);

        //Output directory
        JLabel outl = new JLabel("Output Directory:");
        _out = new JTextField();
        _util.setFieldPanel(rv, _fc, outl, _out, new JButton("..."), null, true);

        //Pathway database
        JLabel pdbl = new JLabel("Pathway DB:");
        _pdb = new JComboBox<>();
        // These item strings are passed unchanged as the pathway database name. The first item
        // added is selected initially, so getSelectedItem is not null in the listener.
        _pdb.addItem("kegg");
        _pdb.addItem("reactome");
        _pdb.addItem("biocarta");
        _pdb.addItem("humancyc");
        _pdb.addItem("nci");
        _pdb.addItem("panther");
        rv.add(_util.getHorizontalField(pdbl, _pdb));

        //Random state
        JLabel rsl = new JLabel("Random State:");
        // This is the default text for the random state; InputValidator parses it as an int.
        _rs = new JTextField("929");
        rv.add(_util.getHorizontalField(rsl, _rs));

        //Divider
        rv.add(new JSeparator(SwingConstants.HORIZONTAL));

        //Noncoding configuration options
        JPanel ncropanel = new JPanel();
        ncropanel.setLayout(new BorderLayout());
        JLabel ncro = new JLabel("Non-Coding Regulator Options:");
        ncro.setFont(new Font("Arial", Font.BOLD, 14));
        ncropanel.add(ncro, BorderLayout.WEST);
        rv.add(ncropanel);

        //Noncoding configuration options
        _ncp = new NonCodingPanel(_fc);
        rv.add(_ncp);

        //Divider
        rv.add(new JSeparator(SwingConstants.HORIZONTAL));

        //Score configuration options
        JPanel scpanel = new JPanel();
        scpanel.setLayout(new BorderLayout());
        JLabel sc = new JLabel("Score Configurations:");
        sc.setFont(new Font("Arial", Font.BOLD, 14));
        scpanel.add(sc, BorderLayout.WEST);
        rv.add(scpanel);

        //Score configuration options
        _scp = new ScoreConfigPanel();
        rv.add(_scp);

        //Run button
        JPanel runpanel = new JPanel();
        runpanel.setLayout(new BorderLayout());
        JButton run = new JButton("Run TriPOINT");
        runpanel.add(run, BorderLayout.EAST);

        //Add to panel for GUI
        rv.add(runpanel);

        //Controller
        run.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                //Validate user inputs
                InputValidator iv = new InputValidator(
                        _dg.getText(), _out.getText(), _pdb.getSelectedItem().toString(), _rs.getText(),
                        _ncp.getInteractions(), _ncp.getNoncodingRegulators(), _ncp.getRefflat(), _ncp.getProximityDistance(),
                        _scp.getActiveThreshold(), _scp.getInActiveThreshold(), _scp.getWeakFactor(), _scp.getExponentialDecayRate(), _scp.getGeneScoreImpact()
                );

                // All fields are read fresh on each press, and every validation message appears
                // together in one modal error dialog.
                if(iv.hasError())
                {
                    JOptionPane.showMessageDialog(_frame, iv.getErrorMessages(), "Input Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        });

        rv.setBorder(new EmptyBorder(10, 10, 10, 10));
        return rv;
    }
}
