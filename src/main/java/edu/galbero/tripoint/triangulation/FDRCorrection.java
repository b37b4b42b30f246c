package edu.galbero.tripoint.triangulation;

import org.rosuda.REngine.REXPMismatchException;
import org.rosuda.REngine.REngineException;
import org.rosuda.REngine.Rserve.RConnection;

/**
 * Benjamini-Hochberg FDR correction, computed by R's p.adjust through Rserve on this machine.
 */
public class FDRCorrection {

	/**
	 * @param pvalues the P-values
	 * @return the BH q-values, in the order of the P-values
	 * @throws REngineException when Rserve cannot be reached or the evaluation fails
	 * @throws REXPMismatchException when R does not return numbers
	 */
	public double[] getCorrectedPValues(double[] pvalues) throws REngineException, REXPMismatchException {
		RConnection c = new RConnection();
		try {
			c.assign("pvalues", pvalues);
			return c.eval("p.adjust(pvalues, method = \"BH\")").asDoubles();
		} finally {
			c.close();
		}
	}
}
