/*
 * Scores each gene of a set within every sub-pathway that contains it, first for the observed
 * expression values and then for shuffled values. For each gene and pathway, inconsistency and
 * support sum powered source values over the gene's directed edges whose source is another gene,
 * and consistency is their difference. Impact is a distance-decayed sum over a breadth-first walk
 * of consistent downstream genes. Consistency and impact are min-max scaled across all
 * gene-pathway pairs and combined, with an optional non-coding count term, into a signed
 * triangulation score stored on TriangulatedGene objects. runTriangulation must run before
 * runPermutations, which reuses the gene array and gene-to-pathway map it builds, shuffles values
 * across genes and finally FDR-adjusts the p-values the triangulated genes report.
 */
package edu.galbero.tripoint.triangulation;

import edu.galbero.tripoint.graph.Edge;
import edu.galbero.tripoint.graph.Node;
import edu.galbero.tripoint.pathway.Gene;
import edu.galbero.tripoint.pathway.Pathway;
import edu.galbero.tripoint.pathway.PathwayEdge;
import edu.galbero.tripoint.pathway.PathwayHelper;

import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngineException;

import quin.network.Location;

/**
 * Creates triangulated genes for each gene in the pathway set and scores them using a consistency algorithm
 * and a impact algorithm.  Score both normal data and permuted data.
 */
public class Triangulation {

	
	// maps genes to triangulated genes
	private Map<Gene, TriangulatedGene> _alltgenes;
	/**
	 * Same triangulated genes as _alltgenes, in the iteration order of the collection given to
	 * runTriangulation; the permutation code walks this array, so it must be set before
	 * runPermutations is called.
	 */
	private TriangulatedGene[] _tgenearray;
	
