/*
 * Drives the main screen: it fills seven grids with 8-by-8 toggle buttons and records every click
 * or drag-paint as a Pixel in a Matrices model. It saves that model to a text file through
 * FileUtility, or restores it and redraws the grids through MatrixUtility, remembering the last
 * folders in UserPrefs. It also runs the Bluetooth flow of scan, connect, send and disconnect, and
 * is itself the listener for all three Bluetooth callbacks. Those callbacks arrive on the FX
 * thread and update buttons, labels and progress indicators. The grids and the model must change
 * together, so clear and restore update both.
 */
package qualedex;

import java.io.File;
import java.net.URL;
import java.util.List;
import java.util.ResourceBundle;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.Alert.AlertType;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.control.ToggleButton;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.stage.FileChooser;

public class MainScreenController implements Initializable, Bluetooth.OnDeviceFoundListener, Bluetooth.OnDeviceConnectListener, Bluetooth.OnSendListener{
    
    /**
     * Created at the end of initialize; every click, drag, clear, save, restore and send goes
     * through this model.
     */
    private Matrices matrices;
    
    private String selectedDeviceUrl;
    
    @FXML
    private Button btn;
    
    @FXML
    private ListView<String> listView;
    
    @FXML
    private ProgressIndicator scanningProgress;
    
    /**
     * Backs listView; onDeviceFound appends each newly found name. Being static, it is shared by
     * every instance of this controller.
     */
    public static ObservableList<String> data = FXCollections.observableArrayList();
    
    @FXML
    private Button connectBtn;
    
    private static final String deviceNotSelectedError = "No Device selected";
    
    @FXML
    private GridPane matrix1;
    @FXML
    private GridPane matrix2;
    @FXML
    private GridPane matrix3;   
    @FXML
    private GridPane matrix4;
    @FXML
    private GridPane matrix5;
    @FXML
    private GridPane matrix6;
    @FXML
    private GridPane matrix7;
    private CheckBox checkBoxState;
    
    /**
     * Index m holds grid m+1, matching the handler lists in initialize and Constants.MATRIX_1 to
     * MATRIX_7.
     */
    private ObservableList<GridPane> allMatrices;
    
    private FileChooser openFileChooser, saveFileChooser;
    
    private Bluetooth bluetooth;
    
    @FXML
    private Label labelConnected;
    @FXML
    private Label labelDisconnected;
    @FXML
    private Button sendButton;
    @FXML
    private ProgressIndicator connectingProgress;
    @FXML
    private ProgressIndicator sendingProgress;
    @FXML
    private Button disconnectBtn;
    @FXML
    private ProgressIndicator disconnectingProgress;
    @FXML
    private Label labelStatus;
    
    
    @Override
    public void initialize(URL url, ResourceBundle rb) {
	// Passing this makes the controller the listener for scan, connect and send results.
	bluetooth = new Bluetooth(this);
	listView.setItems(data);
	configureFileChooser();
	configureSaveFileChooser();
	// The order matters: grid m is wired to clickHandlers.get(m) and dragEnteredHandlers.get(m),
	// so each button reports the right grid number.
	allMatrices = FXCollections.observableArrayList(matrix1, matrix2, matrix3, matrix4, matrix5, matrix6, matrix7);
	// Each grid gets 64 toggle buttons, 8 rows by 8 columns, wired to that grid's own handlers.
	List<EventHandler<MouseEvent>> clickHandlers = List.of(this::handleBtnClicksOnMatrix1, this::handleBtnClicksOnMatrix2,
		this::handleBtnClicksOnMatrix3, this::handleBtnClicksOnMatrix4, this::handleBtnClicksOnMatrix5,
		this::handleBtnClicksOnMatrix6, this::handleBtnClicksOnMatrix7);
	List<EventHandler<MouseDragEvent>> dragEnteredHandlers = List.of(this::handleOnMouseDragEntered1,
		this::handleOnMouseDragEntered2, this::handleOnMouseDragEntered3, this::handleOnMouseDragEntered4,
		this::handleOnMouseDragEntered5, this::handleOnMouseDragEntered6, this::handleOnMouseDragEntered7);
	for (int m = 0; m < allMatrices.size(); m++) {
	    for (int row = 0; row < 8; row++) {
		for (int col = 0; col < 8; col++) {
		    ToggleButton button = new ToggleButton();
		    button.setPrefSize(20, 20);
		    button.setOnMouseClicked(clickHandlers.get(m));
		    // startFullDrag, called on drag detection, makes other buttons receive MouseDragEvent
		    // while the mouse is held, which lets a drag paint across a grid.
		    button.setOnDragDetected(this::handleOnDragDetected);
		    button.setOnMouseDragEntered(dragEnteredHandlers.get(m));
		    // GridPane.add takes the column before the row, so the button built at row 2, col 5
		    // gets column index 5 and row index 2.
		    allMatrices.get(m).add(button, col, row);
		}
	    }
	}
	matrices = new Matrices();
    }
    
