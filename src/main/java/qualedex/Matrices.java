/*
 * Holds the on/off state of seven 8×8 grids as lists of eight binary strings and turns that state
 * into bytes or hex text. Single cells change through changeStateOfSpecificMatrix, whole grids are
 * filled or cleared by swapping in copies of two template lists, and saved text is read back by
 * restoreMatricesState or, for a fixed-width layout, restoreMatricesStateFromOlderFile.
 * getAllBytes, getHexCode and getEncryptedHexCode all walk rows from index 7 down to 0 and, within
 * a row, grids 1 to 7. A list taken from a getter must be fetched again after a fill, clear or
 * restoreMatricesState, since those replace the field.
 */
package qualedex;

import java.util.Arrays;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

public class Matrices {

    /**
     * Each grid list holds eight strings, one per row with index 0 first, and each string holds
     * eight '0' or '1' characters, one per column; the other six grid fields use the same layout.
     */
    private ObservableList<String> matrix1 = FXCollections.observableArrayList(
            "00000000", "00000000", "00000000",
            "00000000", "00000000", "00000000",
            "00000000", "00000000");

    private ObservableList<String> matrix2 = FXCollections.observableArrayList(
            "00000000", "00000000", "00000000",
            "00000000", "00000000", "00000000",
            "00000000", "00000000");

    private ObservableList<String> matrix3 = FXCollections.observableArrayList(
            "00000000", "00000000", "00000000",
            "00000000", "00000000", "00000000",
            "00000000", "00000000");

    private ObservableList<String> matrix4 = FXCollections.observableArrayList(
            "00000000", "00000000", "00000000",
            "00000000", "00000000", "00000000",
            "00000000", "00000000");

    private ObservableList<String> matrix5 = FXCollections.observableArrayList(
            "00000000", "00000000", "00000000",
            "00000000", "00000000", "00000000",
            "00000000", "00000000");

    private ObservableList<String> matrix6 = FXCollections.observableArrayList(
            "00000000", "00000000", "00000000",
            "00000000", "00000000", "00000000",
            "00000000", "00000000");

    private ObservableList<String> matrix7 = FXCollections.observableArrayList(
            "00000000", "00000000", "00000000",
            "00000000", "00000000", "00000000",
            "00000000", "00000000");
    
    /**
     * All-ones template; fillStateOfSpecificMatrix only copies it, so it is never handed out or
     * edited itself.
     */
    private final ObservableList<String> filledMatrix ;
    
    /**
     * All-zero template copied by clearStateOfSpecificMatrix; printFirstMatrix is its only other
     * reader.
     */
    private final ObservableList<String> emptyMatrix = FXCollections.observableArrayList(
            "00000000", "00000000", "00000000",
            "00000000", "00000000", "00000000",
            "00000000", "00000000");

    public Matrices() {
        filledMatrix = FXCollections.observableArrayList(
                "11111111", "11111111", "11111111",
                "11111111", "11111111", "11111111",
                "11111111", "11111111");
    }
    
    /**
     * Routes the pixel to the grid whose Constants value matches its matrix number; a number with
     * no matching case changes nothing. The grid list is edited in place, so listeners on that
     * list see the change.
     */
    public void changeStateOfSpecificMatrix(Pixel pixel){
        switch(pixel.getMatrixNo()){
            case Constants.MATRIX_1: changeStateOnPosition(pixel, matrix1);
            break;
            case Constants.MATRIX_2: changeStateOnPosition(pixel, matrix2);
            break;
            case Constants.MATRIX_3: changeStateOnPosition(pixel, matrix3);
            break;
            case Constants.MATRIX_4: changeStateOnPosition(pixel, matrix4);
            break;
            case Constants.MATRIX_5: changeStateOnPosition(pixel, matrix5);
            break;
            case Constants.MATRIX_6: changeStateOnPosition(pixel, matrix6);
            break;
            case Constants.MATRIX_7: changeStateOnPosition(pixel, matrix7);
            break;
        }
    }
    
