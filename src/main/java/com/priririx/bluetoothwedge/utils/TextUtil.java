package com.priririx.bluetoothwedge.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TextUtil
{
    private static final String TAG             = "TextUtil";

    final static String newline_lf   = "\n";
    final static String newline_crlf = "\r\n";
    final static String newLine_hash = "#";

    /**
     * Any newline anywhere selects trimming; otherwise the data must be wrapped in '#' to yield a
     * result.
     */
    public static String getCompletedReadData(String readData) {
        if (hasNormalNewLine(readData) == true) {
            return getReadDataWithoutNewLines(readData);
        }
        else {
            return getCompletedReadDataForContinuesRead(readData);
        }
    }

    /**
     * Check if readData has a newline character (\n) or a carriage return followed by newline character (\r\n)
     *
     * @param readData - data to check if has normal newline.
     * @return true if has normal newline characters, false otherwise.
     */
    private static boolean hasNormalNewLine(String readData) {
        int lf = readData.indexOf(newline_crlf);  //Index will be -1 if not found
        if (lf == -1) {
            lf = readData.indexOf(newline_lf);
        }

        if (lf >= 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Removes any newline or carriage returns at the start or end of the completed read data
     *
     * @param readData - prefix and postfix data
     * @return read data without prefix and postfix data
     */
    private static String getReadDataWithoutNewLines(String readData) {
        readData = trimStartAndEnd(readData, newline_crlf);
        readData = trimStartAndEnd(readData, newline_lf);

        return readData;
    }

    private static String trimStartAndEnd(String readData, String toTrim) {
        // toTrim is grouped so that "+" repeats all of it, so "\r\n\r\n" at the end is removed whole.
        readData = readData.replaceAll("^(" + toTrim + ")+", "");
        readData = readData.replaceAll("(" + toTrim + ")+$", "");

        return readData;
    }

    /**
     * Get completed read data from buffered data wrapped with '#'
     *
     * @param readData must be '#' wrapped to get completed data
     * @return completed read data
     */
    private static String getCompletedReadDataForContinuesRead(String readData) {
        String completedReadData = getReadDataBetweenHashCharacters(readData);

        if (completedReadData.equals("") == false) {
            completedReadData = getReadDataBetweenInvalidCharacters(completedReadData);
        }

        return completedReadData;
    }

    /**
     * Reads buffered continues data for '#' character and return found data wrapped in '#'
     *
     * @param readData - buffered data read
     * @return read data between '#' characters, empty string otherwise
     */
    private static String getReadDataBetweenHashCharacters(String readData) {
        //In "0"#221.00 , #123.23#0"#1"00" the last instance of '#' will be removed.
        int lastIndexHashCharacter = readData.lastIndexOf(newLine_hash);
        // With no '#', or only one at index 0, the search starts below 0 and returns -1, so the
        // result is "".
        int prevIndexHashCharacter = readData.lastIndexOf(newLine_hash, lastIndexHashCharacter - 1);

        if ((prevIndexHashCharacter >= 0) && (lastIndexHashCharacter >= 0)) {
            // Keeps the opening '#' and drops the closing one, so "x#12.5#y" gives "#12.5".
            return readData.substring(prevIndexHashCharacter, lastIndexHashCharacter);
        }
        else {
            return "";
        }
    }

    private static String getReadDataBetweenInvalidCharacters(String completedReadData) {
        char[] completedReadDataChars = completedReadData.toCharArray();

        int positionFirstValidChar = getPositionFirstValidChar(completedReadDataChars);
        if (positionFirstValidChar == -1) {
            return "";
        }
        int positionLastValidChar = getPositionLastValidChar(completedReadDataChars, positionFirstValidChar);

        return completedReadData.substring(positionFirstValidChar, positionLastValidChar);
    }

    private static int getPositionFirstValidChar(char[] charArray) {
        int index = 0;
        boolean invalidCharFound = true;

        // Index 0 is never checked, because it holds the leading '#' from the hash extraction.
        while ((invalidCharFound == true) && (index < (charArray.length - 1))) {
            index++;
            // Codes below 32 (space) are the control characters treated as invalid.
            if (charArray[index] >= 32) {
                invalidCharFound = false;
            }
        }

        if (invalidCharFound == true) {
            return -1;
        }
        else {
            return index;
        }
    }

    // Returns the index of the first control character after the start position, the length if none is found
    private static int getPositionLastValidChar(char[] charArray, int positionFirstValidChar) {
        boolean validCharFound = true;
        int index = positionFirstValidChar;

        // The search starts at the first valid character and stops at the next control character,
        // which becomes the exclusive end of the substring.
        while ((validCharFound == true) && (index < (charArray.length - 1))) {
            index++;
            if (charArray[index] < 32) {
                validCharFound = false;
            }
        }

        if (validCharFound == true) {
            return charArray.length;
        }
        else {
            return index;
        }
    }

    /**
     * Keeps only the last characters of the text when a maximum is given, otherwise extracts the first number in the text
     *
     * @param readData - text to strip
     * @param maxNrOfCharacters - maximum number of characters to keep, 0 or less to extract the first number
     * @return stripped text
     */
    public static String getReadDataStripped(String readData, int maxNrOfCharacters) {
        if (maxNrOfCharacters > 0) {
            readData = getReadDataStrippedMaxNrOfCharacters(readData, maxNrOfCharacters);
        }
        else {
            readData = getReadDataStrippedNumbersOnly(readData);
        }

        return readData;
    }

    private static String getReadDataStrippedMaxNrOfCharacters(String readData, int maxNrOfCharacters) {
        // Keeps the last characters, so "12345" with a maximum of 3 gives "345"; shorter text is
        // unchanged.
        int charactersToRemove = readData.length() - maxNrOfCharacters;
        if (charactersToRemove > 0) {
            readData = readData.substring(charactersToRemove);
        }

        return readData;
    }

    private static String getReadDataStrippedNumbersOnly(String readData) {
        // Matches "12", "12.50" or ".5"; "W: 12.50 kg" gives "12.50".
        String regex = "(\\d+(\\.\\d+)?)|(\\.\\d+)";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(readData);

        if (matcher.find() == true) {
            String match = matcher.group();
            return match;
        }
        else {
            // Text with no digits is returned unchanged, not as an empty string.
            return readData;
        }
    }
}
