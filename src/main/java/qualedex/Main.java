/*
 * Launches the JavaFX designer: main hands its arguments to launch, which calls start on the FX
 * thread, and start loads MainScreen.fxml beside this class, titles the stage and shows the scene.
 */
package qualedex;

import javafx.application.Application;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.stage.Stage;

/**
 * Starts the program: loads MainScreen.fxml, whose controller is MainScreenController.
 */
public class Main extends Application {

    @Override
    public void start(Stage stage) throws Exception {
	Parent root = FXMLLoader.load(getClass().getResource("MainScreen.fxml"));
	stage.setTitle("Qualedex LED Matrix Designer");
	stage.setScene(new Scene(root));
	stage.show();
    }

    public static void main(String[] args) {
	launch(args);
    }
}
