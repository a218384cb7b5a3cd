/*
 * Shows modal JavaFX alerts and a text prompt for design saving and restoring, key errors and
 * Bluetooth status, through one lazily created shared instance. Every method blocks in showAndWait
 * until the user closes the window. Because of that, each one has to run on the FX application
 * thread. Callers use the result only from showFileNameInputDialog; the other methods return
 * nothing.
 */
package qualedex;

import java.util.Optional;

import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.TextInputDialog;

public class Dialogs {

    private static Dialogs dialogs;

    private Dialogs() {

    }

    /**
     * synchronized so that concurrent first calls still create just one instance; every later call
     * returns that same object.
     */
    public static synchronized Dialogs getInstance() {
	if (dialogs == null) {
	    dialogs = new Dialogs();
	}
	return dialogs;
    }

    /**
     * Returns the typed text, or null when the dialog is cancelled or the text is empty; text made
     * only of spaces is returned as typed.
     */
    public String showFileNameInputDialog() {

	TextInputDialog dialog = new TextInputDialog();
	dialog.setTitle("Design");
	dialog.setHeaderText("Design name input dialog");
	dialog.setContentText("Please enter the file name:");

	// Empty input counts as no name
	Optional<String> result = dialog.showAndWait();
	// The Optional is empty when the user cancels or closes the dialog.
	if (result.isPresent()) {
	    if (result.get().equals("")) {
		return null;
	    }
	    System.out.println("Your name: " + result.get());
	    return result.get();
	} else {
	    return null;
	}

    }

    public void showFileNameNotEnteredErrorDialog() {
	Alert alert = new Alert(AlertType.ERROR);
	alert.setTitle("Design");
	alert.setHeaderText("Design Save Error 0x01");
	// The body text comes from Constants so the save error wording is kept in one place.
	alert.setContentText(Constants.error_0x01);

	alert.showAndWait();
    }
    
    public void showFileSuccessfullySavedDialog(){
	Alert alert = new Alert(AlertType.INFORMATION);
	alert.setTitle("Design");
	// A null header leaves only the content line in the alert.
	alert.setHeaderText(null);
	alert.setContentText("Design saved successfully!");

	alert.showAndWait();
	
    }
    
    public void showNoDeviceSelectedError(){
	Alert alert = new Alert(AlertType.ERROR);
	alert.setTitle("Bluetooth");
	alert.setHeaderText("No Device Selected");
	alert.setContentText("Please select a device from list to search its compatibility");

	alert.showAndWait();
    }

    public void showNotConnected() {
	Alert alert = new Alert(AlertType.ERROR);
	alert.setTitle("Bluetooth");
	alert.setHeaderText("Bluetooth Connectivity");
	alert.setContentText("Unable to connect please try again");

	alert.showAndWait();
    }

    public void showConnected() {
	Alert alert = new Alert(AlertType.INFORMATION);
	alert.setTitle("Bluetooth");
	alert.setHeaderText("Bluetooth Connectivity");
	alert.setContentText("Selected Device Connected Successfully!");

	alert.showAndWait();
    }

    public void showSendingFailed() {
	Alert alert = new Alert(AlertType.ERROR);
	alert.setTitle("Bluetooth");
	alert.setHeaderText("Bluetooth Transmission");
	alert.setContentText("Unable to send, please try again later");

	alert.showAndWait();
    }
    
    public void showSendingSuccess(){
	Alert alert = new Alert(AlertType.INFORMATION);
	alert.setTitle("Bluetooth");
	alert.setHeaderText("Bluetooth Transmission");
	alert.setContentText("Data sent successfully!");

	alert.showAndWait();
    }
    
    public void showFileRestoreError(){
	Alert alert = new Alert(AlertType.ERROR);
	alert.setTitle("File");
	alert.setHeaderText("File Restore Error");
	alert.setContentText("Unable to restore design, Try again");

	alert.showAndWait();	
    }
    
    public void showInvalidKeyError(){
	Alert alert = new Alert(AlertType.ERROR);
	alert.setTitle("Encryption Key");
	alert.setHeaderText("Key Invalid Error");
	alert.setContentText("This key is invalid kindly enter the valid key");

	alert.showAndWait();	
    }
}