    /**
     * Strings are immutable, so the row is copied to a char array, one column is set to '1' when
     * the pixel is selected and '0' otherwise, and the rebuilt string is written back with set,
     * which is what notifies observers of the list. Example: row "00000000", column 2, selected
     * gives "00100000". A row or column outside the list size or string length throws an index
     * exception.
     */
    private void changeStateOnPosition(Pixel pixel, ObservableList<String> matrix){
        char[] tempArr = matrix.get(pixel.getRow()).toCharArray();
        if(pixel.isSelected()){
           tempArr[pixel.getColumn()] = '1'; 
        }else{
            tempArr[pixel.getColumn()] = '0';
        }
        System.out.println("Col|Row|Type---"+pixel.getColumn()+"|"+pixel.getRow()+"|"+pixel.isSelected());
        matrix.set(pixel.getRow(), String.valueOf(tempArr));
    }
    
    /**
     * Assigns a fresh copy of the all-ones template, so later cell edits touch only that grid and
     * never the template; lists obtained earlier from the getter keep their old contents.
     */
    public void fillStateOfSpecificMatrix(int matrixNo){
         switch(matrixNo){
            case Constants.MATRIX_1: matrix1 = FXCollections.observableArrayList(filledMatrix);
            break;
            case Constants.MATRIX_2: matrix2 = FXCollections.observableArrayList(filledMatrix);
            break;
            case Constants.MATRIX_3: matrix3 = FXCollections.observableArrayList(filledMatrix);
            break;
            case Constants.MATRIX_4: matrix4 = FXCollections.observableArrayList(filledMatrix);
            break;
            case Constants.MATRIX_5: matrix5 = FXCollections.observableArrayList(filledMatrix);
            break;
            case Constants.MATRIX_6: matrix6 = FXCollections.observableArrayList(filledMatrix);
            break;
            case Constants.MATRIX_7: matrix7 = FXCollections.observableArrayList(filledMatrix);
            break;
        }
    }
    
    /**
     * Same as fillStateOfSpecificMatrix but copies the all-zero template; an unknown number
     * changes nothing.
     */
    public void clearStateOfSpecificMatrix(int matrixNo){
        switch(matrixNo){
            case Constants.MATRIX_1: matrix1 = FXCollections.observableArrayList(emptyMatrix);
            break;
            case Constants.MATRIX_2: matrix2 = FXCollections.observableArrayList(emptyMatrix);
            break;
            case Constants.MATRIX_3: matrix3 = FXCollections.observableArrayList(emptyMatrix);
            break;
            case Constants.MATRIX_4: matrix4 = FXCollections.observableArrayList(emptyMatrix);
            break;
            case Constants.MATRIX_5: matrix5 = FXCollections.observableArrayList(emptyMatrix);
            break;
            case Constants.MATRIX_6: matrix6 = FXCollections.observableArrayList(emptyMatrix);
            break;
            case Constants.MATRIX_7: matrix7 = FXCollections.observableArrayList(emptyMatrix);
            break;
        }
    }
    
    public void clearAllMatricesStates(){
        clearStateOfSpecificMatrix(Constants.MATRIX_1);
        clearStateOfSpecificMatrix(Constants.MATRIX_2);
        clearStateOfSpecificMatrix(Constants.MATRIX_3);
        clearStateOfSpecificMatrix(Constants.MATRIX_4);
        clearStateOfSpecificMatrix(Constants.MATRIX_5);
        clearStateOfSpecificMatrix(Constants.MATRIX_6);
        clearStateOfSpecificMatrix(Constants.MATRIX_7);
    }
    
    public void fillAllMatricesStates(){
        fillStateOfSpecificMatrix(Constants.MATRIX_1);
        fillStateOfSpecificMatrix(Constants.MATRIX_2);
        fillStateOfSpecificMatrix(Constants.MATRIX_3);
        fillStateOfSpecificMatrix(Constants.MATRIX_4);
        fillStateOfSpecificMatrix(Constants.MATRIX_5);
        fillStateOfSpecificMatrix(Constants.MATRIX_6);
        fillStateOfSpecificMatrix(Constants.MATRIX_7);
    }
    
