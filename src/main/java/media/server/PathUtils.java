/*
 * Provides extractId, which pulls a media id out of a request path.
 */
package media.server;

import org.eclipse.jetty.servlet.DefaultServlet;

/**
 * 路径工具类
 */
public class PathUtils extends DefaultServlet {

    /**
     * 从路径中解析出id
     * @param path 资源路径
     * @return  媒体文件id
     */
    public static String extractId(String path) {
        String id = null;
        if(path != null && path.length() > 0) {
            // Example: "/video/42.mp4" keeps "42.mp4" after the last slash, then cuts at the last
            // dot to give "42". A segment with no dot makes substring throw.
            id = path.substring(path.lastIndexOf("/") + 1);
            id = id.substring(0, id.lastIndexOf("."));
        }
        return id;
    }
}
