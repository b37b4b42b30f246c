package edu.galbero.tripoint.triangulation;

import edu.galbero.tripoint.pathway.Gene;

import java.util.Map;
import java.util.TreeMap;

/**
 * Data structure for triangulated genes
 */
public class TriangulatedGene
{   
    /**
     * The original gene
     */
    private Gene _gene;
    
    /**
     * Pathway based support scores
     */
    private Map<String, Double> _supportscores;

    /**
     * pathway based inconsistency scores
     */
    private Map<String, Double> _inconsistencyscores;

    /**
     * pathway based consistency scores
     */
    private Map<String, Double> _consistencyscores;

    /**
     * pathway based impact scores
     */
    private Map<String, Double> _impactscores;

    /**
     * pathway based triangulation scores
     */
    private Map<String, Double> _triscores;

    /**
     * Permutation count
     */
    private int _permutationcount;

    /**
     * Permuted pathway based support scores
     */
    private Map<String, Double> _permutationsupportscores;

    /**
     * Permuted pathway based inconsistency scores
     */
    private Map<String, Double> _permutationinconsistencyscores;

    /**
     * Permuted pathway based consistency scores
     */
    private Map<String, Double> _permutationconsistencyscores;

    /**
     * Permuted pathway based impact scores
     */
    private Map<String, Double> _permutationimpactscores;

    /**
     * Permuted pathway based support count
     */
    private Map<String, Integer> _supportnullcount;

    /**
     * Permuted pathway based inconsistency count
     */
    private Map<String, Integer> _inconsistencynullcount;

    /**
     * Permuted pathway based consistency count
     */
    private Map<String, Integer> _consistencynullcount;

    /**
     * Permuted pathway based impact count
     */
    private Map<String, Integer> _impactnullcount;

    /**
     * Permuted pathway based triangulation count
     */
    private Map<String, Integer> _trinullcount;
    
    /**
     * Permuted pathway based support FDR
     */
    private Map<String, Double> _supportfdr;

    /**
     * Permuted pathway based inconsistency FDR
     */
    private Map<String, Double> _inconsistencyfdr;

    /**
     * Permuted pathway based consistency FDR
     */
    private Map<String, Double> _consistencyfdr;

    /**
     * Permuted pathway based impact FDR
     */
    private Map<String, Double> _impactfdr;

    /**
     * Permuted pathway based triangulation FDR
     */
    private Map<String, Double> _trifdr;
    
    /**
     * Constructor
     * @param g original gene
     */
    public TriangulatedGene(Gene g)
    {
        // Observed score maps are built only here, so resetPermutations clears null counts, round
        // scores and FDRs but keeps the observed scores.
        _gene = g;
        _supportscores = new TreeMap<>();
        _inconsistencyscores = new TreeMap<>();
        _consistencyscores = new TreeMap<>();
        _impactscores = new TreeMap<>();
        _triscores = new TreeMap<>();
        resetPermutations();
    }

    /**
     * @return the original gene
     */
    public Gene getGene()
    {
        return _gene;
    }

    /**
     * Set the support score for the input pathway
     * @param pathway
     * @param score 
     */
    public void setSupportScore(String pathway, double score)
    {
        _supportscores.put(pathway, score);
    }

    /**
     * @param pathway
     * @return the support score for the input pathway
     */
    public double getSupportScore(String pathway)
    {
        // A pathway with no score set makes get return null, and unboxing that to double throws
        // NullPointerException. The same holds for every getter here that returns a double from a
        // map.
        return _supportscores.get(pathway);
    }

    /**
     * Set the inconsistency score for the input pathway
     * @param pathway
     * @param score 
     */
    public void setInconsistencyScore(String pathway, double score)
    {
        _inconsistencyscores.put(pathway, score);
    }

    /**
     * @param pathway
     * @return the inconsistency score for the input pathway
     */
    public double getInconsistencyScore(String pathway)
    {
        return _inconsistencyscores.get(pathway);
    }

    /**
     * Set the consistency score for the input pathway
     * @param pathway
     * @param score 
     */
    public void setConsistencyScore(String pathway, double score)
    {
        _consistencyscores.put(pathway, score);
    }

    /**
     * @param pathway
     * @return the consistency score for the input pathway
     */
    public double getConsistencyScore(String pathway)
    {
        return _consistencyscores.get(pathway);
    }

    /**
     * Set the impact score for the input pathway
     * @param pathway
     * @param score 
     */
    public void setImpactScore(String pathway, double score)
    {
        _impactscores.put(pathway, score);
    }

    /**
     * @param pathway
     * @return the impact score for the input pathway
     */
    public double getImpactScore(String pathway)
    {
        return _impactscores.get(pathway);
    }

    /**
     * Set the triangulation score for the input pathway
     * @param pathway
     * @param score 
     */
    public void setTriangulationScore(String pathway, double score)
    {
        _triscores.put(pathway, score);
    }

