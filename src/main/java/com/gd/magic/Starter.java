/*
 * Boots the application inside a new class loader. It takes the home directory from the magichome
 * property and builds URLs for WEB-INF/classes and for what ClassUtil.addJars adds from
 * WEB-INF/lib. It installs a URLClassLoader over them as the thread's context loader, then
 * reflectively calls the static main of magicmain (default com.gd.magic.kernel.Main) with an empty
 * argument array.
 */
package com.gd.magic;

import com.gd.magic.util.ClassUtil;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

public class Starter {
    public static void main(String[] args) throws Exception {

        String home = System.getProperty("magichome");
        if (home == null) {
            home = "../webapp";
            System.setProperty("magichome", home);
        } else {
            // A single trailing slash is trimmed, so "/opt/app/" becomes "/opt/app".
            if (home.endsWith("/")) {
                home = home.substring(0, home.length() - 1);
            }
        }
        System.out.println("magichome=" + home);
        File homeDir = new File(home);
        List<URL> urls = new ArrayList<URL>();
        urls.add(new File(homeDir, "WEB-INF/classes").toURL());
        ClassUtil.addJars(new File(homeDir, "WEB-INF/lib"), urls);
        ClassLoader loader = new URLClassLoader(urls.toArray(new URL[urls.size()]), Thread.currentThread()
                .getContextClassLoader());
        Thread.currentThread().setContextClassLoader(loader);
        Class main = loader.loadClass(System.getProperty("magicmain") == null ? "com.gd.magic.kernel.Main"
                : System.getProperty("magicmain"));
        main.getMethod("main", String[].class).invoke(null, new Object[] {new String[0]});
    }
}
