package settings;

/**
 * The settings model that interface settings and their editors belong to.
 */
public interface Context {
}
