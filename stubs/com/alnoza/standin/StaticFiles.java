/*
 * Stand-in for a plain file host (e.g. the asset images at http://www.assets.example/...): serves the
 * files of one folder of stubs/data/ under their paths.
 */
package com.alnoza.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.File;
import java.io.IOException;

final class StaticFiles implements HttpHandler {
    private final File root;

    StaticFiles(String folder) {
        root = new File(StandInServer.DATA, folder);
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        StandInServer.sendFile(ex, new File(root, ex.getRequestURI().getPath()));
    }
}
