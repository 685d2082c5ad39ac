/*
 * Checked exception DataCheck's converters throw when a cell fails its type.
 */
package kim.bin.bio.wings.dataImport;

public class DataException extends Exception {

    public DataException() {
        super();
    }

    public DataException(String message) {
        super(message);
    }
}
