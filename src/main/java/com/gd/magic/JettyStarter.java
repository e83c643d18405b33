/*
 * Starts an embedded Jetty server configured by system properties: a non-blocking connector on
 * jetty.port (default 80) and a web app at jetty.context (default "/") served from
 * jetty.home/../webapp, with jetty.home/webdefault.xml as its defaults descriptor. It then blocks
 * in join until the server stops.
 */
package com.gd.magic;

import org.mortbay.jetty.Connector;
import org.mortbay.jetty.Server;
import org.mortbay.jetty.nio.SelectChannelConnector;
import org.mortbay.jetty.webapp.WebAppContext;

public class JettyStarter {
    public static void main(String[] args) throws Exception {
        String jetty_home = System.getProperty("jetty.home", ".");
        Server server = new Server();
        Connector connector = new SelectChannelConnector();
        connector.setPort(Integer.getInteger("jetty.port", 80));
        server.setConnectors(new Connector[] {connector});

        WebAppContext webapp = new WebAppContext();
        webapp.setContextPath(System.getProperty("jetty.context", "/"));
        // WEB-INF/gclasses is added to the class path unless dynagroovy is exactly "true", which
        // EPSImpl sets before calling main.
        if (!"true".equals(System.getProperty("dynagroovy"))) {
            webapp.setExtraClasspath(jetty_home + "/../webapp/WEB-INF/gclasses");
        }
        webapp.setWar(jetty_home + "/../webapp");
        webapp.setDefaultsDescriptor(jetty_home + "/webdefault.xml");
        server.setHandler(webapp);

        server.start();
        server.join();
    }
}
