package edu.galbero.tripoint.triangulation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import edu.galbero.tripoint.pathway.Gene;
import edu.galbero.tripoint.pathway.Pathway;
import edu.galbero.tripoint.pathway.PathwayEdge;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Test;

import quin.network.Location;

/**
 * The scoring job: runTriangulation on a hand-worked pathway, and runPermutations with Rserve.
 */
public class TriangulationTest {

	private static final PathwayEdge ACT = new PathwayEdge(PathwayEdge.ACTIVATION);
	private static final PathwayEdge INH = new PathwayEdge(PathwayEdge.INHIBITION);

	/**
	 * p = 1, w = 0.5 and r = ln 2, so each step of the impact walk halves a gene's weight.
	 */
	@Test
	public void scoresAHandWorkedPathway() {
		Gene a = new Gene("A", 2), b = new Gene("B", 3), c = new Gene("C", -3), d = new Gene("D", -4);
		Gene e = new Gene("E", 4), f = new Gene("F", 1), g = new Gene("G", 1);
		Pathway p1 = new Pathway("P1");
		p1.addEdge(a, b, ACT, true);   // consistent activation: supports B by |A| = 2
		p1.addEdge(a, c, ACT, true);   // inconsistent activation: C gets inconsistency |A| = 2
		p1.addEdge(d, b, INH, true);   // down-regulated D inhibits up B: support w*|D| = 2
		p1.addEdge(b, e, ACT, true);
		p1.addEdge(e, f, ACT, true);
		p1.addEdge(f, g, ACT, true);
		List<Gene> genes = Arrays.asList(a, b, c, d, e, f, g);

		Map<Gene, List<Location>> noncoding = noLocations(genes);
		noncoding.get(b).add(new Location("chr1", 100, 200));
		noncoding.get(b).add(new Location("chr1", 300, 400));
		noncoding.get(f).add(new Location("chr2", 100, 200));

		Triangulation t = new Triangulation();
		t.runTriangulation(p1, new Pathway[] {p1}, genes, -0.5, 0.5, 0.5, 1, Math.log(2), noncoding);
		Map<Gene, TriangulatedGene> tg = t.getTrianguatedGeneMapping();

		assertEquals(4, tg.get(b).getSupportScore("P1"), 1e-9);
		assertEquals(0, tg.get(b).getInconsistencyScore("P1"), 1e-9);
		assertEquals(2, tg.get(c).getInconsistencyScore("P1"), 1e-9);
		assertEquals(-2, tg.get(c).getConsistencyScore("P1"), 1e-9);
		assertEquals(3, tg.get(e).getConsistencyScore("P1"), 1e-9);

		// B's walk: E (4) at full weight, F (1) halved, G (1) quartered two steps out.
		assertEquals(4.75, tg.get(b).getImpactScore("P1"), 1e-9);
		// A's walk skips the inconsistent edge to C: B 3 + E 4/2 + F 1/4 + G 1/8.
		assertEquals(5.375, tg.get(a).getImpactScore("P1"), 1e-9);
		assertEquals(0, tg.get(c).getImpactScore("P1"), 1e-9);

		// Consistency spans 1..4 and impact 1..5.375: B is (1 + 3.75/4.375 + 2/2)/3 = 20/21.
		assertEquals(20.0 / 21.0, tg.get(b).getTriangulationScore("P1"), 1e-9);
		// F has no impact but a location: (1 + 0 + 1/2)/3.
		assertEquals(0.5, tg.get(f).getTriangulationScore("P1"), 1e-9);
		// E has consistency and impact but no noncoding location.
		assertEquals(0, tg.get(e).getTriangulationScore("P1"), 1e-9);
	}

	@Test
	public void permutationsGiveReproducibleBoundedPValuesAndFDRs() {
		Gene a = new Gene("A", 2), b = new Gene("B", 3), c = new Gene("C", -3), d = new Gene("D", -1);
		Gene e = new Gene("E", 0.2);
		Pathway p1 = new Pathway("P1"), p2 = new Pathway("P2");
		p1.addEdge(a, b, ACT, true);
		p1.addEdge(b, c, INH, true);
		p2.addEdge(c, d, ACT, true);
		p2.addEdge(d, e, INH, true);
		p2.addEdge(a, d, INH, true);
		List<Gene> genes = new LinkedList<Gene>(Arrays.asList(a, b, c, d, e));

		Map<Gene, List<Location>> noncoding = noLocations(genes);
		noncoding.get(b).add(new Location("chr1", 100, 200));
		noncoding.get(d).add(new Location("chr3", 100, 200));
		// E sits between the thresholds, so its observed triangulation score is its location's share.
		noncoding.get(e).add(new Location("chr4", 100, 200));

		Pathway[] pathways = {p1, p2};
		Triangulation t = new Triangulation();
		t.runTriangulation(p1, pathways, genes, -0.5, 0.5, 0.2, 0.25, 0.25, noncoding);

		int n = 50;
		t.runPermutations(genes, n, 929, p1, pathways, -0.5, 0.5, 0.2, 0.25, 0.25, noncoding);
		List<Double> first = pValues(t);
		t.runPermutations(genes, n, 929, p1, pathways, -0.5, 0.5, 0.2, 0.25, 0.25, noncoding);
		// A second run with the same seed starts its counts afresh and repeats the first.
		assertEquals(first, pValues(t));
		// The permutations put the original values back.
		assertEquals(3, b.getValue(), 0);

		// Rounds that make E inconsistent give it a negative triangulation score, below its observed one.
		assertTrue(t.getTrianguatedGeneMapping().get(e).getTriangulationPValue("P2") < 1);
		for (double pv : first) {
			assertEquals(pv, Math.min(1, Math.max(1.0 / (n + 1), pv)), 0);
		}
		for (TriangulatedGene tgene : t.getTriangulatedGenes()) {
			for (Pathway p : t.getGenePathways().get(tgene.getGene())) {
				String id = p.getId();
				assertTrue(tgene.getInconsistencyFDR(id) >= tgene.getInconsistencyPValue(id));
				assertTrue(tgene.getSupportFDR(id) >= tgene.getSupportPValue(id));
				assertTrue(tgene.getConsistencyFDR(id) >= tgene.getConsistencyPValue(id));
				assertTrue(tgene.getImpactFDR(id) >= tgene.getImpactPValue(id));
				assertTrue(tgene.getTriangulationFDR(id) >= tgene.getTriangulationPValue(id));
			}
		}
	}

	/**
	 * @return an empty list of noncoding locations for every gene
	 */
	private Map<Gene, List<Location>> noLocations(List<Gene> genes) {
		Map<Gene, List<Location>> rv = new TreeMap<Gene, List<Location>>();
		for (Gene gene : genes) {
			rv.put(gene, new ArrayList<Location>());
		}
		return rv;
	}

	/**
	 * @return every P-value of every gene and pathway, in a fixed order
	 */
	private List<Double> pValues(Triangulation t) {
		List<Double> rv = new ArrayList<Double>();
		for (TriangulatedGene tgene : t.getTriangulatedGenes()) {
			for (Pathway p : t.getGenePathways().get(tgene.getGene())) {
				String id = p.getId();
				rv.addAll(Arrays.asList(tgene.getInconsistencyPValue(id), tgene.getSupportPValue(id),
						tgene.getConsistencyPValue(id), tgene.getImpactPValue(id), tgene.getTriangulationPValue(id)));
			}
		}
		return rv;
	}
}
