/*
 * Unit tests for Matrices and its file round trip. They check where a pixel lands in the 58-byte
 * frame from getAllBytes, and that a design written by FileUtility restores byte for byte. They
 * also cover the hex text with and without a key, the older one-line file format, and the fill and
 * clear operations.
 */
package qualedex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MatricesTest {

    @TempDir
    Path dir;

    @Test
    void pixelLandsInItsRowByteOfTheFrame() {
        Matrices matrices = new Matrices();
        // column 2, row 5 of matrix 3: row byte 00100000 at 1 + (7 - 5) * 7 + (3 - 1)
        matrices.changeStateOfSpecificMatrix(new Pixel(true, 3, 2, 5));
        byte[] frame = matrices.getAllBytes();
        assertEquals(58, frame.length);
        assertEquals('{', frame[0]);
        assertEquals('}', frame[57]);
        byte[] expected = new byte[58];
        expected[0] = '{';
        expected[17] = 0x20;
        expected[57] = '}';
        assertArrayEquals(expected, frame);

        matrices.changeStateOfSpecificMatrix(new Pixel(false, 3, 2, 5));
        // A pixel for matrix number 8, outside 1 to 7, is expected to leave byte 17 at zero.
        matrices.changeStateOfSpecificMatrix(new Pixel(true, 8, 0, 0));
        assertEquals(0, matrices.getAllBytes()[17]);
    }

    @Test
    void savedDesignRestoresAsItWas() throws Exception {
        Matrices drawn = new Matrices();
        drawn.changeStateOfSpecificMatrix(new Pixel(true, 1, 0, 0));
        drawn.changeStateOfSpecificMatrix(new Pixel(true, 7, 7, 7));
        drawn.fillStateOfSpecificMatrix(4);
        ObservableList<ObservableList<String>> allData = FXCollections.observableArrayList(drawn.getMatrix1(),
                drawn.getMatrix2(), drawn.getMatrix3(), drawn.getMatrix4(), drawn.getMatrix5(), drawn.getMatrix6(),
                drawn.getMatrix7());
        File file = dir.resolve("design.txt").toFile();
        FileUtility.getInstance().writeToFile(file, allData);

        Matrices restored = new Matrices();
        restored.restoreMatricesState(FileUtility.getInstance().readFromFile(file));
        assertArrayEquals(drawn.getAllBytes(), restored.getAllBytes());
        assertEquals(drawn.getMatrix7(), restored.getMatrix7());

        File empty = Files.createFile(dir.resolve("empty.txt")).toFile();
        // An empty file reads as the empty string, a missing one as null because the IOException
        // is caught.
        assertEquals("", FileUtility.getInstance().readFromFile(empty));
        assertNull(FileUtility.getInstance().readFromFile(dir.resolve("missing.txt").toFile()));
    }

    @Test
    void hexCodesFollowTheFrameOrderAndXorTheKey() {
        Matrices matrices = new Matrices();
        for (int col = 4; col < 8; col++)
            matrices.changeStateOfSpecificMatrix(new Pixel(true, 2, col, 7));
        // Columns 4 to 7 of row 7 give 00001111, 0x0F, at frame index 1 + 0 * 7 + 1 = 2, the
        // second value of the first line.
        String firstLine = "0x00,0x0F,0x00,0x00,0x00,0x00,0x00,";
        assertTrue(matrices.getHexCode().startsWith(firstLine + "\n0x00,"));
        assertEquals(8, matrices.getHexCode().split("\n").length);
        // XOR with 0xFF turns 0x00 into 0xFF and 0x0F into 0xF0.
        assertTrue(matrices.getEncryptedHexCode("0xFF").startsWith("0xFF,0xF0,0xFF,"));
        assertThrows(NumberFormatException.class, () -> matrices.getEncryptedHexCode("key"));
    }

    @Test
    void olderOneLineFileFillsRowsFromSevenDownForSixMatrices() {
        Matrices matrices = new Matrices();
        // one kept chunk of six reversed boxes for row 7, then a last chunk that is dropped
        String line = "10100000" + "1".repeat(40) + "11111111";
        matrices.restoreMatricesStateFromOlderFile(line);
        // 10100000 reversed becomes matrix 1's row 7, and the forty ones fill row 7 of matrices 2
        // to 6.
        assertEquals("00000101", matrices.getMatrix1().get(7));
        assertEquals("11111111", matrices.getMatrix6().get(7));
        assertEquals("00000000", matrices.getMatrix6().get(6));
        assertEquals("00000000", matrices.getMatrix7().get(7));
    }

    @Test
    void fillAndClearReplaceTheStates() {
        Matrices matrices = new Matrices();
        matrices.fillAllMatricesStates();
        byte[] frame = matrices.getAllBytes();
        // Fill sets every row byte, indices 1 to 56, to 0xFF, which is -1 as a signed byte.
        for (int i = 1; i < 57; i++)
            assertEquals(-1, frame[i]);

        matrices.clearAllMatricesStates();
        matrices.fillStateOfSpecificMatrix(2);
        frame = matrices.getAllBytes();
        // With only matrix 2 filled, index 1 (matrix 1, row 7) is 0, index 2 and 1 + 7 * 7 + 1 =
        // 51 (matrix 2, rows 7 and 0) are -1, and 56 (matrix 7, row 0) is 0.
        assertEquals(0, frame[1]);
        assertEquals(-1, frame[2]);
        assertEquals(-1, frame[51]);
        assertEquals(0, frame[56]);
    }
}
