package edu.galbero.tripoint.pathway;

import edu.galbero.tripoint.graph.Edge;
import edu.galbero.tripoint.graph.Node;

import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * A pathway: a graph of genes, one node per gene, joined by regulation edges.
 */
public class Pathway {

	/**
	 * The pathway's id
	 */
	private String _id;

	/**
	 * The node of each gene in the pathway
	 */
	private Map<Gene, Node<Gene,PathwayEdge>> _nodes = new TreeMap<Gene, Node<Gene,PathwayEdge>>();

	/**
	 * Constructor
	 * @param id the pathway's id
	 */
	public Pathway(String id) {
		_id = id;
	}

	/**
	 * @return the pathway's id
	 */
	public String getId() {
		return _id;
	}

	/**
	 * @return the nodes of the pathway
	 */
	public Collection<Node<Gene,PathwayEdge>> getNodes() {
		return _nodes.values();
	}

	/**
	 * @param g a gene
	 * @return the gene's node, or null when the gene is not in the pathway
	 */
	public Node<Gene,PathwayEdge> getNode(Gene g) {
		return _nodes.get(g);
	}

	/**
	 * Adds an edge between two genes, creating the node of a gene not yet in the pathway
	 * @param source the source gene
	 * @param destination the destination gene
	 * @param data the edge's data
	 * @param directed whether the edge runs from source to destination only
	 * @return the new edge
	 */
	public Edge<Gene,PathwayEdge> addEdge(Gene source, Gene destination, PathwayEdge data, boolean directed) {
		return new Edge<Gene,PathwayEdge>(addNode(source), addNode(destination), data, directed);
	}

	/**
	 * @param g a gene
	 * @return the gene's node, created when the gene is not yet in the pathway
	 */
	private Node<Gene,PathwayEdge> addNode(Gene g) {
		if(!_nodes.containsKey(g)) {
			_nodes.put(g, new Node<Gene,PathwayEdge>(g));
		}
		return _nodes.get(g);
	}
}
