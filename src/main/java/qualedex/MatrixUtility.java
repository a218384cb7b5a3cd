/*
 * Applies grid state to JavaFX GridPanes whose children are ToggleButtons: it selects or deselects
 * every button in one or several panes, or sets each button from a list of eight binary row
 * strings by looking up the node at each row and column. getInstance hands out one shared
 * instance, created on first call under the class lock.
 */
package qualedex;

import javafx.collections.ObservableList;
import javafx.scene.Node;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.GridPane;

public class MatrixUtility {
    
    private static MatrixUtility matrixUtility;
            
    public static synchronized MatrixUtility getInstance() {
            if (matrixUtility == null) 
                matrixUtility = new MatrixUtility();
            return matrixUtility;
    }
    
    public void clearMatrix(GridPane matrix){
       ObservableList<Node> list = matrix.getChildren();
       // Every child is cast to ToggleButton, so any other node type in the pane throws
       // ClassCastException.
       list.stream().map((n) -> (ToggleButton)n).forEachOrdered((togBtn) -> {
           togBtn.setSelected(false);
       });
    }
    
    public void fillMatrix(GridPane matrix){
        ObservableList<Node> list = matrix.getChildren();
        list.stream().map((n) -> (ToggleButton)n).forEachOrdered((btn) -> {
            btn.setSelected(true);
        });
    }
    
    public void fillAllMatrix(ObservableList<GridPane> matricesList){
        matricesList.forEach((matrix) -> {
            fillMatrix(matrix);
        });
    }
    
    public void clearAllMatrix(ObservableList<GridPane> matricesList){
        matricesList.forEach((matrix) -> {
            clearMatrix(matrix);
        });
    }
    
    /**
     * Expects at least eight rows of at least eight characters; '0' deselects and any other
     * character selects. A cell with no node at that position leaves button null and throws
     * NullPointerException.
     */
    public void restoreMatrixState(GridPane matrixGridPane, ObservableList<String> matrixData){
        for (int row = 0; row < 8; row++) {
                String line = matrixData.get(row);
                for (int col = 0; col < 8; col++) {
                    ToggleButton button = (ToggleButton) getNodeByRowColumnIndex(row, col, matrixGridPane);
                    if(line.charAt(col) == '0'){
                        button.setSelected(false);
                    }else{
                        button.setSelected(true);
                    }
                }
	}
    }
    
    /**
     * Scans children in order and returns the first at the given position, or null if none; a
     * missing row or column index counts as 0, matching GridPane's default placement.
     */
    public Node getNodeByRowColumnIndex (final int row, final int column, GridPane gridPane) {
        Node result = null;
        ObservableList<Node> childrens = gridPane.getChildren();

        for (Node node : childrens) {
            Integer rowW = GridPane.getRowIndex(node);
            Integer colW = GridPane.getColumnIndex(node);
            if(rowW == null){
                rowW = 0;
            }
            if(colW == null){
                colW = 0;
            }
            if(rowW.intValue() == row && colW.intValue() == column) {
                result = node;
                break;
            }
        }
        return result;
    }
    
}
