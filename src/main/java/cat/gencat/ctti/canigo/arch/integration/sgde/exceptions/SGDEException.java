/*
 * Checked exception that every ISGDEService operation declares, with an optional cause.
 */
package cat.gencat.ctti.canigo.arch.integration.sgde.exceptions;

public class SGDEException extends Exception {

	public SGDEException(String missatge) {
		super(missatge);
	}

	public SGDEException(String missatge, Throwable causa) {
		super(missatge, causa);
	}
}
