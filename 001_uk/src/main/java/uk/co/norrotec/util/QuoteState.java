package uk.co.norrotec.util;

/**
 * States of the state machine used to parse quoted strings
 * 
 */
enum QuoteState {
    START,

    UNQUOTED,

    QUOTE_ODD,

    QUOTE_EVEN,

    QUOTE_END,

    ESCAPED
}
