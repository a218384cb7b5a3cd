/*
 * Helpers that run JavaFX work from the test thread: call posts a task to the FX thread and blocks
 * on its result, and the helpers that touch the scene graph go through it. startToolkit must run
 * first. showMainScreen then returns the FXMLLoader whose namespace and controller the other
 * helpers read, and closeDialog finds the alert the controller opened and dismisses it.
 */
package qualedex;

import static org.junit.jupiter.api.Assertions.fail;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javafx.application.Platform;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Point2D;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.DialogPane;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.GridPane;
import javafx.scene.robot.Robot;
import javafx.stage.Stage;
import javafx.stage.Window;

/** Headless JavaFX for the tests: the toolkit, the loaded main screen, and its dialogs. */
final class Fx {

    /**
     * Platform.startup throws IllegalStateException when the toolkit is already running, as when
     * another test class started it; that case is ignored.
     */
    static void startToolkit() {
        try {
            Platform.startup(() -> {
            });
        } catch (IllegalStateException alreadyStarted) {
        }
        // Without this, closing the last window or dialog could shut the toolkit down for later
        // tests.
        Platform.setImplicitExit(false);
    }

    static <T> T call(Callable<T> task) throws Exception {
        FutureTask<T> future = new FutureTask<>(task);
        Platform.runLater(future);
        // An exception from the task comes back wrapped in ExecutionException; a TimeoutException
        // after ten seconds means the FX thread is blocked.
        return future.get(10, TimeUnit.SECONDS);
    }

    /** Loads MainScreen.fxml with its controller into a shown stage, as Main does. */
    static FXMLLoader showMainScreen() throws Exception {
        return call(() -> {
            FXMLLoader loader = new FXMLLoader(Main.class.getResource("MainScreen.fxml"));
            Stage stage = new Stage();
            stage.setScene(new Scene(loader.load()));
            stage.show();
            return loader;
        });
    }

    /** The controller's private model, read by reflection. */
    static Matrices model(FXMLLoader loader) throws Exception {
        Field field = MainScreenController.class.getDeclaredField("matrices");
        field.setAccessible(true);
        return (Matrices) field.get(loader.getController());
    }

    static ToggleButton button(FXMLLoader loader, int matrixNo, int col, int row) {
        GridPane grid = (GridPane) loader.getNamespace().get("matrix" + matrixNo);
        // The grid is searched by row first, then column, the reverse of this method's parameters.
        return (ToggleButton) MatrixUtility.getInstance().getNodeByRowColumnIndex(row, col, grid);
    }

    static Point2D centre(Node node) {
        return node.localToScreen(node.getBoundsInLocal().getWidth() / 2, node.getBoundsInLocal().getHeight() / 2);
    }

    /** Clicks the node with the mouse, as a user does. */
    static void click(Node node) throws Exception {
        call(() -> {
            // JavaFX requires a Robot to be created and used on the FX thread, hence inside call.
            Robot robot = new Robot();
            robot.mouseMove(centre(node));
            robot.mouseClick(MouseButton.PRIMARY);
            return null;
        });
    }

    /** Waits for a dialog, closes it with its button, and returns its header and content text. */
    static String closeDialog() throws Exception {
        // Polls up to 100 times, 100 ms apart, about ten seconds, and fires the first button type
        // of the first dialog found.
        for (int i = 0; i < 100; i++) {
            String text = call(() -> {
                for (Window window : Window.getWindows()) {
                    if (window.getScene().getRoot() instanceof DialogPane) {
                        DialogPane pane = (DialogPane) window.getScene().getRoot();
                        ((Button) pane.lookupButton(pane.getButtonTypes().get(0))).fire();
                        return pane.getHeaderText() + ": " + pane.getContentText();
                    }
                }
                return null;
            });
            if (text != null)
                return text;
            Thread.sleep(100);
        }
        // fail throws, so nothing is returned.
        return fail("no dialog opened");
    }
}