	/**
	 * Maps each gene to the sub-pathways holding it as a node, in pathways-array order; every
	 * per-pair loop iterates this list, and a gene found in no pathway has no entry here.
	 */
	private Map<Gene, List<Pathway>> _genepathways;
	
	
	/**
	 * Triangulates a set of genes
	 * @param globalpathway the global pathway
	 * @param pathways the set of sub pathways
	 * @param genes the genes to triangulate
	 * @param downthresh down threshold for determining whether a gene is down-regulated
	 * @param upthresh up threshold for determining whether a gene is up-regulated
	 * @param w weight applied to contributions of down-regulated source genes
	 * @param p exponent in the power function representing the amount of regulation changes propagating along a pathway
	 * @param r the rate at which impact diffuses through the network
	 * @param noncoding the noncoding locations tied to each gene
	 */
	public void runTriangulation(Pathway globalpathway, Pathway[] pathways, Collection<Gene> genes, double downthresh, 
								double upthresh, double w, double p, double r, Map<Gene,List<Location>> noncoding) {
		// A TreeMap keyed by Gene, so genes must be mutually comparable; a gene equal to an
		// earlier one replaces it in the map while both keep a slot in the array.
		_alltgenes = new TreeMap<Gene,TriangulatedGene>();
		TriangulatedGene[] triangulatedgenes = new TriangulatedGene[genes.size()];
		int index = 0;
		Iterator<Gene> it = genes.iterator();
		while(it.hasNext()) {
			Gene g = it.next();
			TriangulatedGene newgene = new TriangulatedGene(g);
			_alltgenes.put(g, newgene);
			triangulatedgenes[index++] = newgene;
		}
		_tgenearray = triangulatedgenes;
		
		// Built before any scoring because every scoring loop reaches a gene's pathways through
		// this map.
		_genepathways = getGenePathways(pathways);
		
		//score the actual dataset
		setInconsistencyScores(triangulatedgenes,pathways,downthresh,upthresh,w, p);
		setSupportScores(triangulatedgenes,pathways,downthresh,upthresh,w, p);
		// Order matters: consistency reads the inconsistency and support just stored, and the norm
		// parameters read consistency and impact, so all four must be set before normalization.
		setConsistencyScores(triangulatedgenes, pathways);
		setImpactScores(triangulatedgenes, pathways, downthresh, upthresh, p, r);
		// Ranges are taken over all gene-pathway pairs of this run, so a pair's normalized value
		// depends on every other pair's score.
		NormParameters connparams = getConsistencyNormParams(triangulatedgenes, pathways);
		NormParameters impnparams = getImpactNormParams(triangulatedgenes, pathways);
		setTriangulationScores(triangulatedgenes,pathways,connparams,impnparams, noncoding);
	}
	
	
	/**
	 * Same range scan as getConsistencyNormParams but over the consistency values of the current
	 * permutation round, so each round is scaled by its own ranges.
	 */
	private NormParameters getPermutedConsistencyNormParams(TriangulatedGene[] genes, Pathway[] pathways) {
		double nmin = Double.POSITIVE_INFINITY;
		double nmax = Double.NEGATIVE_INFINITY;
		double pmin = Double.POSITIVE_INFINITY;
		double pmax = Double.NEGATIVE_INFINITY;
		
		// Zero scores fall in neither branch below and so never widen either range.
		for(int i=0;i<genes.length;i++) {
			Iterator<Pathway> it = _genepathways.get(genes[i].getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				double score = genes[i].getConsistencyPermutation(curpath.getId());
				
				if(score > 0) {
					pmin = Math.min(pmin, score);
					pmax = Math.max(pmax, score);
				}
				else if(score < 0) {
					nmin = Math.min(nmin, score);
					nmax = Math.max(nmax, score);
				}
			}
		}
		
		// A side with no scores gets min 0 and max 1, giving the divisor 1 in NormParameters; for
		// example, all-positive scores leave the negative range at [0, 1].
		if(nmin == Double.POSITIVE_INFINITY) {
			nmin = 0;
		}
		if(pmin == Double.POSITIVE_INFINITY) {
			pmin = 0;
		}
		if(nmax == Double.NEGATIVE_INFINITY) {
			nmax = 1;
		}
		if(pmax == Double.NEGATIVE_INFINITY) {
			pmax = 1;
		}
		
		return new NormParameters(nmin,nmax,pmin,pmax);
	}
	
	
	/**
	 * Scans the observed consistency score of every gene-pathway pair, keeping separate min and
	 * max for strictly positive and strictly negative values; scores -4, -1, 0, 2, 6 give nmin -4,
	 * nmax -1, pmin 2, pmax 6.
	 */
	private NormParameters getConsistencyNormParams(TriangulatedGene[] genes, Pathway[] pathways) {
		double nmin = Double.POSITIVE_INFINITY;
		double nmax = Double.NEGATIVE_INFINITY;
		double pmin = Double.POSITIVE_INFINITY;
		double pmax = Double.NEGATIVE_INFINITY;
		
		for(int i=0;i<genes.length;i++) {
			Iterator<Pathway> it = _genepathways.get(genes[i].getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				double score = genes[i].getConsistencyScore(curpath.getId());
				
				if(score > 0) {
					pmin = Math.min(pmin, score);
					pmax = Math.max(pmax, score);
				}
				else if(score < 0) {
					nmin = Math.min(nmin, score);
					nmax = Math.max(nmax, score);
				}
			}
		}
		
		if(nmin == Double.POSITIVE_INFINITY) {
			nmin = 0;
		}
		if(pmin == Double.POSITIVE_INFINITY) {
			pmin = 0;
		}
		if(nmax == Double.NEGATIVE_INFINITY) {
			nmax = 1;
		}
		if(pmax == Double.NEGATIVE_INFINITY) {
			pmax = 1;
		}
		
		return new NormParameters(nmin,nmax,pmin,pmax);
	}
	
	/**
	 * Same scan for observed impact scores; getImpactScore adds only non-negative terms, so only
	 * the positive side can fill and the negative side keeps the default [0, 1].
	 */
	private NormParameters getImpactNormParams(TriangulatedGene[] genes, Pathway[] pathways) {
		double nmin = Double.POSITIVE_INFINITY;
		double nmax = Double.NEGATIVE_INFINITY;
		double pmin = Double.POSITIVE_INFINITY;
		double pmax = Double.NEGATIVE_INFINITY;
		
		for(int i=0;i<genes.length;i++) {
			Iterator<Pathway> it = _genepathways.get(genes[i].getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				double score = genes[i].getImpactScore(curpath.getId());
				
				if(score > 0) {
					pmin = Math.min(pmin, score);
					pmax = Math.max(pmax, score);
				}
				else if(score < 0) {
					nmin = Math.min(nmin, score);
					nmax = Math.max(nmax, score);
				}
			}
		}
		
		if(nmin == Double.POSITIVE_INFINITY) {
			nmin = 0;
		}
		if(pmin == Double.POSITIVE_INFINITY) {
			pmin = 0;
		}
		if(nmax == Double.NEGATIVE_INFINITY) {
			nmax = 1;
		}
		if(pmax == Double.NEGATIVE_INFINITY) {
			pmax = 1;
		}
		
		return new NormParameters(nmin,nmax,pmin,pmax);
	}
	
