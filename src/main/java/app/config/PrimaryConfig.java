package app.config;

/**
 * First configuration type; ClassNames reports its canonical name.
 */
public class PrimaryConfig {
}
