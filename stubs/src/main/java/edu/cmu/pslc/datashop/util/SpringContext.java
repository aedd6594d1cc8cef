/*
 * Stand-in (stubs/): holds the one Spring context of the program.
 */
package edu.cmu.pslc.datashop.util;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/** Builds the Spring context once, from a classpath file (system property pl2.context, default applicationContext.xml). */
public final class SpringContext {
    private static ApplicationContext context;

    private SpringContext() {
    }

    /**
     * The shared context.
     * @param configFile the classpath file, or null for the default
     * @return the context
     */
    public static synchronized ApplicationContext getApplicationContext(String configFile) {
        if (context == null) {
            String file = configFile != null ? configFile
                    : System.getProperty("pl2.context", "applicationContext.xml");
            context = new ClassPathXmlApplicationContext(file);
        }
        return context;
    }
}