	/**
	 * Range scan over the impact values of the current permutation round.
	 */
	private NormParameters getPermutedImpactNormParams(TriangulatedGene[] genes, Pathway[] pathways) {
		double nmin = Double.POSITIVE_INFINITY;
		double nmax = Double.NEGATIVE_INFINITY;
		double pmin = Double.POSITIVE_INFINITY;
		double pmax = Double.NEGATIVE_INFINITY;
		
		for(int i=0;i<genes.length;i++) {
			Iterator<Pathway> it = _genepathways.get(genes[i].getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				double score = genes[i].getImpactPermutation(curpath.getId());
				
				if(score > 0) {
					pmin = Math.min(pmin, score);
					pmax = Math.max(pmax, score);
				}
				else if(score < 0) {
					nmin = Math.min(nmin, score);
					nmax = Math.max(nmax, score);
				}
			}
		}
		
		if(nmin == Double.POSITIVE_INFINITY) {
			nmin = 0;
		}
		if(pmin == Double.POSITIVE_INFINITY) {
			pmin = 0;
		}
		if(nmax == Double.NEGATIVE_INFINITY) {
			nmax = 1;
		}
		if(pmax == Double.NEGATIVE_INFINITY) {
			pmax = 1;
		}
		
		return new NormParameters(nmin,nmax,pmin,pmax);
	}
	
	
	
	
	/**
	 * Holds separate min/max ranges for negative and positive scores. The divisors are computed
	 * once here for getNormScore. A range of one value gets the divisor 1, as an empty side does,
	 * so that value maps to 0.
	 */
	private class NormParameters {
		public NormParameters(double nminp, double nmaxp, double pminp, double pmaxp) {
			nmin = nminp;
			nmax = nmaxp;
			ndiv = nmax > nmin ? nmax - nmin : 1;
			pmin = pminp;
			pmax = pmaxp;
			pdiv = pmax > pmin ? pmax - pmin : 1;
		}
		
		public double nmin, nmax, ndiv;
		public double pmin, pmax, pdiv;
	}
	
	/**
	 * Scales a score within its own sign's range and drops the sign: with negative range [-4, -1],
	 * -2 gives (-2 + 4) / 3 = 0.667, and with positive range [2, 6], 5 gives 0.75. A score inside
	 * the range it was built from lands in [0, 1]; callers carry the sign separately.
	 */
	private double getNormScore(double score, NormParameters np) {
		if(score < 0) {
			return (score - np.nmin)/np.ndiv;
		}
		if(score > 0) {
			return (score - np.pmin)/np.pdiv;
		}
		
		// Zero maps to 0 whatever the ranges.
		return 0;
	}
	
	/**
	 * Appends the pathway once for each of its nodes whose data is the gene, so a gene held by
	 * several nodes of one pathway would get that pathway repeated.
	 */
	private Map<Gene,List<Pathway>> getGenePathways(Pathway[] pathways) {
		Map<Gene,List<Pathway>> rv = new TreeMap<Gene,List<Pathway>>();
		
		for(int i=0;i<pathways.length;i++) {
			Iterator<Node<Gene,PathwayEdge>> it = pathways[i].getNodes().iterator();
			while(it.hasNext()) {
				Gene curg = it.next().getData();
				if(!rv.containsKey(curg)) {
					rv.put(curg, new LinkedList<Pathway>());
				}
				rv.get(curg).add(pathways[i]);
			}
		}
		
		return rv;
	}
	
	/**
	 * Returns the field itself, not a copy; it is null until runTriangulation has run.
	 */
	public Map<Gene,List<Pathway>> getGenePathways() {
		return _genepathways;
	}
	