    /**
     * Prints grid 1, the empty template, then grid 1 one row per line; the loop reads exactly
     * eight rows.
     */
    public void printFirstMatrix(){
        System.out.println(matrix1);
        System.out.println("");
        System.out.println(emptyMatrix);
        System.out.println("");
        for (int i = 0; i < 8; i++) {
            System.out.println(matrix1.get(i));
        }
        
    }

    /**
     * Parses the string as base 2 and keeps the low eight bits, so values above 127 become
     * negative: "11111111" is 255, stored as -1, and "10000000" is 128, stored as -128. A string
     * with characters other than 0 and 1 throws NumberFormatException.
     */
    public Byte convertBinaryStringToBytes(String binaryStr){
        int decimal = Integer.parseInt(binaryStr,2);
        return ((byte) decimal);
    }
    
    /**
     * Builds an upper-case hex literal with at least two digits: "00001010" parses to 10, hex "a",
     * result "0x0A"; "11111111" gives "ff" and "0xFF". Values above 255 keep all their digits,
     * such as "0x1FF".
     */
    public String convertBinaryStringToHexString(String binaryString){
        int decimal = Integer.parseInt(binaryString,2);
        String hexStr = Integer.toString(decimal, 16);
        if(hexStr.length() == 1)
            return "0x0"+ hexStr.toUpperCase();
        else
            return "0x"+ hexStr.toUpperCase();
    }
    
    /**
     * Frames the 56 grid bytes with a '{' and a '}' byte: 1 + 8 rows × 7 grids + 1 = 58. Row 7
     * comes first with grids 1 to 7 across it, so all[1] is grid 1 row 7, all[7] is grid 7 row 7,
     * all[8] is grid 1 row 6 and all[56] is grid 7 row 0.
     */
    public byte[] getAllBytes(){
        byte[] all = new byte[58];
        all[0] = "{".getBytes()[0];
        // Next free slot; after the loops it stands at 57, where the closing brace goes.
        int j = 1;
        for(int k = 7; k>=0; k--){
            for (int i = 1; i <= 7; i++) {
                switch (i) {
                    case 1:
                        all[j] = (convertBinaryStringToBytes(matrix1.get(k)));
                        j++;
                        break;
                    case 2:
                        all[j] = (convertBinaryStringToBytes(matrix2.get(k)));
                        j++;
                        break;
                    case 3:
                        all[j] = (convertBinaryStringToBytes(matrix3.get(k)));
                        j++;
                        break;
                    case 4:
                        all[j] = (convertBinaryStringToBytes(matrix4.get(k)));
                        j++;
                        break;
                    case 5:
                        all[j] = (convertBinaryStringToBytes(matrix5.get(k)));
                        j++;
                        break;
                    case 6:
                        all[j] = (convertBinaryStringToBytes(matrix6.get(k)));
                        j++;
                        break;
                    case 7:
                        all[j] = (convertBinaryStringToBytes(matrix7.get(k)));
                        j++;
                        break;
                    default:
                        break;
                }
            }
        }
        all[57] = "}".getBytes()[0];
        return all;
    }
    
    /**
     * Produces eight text lines, one per row from index 7 down to 0, each holding the hex values
     * of grids 1 to 7 in order, every value followed by a comma, as in "0x00,0xFF,...," and then a
     * newline.
     */
    public String getHexCode() {
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 7; i>=0; i--){
            for (int k = 1; k <= 7; k++) {
                switch (k) {
                    case 1:
                        stringBuilder.append(convertBinaryStringToHexString(matrix1.get(i)) + ",");
                        break;
                    case 2:
                        stringBuilder.append(convertBinaryStringToHexString(matrix2.get(i)) + ",");
                        break;
                    case 3:
                        stringBuilder.append(convertBinaryStringToHexString(matrix3.get(i)) + ",");
                        break;
                    case 4:
                        stringBuilder.append(convertBinaryStringToHexString(matrix4.get(i)) + ",");
                        break;
                    case 5:
                        stringBuilder.append(convertBinaryStringToHexString(matrix5.get(i)) + ",");
                        break;
                    case 6:
                        stringBuilder.append(convertBinaryStringToHexString(matrix6.get(i)) + ",");
                        break;
                    case 7:
                        stringBuilder.append(convertBinaryStringToHexString(matrix7.get(i)) + ",");
                        break;
                    default:
                        break;
                }
            }
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }
    
