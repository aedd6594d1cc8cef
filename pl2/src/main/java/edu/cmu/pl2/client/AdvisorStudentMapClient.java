package edu.cmu.pl2.client;

/**
 * Client for the advisor-to-student map, handed out by the ToolFactory
 * (Spring bean pl2AdvStuMap) like the other PL2 clients.
 */
public final class AdvisorStudentMapClient {

    /**
     * Private default constructor; instances come from the ToolFactory.
     */
    private AdvisorStudentMapClient() {
    }
}
