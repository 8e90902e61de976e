package com.solviren.executableitems.logs;

import com.solviren.executableitems.ExecutableItems;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;

public class Logs {
    private static Logs instance;

    private File logFile = null;

    public static Logs getInstance() {
        if(instance == null) {
            instance = new Logs();
        }
        return instance;
    }

    public void loadLogFile() {
        // mkdir creates only the last folder, so the data folder must already exist.
        File folder = new File(ExecutableItems.getPluginSt().getDataFolder()+"/logs");
        if(!folder.exists())
            folder.mkdir();

        // LocalDate prints as yyyy-MM-dd, giving one file per day. The name is fixed at load time.
        logFile = new File(folder,"logs-"+ LocalDate.now()+".txt");


        try{
            if(!logFile.exists())
                logFile.createNewFile();
        } catch (IOException e) {
            throw new RuntimeException("Unable to create the file: " + logFile, e);
        }
    }

    public void createNewLog(String log) {

    }
}
