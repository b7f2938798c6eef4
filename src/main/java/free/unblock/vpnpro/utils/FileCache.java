package free.unblock.vpnpro.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads kept on disk, one file per URL named by UrlFileName.
 */
public class FileCache {
    private final File dir;

    public FileCache(File dir) {
        this.dir = dir;
    }

    public void start() {
        dir.mkdirs();
    }

    public File save(byte[] bytes, String url) throws IOException {
        dir.mkdirs();
        File file = getFile(url);
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(bytes);
        } finally {
            out.close();
        }
        return file;
    }

    /**
     * Where the URL's download is kept; the file exists only once it has been saved.
     */
    public File getFile(String url) {
        return new File(dir, UrlFileName.fromUrl(url));
    }
}
