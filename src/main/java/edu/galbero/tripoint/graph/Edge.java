package edu.galbero.tripoint.graph;

/**
 * An edge between two nodes, directed from source to destination or undirected.
 * @param <N> node data
 * @param <E> edge data
 */
public class Edge<N,E> {

	/**
	 * The source node
	 */
	private Node<N,E> _source;

	/**
	 * The destination node
	 */
	private Node<N,E> _destination;

	/**
	 * The edge's data
	 */
	private E _data;

	/**
	 * Whether the edge runs from source to destination only
	 */
	private boolean _directed;

	/**
	 * Creates the edge and adds it to the edges of both of its nodes
	 * @param source the source node
	 * @param destination the destination node
	 * @param data the edge's data
	 * @param directed whether the edge runs from source to destination only
	 */
	public Edge(Node<N,E> source, Node<N,E> destination, E data, boolean directed) {
		_source = source;
		_destination = destination;
		_data = data;
		_directed = directed;
		source.getEdges().add(this);
		destination.getEdges().add(this);
	}

	/**
	 * @return the source node
	 */
	public Node<N,E> getSource() {
		return _source;
	}

	/**
	 * @return the destination node
	 */
	public Node<N,E> getDestination() {
		return _destination;
	}

	/**
	 * @return the edge's data
	 */
	public E getData() {
		return _data;
	}

	/**
	 * @return whether the edge runs from source to destination only
	 */
	public boolean isDirected() {
		return _directed;
	}
}
