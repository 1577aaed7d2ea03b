package tw.com.ct.config;

/**
 * All configurations for landscape displays with resolution 1024x600 should be defined here.
 */
public class ConfigLandscape1024x600 extends Config1024x600 {
}
