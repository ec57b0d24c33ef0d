package com.calletro.util.server;

import android.content.Context;

import com.calletro.util.internalserver.InternalHttpServer;

import java.io.File;
import java.io.IOException;

/**
 * Serves the files under root on host:port. A path that leads out of root is not served.
 */
public class InternalWebServer extends InternalHttpServer {

    private final File root;

    public InternalWebServer(Context context, String host, int port, File root) {
        super(host, port);
        this.root = root;
    }

    @Override
    protected File getFile(String path) {
        try {
            File file = new File(root, path).getCanonicalFile();
            return file.getPath().startsWith(root.getCanonicalPath() + File.separator) ? file : null;
        } catch (IOException e) {
            return null;
        }
    }
}