    private void configureFileChooser(){
	openFileChooser = new FileChooser();
	openFileChooser.setTitle("Open Design File");
	// This is only the first-use folder; the save and restore handlers replace it with the folder
	// stored in UserPrefs when one exists.
	openFileChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
	openFileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("TXT files (*.txt)", "*.txt"));
    }
    
    private void configureSaveFileChooser(){
	saveFileChooser = new FileChooser();
	saveFileChooser.setTitle("Save Design");
	saveFileChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
	
	FileChooser.ExtensionFilter extFilter = new FileChooser.ExtensionFilter("TXT files (*.txt)", "*.txt");
	saveFileChooser.getExtensionFilters().add(extFilter);

    }
    
    private void showScanningStarted(){
	btn.setDisable(true);
	btn.setText("Scanning...");
	scanningProgress.setVisible(Boolean.TRUE);
    }
    
    private void showScanningFinished(){
	btn.setDisable(false);
	btn.setText("Scan Devices");
	scanningProgress.setVisible(Boolean.FALSE);
    }
    
    private void showConnectingStarted(){
	connectBtn.setDisable(true);
	connectBtn.setText("Connecting...");
	connectingProgress.setVisible(true);
    }
    
    private void showConnectingFinished(){
	connectBtn.setText("Connect");
	connectBtn.setDisable(false);
	connectingProgress.setVisible(false);
    }
    
    @FXML
    private void handleButtonAction(ActionEvent event) {
	System.out.println("You clicked me!");
	// The button state changes through the onSearchStarted callback, which searchDevices calls
	// before the inquiry starts.
	bluetooth.searchDevices();
    }
    
    @FXML
    private void handleConnectBtnAction(ActionEvent event){
	// The list holds the display names Bluetooth built, so Bluetooth can map the chosen name back
	// to its device.
	String name = listView.getSelectionModel().getSelectedItem();
	if(name != null){
	    showConnectingStarted();
	    System.out.println(name);
	    bluetooth.searchSerialService(name);
	}
	else{
	    // With nothing selected, the spinner is not started and no search runs.
	    Dialogs.getInstance().showNoDeviceSelectedError();
	}
    }
    
    private void showError(String message){
	Alert alert = new Alert(AlertType.ERROR);
	alert.setTitle("Error");
	alert.setContentText(message);

	alert.showAndWait();
    }

    
    @FXML
    private void handleBtnClicksOnMatrix7(MouseEvent event) {
	saveButtonState((Node) event.getSource(), Constants.MATRIX_7);

    }

    @FXML
    private void handleBtnClicksOnMatrix6(MouseEvent event) {
	saveButtonState((Node) event.getSource(), Constants.MATRIX_6);
    }

    @FXML
    private void handleBtnClicksOnMatrix5(MouseEvent event) {	
	saveButtonState((Node) event.getSource(), Constants.MATRIX_5);
    }

    @FXML
    private void handleBtnClicksOnMatrix4(MouseEvent event) {
	saveButtonState((Node) event.getSource(), Constants.MATRIX_4);
    }

    @FXML
    private void handleBtnClicksOnMatrix3(MouseEvent event) {
	saveButtonState((Node) event.getSource(), Constants.MATRIX_3);

    }

    @FXML
    private void handleBtnClicksOnMatrix2(MouseEvent event) {
	saveButtonState((Node) event.getSource(), Constants.MATRIX_2);

    }

    @FXML
    private void handleBtnClicksOnMatrix1(MouseEvent event) {
	saveButtonState((Node) event.getSource(), Constants.MATRIX_1);
    }
    
    /**
     * A drag only ever turns buttons on: dragging across three lit and two unlit buttons leaves
     * all five lit and records each as selected.
     */
    private void setButtonState(ToggleButton button, Node source, int matrixNo){
	button.setSelected(true);
	saveButtonState(source, matrixNo);

    }

    private void saveButtonState(Node source, int matrixNo) {
	Integer colIndex = GridPane.getColumnIndex(source);
	Integer rowIndex = GridPane.getRowIndex(source);
	// Called from the click handler after the button has toggled, so this is its new state.
	boolean isSelected = ((ToggleButton) source).isSelected();
	
	// GridPane returns null for the default index 0
	if(colIndex == null)
	    colIndex = 0;
	if(rowIndex == null)
	    rowIndex = 0;
	
	// Pixel takes column before row: the button at col 3, row 0 of grid 2 becomes Pixel(true, 2,
	// 3, 0).
	matrices.changeStateOfSpecificMatrix(new Pixel(isSelected, matrixNo, colIndex, rowIndex));
    }
    
    
    @FXML
    private void handleOnClear(ActionEvent event){	
	// The grids and the model are cleared together; clearing only one would let save or send use
	// pixels the screen no longer shows.
	MatrixUtility.getInstance().clearAllMatrix(allMatrices);
	matrices.clearAllMatricesStates();
    }
    
    private void handlePrintBtnAction(ActionEvent event){
	FileUtility.getInstance().listFilesForFolderInRoot(new File(System.getProperty("user.dir")));
    }
    
    @FXML
    private void handleOnSaveAction(ActionEvent event){
	// The folder of the last save, if one was stored, replaces the working-directory default.
	String savedPath = UserPrefs.getInstance().getSavedFilePath();
	if(savedPath != null)
	    saveFileChooser.setInitialDirectory(new File(savedPath));
	
	// The main window owns the dialog; showSaveDialog returns null when the user cancels.
	File file = saveFileChooser.showSaveDialog(listView.getScene().getWindow());
	if(file != null){
	    System.out.println(file.getAbsolutePath());
	    System.out.println(file.getPath());
	    // Stores the chosen file's folder so the next save opens there.
	    UserPrefs.getInstance().setSavedFilePath(file.getParent());
	    
	    // Grids 1 to 7 go in this order and are written as one list.
	    ObservableList<ObservableList<String>> allData = FXCollections.observableArrayList();
	    allData.add(matrices.getMatrix1());
	    allData.add(matrices.getMatrix2());
	    allData.add(matrices.getMatrix3());
	    allData.add(matrices.getMatrix4());
	    allData.add(matrices.getMatrix5());
	    allData.add(matrices.getMatrix6());
	    allData.add(matrices.getMatrix7());
	    
	    FileUtility.getInstance().writeToFile(file, allData);
	    
	    Dialogs.getInstance().showFileSuccessfullySavedDialog();
	    
	}
	else{
	    // Cancelling the save dialog is reported as design save error 0x01.
	    Dialogs.getInstance().showFileNameNotEnteredErrorDialog();
	}
    }
    
    @FXML
    private void handleOnRestoreAction(ActionEvent event){
	String path = UserPrefs.getInstance().getRestoreFilePath();
	if(path != null)
	    openFileChooser.setInitialDirectory(new File(path));
	File file = openFileChooser.showOpenDialog(listView.getScene().getWindow());
	// Cancelling restore returns quietly, unlike save, which shows an error.
	if(file == null)
	    return;
	UserPrefs.getInstance().setRestoreFilePath(file.getParent());
	
	String fileContent = FileUtility.getInstance().readFromFile(file);
	// A null or empty file is reported as a restore error and leaves grids and model untouched.
	if(fileContent != null && !fileContent.isEmpty()){
	    
	    // The model is restored first because each following line redraws a grid from the model's
	    // lists.
	    matrices.restoreMatricesState(fileContent);
	    MatrixUtility.getInstance().restoreMatrixState(matrix1, matrices.getMatrix1());
	    MatrixUtility.getInstance().restoreMatrixState(matrix2, matrices.getMatrix2());
	    MatrixUtility.getInstance().restoreMatrixState(matrix3, matrices.getMatrix3());
	    MatrixUtility.getInstance().restoreMatrixState(matrix4, matrices.getMatrix4());
	    MatrixUtility.getInstance().restoreMatrixState(matrix5, matrices.getMatrix5());
	    MatrixUtility.getInstance().restoreMatrixState(matrix6, matrices.getMatrix6());
	    MatrixUtility.getInstance().restoreMatrixState(matrix7, matrices.getMatrix7());

	}else
	    Dialogs.getInstance().showFileRestoreError();
    }

    @FXML
    private void handleOnMouseDragEntered7(MouseDragEvent event) {
	setButtonState((ToggleButton) event.getSource(), (Node) event.getSource(), Constants.MATRIX_7);
    }
    
    
    /**
     * Shared by all seven grids; the grid number comes later from the drag-entered handler.
     */
    @FXML
    private void handleOnDragDetected(MouseEvent event){
	ToggleButton toggleButton = (ToggleButton) event.getSource();
	toggleButton.startFullDrag();
    }

    @FXML
    private void handleOnMouseDragEntered6(MouseDragEvent event) {
	setButtonState((ToggleButton) event.getSource(), (Node) event.getSource(), Constants.MATRIX_6);
    }

    @FXML
    private void handleOnMouseDragEntered5(MouseDragEvent event) {
	setButtonState((ToggleButton) event.getSource(), (Node) event.getSource(), Constants.MATRIX_5);
    }

    @FXML
    private void handleOnMouseDragEntered4(MouseDragEvent event) {	
	setButtonState((ToggleButton) event.getSource(), (Node) event.getSource(), Constants.MATRIX_4);
    }

    @FXML
    private void handleOnMouseDragEntered3(MouseDragEvent event) {
	setButtonState((ToggleButton) event.getSource(), (Node) event.getSource(), Constants.MATRIX_3);
    }

    @FXML
    private void handleOnMouseDragEntered2(MouseDragEvent event) {
	setButtonState((ToggleButton) event.getSource(), (Node) event.getSource(), Constants.MATRIX_2);
    }

    @FXML
    private void handleOnMouseDragEntered1(MouseDragEvent event) {
	setButtonState((ToggleButton) event.getSource(), (Node) event.getSource(), Constants.MATRIX_1);
    }
    
    
    @Override
    public void onDeviceFound(String name) {
	// Runs on the FX thread through Platform.runLater, which is needed because data backs the
	// on-screen list.
	data.add(name);
    }

    @Override
    public void onSearchStarted() {
	showScanningStarted();
    }

    @Override
    public void onSearchCompleted() {
	showScanningFinished();
    }
    
    private void handleOnSearchService(ActionEvent event){
	String name = listView.getSelectionModel().getSelectedItem();
	if(name != null){
	    System.out.println(name);
	    bluetooth.searchSerialService(name);
	}
	else{
	    Dialogs.getInstance().showNoDeviceSelectedError();
	}
    }

    @Override
    public void onDeviceConnected() {
	showConnectingFinished();
	
	labelDisconnected.setVisible(false);
	labelConnected.setVisible(true);
	
	connectBtn.setDisable(true);
	disconnectBtn.setDisable(false);
	Dialogs.getInstance().showConnected();
    }

    @Override
    public void onDeviceNotConnected() {
	showConnectingFinished();
	
	labelConnected.setVisible(false);
	labelDisconnected.setVisible(true);
	Dialogs.getInstance().showNotConnected();
    }
    
    @FXML
    private void handleSendBtnAction(ActionEvent event){
	// The bytes come from the model, not the buttons. Bluetooth reports failure at once if no
	// service URL is stored.
	byte[] toSend = matrices.getAllBytes();

	bluetooth.sendBytes(toSend);
    }

    @Override
    public void onSendingStarted() {
	sendButton.setDisable(true);
	sendButton.setText("Sending...");
	sendingProgress.setVisible(true);
    }

    @Override
    public void onSendingFinished(boolean isSuccess) {
	sendButton.setDisable(false);
	sendingProgress.setVisible(false);
	sendButton.setText("Send >>");
	if(isSuccess)
	    Dialogs.getInstance().showSendingSuccess();
	else
	    Dialogs.getInstance().showSendingFailed();
    }
    
    @FXML
    private void handleDisconnectBtnAction(ActionEvent event){
	disconnectingProgress.setVisible(true);
	// Only the stored URL is cleared, so the next send fails until a new connect succeeds.
	bluetooth.disconnect();
	
	disconnectingProgress.setVisible(false);
	labelConnected.setVisible(false);
	labelDisconnected.setVisible(true);
	disconnectBtn.setDisable(true);
	connectBtn.setDisable(false);
    }

    
    /**
     * Parses base-16 text to an int and returns its binary digits with no leading zeros: "0A"
     * gives 10, then "1010". Empty or non-hex text, or a value above 7FFFFFFF, makes parseInt
     * throw NumberFormatException.
     */
    String hexToBinary(String hex){
	int i = Integer.parseInt(hex,16);
	return Integer.toBinaryString(i);
	
    }
}
