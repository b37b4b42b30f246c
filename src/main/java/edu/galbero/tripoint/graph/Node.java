package edu.galbero.tripoint.graph;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of a graph, holding its data and every edge that touches it.
 * @param <N> node data
 * @param <E> edge data
 */
public class Node<N,E> {

	/**
	 * The node's data
	 */
	private N _data;

	/**
	 * Every edge that has this node as source or destination
	 */
	private List<Edge<N,E>> _edges = new ArrayList<Edge<N,E>>();

	/**
	 * Constructor
	 * @param data the node's data
	 */
	public Node(N data) {
		_data = data;
	}

	/**
	 * @return the node's data
	 */
	public N getData() {
		return _data;
	}

	/**
	 * @return every edge touching this node, incoming and outgoing
	 */
	public List<Edge<N,E>> getEdges() {
		return _edges;
	}
}
