package tw.com.ct.config;

/**
 * All configuration for Pads with resolution 1024x600 should be defined
 * here.
 */
public abstract class Config1024x600 extends Config {
}
