/*
 * Keeps the last saved and restored file paths in the user Preferences node named after this
 * class, through one shared instance created on the first getInstance call; each getter returns
 * null when nothing is stored under its key.
 */
package qualedex;

import java.util.prefs.Preferences;

public class UserPrefs {
    private static UserPrefs userPrefs;
    private final Preferences preferences;
    
    private UserPrefs(){
    	preferences = Preferences.userRoot().node(getClass().getName());
    }
    
    public static synchronized UserPrefs getInstance() {
		if (userPrefs == null) 
                    userPrefs = new UserPrefs();
		return userPrefs;
    }
    
    public void setSavedFilePath(String filepath){
    	// Preferences.put rejects a null path with NullPointerException.
    	preferences.put("savedfilepath", filepath);
    }
    
    public String getSavedFilePath(){
    	return preferences.get("savedfilepath", null);
    }
    
    public void setRestoreFilePath(String filepath){
    	preferences.put("restorefilepath", filepath);
    }
    
    public String getRestoreFilePath(){
    	return preferences.get("restorefilepath", null);
    }
    
}
