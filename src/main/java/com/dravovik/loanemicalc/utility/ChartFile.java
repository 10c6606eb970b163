package com.dravovik.loanemicalc.utility;

import java.io.File;
import java.io.IOException;

import jxl.Workbook;
import jxl.write.WritableWorkbook;

/** The .xls file an export is written to, and the jxl workbook that writes it. */
public class ChartFile {

    private File file;

    /** Names the file fileName in directory; the workbook creates it. */
    public void createFile(String directory, String fileName) {
        file = new File(directory, fileName);
    }

    /** A new, empty workbook over the file; write() and close() it to save. */
    public WritableWorkbook createWorkbook() throws IOException {
        return Workbook.createWorkbook(file);
    }

    public File getFile() {
        return file;
    }
}
