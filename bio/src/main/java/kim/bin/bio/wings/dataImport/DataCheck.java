/*
 * Checks text cells from an import against one column type chosen at construction. check
 * dispatches on the stored type code to a static converter. The converter either returns the
 * parsed value or throws DataException, which check turns into null. Integers, doubles, booleans
 * and sex codes come back converted, while dates and times are only validated and return the
 * original string. Any other code, STRING included, passes the text through untouched. Callers
 * that need the failure message can call the static converters directly.
 */
package kim.bin.bio.wings.dataImport;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

import kim.bio.Sex;

/**
 * Each instance checks a single column type, and the code stored at construction cannot change
 * because there is no setter.
 */
public class DataCheck implements Sex {
    private int type;
    /**
     * These are the type codes for the constructor; check dispatches only codes 0 to 5, so STRING
     * and any other number fall through to the default branch.
     */
    public static final int INT = 0;
    public static final int DOUBLE = 1;
    public static final int SEX = 2;
    public static final int DATE = 3;
    public static final int TIME = 4;
    public static final int BOOLEAN = 5;
    public static final int STRING = 100;

    public DataCheck(int type) {
        this.type = type;
    }

    /**
     * Returns an Integer, Double or Boolean for the numeric, sex and boolean types, or the string
     * itself for the others; null means the text failed, for example new
     * DataCheck(INT).check("4.5") gives null.
     */
    public Object check(String value) {
        try {
            switch (type) {
            case INT:
                return checkInt(value);
            case DOUBLE:
                return checkDouble(value);
            case SEX:
                return checkSex(value);
            case DATE:
                return checkDate(value);
            case TIME:
                return checkTime(value);
            case BOOLEAN:
                return checkBoolean(value);
            default:
                return value;
            }
        } catch (DataException ex) {
            // The exception's message is dropped here, so null is the only sign of failure a
            // caller of check gets.
            return null;
        }
    }
    
