package com.renrotix.model.etl.staging;

import java.util.List;

/**
 * This interface provides possibilities to change the data within imported
 * CSV files.
 *
 */
public interface ICSVFilter {

    /**
     * Run the filter before the parsing starts.
     *
     * @param resultMap
     * @return
     */
    public String beforeParse(String resultMap);

    /**
     * Run the filter after parsing the raw map.
     *
     * @param resultMap
     * @return
     */
    public List<String[]> afterParse(List<String[]> resultMap);

    /**
     * Run the filter for every imported 'line'.
     *
     * @param lineNumber
     * @param line
     * @return
     */
    public String[] filter(int lineNumber, String[] line);

    /**
     * Run the filter before writing the result object.
     *
     * @param resultMap
     * @return
     */
    public List<String[]> beforeWrite(List<String[]> resultMap);

    /**
     * Run the filter before saving the file to the server.
     *
     * @param content
     * @return
     */
    public String beforeSave(String content);

}