	/**
	 * Run permutations
	 * @param genes genes whose values are permuted
	 * @param numpermutations number of permutations
	 * @param seedstart seed of the first permutation
	 * @param globalpathway global pathway
	 * @param pathways subpathways
	 * @param downthresh down threshold
	 * @param upthresh up threshold
	 * @param w weight applied to contributions of down-regulated source genes
	 * @param p exponent in the power function representing the amount of regulation changes propagating along a pathway
	 * @param r the rate at which impact diffuses through the network
	 * @param noncoding the noncoding locations tied to each gene
	 */
	public void runPermutations(Collection<Gene> genes, int numpermutations, long seedstart,
								Pathway globalpathway, Pathway[] pathways, double downthresh, double upthresh,
								double w, double p, double r, Map<Gene,List<Location>> noncoding) {
		// Captures the current values in the iteration order of genes; the restore below depends
		// on iterating genes again in that same order.
		List<Double> values = new LinkedList<Double>();
		Iterator<Gene> it = genes.iterator();
		while(it.hasNext()) {
			values.add(it.next().getValue());
		}
		
		// Clears permutation state kept by each triangulated gene from any earlier call.
		for(int i=0;i<_tgenearray.length;i++) {
			_tgenearray[i].resetPermutations();
		}
		
		for(int i=0;i<numpermutations;i++) {
			// Each round shuffles a fresh copy of the gene list with seed seedstart + i, so rounds
			// are reproducible; seedstart 100 with 3 rounds uses seeds 100, 101 and 102.
			List<Gene> randomlist = new LinkedList<Gene>(genes);
			Collections.shuffle(randomlist,new Random(seedstart+i));
			Iterator<Double> it1 = values.iterator();
			Iterator<Gene> it2 = randomlist.iterator();
			// Hands the k-th captured value to the k-th shuffled gene, writing into the Gene
			// objects themselves, so the set of values is unchanged and only which gene holds each
			// value moves.
			while(it1.hasNext()) {
				it2.next().setValue(it1.next());
			}
			
			setPermutationScores(globalpathway, pathways, downthresh, upthresh, w, p, r, noncoding);
			// Progress line every 500 rounds, e.g. after rounds 500 and 1000 of 1200.
			if((i+1)%500==0) {
				System.out.println("Finished " + (i+1) + " permutations.");
			}
		}
		
		// reset original values
		Iterator<Double> it1 = values.iterator();
		// Writes the captured values back in the original order, undoing the last shuffle before
		// FDR adjustment.
		Iterator<Gene> it2 = genes.iterator();
		while(it1.hasNext()) {
			it2.next().setValue(it1.next());
		}

		try {
			// Any failure in the FDR step, including mismatched list sizes, is printed and not
			// rethrown, so the caller gets no signal.
			setFDRAdjustedValues(_tgenearray, pathways);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Flattens every gene-pathway pair into parallel lists, one entry per pair at the same
	 * position in each, so each corrected array can be written back by index.
	 */
	private void setFDRAdjustedValues(TriangulatedGene[] genes, Pathway[] pathways) throws Exception {
		List<TriangulatedGene> gl = new LinkedList<TriangulatedGene>();
		List<Pathway> pl = new LinkedList<Pathway>();
		List<Double> ipvals = new LinkedList<Double>();
		List<Double> spvals = new LinkedList<Double>();
		List<Double> cpvals = new LinkedList<Double>();
		List<Double> impvals = new LinkedList<Double>();
		List<Double> trivals = new LinkedList<Double>();
		
		for(int i=0;i<genes.length;i++) {
			TriangulatedGene tg = genes[i];
			
			Iterator<Pathway> it = _genepathways.get(tg.getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				gl.add(tg);
				pl.add(curpath);
				ipvals.add(tg.getInconsistencyPValue(curpath.getId()));
				spvals.add(tg.getSupportPValue(curpath.getId()));
				cpvals.add(tg.getConsistencyPValue(curpath.getId()));
				impvals.add(tg.getImpactPValue(curpath.getId()));
				trivals.add(tg.getTriangulationPValue(curpath.getId()));
			}
		}
		
		// Each of the five p-value families is corrected on its own across all pairs; all five are
		// computed before any write, so a failure here leaves every pair's FDR fields unwritten.
		FDRCorrection fdrc = new FDRCorrection();
		try {
			double[] iqvals = fdrc.getCorrectedPValues(getArray(ipvals));
			double[] sqvals = fdrc.getCorrectedPValues(getArray(spvals));
			double[] cqvals = fdrc.getCorrectedPValues(getArray(cpvals));
			double[] imqvals = fdrc.getCorrectedPValues(getArray(impvals));
			double[] triqvals = fdrc.getCorrectedPValues(getArray(trivals));
			
			Iterator<TriangulatedGene> it1 = gl.iterator();
			Iterator<Pathway> it2 = pl.iterator();
			int index = 0;
			// Walks the pair lists in lockstep; index stays aligned because each corrected array
			// has one slot per collected p-value.
			while(it1.hasNext() && it2.hasNext()) {
				TriangulatedGene tg = it1.next();
				Pathway p = it2.next();
				
				tg.setInconsistencyFDR(p.getId(),iqvals[index]);
				tg.setSupportFDR(p.getId(),sqvals[index]);
				tg.setConsistencyFDR(p.getId(),cqvals[index]);
				tg.setImpactFDR(p.getId(),imqvals[index]);
				tg.setTriangulationFDR(p.getId(),triqvals[index]);
				
				index++;
			}
			
			// Leftover entries on either side mean the two pair lists diverged in length.
			if(it1.hasNext() || it2.hasNext()) {
				throw new Exception("List sizes do not match.");
			}
			
		} catch (REngineException e) {
			// Errors raised through the R engine library during correction are printed, not
			// rethrown.
			e.printStackTrace();
		} catch (REXPMismatchException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unboxes the list into a primitive array in list order, the form getCorrectedPValues takes.
	 */
	private double[] getArray(List<Double> l) {
		double[] rv = new double[l.size()];
		int index = 0;
		Iterator<Double> it = l.iterator();
		while(it.hasNext()) {
			rv[index++] = it.next();
		}
		
		return rv;
	}
	
	/**
	 * Returns the list of triangulated genes
	 * @return triangulated gene list
	 */
	public Collection<TriangulatedGene> getTriangulatedGenes() {
		// A view of the map's values, ordered by the TreeMap's gene ordering rather than the input
		// order.
		return _alltgenes.values();
	}
	
	/**
	 * Returns a mapping from genes to triangulated genes
	 * @return mapping from genes to triangulated genes
	 */
	public Map<Gene,TriangulatedGene> getTrianguatedGeneMapping() {
		// Returns the map field itself, so changes made through it affect this object.
		return _alltgenes;
	}
	
	// runs for a new permutation
	private void setPermutationScores(Pathway globalpathway, Pathway[] pathways, double downthresh, double upthresh,
								double w, double p, double r, Map<Gene,List<Location>> noncoding) {
		// Opens a new round on every triangulated gene before any update call records this round's
		// scores.
		for(int i=0;i<_tgenearray.length;i++) {
			_tgenearray[i].newPermutationRound();
		}
		
		// Same step order as the observed run: consistency reads this round's support and
		// inconsistency, and the norm parameters read this round's consistency and impact.
		setPermutationInconsistencyScores(_tgenearray,pathways,downthresh,upthresh, w, p);
		setPermutationSupportScores(_tgenearray,pathways,downthresh,upthresh, w, p);
		setPermutationConsistencyScores(_tgenearray,pathways);
		setPermutationImpactScores(_tgenearray,pathways,downthresh,upthresh, p, r);
		
		NormParameters connparams = getPermutedConsistencyNormParams(_tgenearray, pathways);
		NormParameters impnparams = getPermutedImpactNormParams(_tgenearray, pathways);
		setPermutationTriangulationScores(_tgenearray,pathways,connparams,impnparams, noncoding);
	}
	
	/**
	 * Same edge score as setInconsistencyScores, but stored as this round's permutation value
	 * instead of as the observed score.
	 */
	private void setPermutationInconsistencyScores(TriangulatedGene[] genes, Pathway[] pathways, double downthresh, double upthresh,
			double pazero, double p) {
		for(int i=0;i<genes.length;i++) {
			Iterator<Pathway> it = _genepathways.get(genes[i].getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				genes[i].updateInconsistencyPermutation(curpath.getId(), getInconsistencyScore(curpath, genes[i], downthresh, upthresh, pazero, p));
			}
		}
	}
	
	private void setPermutationSupportScores(TriangulatedGene[] genes, Pathway[] pathways, double downthresh, double upthresh,
			double pazero, double p) {
		for(int i=0;i<genes.length;i++) {
			Iterator<Pathway> it = _genepathways.get(genes[i].getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				genes[i].updateSupportPermutation(curpath.getId(), getSupportScore(curpath,genes[i], downthresh, upthresh, pazero, p));
			}
		}
	}
	
	/**
	 * This round's consistency is support minus inconsistency, e.g. support 5 and inconsistency 2
	 * give 3.
	 */
	private void setPermutationConsistencyScores(TriangulatedGene[] genes, Pathway[] pathways) {
		for(int i=0;i<genes.length;i++) {
			Iterator<Pathway> it = _genepathways.get(genes[i].getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				String pathwayid = curpath.getId();
				
				double support = genes[i].getSupportPermutation(pathwayid);
				double inconsistency = genes[i].getInconsistencyPermutation(pathwayid);
				genes[i].updateConsistencyPermutation(pathwayid, support-inconsistency);
			}
		}
	}
	
	/**
	 * Impact for each pair under this round's shuffled values, recorded as a permutation value.
	 */
	private void setPermutationImpactScores(TriangulatedGene[] genes, Pathway[] pathways, double downthresh, double upthresh, double p, double rate) {
		for(int i=0;i<genes.length;i++) {
			Iterator<Pathway> it = _genepathways.get(genes[i].getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				double impact = getImpactScore(genes[i],curpath,downthresh,upthresh,p,rate);
				genes[i].updateImpactPermutation(curpath.getId(), impact);
			}
		}
	}
	
	/**
	 * Mirrors setTriangulationScores, using this round's consistency and impact and the ranges
	 * computed for this round.
	 */
	private void setPermutationTriangulationScores(TriangulatedGene[] genes, Pathway[] pathways, NormParameters connparam, NormParameters impnparam, Map<Gene,List<Location>> noncoding) {
		// max is the largest number of non-coding locations tied to any gene, used to scale each
		// gene's count.
		double max = 0;
		Iterator<List<Location>> it = noncoding.values().iterator();
		while(it.hasNext()) {
			max = Math.max(max, it.next().size());
		}
		
		for(int i=0;i<genes.length;i++) {
			int numnoncoding = noncoding.get(genes[i].getGene()).size();
			
			Iterator<Pathway> it1 = _genepathways.get(genes[i].getGene()).iterator();
			while(it1.hasNext()) {
				Pathway curpath = it1.next();
				String pathwayid = curpath.getId();
				double consistencyscore = genes[i].getConsistencyPermutation(pathwayid);
				double impactscore = genes[i].getImpactPermutation(pathwayid);
				
				double tri = 0;
				double factor = 1;
				if(consistencyscore < 0) {
					factor = -1;
				}
				if(consistencyscore != 0 && impactscore != 0) {
					tri = getNormScore(consistencyscore,connparam) + getNormScore(impactscore,impnparam);
				}

				if(noncoding != null && noncoding.size() > 0) {
					if(numnoncoding == 0) {
						tri = 0;
					} else {
						tri += numnoncoding/max;
					}
					
					genes[i].updateTriangulationPermutation(pathwayid, factor*tri/3.0);
				} else {
					genes[i].updateTriangulationPermutation(pathwayid, factor*tri/2.0);
				}
			}
		}
	}
	
	// runs for the real data
	private void setInconsistencyScores(TriangulatedGene[] genes,Pathway[] pathways, double downthresh,double upthresh,
								double pazero, double p) {
		// Observed inconsistency for every gene-pathway pair; the weight w arrives here as pazero
		// and p is the exponent.
		for(int i=0;i<genes.length;i++) {
			Iterator<Pathway> it = _genepathways.get(genes[i].getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				genes[i].setInconsistencyScore(curpath.getId(), getInconsistencyScore(curpath, genes[i], downthresh, upthresh, pazero, p));
			}
		}
	}
	
	private void setSupportScores(TriangulatedGene[] genes,Pathway[] pathways, double downthresh,double upthresh,
								double pazero, double p) {
		for(int i=0;i<genes.length;i++) {
			Iterator<Pathway> it = _genepathways.get(genes[i].getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				genes[i].setSupportScore(curpath.getId(),getSupportScore(curpath, genes[i], downthresh, upthresh, pazero, p));
			}
		}
	}
	
	private void setConsistencyScores(TriangulatedGene[] genes,Pathway[] pathways) {
		for(int i=0;i<genes.length;i++) {
			Iterator<Pathway> it = _genepathways.get(genes[i].getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				String pathwayid = curpath.getId();
				
				double support = genes[i].getSupportScore(pathwayid);
				double inconsistency = genes[i].getInconsistencyScore(pathwayid);
				// Example: support 2 and inconsistency 5 give consistency -3, which later makes
				// the triangulation score negative.
				genes[i].setConsistencyScore(pathwayid, support-inconsistency);
			}
		}
	}
	
	private void setImpactScores(TriangulatedGene[] genes,Pathway[] pathways, double downthresh, double upthresh, double p, double rate) {
		for(int i=0;i<genes.length;i++) {
			Iterator<Pathway> it = _genepathways.get(genes[i].getGene()).iterator();
			while(it.hasNext()) {
				Pathway curpath = it.next();
				// Observed impact per pair, with the decay rate r passed on as rate.
				double impact = getImpactScore(genes[i],curpath,downthresh,upthresh,p,rate);
				genes[i].setImpactScore(curpath.getId(), impact);
			}
		}
	}
	
	private void setTriangulationScores(TriangulatedGene[] genes,Pathway[] pathways, NormParameters connparam, NormParameters impnparam, Map<Gene,List<Location>> noncoding) {
		// Largest non-coding count over all genes; when every list is empty it stays 0, but then
		// every numnoncoding is also 0 and the division below is never reached.
		double max = 0;
		Iterator<List<Location>> it = noncoding.values().iterator();
		while(it.hasNext()) {
			max = Math.max(max, it.next().size());
		}
		
		for(int i=0;i<genes.length;i++) {
			// Expects an entry in noncoding for every triangulated gene, possibly an empty list.
			int numnoncoding = noncoding.get(genes[i].getGene()).size();
			
			Iterator<Pathway> it1 = _genepathways.get(genes[i].getGene()).iterator();
			while(it1.hasNext()) {
				Pathway curpath = it1.next();
				String pathwayid = curpath.getId();
				double consistencyscore = genes[i].getConsistencyScore(pathwayid);
				double impactscore = genes[i].getImpactScore(pathwayid);
				
				double tri = 0;
				// The sign comes from consistency alone, since getNormScore returns non-negative
				// values on both sides.
				double factor = 1;
				if(consistencyscore < 0) { //down-regulation
					factor = -1;
				}
				// Both scores must be non-zero to contribute; if either is 0 the normalized part
				// stays 0.
				if(consistencyscore != 0 && impactscore != 0) {
					tri = getNormScore(consistencyscore,connparam) + getNormScore(impactscore,impnparam);
				}
				
				// With non-coding data present, its term is a third component and the sum is
				// divided by 3, and a gene with no non-coding locations scores 0 however strong
				// its other parts. Example: normalized consistency 0.5, impact 0.5 and 2 locations
				// out of max 4 give (0.5 + 0.5 + 0.5) / 3 = 0.5, negated if consistency was
				// negative. Without it, the two parts are averaged.
				if(noncoding != null && noncoding.size() > 0) {
					if(numnoncoding == 0) {
						tri = 0;
					} else {
						// Divides as doubles because max is a double, so 1 location with max 3
						// adds 0.333.
						tri += numnoncoding/max;
					}
					
					genes[i].setTriangulationScore(pathwayid, factor*tri/3.0);
				} else {
					genes[i].setTriangulationScore(pathwayid, factor*tri/2.0);
				}
			}
		}
	}
	
	/**
	 * Sums powered source values over the node's directed edges, counting source-target pairs that
	 * contradict the edge type: an up source with a down target on an activation, or both up on an
	 * inhibition, adds |sv|^p, and the mirrored down-source cases add pazero times that. With
	 * thresholds -1 and 1, p 2 and pazero 0.5, an activation with sv 2, dv -1.5 adds 4, and one
	 * with sv -2, dv 1.5 adds 2. Values strictly between the thresholds add nothing; a gene absent
	 * from the pathway scores 0.
	 */
	private double getInconsistencyScore(Pathway pathway,TriangulatedGene gene,double downthresh,double upthresh, double pazero, double p) {
		double score = 0;
		Node<Gene,PathwayEdge> n = pathway.getNode(gene.getGene());
		if(n != null) {
			List<Edge<Gene,PathwayEdge>> edges = n.getEdges();
			Iterator<Edge<Gene,PathwayEdge>> it = edges.iterator();
			while(it.hasNext()) {
				Edge<Gene,PathwayEdge> next = it.next();
				if(next.isDirected()) {
					Node<Gene,PathwayEdge> src = next.getSource();
					// Edges whose source is this node are skipped, so only edges coming from other
					// nodes count.
					if(!src.equals(n)) {
						Node<Gene,PathwayEdge> dest = next.getDestination();
						int type = next.getData().getType();
						double sv = src.getData().getValue();
						double dv = dest.getData().getValue();
						
						// Edge types other than ACTIVATION and INHIBITION add nothing.
						if(type == PathwayEdge.ACTIVATION) {
							if(sv > upthresh && dv < downthresh) {
								score += Math.pow(Math.abs(sv), p);
							} else if(sv < downthresh && dv > upthresh) {
								score += pazero*Math.pow(Math.abs(sv), p);
							}
						} else if(type == PathwayEdge.INHIBITION) {
							if(sv > upthresh && dv > upthresh) {
								score += Math.pow(Math.abs(sv), p);
							} else if(sv < downthresh && dv < downthresh) {
								score += pazero*Math.pow(Math.abs(sv), p);
							}
						}
					}
				}
			}
			
			return score;
		}
		
		return score;
	}
	
	/**
	 * Counterpart of getInconsistencyScore over the same edges, counting pairs that agree with the
	 * edge type: both up or both down across an activation, opposite directions across an
	 * inhibition. Weights are the same, so with thresholds -1 and 1 and p 2, an activation with sv
	 * 3 and dv 2 adds 9.
	 */
	private double getSupportScore(Pathway pathway,TriangulatedGene gene,double downthresh,double upthresh, double pazero, double p) {
		double score = 0;
		Node<Gene,PathwayEdge> n = pathway.getNode(gene.getGene());
		if(n != null) {
			List<Edge<Gene,PathwayEdge>> edges = n.getEdges();
			Iterator<Edge<Gene,PathwayEdge>> it = edges.iterator();
			while(it.hasNext()) {
				Edge<Gene,PathwayEdge> next = it.next();
				if(next.isDirected()) {
					Node<Gene,PathwayEdge> src = next.getSource();
					if(!src.equals(n)) {
						Node<Gene,PathwayEdge> dest = next.getDestination();
						int type = next.getData().getType();
						double sv = src.getData().getValue();
						double dv = dest.getData().getValue();
						
						if(type == PathwayEdge.ACTIVATION) {
							if(sv > upthresh && dv > upthresh) {
								score += Math.pow(Math.abs(sv), p);
							} else if(sv < downthresh && dv < downthresh) {
								score += pazero*Math.pow(Math.abs(sv), p);
							}
						} else if(type == PathwayEdge.INHIBITION) {
							if(sv > upthresh && dv < downthresh) {
								score += Math.pow(Math.abs(sv), p);
							} else if(sv < downthresh && dv > upthresh) {
								score += pazero*Math.pow(Math.abs(sv), p);
							}
						}
					}
				}
			}
			
			return score;
		}
		
		return score;
	}
	
	// breadth-first walk downstream, weighting each consistent gene by its distance from the start gene
	private double getImpactScore(TriangulatedGene g, Pathway pathway, double downthresh, double upthresh, double p, double rate) {
		double score = 0.0;
		
		Node<Gene,PathwayEdge> n = pathway.getNode(g.getGene());
		if(n == null) {
			return 0;
		}
		
		// Parallel queues holding each queued node and its hop distance from the start node; the
		// start is at distance 0.
		LinkedList<Node<Gene,PathwayEdge>> todo = new LinkedList<Node<Gene,PathwayEdge>>();
		LinkedList<Integer> todoi = new LinkedList<Integer>();
		todo.addLast(n);
		todoi.addLast(0);
		
		// Genes are marked when queued, so each gene is counted at most once, at the first
		// distance it is reached, and cycles cannot loop forever.
		Set<Gene> seen = new TreeSet<Gene>();
		seen.add(n.getData());
		
		PathwayHelper ph = new PathwayHelper();
		
		while(!todo.isEmpty()) {
			Node<Gene,PathwayEdge> curnode = todo.removeFirst();
			Integer curi = todoi.removeFirst();
			
			List<Edge<Gene,PathwayEdge>> downstreamedges = ph.getDownstreamEdges(curnode);
			Iterator<Edge<Gene,PathwayEdge>> it = downstreamedges.iterator();
			while(it.hasNext()) {
				Edge<Gene,PathwayEdge> nextedge = it.next();
				
				Node<Gene,PathwayEdge> dest = ph.getDestination(curnode, nextedge);
				// A neighbour is followed only if not yet seen and PathwayHelper.isConsistent
				// accepts the edge for the two genes' values; a rejected neighbour can still be
				// reached later through another consistent edge.
				if(seen.contains(dest.getData()) || !ph.isConsistent(nextedge, curnode, dest, downthresh, upthresh)) {
					continue;
				}
				
				todo.add(dest);
				todoi.add(curi + 1);
				seen.add(dest.getData());
				// The weight uses the parent's distance curi, so direct targets get exp(0) = 1 and
				// a target two hops out with rate 0.5 gets exp(-0.5) = 0.607; with p 2, a direct
				// target with value -3 adds 9.
				score += Math.exp(-rate*curi)*(Math.pow(Math.abs(dest.getData().getValue()), p));
			}
		}
		
		return score;
	}
	
}
