/*
 * Appends a file: URL for each jar file directly inside a directory to the caller's URL list.
 */
package com.gd.magic.util;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

/**
 * 类加载工具
 */
public class ClassUtil {

    /**
     * 将目录下所有jar文件的URL加入列表，目录不存在时不做任何事
     * 
     * @param dir
     *            jar文件所在目录
     * @param urls
     *            类加载器的URL列表
     */
    public static void addJars(File dir, List<URL> urls) throws MalformedURLException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Only regular files whose names end in lower-case .jar qualify, and subdirectories
            // are not searched.
            if (file.isFile() && file.getName().endsWith(".jar")) {
                urls.add(file.toURI().toURL());
            }
        }
    }
}
