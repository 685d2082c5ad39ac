package kim.bio;

/**
 * Names of the sex codes: 1 male, 2 female, 3 pseudo-male, 4 pseudo-female, 5 intersex. Each name
 * is one token that DataCheck.checkSex reads back to its index; "U" reads to 0 too.
 */
public interface Sex {

	String[] names = { "Unknown", "Male", "Female", "PseudoMale", "PseudoFemale", "Intersex" };
}
