package com.alnoza.standin;

import org.junit.AfterClass;
import org.junit.BeforeClass;

/** Test classes that talk to the stand-in server extend this: it runs for the whole class. */
public abstract class StandInServerUser {

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @AfterClass
    public static void stopServer() {
        StandInServer.stop();
    }
}
