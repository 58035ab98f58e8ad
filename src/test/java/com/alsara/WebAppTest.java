/*
 * Base class for the servlet tests: the first start call brings up ChatServer on port 18090 and an
 * embedded Tomcat on a free port. Subclasses then call the app through get and inspect
 * ChatServer's balances, gifts and messages.
 */
package com.alsara;

import chatserver.ChatServer;

import com.alsara.util.PluginUtil;

import java.io.File;

import org.apache.catalina.startup.Tomcat;
import org.junit.BeforeClass;

/**
 * Starts the chat-server stand-in and the web app from src/main/webapp once for all tests.
 */
public abstract class WebAppTest {
    protected static ChatServer chatServer;
    private static int port;

    @BeforeClass
    public static void start() throws Exception {
        // The fields are static and never reset, so later test classes in the same JVM reuse both
        // servers and whatever state earlier tests left. Tests therefore note list sizes before
        // they act.
        if (chatServer != null) {
            return;
        }
        chatServer = new ChatServer(18090);
        final Tomcat tomcat = new Tomcat();
        // Port 0 lets the system choose a free port, which is read back from the connector once
        // Tomcat has started.
        tomcat.setPort(0);
        tomcat.setBaseDir("target/tomcat-test");
        tomcat.setAddDefaultWebXmlToWebapp(false);
        tomcat.addWebapp("", new File("src/main/webapp").getAbsolutePath());
        tomcat.start();
        port = tomcat.getConnector().getLocalPort();
    }

    protected static String get(final String pathAndQuery) {
        // Trimming drops surrounding whitespace such as a trailing newline, so tests can compare
        // the body as an exact string.
        return PluginUtil.getUrlValue("http://localhost:" + port + pathAndQuery).trim();
    }
}
