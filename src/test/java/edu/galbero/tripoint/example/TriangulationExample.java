/*
 * Builds a small set of gene pathways, scores every gene with the triangulation job and prints a
 * table of the results. Eight genes with fixed values feed two pathways, and a third pathway
 * called global holds all of their edges. Some genes get noncoding locations. runTriangulation
 * scores the observed values, and runPermutations then adds P-values and FDRs. The loop at the end
 * prints one row per gene and pathway pair.
 */
package edu.galbero.tripoint.example;

import edu.galbero.tripoint.pathway.Gene;
import edu.galbero.tripoint.pathway.Pathway;
import edu.galbero.tripoint.pathway.PathwayEdge;
import edu.galbero.tripoint.triangulation.TriangulatedGene;
import edu.galbero.tripoint.triangulation.Triangulation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import quin.network.Location;

/**
 * Triangulates a small pathway set with the form's default settings, runs 100 permutations and
 * prints each gene's scores, P-values and FDRs per pathway. The FDR step needs Rserve running.
 */
public class TriangulationExample {

	public static void main(String[] args) {
		// With the thresholds of -0.5 and 0.5 passed below, a value above 0.5 counts as up and one
		// below -0.5 as down. So every one of these genes is either up or down.
		Gene tp53 = new Gene("TP53", 1.8), mdm2 = new Gene("MDM2", -1.2), cdkn1a = new Gene("CDKN1A", 2.4);
		Gene bax = new Gene("BAX", 0.9), bcl2 = new Gene("BCL2", -1.5), casp3 = new Gene("CASP3", 1.1);
		Gene myc = new Gene("MYC", -0.7), ccnd1 = new Gene("CCND1", 1.2);
		List<Gene> genes = Arrays.asList(tp53, mdm2, cdkn1a, bax, bcl2, casp3, myc, ccnd1);

		PathwayEdge act = new PathwayEdge(PathwayEdge.ACTIVATION), inh = new PathwayEdge(PathwayEdge.INHIBITION);
		Pathway cycle = new Pathway("cell_cycle"), apoptosis = new Pathway("apoptosis"), global = new Pathway("global");
		for (Pathway p : new Pathway[] {cycle, global}) {
			// Worked cases: TP53 1.8 and CDKN1A 2.4 are both up, so this activation is consistent.
			// MYC -0.7 (down) activating CCND1 1.2 (up) is inconsistent, and so is up CDKN1A
			// inhibiting up CCND1.
			p.addEdge(tp53, cdkn1a, act, true);
			p.addEdge(mdm2, tp53, inh, true);
			p.addEdge(myc, ccnd1, act, true);
			p.addEdge(cdkn1a, ccnd1, inh, true);
		}
		for (Pathway p : new Pathway[] {apoptosis, global}) {
			p.addEdge(tp53, bax, act, true);
			p.addEdge(tp53, bcl2, inh, true);
			p.addEdge(bcl2, bax, inh, true);
			p.addEdge(bax, casp3, act, true);
			p.addEdge(myc, bcl2, act, true);
		}
		Pathway[] pathways = {cycle, apoptosis};

		// The TreeMap orders genes by name. Each gene gets an empty list first so that the get
		// calls below find one. In TriangulationTest, a gene with no location scores 0 for
		// triangulation.
		Map<Gene, List<Location>> noncoding = new TreeMap<Gene, List<Location>>();
		for (Gene g : genes) {
			noncoding.put(g, new ArrayList<Location>());
		}
		noncoding.get(tp53).add(new Location("chr17", 7687000, 7688000));
		noncoding.get(cdkn1a).add(new Location("chr6", 36676000, 36677000));
		noncoding.get(cdkn1a).add(new Location("chr6", 36690000, 36691000));
		noncoding.get(bax).add(new Location("chr19", 48950000, 48951000));

		Triangulation t = new Triangulation();
		t.runTriangulation(global, pathways, genes, -0.5, 0.5, 0.2, 0.25, 0.25, noncoding);
		// The seed 929 is fixed, and TriangulationTest shows that two runs with the same seed give
		// the same P-values. It also bounds each P-value below by 1/(n + 1), which is 1/101 here.
		t.runPermutations(genes, 100, 929, global, pathways, -0.5, 0.5, 0.2, 0.25, 0.25, noncoding);

		System.out.println("gene\tpathway\tinconsistency\tsupport\tconsistency\timpact\ttriangulation");
		for (TriangulatedGene tg : t.getTriangulatedGenes()) {
			for (Pathway p : t.getGenePathways().get(tg.getGene())) {
				String id = p.getId();
				System.out.printf("%s\t%s\t%.3f (P %.3f, FDR %.3f)\t%.3f (P %.3f, FDR %.3f)\t%.3f (P %.3f, FDR %.3f)\t%.3f (P %.3f, FDR %.3f)\t%.3f (P %.3f, FDR %.3f)%n",
						tg.getGene().getName(), id,
						tg.getInconsistencyScore(id), tg.getInconsistencyPValue(id), tg.getInconsistencyFDR(id),
						tg.getSupportScore(id), tg.getSupportPValue(id), tg.getSupportFDR(id),
						tg.getConsistencyScore(id), tg.getConsistencyPValue(id), tg.getConsistencyFDR(id),
						tg.getImpactScore(id), tg.getImpactPValue(id), tg.getImpactFDR(id),
						tg.getTriangulationScore(id), tg.getTriangulationPValue(id), tg.getTriangulationFDR(id));
			}
		}
	}
}
