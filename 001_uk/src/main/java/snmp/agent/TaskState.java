package snmp.agent;

/**
 * {@code TaskState} lists the states of a task.
 */
enum TaskState {
    //
    // Constants
    //

    READY,

    ACTIVE,

    ACTIVE_NEED_WAIT,

    ACTIVE_INFORMED,

    WAITING,

    DONE,
}