    /**
     * @param pathway
     * @return the triangulation score for the input pathway
     */
    public double getTriangulationScore(String pathway)
    {
        return _triscores.get(pathway);
    }

    /**
     * Reset permutations
     */
    public void resetPermutations()
    {
        // The count and the null-count maps are reset together so the numerator and denominator of
        // getPValue stay in step. Clearing only one would skew every P-value.
        _permutationcount = 0;
        _supportnullcount = new TreeMap<>();
        _inconsistencynullcount = new TreeMap<>();
        _consistencynullcount = new TreeMap<>();
        _impactnullcount = new TreeMap<>();
        _trinullcount = new TreeMap<>();
        
        _permutationsupportscores = new TreeMap<>();
        _permutationinconsistencyscores = new TreeMap<>();
        _permutationconsistencyscores = new TreeMap<>();
        _permutationimpactscores = new TreeMap<>();
       
        // FDRs also start empty, so the FDR getters throw until the FDRs are set again after a
        // reset.
        _supportfdr = new TreeMap<>();
        _inconsistencyfdr = new TreeMap<>();
        _consistencyfdr = new TreeMap<>();
        _impactfdr = new TreeMap<>();
        _trifdr = new TreeMap<>();
    }
    
    /**
     * Should be called before getting all the new permutation scores
     */
    public void newPermutationRound()
    {
        _permutationsupportscores = new TreeMap<>();
        _permutationinconsistencyscores = new TreeMap<>();
        _permutationconsistencyscores = new TreeMap<>();
        _permutationimpactscores = new TreeMap<>();
        // Call this once per round, before that round's update calls. This count is the
        // denominator of every P-value, so a missed call inflates P-values and an extra call
        // deflates them. Updates made before the first call can give values above 1.
        _permutationcount++;
    }
    
    /**
     * Update the inconsistency permutation score for the given pathway
     * @param pathway
     * @param score 
     */
    public void updateInconsistencyPermutation(String pathway, double score)
    {
        // The round score is kept for getInconsistencyPermutation. The null count is compared
        // separately against the observed score.
        _permutationinconsistencyscores.put(pathway, score);
        updatePermutationScore(_inconsistencyscores, _inconsistencynullcount, pathway, score);
    }
    
    /**
     * @param pathway
     * @return the inconsistency score of the given pathway in a permutation round
     */
    public double getInconsistencyPermutation(String pathway)
    {
         return _permutationinconsistencyscores.get(pathway);
    }
    
    /**
     * Update the support permutation score for the given pathway
     * @param pathway
     * @param score 
     */
    public void updateSupportPermutation(String pathway, double score)
    {
        _permutationsupportscores.put(pathway, score);            
        updatePermutationScore(_supportscores, _supportnullcount, pathway, score);
    }
    
    /**
     * @param pathway
     * @return the support score of the given pathway in a permutation round
     */
    public double getSupportPermutation(String pathway)
    {
         return _permutationsupportscores.get(pathway);
    }

    /**
     * Update the consistency permutation score for the given pathway
     * @param pathway
     * @param score 
     */
    public void updateConsistencyPermutation(String pathway, double score)
    {
        _permutationconsistencyscores.put(pathway, score);            
        updatePermutationScore(_consistencyscores, _consistencynullcount, pathway, score);
    }
    
    /**
     * @param pathway
     * @return the consistency score of the given pathway in a permutation round
     */
    public double getConsistencyPermutation(String pathway)
    {
         return _permutationconsistencyscores.get(pathway);
    }

    /**
     * Update the impact permutation score for the given pathway
     * @param pathway
     * @param score 
     */
    public void updateImpactPermutation(String pathway, double score)
    {
        _permutationimpactscores.put(pathway, score);            
        updatePermutationScore(_impactscores, _impactnullcount, pathway, score);
    }
    
    /**
     * @param pathway
     * @return the impact score of the given pathway in a permutation round
     */
    public double getImpactPermutation(String pathway)
    {
         return _permutationimpactscores.get(pathway);
    }
    
    /**
     * Update the triangulation permutation score for the given pathway
     * @param pathway
     * @param score 
     */
    public void updateTriangulationPermutation(String pathway, double score)
    {
        // Only the null count is updated; no per-round triangulation score is stored.
        updatePermutationScore(_triscores, _trinullcount, pathway, score);
    }

