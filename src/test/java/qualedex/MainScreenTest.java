/*
 * Checks the main screen against its model through real mouse input. One test clicks and drags on
 * the grids, then reads the selection back from the buttons and from the controller's Matrices.
 * The other saves that drawing to a file, clears the screen, and restores it into the model and
 * onto two of the grids. Each test loads a fresh screen, after the toolkit is started once for the
 * class.
 */
package qualedex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Path;

import javafx.collections.FXCollections;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.GridPane;
import javafx.scene.robot.Robot;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MainScreenTest {

    @TempDir
    Path dir;

    @BeforeAll
    static void toolkit() {
        Fx.startToolkit();
    }

    /** Clicks matrix 3 at column 2, row 5, and drags across columns 1 to 3 of matrix 1, row 0. */
    private static void draw(FXMLLoader loader) throws Exception {
        Fx.click(Fx.button(loader, 3, 2, 5));
        Point2D start = Fx.call(() -> Fx.centre(Fx.button(loader, 1, 0, 0)));
        // Press, each 4-pixel move up to 60 pixels right, and release are separate calls, so each
        // mouse event reaches the FX thread in turn.
        Fx.call(() -> {
            Robot robot = new Robot();
            robot.mouseMove(start);
            robot.mousePress(MouseButton.PRIMARY);
            return null;
        });
        for (int dx = 4; dx <= 60; dx += 4) {
            Point2D to = start.add(dx, 0);
            Fx.call(() -> {
                new Robot().mouseMove(to);
                return null;
            });
        }
        Fx.call(() -> {
            new Robot().mouseRelease(MouseButton.PRIMARY);
            return null;
        });
    }

    @Test
    void clickAndDragDrawIntoTheModel() throws Exception {
        FXMLLoader loader = Fx.showMainScreen();
        // Every matrix grid is built with 64 buttons, eight rows of eight.
        for (int m = 1; m <= 7; m++)
            assertEquals(64, ((GridPane) loader.getNamespace().get("matrix" + m)).getChildren().size());

        draw(loader);
        Matrices model = Fx.model(loader);
        assertTrue(Fx.button(loader, 3, 2, 5).isSelected());
        // Row strings read column 0 first, so column 2 is the third character.
        assertEquals("00100000", model.getMatrix3().get(5));
        // Column 0, where the press began, stays off while the drag turns columns 1 to 3 on.
        assertEquals("0111", model.getMatrix1().get(0).substring(0, 4));
        assertTrue(Fx.button(loader, 1, 3, 0).isSelected());
    }

    @Test
    void clearThenRestoreRedrawsTheGrids() throws Exception {
        FXMLLoader loader = Fx.showMainScreen();
        draw(loader);
        Matrices model = Fx.model(loader);
        byte[] drawn = model.getAllBytes();
        File file = dir.resolve("design.txt").toFile();
        // Saved in order 1 to 7, the order restoreMatricesState reads back.
        FileUtility.getInstance().writeToFile(file, FXCollections.observableArrayList(model.getMatrix1(),
                model.getMatrix2(), model.getMatrix3(), model.getMatrix4(), model.getMatrix5(), model.getMatrix6(),
                model.getMatrix7()));

        Fx.call(() -> {
            Node clear = ((Node) loader.getRoot()).lookupAll(".button").stream()
                    .filter((n) -> n instanceof Button && ((Button) n).getText().equals("Clear")).findFirst().get();
            ((Button) clear).fire();
            return null;
        });
        assertFalse(Fx.button(loader, 3, 2, 5).isSelected());
        // Clear resets the model to the frame of a new Matrices.
        assertArrayEquals(new Matrices().getAllBytes(), model.getAllBytes());

        Fx.call(() -> {
            model.restoreMatricesState(FileUtility.getInstance().readFromFile(file));
            MatrixUtility utility = MatrixUtility.getInstance();
            // Only matrices 1 and 3 were drawn on, so only their grids are redrawn from the
            // restored rows.
            utility.restoreMatrixState((GridPane) loader.getNamespace().get("matrix1"), model.getMatrix1());
            utility.restoreMatrixState((GridPane) loader.getNamespace().get("matrix3"), model.getMatrix3());
            return null;
        });
        assertArrayEquals(drawn, model.getAllBytes());
        assertTrue(Fx.button(loader, 3, 2, 5).isSelected());
        assertTrue(Fx.button(loader, 1, 1, 0).isSelected());
        assertFalse(Fx.button(loader, 1, 5, 0).isSelected());
    }
}
