package qualedex;

/**
 * One button of one matrix: its state, the matrix number 1 to 7, and its column and row 0 to 7.
 */
public class Pixel {

    private final boolean selected;
    private final int matrixNo;
    private final int column;
    private final int row;

    public Pixel(boolean selected, int matrixNo, int column, int row) {
        this.selected = selected;
        this.matrixNo = matrixNo;
        this.column = column;
        this.row = row;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getMatrixNo() {
        return matrixNo;
    }

    public int getColumn() {
        return column;
    }

    public int getRow() {
        return row;
    }
}
