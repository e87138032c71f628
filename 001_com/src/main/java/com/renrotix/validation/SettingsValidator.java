package com.renrotix.validation;

import com.renrotix.util.RenrotixConfigHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * This Class contains methods used to validate RENROTIX installations
 * 
 */
public final class SettingsValidator {
    
    //Constants
    private final static String DIRECTORIES_PROPERTIES_FILENAME = "renrotix-config.properties";
    
    /**
     * Checks the file.storagedir property of the renrotix-config.properties
     * and returns a list of problems found, empty if there are none
     */
    public static List<String> checkStorageDir(){

    	// Set up warning text
        List<String> missingProperties = new ArrayList<String>();
        
    	// Retrieve storage dir property
        String storageDirPath = RenrotixConfigHolder.getConfig().getStoragedir();
        
        // check if property is set
        if(storageDirPath !=null && storageDirPath.length()>0){
            
            // check if file/directory exists
            File storageDir = new File(storageDirPath);
            File storageParentDir = storageDir.getAbsoluteFile().getParentFile();
            
            // If not, we need write permission to the parent, to be able to create the directory
            if(!storageDir.exists() && !storageParentDir.canWrite()){
                missingProperties.add("Storage directory can not be created at '"+storageParentDir.getAbsolutePath()+"'. Please check your file permissions!");
            }
            
            // If it exists, we need write permission in that case
            if(storageDir.exists() && !storageDir.canWrite()){
                missingProperties.add("Storage directory '"+storageDir.getAbsolutePath()+"' is not writeable. Please check your file permissions!");
            }
            
        } else {
            missingProperties.add("Missing property file.storagedir within "+DIRECTORIES_PROPERTIES_FILENAME);
        }
        
        // An empty list means no problems were found.
        return missingProperties;
    }
    
}
