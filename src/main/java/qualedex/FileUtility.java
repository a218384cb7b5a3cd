package qualedex;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.stream.Collectors;

import javafx.collections.ObservableList;

/**
 * Reads and writes design files. A design is written as the text Matrices.restoreMatricesState
 * reads back: rows joined by ',', matrices by ';', matrix 1 first.
 */
public class FileUtility {

    private static FileUtility fileUtility;

    private FileUtility() {

    }

    public static synchronized FileUtility getInstance() {
	if (fileUtility == null) {
	    fileUtility = new FileUtility();
	}
	return fileUtility;
    }

    public void writeToFile(File file, ObservableList<ObservableList<String>> allData) {
	String text = allData.stream().map((matrix) -> String.join(",", matrix)).collect(Collectors.joining(";"));
	try {
	    Files.writeString(file.toPath(), text);
	} catch (IOException ex) {
	    ex.printStackTrace();
	}
    }

    /**
     * Returns the whole text of the file, or null when it cannot be read.
     */
    public String readFromFile(File file) {
	try {
	    return Files.readString(file.toPath());
	} catch (IOException ex) {
	    ex.printStackTrace();
	    return null;
	}
    }

    public void listFilesForFolderInRoot(File folder) {
	for (File fileEntry : folder.listFiles()) {
	    System.out.println(fileEntry.getName());
	}
    }
}
