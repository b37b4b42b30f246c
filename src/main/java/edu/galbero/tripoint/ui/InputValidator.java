package edu.galbero.tripoint.ui;

import java.io.File;

/**
 * Validates inputs for TriPOINT
 */
public class InputValidator 
{   
    /**
     * Error indicator
     */
    private boolean _haserror;
    
    /**
     * Error messages for input
     */
    private String _errormessages;

    /**
     * Path to the gene expression/score data
     */
    private String _expfile;

    /**
     * Path to the output dir
     */
    private String _outdir;

    /**
     * Pathway database used for triangulation
     * Should match one of the options in the dropdown
     */
    private String _pathwaydb;

    /**
     * Random state for reproducibility
     */
    private int _randomstate;

    /**
     * Path to the chromatin interaction file
     */
    private String _cifile;

    /**
     * Path to the noncoding regulator file
     */
    private String _ncrfile;

    /**
     * Path to the refflat file for transcript TSS definitions
     */
    private String _refflatfile;

    /**
     * Proximity-based search distance around TSS used if chromatin interactions are not provided
     */
    private Integer _proxdist;

    /**
     * Upregulation threshold. This is also the active gene threshold
     */
    private double _up;

    /**
     * Donwregulation threshold. This is also the inactive gene threshold
     */
    private double _down;
    
    /**
     * Weak association factor for triangulation
     */
    private double _weak;
    
    /**
     * Exponential decay rate used to give higher weights to activators targeting a upreg. inhibitor or promoter
     */
    private double _ed;
    
    /**
     * Influence of gene score on support and impact scores
     */
    private double _geneinf;
    