    /**
     * Each row value is XORed with the key, written as binary and passed back through
     * convertBinaryStringToHexString: key "0x0F" and row "00000011" give 3 ^ 15 = 12, "1100", then
     * "0x0C". The line layout matches getHexCode.
     */
    public String getEncryptedHexCode(String key) {
        // Integer.decode accepts decimal, "0x" or "#" hex and leading-zero octal, and throws
        // NumberFormatException otherwise. A negative key gives a negative XOR result whose
        // 32-digit binary form parseInt cannot read, so that also throws NumberFormatException.
        int keyDecimal = Integer.decode(key);
        StringBuilder stringBuilder = new StringBuilder();
        for(int i = 7; i>=0; i--){
            for (int k = 1; k <= 7; k++) {
                switch (k) {
                    case 1:
                        stringBuilder.append(convertBinaryStringToHexString(
                                Integer.toBinaryString(keyDecimal ^ Integer.parseInt(matrix1.get(i), 2))) + ",");
                        break;
                    case 2:
                        stringBuilder.append(convertBinaryStringToHexString(
                                Integer.toBinaryString(keyDecimal ^ Integer.parseInt(matrix2.get(i), 2))) + ",");
                        break;
                    case 3:
                        stringBuilder.append(convertBinaryStringToHexString(
                                Integer.toBinaryString(keyDecimal ^ Integer.parseInt(matrix3.get(i), 2))) + ",");
                        break;
                    case 4:
                        stringBuilder.append(convertBinaryStringToHexString(
                                Integer.toBinaryString(keyDecimal ^ Integer.parseInt(matrix4.get(i), 2))) + ",");
                        break;
                    case 5:
                        stringBuilder.append(convertBinaryStringToHexString(
                                Integer.toBinaryString(keyDecimal ^ Integer.parseInt(matrix5.get(i), 2))) + ",");
                        break;
                    case 6:
                        stringBuilder.append(convertBinaryStringToHexString(
                                Integer.toBinaryString(keyDecimal ^ Integer.parseInt(matrix6.get(i), 2))) + ",");
                        break;
                    case 7:
                        stringBuilder.append(convertBinaryStringToHexString(
                                Integer.toBinaryString(keyDecimal ^ Integer.parseInt(matrix7.get(i), 2))) + ",");
                        break;
                    default:
                        break;
                }
            }
            stringBuilder.append("\n");
        }
        return stringBuilder.toString();
    }

    public void saveDesign() {
    }

    /**
     * Returns the live list, not a copy; edits through it reach this grid until a fill, clear or
     * restoreMatricesState assigns a new list.
     */
    public ObservableList<String> getMatrix1() {
        return matrix1;
    }

    public ObservableList<String> getMatrix2() {
        return matrix2;
    }

    public ObservableList<String> getMatrix3() {
        return matrix3;
    }

    public ObservableList<String> getMatrix4() {
        return matrix4;
    }

    public ObservableList<String> getMatrix5() {
        return matrix5;
    }

    public ObservableList<String> getMatrix6() {
        return matrix6;
    }

    public ObservableList<String> getMatrix7() {
        return matrix7;
    }
    