    /**
     * Integer.parseInt accepts an optional sign but no spaces, fraction or out-of-range value, so
     * "3000000000" and " 7" both end in DataException.
     */
    public static int checkInt(String value) throws DataException {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException numberFormatException) {
        }
        throw new DataException("String value '" + value + "' is not a integer");
    }

    /**
     * Double.parseDouble ignores surrounding whitespace and accepts forms such as "1e3" and "NaN",
     * so these pass as doubles.
     */
    public static double checkDouble(String value) throws DataException {
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException numberFormatException) {
        }
        throw new DataException("String value '" + value + "' is not a double");
    }

    /**
     * Boolean.parseBoolean yields true only for "true" in any letter case, and any other text,
     * null included, yields false rather than an error.
     */
    public static boolean checkBoolean(String value) throws DataException {
        try {
            return Boolean.parseBoolean(value);
        } catch (NumberFormatException numberFormatException) {
        }
        throw new DataException("String value '" + value + "' is not a boolean");
    }
    
    /**
     * Maps sex labels to codes after trimming, ignoring case: 2 female, 1 male, 3 pseudo-male, 4
     * pseudo-female, 5 intersex, 0 unknown. Only the exact labels listed match, so "Fem" fails.
     */
    public static int checkSex(String value) throws DataException {
        // Trimming lets " m " match "M"; a null value raises NullPointerException here rather than
        // DataException.
        value = value.trim();
        if (value.equalsIgnoreCase("F")) {
            return 2;
        }
        if (value.equalsIgnoreCase("Female")) {
            return 2;
        }
        if (value.equalsIgnoreCase("XX")) {
            return 2;
        }
        if (value.equalsIgnoreCase("ZW")) {
            return 2;
        }
        if (value.equalsIgnoreCase("M")) {
            return 1;
        }
        if (value.equalsIgnoreCase("Male")) {
            return 1;
        }
        if (value.equalsIgnoreCase("XY")) {
            return 1;
        }
        if (value.equalsIgnoreCase("ZZ")) {
            return 1;
        }
        if (value.equalsIgnoreCase("PM")) {
            return 3;
        }
        if (value.equalsIgnoreCase("PseudoMale")) {
            return 3;
        }
        if (value.equalsIgnoreCase("PF")) {
            return 4;
        }
        if (value.equalsIgnoreCase("PseudoFemale")) {
            return 4;
        }
        if (value.equalsIgnoreCase("IS")) {
            return 5;
        }
        if (value.equalsIgnoreCase("Intersex")) {
            return 5;
        }
        if (value.equalsIgnoreCase("U")) {
            return 0;
        }
        if (value.equalsIgnoreCase("Unknown")) {
            return 0;
        }
        if (value.equalsIgnoreCase("Unasigned")) {
            return 0;
        }
        throw new DataException("String value '" + value + "' is not a sex indicator");
    }

    /**
     * Returns the input unchanged once it passes one of three routes, so the caller never receives
     * a parsed date object.
     */
    public static String checkDate(String value) throws DataException {
        int day = -1, month = -1, year = -1;
        try {
            // DateFormat.parse accepts the text if its beginning is a date in the default locale's
            // medium style and ignores anything after it.
            DateFormat dateFormat = DateFormat.getDateInstance();
            dateFormat.parse(value);
            return value;

        } catch (ParseException ex) {
            // The fallback splits on dash, backslash, slash, underscore, dot or space, then reads
            // day, month and year in that order.
            StringTokenizer cells = new StringTokenizer(value, "-\\/_. ");
            // A single token is checked by position: character 0, character 2 and everything from
            // index 4 must each parse as an integer, characters 1 and 3 are not examined, and
            // anything shorter than five characters fails with (1).
            if (cells.countTokens() == 1) {
                try {
                    Integer.parseInt(value.substring(0, 1));
                    Integer.parseInt(value.substring(2, 3));
                    Integer.parseInt(value.substring(4));
                } catch (Exception mine) {
                    throw new DataException("(1) Input value '" + value + "' is an invalid date format");
                }
                return value;
            } else {
                try {
                    // The number in each message tells which step failed: (2) day, (3) missing
                    // month, (4) unknown month name, (5) missing or bad year, (6) impossible
                    // calendar value.
                    day = Integer.parseInt(cells.nextToken());
                } catch (NumberFormatException numberFormatException) {
                    throw new DataException("(2) Input value '" + value + "' is an invalid date format");
                }
                String monthToken;
                try {
                    monthToken = cells.nextToken();
                } catch (NoSuchElementException mine) {
                    throw new DataException("(3) Input value '" + value + "' is an invalid date format");
                }
                try {
                    month = Integer.parseInt(monthToken);
                } catch (NumberFormatException nfe) {
                    // Month names match on their first three letters after lowercasing, so
                    // "March", "MAR" and "marzo" all give 3.
                    monthToken = monthToken.toLowerCase( );
                    if (monthToken.startsWith("jan")) {
                        month = 1;
                    } else if (monthToken.startsWith("feb")) {
                        month = 2;
                    } else if (monthToken.startsWith("mar")) {
                        month = 3;
                    } else if (monthToken.startsWith("apr")) {
                        month = 4;
                    } else if (monthToken.startsWith("may")) {
                        month = 5;
                    } else if (monthToken.startsWith("jun")) {
                        month = 6;
                    } else if (monthToken.startsWith("jul")) {
                        month = 7;
                    } else if (monthToken.startsWith("aug")) {
                        month = 8;
                    } else if (monthToken.startsWith("sep")) {
                        month = 9;
                    } else if (monthToken.startsWith("oct")) {
                        month = 10;
                    } else if (monthToken.startsWith("nov")) {
                        month = 11;
                    } else if (monthToken.startsWith("dec")) {
                        month = 12;
                    } else {
                        throw new DataException("(4) Input value '" + value + "' is an invalid date format");
                    }
                }
                try {
                    // Tokens after the year are never read, so a fourth token causes no error.
                    year = Integer.parseInt(cells.nextToken());
                } catch (NumberFormatException | NoSuchElementException numberFormatException) {
                    throw new DataException("(5) Input value '" + value + "' is an invalid date format");
                }
                Calendar c = Calendar.getInstance( );
                // A non-lenient Calendar rejects out-of-range fields instead of rolling them into
                // the next month, so day 32 fails with (6).
                c.setLenient(false);
                try {
                    // Calendar months count from zero, hence month - 1.
                    c.set(year,month - 1,day);
                    // The fields are validated only when getTime recomputes the time, which is
                    // where an invalid day or month throws.
                    c.getTime();
                } catch (Exception e) {
                    throw new DataException("(6) Input value '" + value + "' is an invalid date format");
                }
                return value;
            }
        }
    }

    /**
     * Time text is not checked at all; any value, null included, comes back as is.
     */
    public static String checkTime(String value) throws DataException {
        return value;
    }
}
