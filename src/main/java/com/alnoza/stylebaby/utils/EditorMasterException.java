package com.alnoza.stylebaby.utils;

/**
 * A failure of the editor SDK's own work (e.g. building a product's JSON or saving it to the cart),
 * with a message for the log.
 */
public class EditorMasterException extends Exception {

    public EditorMasterException(String message) {
        super(message);
    }
}
