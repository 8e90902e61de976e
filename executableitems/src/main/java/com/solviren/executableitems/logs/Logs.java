package com.solviren.executableitems.logs;

import com.solviren.executableitems.ExecutableItems;
import com.solviren.score.utils.logging.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalTime;

/**
 * The log of what happened to the executable items (see GeneralConfig.getLogs), one file a day in
 * logs/.
 */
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

    /**
     * Says the line in the console, and adds it to the day's log file, after the time and without
     * its colours. The file is made on the first line.
     */
    public void createNewLog(String log) {
        Utils.sendConsoleMsg(log);
        if(logFile == null)
            loadLogFile();
        String line = "[" + LocalTime.now().withNano(0) + "] " + log.replaceAll("[&§][0-9a-fk-or]", "") + System.lineSeparator();
        try {
            Files.write(logFile.toPath(), line.getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        } catch (IOException e) {
            throw new RuntimeException("Unable to write in the file: " + logFile, e);
        }
    }
}