    /**
     * Grids are separated by ';' and rows within a grid by ','; segment i becomes grid i+1,
     * segments past the seventh are ignored and grids without a segment keep their state. Example:
     * "11111111,00000000;..." gives grid 1 an all-ones first row. Rows are taken as written, with
     * no length or count check, and each restored grid gets a new list.
     */
    public void restoreMatricesState(String m){
        String[] splittedMatrices  = m.split(";");
        for(int i = 0; i < splittedMatrices.length; i++){
            String[] matrix = splittedMatrices[i].split(",");
            switch(i+1){
                case 1: matrix1 = FXCollections.observableArrayList(Arrays.asList(matrix));
                        break;
                case 2: matrix2 = FXCollections.observableArrayList(Arrays.asList(matrix));
                        break;
                case 3: matrix3 = FXCollections.observableArrayList(Arrays.asList(matrix));
                        break;
                case 4: matrix4 = FXCollections.observableArrayList(Arrays.asList(matrix));
                        break;
                case 5: matrix5 = FXCollections.observableArrayList(Arrays.asList(matrix));
                        break;
                case 6: matrix6 = FXCollections.observableArrayList(Arrays.asList(matrix));
                        break;
                case 7: matrix7 = FXCollections.observableArrayList(Arrays.asList(matrix));
                        break;
            }
        }
    }

    /**
     * Fills grids 1 to 6 only, editing the existing lists in place; grid 7 is left as it was. The
     * first kept 48-character chunk fills row 7, the next row 6, and so on, each 8-character piece
     * going to the next grid.
     */
    public void restoreMatricesStateFromOlderFile(String oneLineBinaryData) {
        // Split into chunks of 48 characters (one row across six matrices); the last chunk is dropped
        String[] rawlineData = oneLineBinaryData.split("(?<=\\G.{48})");
        String[] lineData = Arrays.copyOf(rawlineData, rawlineData.length-1);
        // Row written by the current chunk; a ninth kept chunk would bring it to -1 and set would
        // throw IndexOutOfBoundsException.
        int n = 7;
        for (String lineData1 : lineData) {
            // The lookbehind anchored at the end of the previous match splits after every 8
            // characters, so a 48-character chunk yields six pieces.
            String[] boxData = lineData1.split("(?<=\\G.{8})");
            for (int j = 0; j < boxData.length; j++) {
                switch (j + 1) {
                    case 1:
                        matrix1.set(n, getFilteredBinaryString(boxData[j]));
                        break;
                    case 2:
                        matrix2.set(n, getFilteredBinaryString(boxData[j]));
                        break;
                    case 3:
                        matrix3.set(n, getFilteredBinaryString(boxData[j]));
                        break;
                    case 4:
                        matrix4.set(n, getFilteredBinaryString(boxData[j]));
                        break;
                    case 5:
                        matrix5.set(n, getFilteredBinaryString(boxData[j]));
                        break;
                    case 6:
                        matrix6.set(n, getFilteredBinaryString(boxData[j]));
                        break;
                }
            }
            n--;
        }
    }

    /**
     * Each piece has its bit order reversed before padding: "11000000" becomes "00000011".
     */
    public String getFilteredBinaryString(String binaryStr) {
        String revBinaryString = new StringBuilder(binaryStr).reverse().toString();
        return applyCompleteByteFilter(revBinaryString);
    }

    /**
     * Left-pads strings of one to seven characters with zeros to eight, e.g. "101" to "00000101";
     * empty strings and those of eight or more characters come back unchanged.
     */
    private String applyCompleteByteFilter(String binaryStr) {
        String byteBinary = binaryStr;
        switch(binaryStr.length()){
            case 1: byteBinary = "0000000"+byteBinary;
                    break;
            case 2: byteBinary = "000000"+byteBinary;
                    break;
            case 3: byteBinary = "00000"+byteBinary;
                    break;
            case 4: byteBinary = "0000"+byteBinary;
                    break;
            case 5: byteBinary = "000"+byteBinary;
                    break;
            case 6: byteBinary = "00"+byteBinary;
                    break;
            case 7: byteBinary = "0"+byteBinary;
                    break;
        }
        return byteBinary;
    }
    
}
