/*
 * Checked exception that registration throws when too few joints match the model features.
 */
package kim.bin.bio.wings.splining;

public class SpliningException extends Exception {
	private static final long serialVersionUID = 1L;

	public SpliningException() {
		super("Splining error");
	}

	public SpliningException(String message) {
		super(message);
	}
}
