package tw.com.ct.config;

/**
 * All configuration for Pads with resolution 1280x800 should be defined here.
 */
public abstract class Config1280x800 extends Config {
}
