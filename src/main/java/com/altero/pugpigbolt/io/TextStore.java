package com.altero.pugpigbolt.io;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * A text file.
 */
public class TextStore {

    private final File file;

    public TextStore(File file) {
        this.file = file;
    }

    /**
     * The file's text, or "" when it can't be read.
     */
    public String read() {
        try {
            return new String(Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            return "";
        }
    }
}
