/*
 * Holds the grid numbers 1 to 7 that tag each pixel with its grid, and the message text for design
 * save error 0x01.
 */
package qualedex;

public class Constants {
    public static final int MATRIX_1 = 1;
    public static final int MATRIX_2 = 2;
    public static final int MATRIX_3 = 3;
    public static final int MATRIX_4 = 4;
    public static final int MATRIX_5 = 5;
    public static final int MATRIX_6 = 6;
    public static final int MATRIX_7 = 7;
    
    public static final String error_0x01 = "Design not saved. Kindly enter the design name next time to save";
}
