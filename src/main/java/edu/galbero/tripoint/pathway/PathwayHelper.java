package edu.galbero.tripoint.pathway;

import edu.galbero.tripoint.graph.Edge;
import edu.galbero.tripoint.graph.Node;

import java.util.LinkedList;
import java.util.List;

/**
 * Walks pathway edges for the impact score.
 */
public class PathwayHelper {

	/**
	 * @param node a node
	 * @return the directed edges leaving the node
	 */
	public List<Edge<Gene,PathwayEdge>> getDownstreamEdges(Node<Gene,PathwayEdge> node) {
		List<Edge<Gene,PathwayEdge>> rv = new LinkedList<Edge<Gene,PathwayEdge>>();
		for(Edge<Gene,PathwayEdge> e : node.getEdges()) {
			if(e.isDirected() && e.getSource() == node) {
				rv.add(e);
			}
		}
		return rv;
	}

	/**
	 * @param node one end of the edge
	 * @param edge an edge touching the node
	 * @return the edge's other end, seen from node
	 */
	public Node<Gene,PathwayEdge> getDestination(Node<Gene,PathwayEdge> node, Edge<Gene,PathwayEdge> edge) {
		if(edge.getSource() == node) {
			return edge.getDestination();
		}
		return edge.getSource();
	}

	/**
	 * The regulation along an edge is consistent when an activation has both ends above upthresh
	 * or both below downthresh, or an inhibition has one end above upthresh and the other below
	 * downthresh. Any other type of edge is not consistent.
	 * @param edge the edge
	 * @param src the regulating end
	 * @param dest the regulated end
	 * @param downthresh down threshold
	 * @param upthresh up threshold
	 * @return whether the regulation along the edge is consistent
	 */
	public boolean isConsistent(Edge<Gene,PathwayEdge> edge, Node<Gene,PathwayEdge> src, Node<Gene,PathwayEdge> dest,
								double downthresh, double upthresh) {
		double sv = src.getData().getValue();
		double dv = dest.getData().getValue();
		boolean srcup = sv > upthresh, srcdown = sv < downthresh;
		boolean destup = dv > upthresh, destdown = dv < downthresh;

		int type = edge.getData().getType();
		if(type == PathwayEdge.ACTIVATION) {
			return (srcup && destup) || (srcdown && destdown);
		} else if(type == PathwayEdge.INHIBITION) {
			return (srcup && destdown) || (srcdown && destup);
		}
		return false;
	}
}
