package startup;

/**
 * The start-up steps in the order RoutingActivity runs them. A step's failure says what is
 * missing.
 */
public enum StartupStep {
    // 0: the ping library test (a failure with code 1 means no connection)
    PING_LIBRARY,
    // 1: the terms of use are not accepted yet
    TERMS,
    // 2: there is no guest account on this device yet
    ACCOUNT,
    // 3: nothing to check
    NONE,
    // 4: every step passed
    DONE
}