    /**
     * Constructor
     * @param expfile
     * @param outdir
     * @param pwdb
     * @param randomstate
     * @param ci
     * @param ncr
     * @param refflat
     * @param proxdist
     * @param up
     * @param down
     * @param weak
     * @param ed
     * @param geneinf
     */
    public InputValidator(String expfile, String outdir, String pwdb, String randomstate, String ci, String ncr, String refflat, 
            String proxdist, String up, String down, String weak, String ed, String geneinf)
    {
        // Every check runs and each failure is appended here, so one dialog can list all problems
        // rather than only the first.
        StringBuilder errorbuilder = new StringBuilder();
        
        // Every argument is trimmed, so none may be null; a null argument throws
        // NullPointerException before any message is recorded. The getters return the trimmed
        // values.
        _expfile = expfile.trim();
        if(!new File(_expfile).exists())
        {
            _haserror = true;
            errorbuilder.append("Gene expression/score file does not exist.\n");
        }
        
        _outdir = outdir.trim();
        if(!new File(_outdir).exists())
        {
            _haserror = true;
            errorbuilder.append("Output directory does not exist.\n");
        }
        // A path that does not exist also fails isDirectory, so a missing directory produces both
        // messages.
        if(!new File(_outdir).isDirectory())
        {
            _haserror = true;
            errorbuilder.append("Output directory is not a directory.\n");
        }
        
        _pathwaydb = pwdb.trim();
        if(_pathwaydb.equals(""))
        {
            _haserror = true;
            errorbuilder.append("Missing pathway database.\n");
        }
        
        try
        {
            // On a parse failure _randomstate stays 0, and the numeric fields below stay 0.0. The
            // getters are therefore meaningful only when hasError is false.
            _randomstate = Integer.parseInt(randomstate.trim());
        }
        catch(NumberFormatException e)
        {
            _haserror = true;
            errorbuilder.append("Random state must be an integer.\n");
        }
        
        // The chromatin interaction, noncoding and refflat files are optional. A blank value means
        // not provided, and only a non-blank path must exist.
        _cifile = ci.trim();
        if(!_cifile.equals("") && !new File(_cifile).exists())
        {
            _haserror = true;
            errorbuilder.append("Chromatin interaction file does not exist.\n");
        }
        
        _ncrfile = ncr.trim();
        if(!_ncrfile.equals("") && !new File(_ncrfile).exists())
        {
            _haserror = true;
            errorbuilder.append("Noncoding regulatory file does not exist.\n");
        }
        
        _refflatfile = refflat.trim();
        if(!_refflatfile.equals("") && !new File(_refflatfile).exists())
        {
            _haserror = true;
            errorbuilder.append("Refflat file does not exist.\n");
        }
        
        // A blank distance leaves _proxdist null, which the check below treats as no proximity
        // distance. An unparseable one also leaves it null, so it can raise both its own message
        // and the missing-target message.
        if(!proxdist.trim().equals(""))
        {
            try
            {
                _proxdist = Integer.parseInt(proxdist.trim());
            }
            catch(NumberFormatException e)
            {
                _haserror = true;
                errorbuilder.append("Proximity distance must be an integer.\n");
            }        
        }
        
        // Noncoding regulators need a refflat file for TSS definitions and at least one way to
        // link targets: chromatin interactions or a proximity distance.
        if(!_ncrfile.equals(""))
        {
            if(_refflatfile.equals(""))
            {
                _haserror = true;
                errorbuilder.append("Must provide a refflat file for TSS definitions for linking non-coding regulators.\n");                
            }
            if(_cifile.equals("") && _proxdist == null)
            {
                _haserror = true;
                errorbuilder.append("Must provide either chromatin interactions or a distance for proximity based identification of TSS targets.\n");                
            }
        }

        try
        {
            // Double.parseDouble also accepts values such as "NaN" and "Infinity". No range, and
            // no ordering between the up and down thresholds, is checked here.
            _up = Double.parseDouble(up.trim());
        }
        catch(NumberFormatException e)
        {
            _haserror = true;
            errorbuilder.append("Active gene/upregulation threshold must be numeric.\n");
        }
        
        try
        {
            _down = Double.parseDouble(down.trim());
        }
        catch(NumberFormatException e)
        {
            _haserror = true;
            errorbuilder.append("Inctive gene/downregulation threshold must be numeric.\n");
        }
        
        try
        {
            _weak = Double.parseDouble(weak.trim());
        }
        catch(NumberFormatException e)
        {
            _haserror = true;
            errorbuilder.append("Weak association factor must be numeric.\n");
        }
        
        try
        {
            _ed = Double.parseDouble(ed.trim());
        }
        catch(NumberFormatException e)
        {
            _haserror = true;
            errorbuilder.append("Exponential decay must be numeric.\n");
        }
        
        try
        {
            _geneinf = Double.parseDouble(geneinf.trim());
        }
        catch(NumberFormatException e)
        {
            _haserror = true;
            errorbuilder.append("Gene score influence factor must be numeric.\n");
        }
        
        // This is empty when no check failed; otherwise it holds one newline-terminated message
        // per failure.
        _errormessages = errorbuilder.toString();
        
    }

    /**
     * @return the expfile
     */
    public String getExpFile() {
        return _expfile;
    }

    /**
     * @return the outdir
     */
    public String getOutputDirectory() {
        return _outdir;
    }

    /**
     * @return the pathwaydb
     */
    public String getPathwayDB() {
        return _pathwaydb;
    }

    /**
     * @return the randomstate
     */
    public int getRandomState() {
        return _randomstate;
    }

    public String getNoncodingRegulatorsFile() {
        return _ncrfile;
    }

    /**
     * @return the refflatfile
     */
    public String getRefflatFile() {
        return _refflatfile;
    }

    /**
     * @return the cifile
     */
    public String getInteractionFile() 
    {
        return _cifile;
    }

    /**
     * @return the proxdist
     */
    public Integer getProxDist() 
    {
        return _proxdist;
    }

    /**
     * @return the up
     */
    public double getUpThresh() {
        return _up;
    }

    /**
     * @return the down
     */
    public double getDownThresh() {
        return _down;
    }

    /**
     * @return the weak
     */
    public double getWeakFactor() {
        return _weak;
    }

    /**
     * @return the ed
     */
    public double getExponentialDecayRate() {
        return _ed;
    }

    /**
     * @return the geneinf
     */
    public double getGeneScoreInfluence() {
        return _geneinf;
    }
        
    /**
     * @return if any errors exist in the input
     */
    public boolean hasError()
    {
        return _haserror;
    }
    
    public String getErrorMessages()
    {
        return _errormessages;
    }
}
