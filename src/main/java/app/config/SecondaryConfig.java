package app.config;

/**
 * Second configuration type; ClassNames reports its canonical name.
 */
public class SecondaryConfig {
}
