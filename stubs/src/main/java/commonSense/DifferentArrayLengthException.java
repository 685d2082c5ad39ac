/*
 * Stand-in for the commonSense library's DifferentArrayLengthException, which no registry serves.
 * Written from this project's callers. Unchecked: its one thrower declares no throws clause.
 */
package commonSense;

public class DifferentArrayLengthException extends IllegalArgumentException {

	private static final long serialVersionUID = 1L;

	public DifferentArrayLengthException(String message) {
		super(message);
	}
}