    /**
     * Compare permuted score to actual score to see if it crosses a threshold
     * @param obsmap
     * @param nullcount
     * @param pathway
     * @param score 
     */
    private void updatePermutationScore(Map<String, Double> obsmap, Map<String, Integer> nullcount, String pathway, double score)
    {
        // The observed score for this pathway must be set before any permutation update. Otherwise
        // get returns null and unboxing it throws NullPointerException.
        double observed = obsmap.get(pathway);
        // The first permutation seen for a pathway starts its count at 0.
        if(!nullcount.containsKey(pathway))
        {
            nullcount.put(pathway, 0);
        }
        int curcount = nullcount.get(pathway);
        
        // The tail follows the sign of the observed score. A negative observation counts permuted
        // scores at or below it, and a positive one counts scores at or above it. Example:
        // observed 2.0 counts a permuted 2.5 or 2.0 but not 1.5, and observed -2.0 counts -3.0 but
        // not -1.0.
        if(observed < 0.0)
        {
            if(observed >= score)
            {
                nullcount.put(pathway, curcount + 1);
            }
        }
        else if(observed > 0.0)
        {
            if(observed <= score)
            {
                nullcount.put(pathway, curcount + 1);
            }
        }
        else
        {
            // An observed score of exactly 0 counts every round, so after n rounds its P-value is
            // (n+1)/(n+1) = 1.0.
            nullcount.put(pathway, curcount + 1);
        }
    }
    
    /**
     * @param pathway
     * @return the inconsistency P-value for the given pathway
     */
    public double getInconsistencyPValue(String pathway)
    {
        // A pathway never updated in any round has no count and gets P-value 1.0.
        return getPValue(_inconsistencynullcount.get(pathway));
    }
    
    /**
     * @param pathway
     * @return the support P-value for the given pathway
     */
    public double getSupportPValue(String pathway)
    {
        return getPValue(_supportnullcount.get(pathway));
    }

    /**
     * @param pathway
     * @return the consistency P-value for the given pathway
     */
    public double getConsistencyPValue(String pathway)
    {
        return getPValue(_consistencynullcount.get(pathway));
    }

    /**
     * @param pathway
     * @return the impact P-value for the given pathway
     */
    public double getImpactPValue(String pathway)
    {
        return getPValue(_impactnullcount.get(pathway));
    }

    /**
     * @param pathway
     * @return the triangulation P-value for the given pathway
     */
    public double getTriangulationPValue(String pathway)
    {
        return getPValue(_trinullcount.get(pathway));
    }
    
    /**
     * Set the inconsistency FDR for the input pathway
     * @param pathway
     * @param fdr 
     */
    public void setInconsistencyFDR(String pathway, double fdr)
    {
        _inconsistencyfdr.put(pathway, fdr);
    }

    /**
     * Set the support FDR for the input pathway
     * @param pathway
     * @param fdr 
     */
    public void setSupportFDR(String pathway, double fdr)
    {
        _supportfdr.put(pathway, fdr);
    }

    /**
     * Set the consistency FDR for the input pathway
     * @param pathway
     * @param fdr 
     */
    public void setConsistencyFDR(String pathway, double fdr)
    {
        _consistencyfdr.put(pathway, fdr);
    }

    /**
     * Set the impact FDR for the input pathway
     * @param pathway
     * @param fdr 
     */
    public void setImpactFDR(String pathway, double fdr)
    {
        _impactfdr.put(pathway, fdr);
    }

    /**
     * Set the triangulation FDR for the input pathway
     * @param pathway
     * @param fdr 
     */
    public void setTriangulationFDR(String pathway, double fdr)
    {
        _trifdr.put(pathway, fdr);
    }
    
    /**
     * @param pathway
     * @return the inconsistency FDR for the input pathway
     */
    public double getInconsistencyFDR(String pathway)
    {
        return _inconsistencyfdr.get(pathway);
    }

    /**
     * @param pathway
     * @return the support FDR for the input pathway
     */
    public double getSupportFDR(String pathway)
    {
        return _supportfdr.get(pathway);
    }

    /**
     * @param pathway
     * @return the consistency FDR for the input pathway
     */
    public double getConsistencyFDR(String pathway)
    {
        return _consistencyfdr.get(pathway);
    }

    /**
     * @param pathway
     * @return the impact FDR for the input pathway
     */
    public double getImpactFDR(String pathway)
    {
        return _impactfdr.get(pathway);
    }

    /**
     * @param pathway
     * @return the triangulation FDR for the input pathway
     */
    public double getTriangulationFDR(String pathway)
    {
        return _trifdr.get(pathway);
    }
    
    /**
     * @param nullcount
     * @return the permutation based P-value 
     */
    private double getPValue(Integer nullcount)
    {
        // No count means no update was ever made for this pathway, which is reported as P-value
        // 1.0.
        if(nullcount == null)
        {
            return 1.0;
        }

        // The +1 on both sides keeps the P-value above zero. For example, 4 counted out of 99
        // rounds gives (4+1)/(99+1) = 0.05, and 0 of 99 gives the minimum, 0.01.
        return (nullcount + 1.0)/(_permutationcount + 1.0);
    }
}
