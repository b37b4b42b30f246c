/*
 * Stand-in for QUIN's quin.network.Location, outside code that no registry serves. It is a plain
 * genomic location; TriPOINT's triangulation only counts the locations tied to each gene.
 */
package quin.network;

/**
 * A genomic location: a chromosome and a start and end position on it.
 */
public class Location {

	/**
	 * Chromosome
	 */
	private String _chr;

	/**
	 * Start position
	 */
	private int _start;

	/**
	 * End position
	 */
	private int _end;

	/**
	 * Constructor
	 * @param chr chromosome
	 * @param start start position
	 * @param end end position
	 */
	public Location(String chr, int start, int end) {
		_chr = chr;
		_start = start;
		_end = end;
	}
}
