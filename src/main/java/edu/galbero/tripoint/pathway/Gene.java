package edu.galbero.tripoint.pathway;

/**
 * A named gene with its expression value or score. Genes are ordered by name.
 */
public class Gene implements Comparable<Gene> {

	/**
	 * The gene's name
	 */
	private String _name;

	/**
	 * The gene's expression value or score
	 */
	private double _value;

	/**
	 * Constructor
	 * @param name the gene's name
	 * @param value the gene's expression value or score
	 */
	public Gene(String name, double value) {
		_name = name;
		_value = value;
	}

	/**
	 * @return the gene's name
	 */
	public String getName() {
		return _name;
	}

	/**
	 * @return the gene's expression value or score
	 */
	public double getValue() {
		return _value;
	}

	/**
	 * @param value the gene's new expression value or score
	 */
	public void setValue(double value) {
		_value = value;
	}

	@Override
	public int compareTo(Gene o) {
		return _name.compareTo(o._name);
	}
}
