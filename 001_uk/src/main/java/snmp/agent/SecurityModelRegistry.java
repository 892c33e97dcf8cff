/*
 * Subclasses the library's SecurityModels registry without adding or overriding anything.
 */
package snmp.agent;

import org.snmp4j.security.SecurityModels;

public final class SecurityModelRegistry extends SecurityModels {
}
