package edu.galbero.tripoint.pathway;

/**
 * The data of a pathway edge: the kind of regulation along it.
 */
public class PathwayEdge {

	/**
	 * The source activates the destination
	 */
	public static final int ACTIVATION = 0;

	/**
	 * The source inhibits the destination
	 */
	public static final int INHIBITION = 1;

	/**
	 * The edge's type
	 */
	private int _type;

	/**
	 * Constructor
	 * @param type the edge's type, such as ACTIVATION or INHIBITION
	 */
	public PathwayEdge(int type) {
		_type = type;
	}

	/**
	 * @return the edge's type
	 */
	public int getType() {
		return _type;
	}
}
